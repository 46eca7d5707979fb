/*
 * Exercises callbacks raised by a container's base contribution, which pass through an extension
 * in front of it and reach the client's callback handler. Two contributions are registered once
 * for cbk:Orders. The base's read-post handler, steered by parameter "Do", sends a notification,
 * warning, error, fatal or progress, or makes its transaction refuse to commit. The outer
 * extension logs each notification it sees. Each test reads one card with a recording client and
 * checks the recorded callbacks, the exception thrown and the shared LOG, whose entries start with
 * a source name and a colon.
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
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingCallbackHandler;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingEvents;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingTransaction;
import com.zalralix.api.container.launcher.exception.McApplicationErrorException;
import com.zalralix.api.container.launcher.exception.McApplicationFatalException;
import com.zalralix.api.container.launcher.exception.McApplicationWarningException;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPersister;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 5: notifications, warnings, errors, fatals and progress raised by a contribution walk back
 * through the contributions in front of it and reach the client's callback handler.
 */
public class McContainerCallbacksTest {

	/**
	 * Bundle under which the base and outer contributions of this class are registered.
	 */
	private static final String B = "test.cont.callbacks";

	/**
	 * The base contribution calls back while reading, as parameter "Do" says.
	 */
	public static final class McCallingFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				// Set by defineTransaction. The refuse-commit case needs it to have run before
				// onReadPost, and the tests' "tx:start" entries show that it does.
				private McRecordingTransaction transaction;

				@Override
				public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction runner) {
					this.transaction = new McRecordingTransaction("tx");
					return McOpt.opt(this.transaction);
				}

				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					// Every read in this class sets "Do", so the switch never gets null; an
					// unknown value just returns the value unchanged.
					switch (runner.getParameters().getStr("Do")) {
						case "notify":
							runner.call().notification("Saved");
							break;
						case "warn":
							// The warning returns only when the client accepts it. The log entry
							// after it marks that reading went on, and it is missing when the
							// client refuses.
							runner.call().warning("Large amount");
							log("went on");
							break;
						case "error":
							// The tests expect no "went on" entry after an error, so this call
							// ends the event before the next line runs.
							runner.call().error("No customer");
							log("went on");
							break;
						case "fatal":
							// The client gets an error callback whose text starts with "Broken"
							// and whose cause is an McApplicationFatalException; the caller gets
							// that exception too.
							runner.call().fatal("Broken", 42);
							break;
						case "refuse commit":
							// With this flag set, commit fails and the transaction is rolled back;
							// the IllegalStateException reaches the caller.
							this.transaction.refuseCommit = true;
							break;
						case "progress":
							// Two steps are announced, so each step adds 1/2 to the fraction:
							// "one" gives 0.5 and "two" gives 1.0. end then removes the progress.
							runner.progress().start("Counting", 2);
							runner.progress().step("one");
							runner.progress().step("two");
							runner.progress().end();
							break;
						default:
							break;
					}
					return value;
				}
			};
		}
	}

	/**
	 * An extension in front of the base: it sees the notifications coming back.
	 */
	public static final class McListeningFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				@Override
				public void onNotification(final MiContainerRunner.MiNotification runner, final MiMsg message) throws Exception {
					// This only logs the message and does not pass it on; the notification test
					// shows it still reaches the client, so the framework does the forwarding.
					log("notification " + text(message));
				}
			};
		}
	}

	@BeforeAll
	static void contributeContainer() {
		// The outer extension is put in front of the base, so whatever the base raises passes
		// outer on its way to the client.
		contribute(B,
				"base", "<create container=\"cbk:Orders\">" + factory(McCallingFactory.class) + "</create>",
				"outer", "<extend container=\"cbk:Orders\">" + factory(McListeningFactory.class) + "</extend>");
	}

	@BeforeEach
	void clearLog() {
		// LOG is static and shared, so it is emptied before each test to hold only that test's
		// entries.
		LOG.clear();
	}

	static String text(final MiMsg message) {
		return message.asText().asString();
	}

	/**
	 * Reads a card with parameter Do; the client answers with answer.
	 */
	private static McRecordingCallbackHandler read(final String what, final Function<MiCallbackMethod<?>, Object> answer) throws Exception {
		final McRecordingCallbackHandler client = new McRecordingCallbackHandler(answer);
		readWith(client, what);
		return client;
	}

	private static List<String> log(final String... contributions) {
		final List<String> wanted = List.of(contributions);
		// Keeps the entries whose text before the first colon is one of the given names. Every
		// entry must contain a colon, or substring(0, -1) throws.
		return LOG.stream().filter(entry -> wanted.contains(entry.substring(0, entry.indexOf(':')))).collect(Collectors.toList());
	}

	@Test
	void aNotificationPassesTheOuterContributionAndReachesTheClient() throws Exception {
		final McRecordingCallbackHandler client = read("notify", callback -> null);
		assertEquals(List.of("Saved"), client.of(McCallbackMethod.McNotificationCallback.class).stream().map(n -> text(n.getMessage())).collect(Collectors.toList()));
		assertEquals(List.of("outer:notification Saved"), LOG.stream().filter(entry -> entry.contains("notification")).collect(Collectors.toList()));
		// One start and one commit show that a notification does not end or restart the
		// transaction.
		assertEquals(List.of("tx:start", "tx:commit"), log("tx"));
	}

	@Test
	void aRefusedCommitReachesTheCaller() throws Exception {
		// The refused commit surfaces as the IllegalStateException itself, after a rollback
		// instead of a commit.
		assertThrows(IllegalStateException.class, () -> read("refuse commit", callback -> null));
		assertEquals(List.of("tx:start", "tx:rollback"), log("tx"));
	}

	@Test
	void anAcceptedWarningGoesOnAndARefusedOneThrows() throws Exception {
		final McRecordingCallbackHandler accepting = read("warn", callback -> Boolean.TRUE);
		assertEquals("Large amount", text(accepting.of(McCallbackMethod.McWarningCallback.class).get(0).getMessage()));
		assertTrue(LOG.contains("base:went on"));

		// The log is emptied again so the refused run's entries are checked on their own.
		LOG.clear();
		// Answering FALSE refuses the warning: the read throws, the transaction rolls back and the
		// base does not go on.
		assertThrows(McApplicationWarningException.class, () -> read("warn", callback -> Boolean.FALSE));
		assertEquals(List.of("tx:start", "tx:rollback"), log("tx"));
		assertFalse(LOG.contains("base:went on"));
	}

	@Test
	void errorsAndFatalsReachTheClientAndEndTheEvent() throws Exception {
		final McRecordingCallbackHandler client = new McRecordingCallbackHandler();
		final McApplicationErrorException error = assertThrows(McApplicationErrorException.class, () -> readWith(client, "error"));
		assertEquals("No customer", text(client.of(McCallbackMethod.McErrorCallback.class).get(0).getMessage()));
		assertTrue(error.getMessage().contains("No customer"), error.getMessage());
		assertFalse(LOG.contains("base:went on"));

		// A fresh client keeps the fatal's callbacks apart from the error's.
		final McRecordingCallbackHandler fatalClient = new McRecordingCallbackHandler();
		assertThrows(McApplicationFatalException.class, () -> readWith(fatalClient, "fatal"));
		// A fatal reaches the client as an error callback, told apart by its
		// McApplicationFatalException cause.
		final McCallbackMethod.McErrorCallback fatal = fatalClient.of(McCallbackMethod.McErrorCallback.class).get(0);
		assertTrue(text(fatal.getMessage()).startsWith("Broken"), text(fatal.getMessage()));
		assertTrue(fatal.getCause().get() instanceof McApplicationFatalException);
	}

	private static void readWith(final McRecordingCallbackHandler client, final String what) throws Exception {
		// Each read builds its own precursor for cbk:Orders with the given client, so callbacks
		// are recorded per call.
		final MiContainerPrecursor container = McContainerRepository.createContainerPrecursor(McContainerName.create("cbk:Orders"), client, McZalralixApiProvider.create());
		final MiContainerPersister persister = container.open();
		// close runs in finally because most reads here are expected to throw, and the container
		// must still be released before the next test.
		try {
			// The read targets the card pane of cbk:Orders, restricted to the record with key No =
			// 1, and hands the case name to the base as "Do".
			persister.read(McPaneTestSupport.cardNode("cbk:Orders"), McContainerRestriction.create(new McKeyValuesRestriction(McRecordValue.create().setInt("No", 1))),
					McParameters.create().setStr("Do", what));
		} finally {
			container.close();
		}
	}

	@Test
	void progressIsShownUpdatedAndRemoved() throws Exception {
		final McRecordingCallbackHandler client = read("progress", callback -> Boolean.TRUE);
		// Each progress callback becomes a short line. Show and update print their text, and
		// update also prints its fraction; any other callback prints its class name.
		final List<String> shown = client.callbacks.stream().map(callback -> {
			if (callback instanceof McCallbackMethod.McShowProgressCallback) {
				return "show " + ((McCallbackMethod.McShowProgressCallback)callback).getDescription().asString();
			} else if (callback instanceof McCallbackMethod.McUpdateProgressCallback) {
				final McCallbackMethod.McUpdateProgressCallback update = (McCallbackMethod.McUpdateProgressCallback)callback;
				return "update " + update.getFraction() + " " + update.getDescription().asString();
			}
			return callback.getClass().getSimpleName();
		}).collect(Collectors.toList());
		// The fractions 0.5 and 1.0 come from the two steps announced at start; the removal
		// arrives last.
		assertEquals(List.of("show Counting", "update 0.5 one", "update 1.0 two", "McRemoveProgressCallback"), shown);
	}
}
