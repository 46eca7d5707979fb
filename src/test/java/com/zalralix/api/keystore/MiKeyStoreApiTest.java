/*
 * Tests the key store API of a leased session. startServer sets up the server before each test and
 * stopServer removes it afterwards. Entries are stored with a type and some bytes. Filter selects
 * them by a given type, by the type from zalralixType, or all of them, and get and remove act on
 * what it matches. The second half calls withKeyStoreApi inside McClientContextManager.runAs, so
 * the lease comes from the current Subject's principal instead of being opened explicitly.
 */
package com.zalralix.api.keystore;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McClientContextManager;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.keystore.MiKeyStoreApi.Filter;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Keys set, found by filter and removed in the stand-in server's key store.
 */
class MiKeyStoreApiTest {

	private static final MiKey DATABASE = McKey.key("demo");

	private McStubServerApiServices services;

	@BeforeEach
	void startServer() {
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
	}

	@AfterEach
	void stopServer() {
		this.services.remove();
	}

	@Test
	void entriesAreSetFoundByTypeAndRemoved() throws Exception {
		final McZalralixUserPrincipal anna = new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), DATABASE);
		// createUserLease with McCallbackHandlerStub opens the lease, and try-with-resources
		// closes it before the Subject part runs.
		try (MiUserLease lease = McServerApiServices.get().createUserLease(anna, new McCallbackHandlerStub())) {
			final MiKeyStoreApi keyStore = lease.get().getKeyStoreApi();
			keyStore.set(new McKeyStoreEntry("Backup", new byte[] { 9 }));
			keyStore.set(new McKeyStoreEntry(Filter.ZALRALIX, new byte[] { 1, 2 }));
			// Setting a second entry of the same type replaces the first: get returns 3, 4, and
			// the removal further down reports just one entry of that type.
			keyStore.set(new McKeyStoreEntry(Filter.ZALRALIX, new byte[] { 3, 4 }));

			assertArrayEquals(new byte[] { 3, 4 }, keyStore.get(Filter.zalralixType()).get().getKey());
			assertFalse(keyStore.get(Filter.withType("Archive")).isDefined());
			assertEquals("Backup", keyStore.get(Filter.all()).get().getKeyType());
			// remove returns how many entries it removed, and no Archive entry exists.
			assertEquals(0, keyStore.remove(Filter.withType("Archive")));
		}

		// withKeyStoreApi leases for the user of the current Subject (logging in again with the
		// reconnect ticket the first login left on the principal).
		final Subject subject = new Subject(false, Collections.singleton(anna), Collections.emptySet(), Collections.emptySet());
		// The lambda leases inside runAs, so it acts for the user that the current Subject holds.
		final PrivilegedAction<Integer> removeZalralixKey = () -> McServerApiServices.get().withKeyStoreApi(ks -> ks.remove(Filter.zalralixType()));
		// The first run removes the only entry of that type, so the second finds none. removeAll
		// then removes only Backup, the one entry left.
		assertEquals(1, McClientContextManager.runAs(subject, removeZalralixKey));
		assertEquals(0, McClientContextManager.runAs(subject, removeZalralixKey));
		final PrivilegedAction<Integer> removeAll = () -> McServerApiServices.get().withKeyStoreApi(ks -> ks.remove(Filter.all()));
		assertEquals(1, McClientContextManager.runAs(subject, removeAll));
	}

}
