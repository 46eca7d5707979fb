/*
 * Checks, through one base contribution on doc:Orders, when documents and mails produced during a
 * read are released. The read-post handler shows an invoice, saves a protocol with
 * KEEP_ON_ROLLBACK, and sends ON_COMMIT, ON_ROLLBACK and INSTANTLY mails through a send handler
 * that logs each delivery. It then ends normally, with an application error or with an
 * IllegalStateException, as parameter "End" says. The client logs each file callback it gets, and
 * the tests compare the order of these entries with the transaction's start, commit and rollback
 * entries in the shared LOG.
 */
package com.zalralix.api.container.launcher;

import static com.zalralix.api.container.launcher.McContainerTestSupport.LOG;
import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.callbacks.McCallbackMethod;
import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingCallbackHandler;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingEvents;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingTransaction;
import com.zalralix.api.container.launcher.exception.McApplicationErrorException;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.serverconfig.McEmailConfiguration;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.toolkit.email.McEmailSendHandler;
import com.zalralix.toolkit.email.MiEmail;
import com.zalralix.toolkit.email.MiEmail.MiEmailResult;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 6: documents shown or saved during an event reach the client when the event's transaction
 * commits, and are dropped when it rolls back (save with KEEP_ON_ROLLBACK kept); mails are handed
 * to their send handler at once (INSTANTLY) or when the transaction ends, as their send state says.
 */
public class McContainerDocumentsAndEmailTest {

	/**
	 * Bundle under which the doc:Orders base contribution is registered.
	 */
	private static final String B = "test.cont.documents";

	/**
	 * The send handler stands in for the mail server: delivering writes the mail to the log.
	 */
	static final class McLoggingSendHandler extends McEmailSendHandler {

		/**
		 * The constructor takes the mail so that McLoggingSendHandler::new fits the sendHandler
		 * call below.
		 */
		McLoggingSendHandler(final MiEmail mail) {
			super(mail);
		}

		@Override
		protected void deliver(final MiEmail mail) {
			LOG.add("mail:" + mail.getSubject() + " to " + mail.getTo());
		}
	}

	/**
	 * While reading, the base contribution shows an invoice, saves a log, sends three mails and
	 * then ends as parameter "End" says: "ok", "error" (an application error) or "crash".
	 */
	public static final class McDocumentingFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				@Override
				public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction runner) {
					// A new recording transaction per read logs "tx:start" and then "tx:commit" or
					// "tx:rollback", which sets the order the documents and mails are checked
					// against.
					return McOpt.opt(new McRecordingTransaction("tx"));
				}

				private MiEmailResult mail(final MiContainerRunner.MiReadPost runner, final MiContainerService.MeSendState state) {
					final McEmailConfiguration configuration = new McEmailConfiguration(McOpt.none(), McOpt.opt("office@example.org"), McOpt.opt("shop@example.org"), McOpt.none());
					// The subject is the send state's name, so each log entry tells which of the
					// three mails was delivered.
					return runner.service().email(state, configuration).subject(state.name()).text("Order 1").sendHandler(McLoggingSendHandler::new).send();
				}

				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					runner.document().show(new McFileResource(McKey.key("Invoice"), McFileResource.MeType.TEXT, "test", "invoice 1"));
					runner.document().save(new McFileResource(McKey.key("Protocol"), McFileResource.MeType.TEXT, "test", "read 1"), MeDocumentRetention.KEEP_ON_ROLLBACK);
					// A commit mail is only queued, so its result text starts with "POSTPONED".
					// The instant mail is delivered before "base:done" is logged.
					assertTrue(mail(runner, MiContainerService.MeSendState.ON_COMMIT).asString().startsWith("POSTPONED"));
					mail(runner, MiContainerService.MeSendState.ON_ROLLBACK);
					assertTrue(mail(runner, MiContainerService.MeSendState.INSTANTLY).wasSent());
					log("done");
					// Every read in this class sets "End". An error raises an application error,
					// and a crash throws an exception of another kind.
					switch (runner.getParameters().getStr("End")) {
						case "error":
							runner.call().error("Refused");
							break;
						case "crash":
							throw new IllegalStateException("crash");
						default:
							break;
					}
					return value;
				}
			};
		}
	}

	@BeforeAll
	static void contributeContainer() {
		contribute(B, "base", "<create container=\"doc:Orders\">" + factory(McDocumentingFactory.class) + "</create>");
	}

	@BeforeEach
	void clearLog() {
		LOG.clear();
	}

	/**
	 * Reads with parameter End; the client logs the documents it gets.
	 */
	private static void read(final String end) throws Exception {
		// The client answers null to every callback and logs only file callbacks, as the file name
		// and its action type (SHOW or SAVE).
		final McRecordingCallbackHandler client = new McRecordingCallbackHandler(callback -> {
			if (callback instanceof McCallbackMethod.McFileCreatedCallback) {
				final McFileResource file = ((McCallbackMethod.McFileCreatedCallback)callback).getFileResource();
				LOG.add("client:" + file.getName().asString() + " " + file.getActionType());
			}
			return null;
		});
		final MiContainerPrecursor container = McContainerRepository.createContainerPrecursor(McContainerName.create("doc:Orders"), client, McZalralixApiProvider.create());
		// close runs in finally so the container is released even when the read throws, as two of
		// the three tests expect.
		try {
			container.open().read(McPaneTestSupport.cardNode("doc:Orders"), McContainerRestriction.create(new McKeyValuesRestriction(McRecordValue.create().setInt("No", 1))),
					McParameters.create().setStr("End", end));
		} finally {
			container.close();
		}
	}

	private static List<String> log() {
		// Drops the base's own entries except "base:done", which marks where the handler finished
		// among the transaction, mail and client entries.
		return LOG.stream().filter(entry -> !entry.startsWith("base:") || entry.equals("base:done")).collect(Collectors.toList());
	}

	@Test
	void onCommitDocumentsAndCommitMailsAreReleased() throws Exception {
		read("ok");
		// On commit, the instant mail comes before "base:done". The commit mail is delivered after
		// "tx:commit", and both documents come after that.
		assertEquals(List.of("tx:start", "mail:INSTANTLY to [office@example.org]", "base:done", "tx:commit", "mail:ON_COMMIT to [office@example.org]",
				"client:Invoice SHOW", "client:Protocol SAVE"), log());
	}

	@Test
	void onRollbackOnlyKeptDocumentsAndRollbackMailsAreReleased() throws Exception {
		assertThrows(McApplicationErrorException.class, () -> read("error"));
		// After an application error, the rollback mail is delivered and only the protocol saved
		// with KEEP_ON_ROLLBACK reaches the client; the shown invoice is dropped.
		assertEquals(List.of("tx:start", "mail:INSTANTLY to [office@example.org]", "base:done", "tx:rollback", "mail:ON_ROLLBACK to [office@example.org]",
				"client:Protocol SAVE"), log());
	}

	@Test
	void aFailureOtherThanAnApplicationErrorDropsAllDocuments() throws Exception {
		assertThrows(IllegalStateException.class, () -> read("crash"));
		// An exception that is not an application error drops every document, even the protocol
		// saved with KEEP_ON_ROLLBACK.
		assertFalse(LOG.stream().anyMatch(entry -> entry.startsWith("client:")), LOG.toString());
		// The rollback mail is still delivered in that case.
		assertTrue(LOG.contains("mail:ON_ROLLBACK to [office@example.org]"));
	}
}
