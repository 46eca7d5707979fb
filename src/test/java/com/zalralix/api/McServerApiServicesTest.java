package com.zalralix.api;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.services.McServiceException;
import com.zalralix.util.services.MiServiceProvider;
import com.zalralix.util.services.MiServiceProvider.MiLease;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Sessions and transactions through McServerApiServices.get(), served by the stand-in server.
 */
class McServerApiServicesTest extends McStubServerTestSupport {

	@Test
	void leasesOnOneThreadShareTheSessionAndTheLastReleaseLogsOut() throws Exception {
		final McZalralixUserPrincipal anna = user("anna", "secret");
		// createUserLease logs in with a callback handler; getUserLease below then hands out
		// another lease on the same session.
		final MiUserLease first = McServerApiServices.get().createUserLease(anna, new McCallbackHandlerStub());
		final MiServerApi session = first.get();
		assertTrue(session.isLoggedIn());
		assertEquals("anna", anna.getUserName());

		final MiUserLease second = McServerApiServices.get().getUserLease(anna);
		assertSame(session, second.get());
		// Both leases count for the same principal while neither has been released.
		assertEquals(2, McServerApiServices.get().getUserLeaseCount(anna));

		first.release();
		// With one lease still held, the session stays logged in.
		assertTrue(session.isLoggedIn());
		second.release();
		// Releasing the second and last lease logs out, and the count drops to 0.
		assertFalse(session.isLoggedIn());
		assertEquals(0, McServerApiServices.get().getUserLeaseCount(anna));

		// The password is spent; the reconnect ticket the login left on the principal logs in again.
		try (MiUserLease again = McServerApiServices.get().getUserLease(anna)) {
			// A new session object, not the one that was logged out.
			assertNotSame(session, again.get());
			assertTrue(again.get().isLoggedIn());
		}
	}

	@Test
	void aWrongPasswordIsRefused() {
		final McZalralixUserPrincipal anna = user("anna", "wrong");
		final McServiceException e = assertThrows(McServiceException.CreationException.class,
				() -> McServerApiServices.get().getUserLease(anna));
		// A refused login surfaces as a CreationException whose cause is McAccessDeniedException,
		// and it leaves no lease counted for the principal.
		assertInstanceOf(McAccessDeniedException.class, e.getCause());
		assertEquals(0, McServerApiServices.get().getUserLeaseCount(anna));
	}

	@Test
	void endAndDisconnectReachTheListenersAndDropTheLeases() throws Exception {
		final List<Object> changes = new ArrayList<>();
		final McZalralixUserPrincipal anna = user("anna", "secret");
		// The lease is never released; the logout below alone brings the count to 0.
		final MiServerApi annasSession = McServerApiServices.get().getUserLease(anna).get();
		// Each change reaches the listener as a map; only its keys are collected, so the list
		// shows which events fired.
		annasSession.addListener(change -> changes.addAll(change.keySet()));
		annasSession.logout();
		// A logout fires exactly one END event.
		assertEquals(List.of(MiServerApi.END), changes);
		assertEquals(0, McServerApiServices.get().getUserLeaseCount(anna));

		changes.clear();
		final McZalralixUserPrincipal ben = user("ben", "pw");
		final MiServerApi bensSession = McServerApiServices.get().getUserLease(ben).get();
		bensSession.addListener(change -> changes.addAll(change.keySet()));
		bensSession.disconnect();
		// A disconnect fires exactly one DISCONNECT event instead of END, and the session then
		// reports no connection.
		assertEquals(List.of(MiServerApi.DISCONNECT), changes);
		assertFalse(bensSession.isConnected(false));
		assertEquals(0, McServerApiServices.get().getUserLeaseCount(ben));
	}

	@Test
	void onlyTheOutermostCommitReachesTheServer() throws Exception {
		try (MiUserLease lease = McServerApiServices.get().getUserLease(user("anna", "secret"));
				MiUserLease other = McServerApiServices.get().getUserLease(user("ben", "pw"))) {
			final MiDatabaseApi db = lease.get().getDatabaseApi();
			db.sqlBuilder("create table book (id int primary key, title varchar(80))").build().getResult();

			final MiServerTransaction outer = lease.startTransaction();
			// Starting the outermost transaction turns auto-commit off for the session.
			assertFalse(lease.get().getAutoCommit());
			final MiServerTransaction inner = lease.startTransaction();
			db.insert("book").setInt("id", 1).setStr("title", "Dune").execute();
			inner.commit();
			// Committing the inner transaction did not commit anything, so ben still counts 0
			// rows.
			assertEquals(0, other.get().getDatabaseApi().count("book").getResult());
			outer.commit();
			assertTrue(lease.get().getAutoCommit());
			// Only the outer commit reaches the database: auto-commit is back on and ben counts 1
			// row.
			assertEquals(1, other.get().getDatabaseApi().count("book").getResult());
		}
	}

	@Test
	void aRolledBackInsertIsGone() throws Exception {
		try (MiUserLease lease = McServerApiServices.get().getUserLease(user("anna", "secret"))) {
			final MiDatabaseApi db = lease.get().getDatabaseApi();
			db.sqlBuilder("create table book (id int primary key, title varchar(80))").build().getResult();

			final MiServerTransaction single = lease.startTransaction();
			db.insert("book").setInt("id", 1).setStr("title", "Dune").execute();
			single.rollback();
			// The table was created outside the transaction, so the rollback removes only the
			// inserted row and exists reports no row.
			assertFalse(db.exists("book").getResult());

			// A nested rollback turns the outermost commit into a rollback.
			final MiServerTransaction outer = lease.startTransaction();
			final MiServerTransaction inner = lease.startTransaction();
			db.insert("book").setInt("id", 2).setStr("title", "Emma").execute();
			inner.rollback();
			outer.commit();
			// The inner rollback already decided the outcome, so the outer commit leaves 0 rows.
			assertEquals(0, db.count("book").getResult());
			// The outermost commit ended the transaction; committing it a second time throws.
			assertThrows(RuntimeException.class, outer::commit);
		}
	}

	@Test
	void aFailedCommitEndsItsTransactionAndTheNextStartsAfresh() throws Exception {
		// The registered service is captured so the subclass below can take its sessions from it.
		final McServerApiServices served = McServerApiServices.get();
		final List<String> calls = new ArrayList<>();
		// The anonymous subclass keeps the real sessions but replaces each transaction step with
		// one that records its call, and its commit always throws.
		final McServerApiServices refusingCommits = new McServerApiServices(false) {
			@Override
			protected MiServiceProvider<MiServerApi> getServiceProvider(final McZalralixPrincipal principal) {
				return served.getServiceProvider(principal);
			}

			@Override
			protected TransactionStrategy getTransactionStrategy() {
				return new TransactionStrategy() {
					@Override public void disableAutoCommit(final MiLease<MiServerApi> lease) { calls.add("disable"); }
					@Override public void commit(final MiLease<MiServerApi> lease) throws McCallException { throw new McCallException("refused"); }
					@Override public void rollback(final MiLease<MiServerApi> lease) { calls.add("rollback"); }
					@Override public void enableAutoCommit(final MiLease<MiServerApi> lease) { calls.add("enable"); }
				};
			}
		};
		try (MiUserLease lease = refusingCommits.getUserLease(user("anna", "secret"))) {
			final MiServerTransaction first = lease.startTransaction();
			// The failing commit's McCallException reaches the caller.
			assertThrows(McCallException.class, first::commit);
			// The error handler's rollback finds the transaction ended.
			assertThrows(RuntimeException.class, first::rollback);
			// The next transaction starts afresh and ends normally through a rollback.
			lease.startTransaction().rollback();
		}
		// Trace: starting the first transaction records disable; the failed commit still records
		// enable, restoring auto-commit; the refused rollback records nothing; the second
		// transaction records disable, rollback and enable.
		assertEquals(List.of("disable", "enable", "disable", "rollback", "enable"), calls);
	}

}
