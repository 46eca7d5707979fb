// Stand-in for MiKeyStoreApi of a server session (McStubServerApi): the key store of the remote
// application server, kept in memory, one per server (McStubServer) and shared by all its
// sessions. It holds one entry per key type.
package com.zalralix.stubs.server;

import com.zalralix.api.keystore.McKeyStoreEntry;
import com.zalralix.api.keystore.MiKeyStoreApi;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A filter matches the entry of its key type; the filter of all types (an empty key type) matches
 * every entry, and get then gives the entry set first.
 */
final class McStubKeyStoreApi implements MiKeyStoreApi {

	private static final Map<McStubServer, Map<String, McKeyStoreEntry>> STORES = Collections.synchronizedMap(new WeakHashMap<>());

	private final Map<String, McKeyStoreEntry> entries;

	McStubKeyStoreApi(final McStubServer server) {
		this.entries = STORES.computeIfAbsent(server, s -> new LinkedHashMap<>());
	}

	private static boolean matches(final Filter filter, final McKeyStoreEntry entry) {
		return filter.getKeyType().isEmpty() || filter.getKeyType().equals(entry.getKeyType());
	}

	@Override
	public MiOpt<McKeyStoreEntry> get(final Filter filter) {
		synchronized (this.entries) {
			for (final McKeyStoreEntry entry : this.entries.values()) {
				if (matches(filter, entry)) {
					return McOpt.opt(entry);
				}
			}
			return McOpt.none();
		}
	}

	/**
	 * Replaces the entry of the same key type.
	 */
	@Override
	public void set(final McKeyStoreEntry keyStoreEntry) {
		synchronized (this.entries) {
			this.entries.put(keyStoreEntry.getKeyType(), keyStoreEntry);
		}
	}

	@Override
	public int remove(final Filter keyFilter) {
		synchronized (this.entries) {
			final int before = this.entries.size();
			this.entries.values().removeIf(entry -> matches(keyFilter, entry));
			return before - this.entries.size();
		}
	}

}
