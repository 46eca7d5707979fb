/*
 * Tests running scripts and print-layout commands through MiServerCommandApi on
 * McStubServerApiServices. RecordingStatus acts as an interactive caller: it records output and
 * progress and answers questions from a queue. Each test creates the services and a user lease,
 * and teardown releases the lease before removing the services. Scripts report one line per
 * statement and stop when a confirmation is refused. Print layouts are installed, updated, then
 * customized through import, validation and export.
 */
package com.zalralix.api.mpl;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McCallException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiCommandStatus;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.stubs.server.McStubServerCommandApi;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Scripts and print-layout commands run on the stand-in server, reporting through an
 * MiCommandStatus.
 */
class MiServerCommandApiTest {

	private static final MiKey DATABASE = McKey.key("demo");

	private McStubServerApiServices services;
	private MiUserLease lease;

	/** An interactive caller that records what the command reports and answers from a list. */
	private static final class RecordingStatus implements MiCommandStatus {
		/**
		 * One entry for each output call, and also for each confirmation question.
		 */
		final List<String> output = new ArrayList<>();
		/**
		 * Progress fractions in call order; the message text is dropped.
		 */
		final List<Double> progress = new ArrayList<>();
		/**
		 * prompt and confirmation take answers in order. ArrayDeque.pop throws
		 * NoSuchElementException when the queue is empty, so a test must queue one answer for each
		 * question.
		 */
		final Deque<String> answers = new ArrayDeque<>();

		@Override
		public boolean isInteractive() {
			return true;
		}

		@Override
		public void output(final String text) {
			this.output.add(text);
		}

		@Override
		public void progress(final String message, final double fraction) {
			this.progress.add(Double.valueOf(fraction));
		}

		@Override
		public String prompt(final String message) {
			return this.answers.pop();
		}

		@Override
		public ConfirmationResponse confirmation(final String message) {
			// Questions are recorded with a "? " prefix, so output shows each question next to
			// what followed it.
			this.output.add("? " + message);
			// The popped answer, such as "y" or "n", is turned into a response by
			// ConfirmationResponse.parse.
			return ConfirmationResponse.parse(this.answers.pop());
		}
	}

	@BeforeEach
	void startServer() throws Exception {
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
		this.lease = McServerApiServices.get().createUserLease(new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), DATABASE),
				new McCallbackHandlerStub());
	}

	@AfterEach
	void stopServer() {
		// The lease is released while its services still exist, and only then are the services
		// removed.
		this.lease.release();
		this.services.remove();
	}

	@Test
	void aScriptReportsEachStatementAndStopsWhenTheCallerSaysNo() throws Exception {
		final MiServerCommandApi commands = this.lease.get().getServerCommandApi();
		final RecordingStatus setUp = new RecordingStatus();
		// The comment line and the blank line are skipped, leaving four statements. create reports
		// "0 rows", each insert reports "1 rows", and print outputs its text. Progress starts at
		// 0.0 and rises by 1/4 after each statement.
		assertTrue(commands.runScript("# notes\ncreate table note (id int primary key, text varchar(20))\n\n"
				+ "insert into note values (1, 'a')\ninsert into note values (2, 'b')\nprint two notes", setUp));
		assertEquals(List.of("0 rows", "1 rows", "1 rows", "two notes"), setUp.output);
		assertEquals(List.of(0.0, 0.25, 0.5, 0.75, 1.0), setUp.progress);

		final String cleanUp = "confirm Delete all notes?\ndelete from note";
		final RecordingStatus no = new RecordingStatus();
		no.answers.add("n");
		// "n" stops the script: runScript returns false, output ends with "Stopped", and the
		// delete never runs, so the count stays 2.
		assertFalse(commands.runScript(cleanUp, no));
		assertEquals(List.of("? Delete all notes?", "Stopped"), no.output);
		assertEquals(2, this.lease.get().getDatabaseApi().count("note").getResult());

		final RecordingStatus yes = new RecordingStatus();
		yes.answers.add("y");
		// "y" lets the delete run, and it reports the two removed rows.
		assertTrue(commands.runScript(cleanUp, yes));
		assertEquals(List.of("? Delete all notes?", "2 rows"), yes.output);
		assertEquals(0, this.lease.get().getDatabaseApi().count("note").getResult());

		// A failing statement throws McCallException instead of making runScript return false.
		assertThrows(McCallException.class, () -> commands.runScript("select * from missing", new RecordingStatus()));
	}

	@Test
	void printLayoutsAreInstalledUpdatedAndCustomized() throws Exception {
		final MiServerCommandApi commands = this.lease.get().getServerCommandApi();
		// The folder is only reachable through the concrete McStubServerCommandApi class.
		final Path folder = ((McStubServerCommandApi)commands).getPrintLayoutFolder();
		Files.writeString(folder.resolve("invoice.xml"), "<layout><field name='total'/></layout>");
		// Left unclosed on purpose, so that a later update reports it as not well-formed.
		Files.writeString(folder.resolve("broken.xml"), "<layout>");

		final RecordingStatus install = new RecordingStatus();
		assertTrue(commands.installPrintLayout("invoice.xml", "spool1", McOpt.opt("en"), install));
		assertTrue(commands.installPrintLayout("broken.xml", "spool1", McOpt.none(), install));
		assertFalse(commands.installPrintLayout("missing.xml", "spool1", McOpt.none(), install));
		// Each install that finds its file records 0.0 then 1.0; the missing file records only 0.0
		// and returns false. Install does not check well-formedness, since broken.xml passes.
		assertEquals(List.of(0.0, 1.0, 0.0, 1.0, 0.0), install.progress);

		final RecordingStatus update = new RecordingStatus();
		// The update returns false because broken fails, yet invoice is still updated; two layouts
		// give progress 0.0, 0.5 and 1.0.
		assertFalse(commands.updatePrintLayouts(true, update));
		assertEquals(List.of("broken is not well-formed XML", "Updated invoice"), update.output);
		assertEquals(List.of(0.0, 0.5, 1.0), update.progress);
		// Only the well-formed invoice ends up active.
		assertTrue(((McStubServerCommandApi)commands).isPrintLayoutActive("invoice"));
		assertFalse(((McStubServerCommandApi)commands).isPrintLayoutActive("broken"));

		// A customization of the invoice passes; one of no installed layout does not.
		Files.writeString(folder.resolve("invoice.cust"), "<layout><field name='net'/></layout>");
		assertTrue(commands.importCustomizedPrintLayouts(McOpt.opt("cust"), new RecordingStatus()));
		assertTrue(commands.validateCustomizedPrintLayouts(new RecordingStatus()));
		Files.writeString(folder.resolve("letter.cust"), "<layout/>");
		// Import accepts letter.cust although no letter layout is installed; only validation
		// reports the problem.
		assertTrue(commands.importCustomizedPrintLayouts(McOpt.opt("cust"), new RecordingStatus()));
		final RecordingStatus validate = new RecordingStatus();
		assertFalse(commands.validateCustomizedPrintLayouts(validate));
		assertEquals(List.of("letter customizes no installed print layout"), validate.output);

		// Export writes each customization with the "out" extension and copies the content
		// unchanged.
		assertTrue(commands.exportCustomizedPrintLayouts(McOpt.opt("out"), new RecordingStatus()));
		assertEquals("<layout/>", Files.readString(folder.resolve("letter.out")));
	}

}
