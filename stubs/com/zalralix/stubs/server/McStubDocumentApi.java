// Stand-in for MiDocumentApi of a server session (McStubServerApi): the documents of the remote
// application server, kept in memory, one store per server (McStubServer) and shared by all its
// sessions. A document is a list of revisions (1, 2, ...); reading for update locks the document
// for the session until the session saves it or ends.
package com.zalralix.stubs.server;

import com.zalralix.api.McCallException;
import com.zalralix.api.McResourceLockedException;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.documents.McDocument;
import com.zalralix.api.documents.McDocumentInfo;
import com.zalralix.api.documents.McDocumentKey;
import com.zalralix.api.documents.MiDocumentApi;
import com.zalralix.util.McFileResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Revision numbers in a key mean, by operation: save -2 a new revision, -1 the newest (replaced),
 * n revision n; read -1 the newest, n revision n; list and delete -1 all revisions, -2 all but the
 * newest, n revision n. Sub-group and name "*" match any value in list and delete.
 */
final class McStubDocumentApi implements MiDocumentApi {

	private static final Map<McStubServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

	private final Store store;
	private final McStubServerApi session;

	McStubDocumentApi(final McStubServer server, final McStubServerApi session) {
		this.store = STORES.computeIfAbsent(server, s -> new Store());
		this.session = session;
	}

	/**
	 * One document: its revisions in order (index 0 is revision 1, null where a revision was
	 * deleted; the newest is never null) and the session holding its lock.
	 */
	private static final class Document {
		final List<McFileResource> revisions = new ArrayList<>();
		McStubServerApi lockedBy;
	}

	/** The documents of one server by group, sub-group and name. */
	private static final class Store {
		final Map<String, Document> documents = new TreeMap<>();
	}

	private static String id(final McDocumentKey key) {
		return key.getGroup() + "\u0000" + key.getSubGroup() + "\u0000" + key.getName();
	}

	private static McDocumentKey key(final String id, final int revision) {
		final String[] parts = id.split("\u0000");
		return McDocumentKey.builder().group(parts[0]).subGroup(parts[1]).name(parts[2]).revision(revision).build();
	}

	private static boolean matches(final String pattern, final String value) {
		return pattern.equals(McDocumentKey.WILDCARD) || pattern.equals(value);
	}

	private static boolean matches(final McDocumentKey pattern, final String id) {
		final String[] parts = id.split("\u0000");
		return pattern.getGroup().equals(parts[0]) && matches(pattern.getSubGroup(), parts[1]) && matches(pattern.getName(), parts[2]);
	}

	/** The revisions (1-based) a list or delete pattern selects in a document. */
	private static List<Integer> selectedRevisions(final McDocumentKey pattern, final Document document) {
		final int newest = document.revisions.size();
		final List<Integer> result = new ArrayList<>();
		for (int revision = 1; revision <= newest; revision++) {
			if (document.revisions.get(revision - 1) != null && (pattern.getRevision() == -1 || pattern.getRevision() == -2 && revision < newest || pattern.getRevision() == revision)) {
				result.add(Integer.valueOf(revision));
			}
		}
		return result;
	}

	private static void assertSingle(final McDocumentKey key) throws McCallException {
		if (key.hasWildcards()) {
			throw new McCallException("A single document is needed, not a pattern: " + key);
		}
	}

	@Override
	public List<McDocumentInfo> listDocuments(final McDocumentKey query) throws McCallException {
		synchronized (this.store) {
			final List<McDocumentInfo> result = new ArrayList<>();
			for (final Map.Entry<String, Document> entry : this.store.documents.entrySet()) {
				if (matches(query, entry.getKey())) {
					for (final Integer revision : selectedRevisions(query, entry.getValue())) {
						result.add(info(entry.getKey(), entry.getValue(), revision.intValue()));
					}
				}
			}
			return result;
		}
	}

	private static McDocumentInfo info(final String id, final Document document, final int revision) {
		return new McDocumentInfo(key(id, revision), document.revisions.get(revision - 1).getContentLength());
	}

	@Override
	public McDocumentKey saveDocument(final McDocumentKey key, final McFileResource content) throws McCallException {
		assertSingle(key);
		synchronized (this.store) {
			final Document document = this.store.documents.computeIfAbsent(id(key), k -> new Document());
			if (document.lockedBy != null && document.lockedBy != this.session) {
				throw new McResourceLockedException(key.toString(), "The document is locked by another session");
			}
			final int revision;
			if (key.getRevision() == -2 || key.getRevision() == -1 && document.revisions.isEmpty()) {
				document.revisions.add(content);
				revision = document.revisions.size();
			} else if (key.getRevision() == -1) {
				revision = document.revisions.size();
				document.revisions.set(revision - 1, content);
			} else if (key.getRevision() <= document.revisions.size() + 1) {
				revision = key.getRevision();
				if (revision > document.revisions.size()) {
					document.revisions.add(content);
				} else {
					document.revisions.set(revision - 1, content);
				}
			} else {
				throw new McCallException("Revision " + key.getRevision() + " does not follow the newest revision " + document.revisions.size());
			}
			unlock(document);
			return McDocumentKey.builder().copy(key).revision(revision).build();
		}
	}

	@Override
	public McDocument readDocument(final McDocumentKey key) throws McResourceNotFoundException, McCallException {
		assertSingle(key);
		synchronized (this.store) {
			return read(key, find(key));
		}
	}

	@Override
	public McDocument readDocumentForUpdateWait(final McDocumentKey key) throws McResourceNotFoundException, McCallException {
		assertSingle(key);
		synchronized (this.store) {
			Document document = find(key);
			while (document.lockedBy != null && document.lockedBy != this.session) {
				try {
					this.store.wait();
				} catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new McCallException("Interrupted while waiting for the lock of " + key, e);
				}
				document = find(key);
			}
			return lock(key, document);
		}
	}

	@Override
	public McDocument readDocumentForUpdateNoWait(final McDocumentKey key) throws McResourceNotFoundException, McResourceLockedException, McCallException {
		assertSingle(key);
		synchronized (this.store) {
			final Document document = find(key);
			if (document.lockedBy != null && document.lockedBy != this.session) {
				throw new McResourceLockedException(key.toString(), "The document is locked by another session");
			}
			return lock(key, document);
		}
	}

	private Document find(final McDocumentKey key) throws McResourceNotFoundException {
		final Document document = this.store.documents.get(id(key));
		if (document == null || document.revisions.isEmpty()) {
			throw new McResourceNotFoundException(key.toString(), "No such document");
		}
		return document;
	}

	private static McDocument read(final McDocumentKey key, final Document document) throws McCallException {
		final int revision = key.getRevision() == -1 ? document.revisions.size() : key.getRevision();
		if (revision < 1) {
			throw new McCallException("A read needs the newest or a specific revision: " + key);
		}
		if (revision > document.revisions.size() || document.revisions.get(revision - 1) == null) {
			throw new McResourceNotFoundException(key.toString(), "No such revision");
		}
		return new McDocument(info(id(key), document, revision), document.revisions.get(revision - 1));
	}

	/**
	 * Reads the document and locks it for this session; the lock goes when the session saves the
	 * document or ends.
	 */
	private McDocument lock(final McDocumentKey key, final Document document) throws McCallException {
		final McDocument result = read(key, document);
		if (document.lockedBy == null) {
			document.lockedBy = this.session;
			this.session.addListener(changes -> {
				if (changes.containsKey(MiServerApi.END) || changes.containsKey(MiServerApi.DISCONNECT)) {
					synchronized (this.store) {
						if (document.lockedBy == this.session) {
							unlock(document);
						}
					}
				}
			});
		}
		return result;
	}

	private void unlock(final Document document) {
		document.lockedBy = null;
		this.store.notifyAll();
	}

	@Override
	public List<McDocumentInfo> deleteDocuments(final McDocumentKey pattern) throws McCallException {
		synchronized (this.store) {
			final List<McDocumentInfo> result = new ArrayList<>();
			for (final Map.Entry<String, Document> entry : this.store.documents.entrySet()) {
				if (!matches(pattern, entry.getKey())) {
					continue;
				}
				final Document document = entry.getValue();
				final List<Integer> revisions = selectedRevisions(pattern, document);
				if (!revisions.isEmpty() && document.lockedBy != null && document.lockedBy != this.session) {
					throw new McResourceLockedException(pattern.toString(), "The document is locked by another session");
				}
				for (final Integer revision : revisions) {
					result.add(info(entry.getKey(), document, revision.intValue()));
				}
			}
			for (final McDocumentInfo info : result) {
				final Document document = this.store.documents.get(id(info.getKey()));
				// Revisions keep their numbers: a deleted revision leaves an empty place unless it is
				// the last.
				document.revisions.set(info.getKey().getRevision() - 1, null);
			}
			this.store.documents.values().forEach(d -> {
				while (!d.revisions.isEmpty() && d.revisions.get(d.revisions.size() - 1) == null) {
					d.revisions.remove(d.revisions.size() - 1);
				}
			});
			this.store.documents.values().removeIf(d -> d.revisions.isEmpty());
			return result;
		}
	}

	@Override
	public String toString() {
		return "McStubDocumentApi [" + this.session + "]";
	}

}
