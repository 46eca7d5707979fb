/*
 * Tests document storage through MiDocumentApi, with users leased from McStubServerTestSupport and
 * closed by try-with-resources. Keys are built from group, subGroup and name plus a revision
 * choice. A "*" in a part makes the key a pattern for listing and deleting, and reading one
 * document needs an exact key. Locking is checked between two users' sessions:
 * readDocumentForUpdateNoWait by one user makes the other's read-for-update and save throw
 * McResourceLockedException until the holder saves or closes the session.
 */
package com.zalralix.api.documents;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McCallException;
import com.zalralix.api.McResourceLockedException;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.McStubServerTestSupport;
import com.zalralix.api.MiUserLease;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Documents saved, listed, read, locked and deleted through a user's lease on the stand-in server.
 */
class MiDocumentApiTest extends McStubServerTestSupport {

	/**
	 * Builds a key in the REPORTS group. Callers must still choose a revision, because build
	 * without one throws McError.
	 */
	private static McDocumentKey.Builder report(final String subGroup, final String name) {
		return McDocumentKey.builder().group("REPORTS").subGroup(subGroup).name(name);
	}

	/**
	 * Wraps text as a TEXT file resource; every saved document uses the same resource key.
	 */
	private static McFileResource text(final String content) {
		return new McFileResource(McKey.key("report"), McFileResource.MeType.TEXT, "test", content);
	}

	/**
	 * Formats each key as subGroup/name#revision, for example 2024/sales#2, keeping the list
	 * order.
	 */
	private static List<String> keys(final List<McDocumentInfo> infos) {
		return infos.stream().map(i -> i.getKey().getSubGroup() + "/" + i.getKey().getName() + "#" + i.getKey().getRevision())
				.collect(Collectors.toList());
	}

	@Test
	void savedDocumentsAreListedReadLockedAndDeleted() throws Exception {
		try (MiUserLease anna = lease("anna", "secret"); MiUserLease ben = lease("ben", "pw")) {
			final MiDocumentApi documents = anna.get().getDocumentApi();
			// newRevision adds a revision after the highest existing one, so the first save on
			// this key gets 1 and the second gets 2.
			assertEquals(1, documents.saveDocument(report("2024", "sales").newRevision().build(), text("first")).getRevision());
			assertEquals(2, documents.saveDocument(report("2024", "sales").newRevision().build(), text("second")).getRevision());
			// newestRevision on a key with no document yet saves it as revision 1, as the listing
			// below shows.
			documents.saveDocument(report("2025", "sales").newestRevision().build(), text("next year"));
			// This document has the same subGroup and name but sits in another group, and the
			// REPORTS listings below leave it out.
			documents.saveDocument(McDocumentKey.builder().group("LETTERS").subGroup("2024").name("sales").newRevision().build(), text("other group"));

			final McDocumentKey.Builder allSales = report("*", "sales");
			// allRevisions over subGroup * gives all three REPORTS sales documents. oldRevisions
			// drops the newest of each, leaving only 2024#1, since 2025 has just one revision.
			assertEquals(List.of("2024/sales#1", "2024/sales#2", "2025/sales#1"), keys(documents.listDocuments(allSales.allRevisions().build())));
			assertEquals(List.of("2024/sales#1"), keys(documents.listDocuments(allSales.oldRevisions().build())));

			final McDocument newest = documents.readDocument(report("2024", "sales").newestRevision().build());
			assertEquals("second", newest.getFileResource().getStringContents());
			// The 6 matches the six characters of "second". Comparing the whole McDocumentInfo
			// also shows that newestRevision resolved to revision 2.
			assertEquals(new McDocumentInfo(report("2024", "sales").revision(2).build(), 6), newest.getDocumentInfo());
			assertEquals("first", documents.readDocument(report("2024", "sales").revision(1).build()).getFileResource().getStringContents());

			// Anna's lock keeps Ben out until she saves.
			final McDocumentKey sales2025 = report("2025", "sales").newestRevision().build();
			// Anna takes the lock. While she holds it, Ben's NoWait read and his save both throw.
			documents.readDocumentForUpdateNoWait(sales2025);
			final MiDocumentApi bensDocuments = ben.get().getDocumentApi();
			assertThrows(McResourceLockedException.class, () -> bensDocuments.readDocumentForUpdateNoWait(sales2025));
			assertThrows(McResourceLockedException.class, () -> bensDocuments.saveDocument(sales2025, text("Ben's")));
			// Anna's own save goes through and ends her hold, so Ben can then read for update and
			// sees her content.
			documents.saveDocument(sales2025, text("checked"));
			assertEquals("checked", bensDocuments.readDocumentForUpdateNoWait(sales2025).getFileResource().getStringContents());

			assertEquals(List.of("2024/sales#1", "2024/sales#2"), keys(documents.deleteDocuments(report("2024", "*").allRevisions().build())));
			assertThrows(McResourceNotFoundException.class, () -> documents.readDocument(report("2024", "sales").newestRevision().build()));
			assertEquals(List.of("2025/sales#1"), keys(documents.listDocuments(allSales.allRevisions().build())));
		}
	}

	@Test
	void aLockEndsWithTheSession() throws Exception {
		// The key is built outside both leases, because building it needs no session.
		final McDocumentKey key = report("2024", "sales").newestRevision().build();
		try (MiUserLease ben = lease("ben", "pw")) {
			try (MiUserLease anna = lease("anna", "secret")) {
				anna.get().getDocumentApi().saveDocument(key, text("first"));
				anna.get().getDocumentApi().readDocumentForUpdateNoWait(key);
				// When the inner try closes Anna's lease, her lock ends with it, so the NoWait
				// read after it succeeds for Ben.
				assertThrows(McResourceLockedException.class, () -> ben.get().getDocumentApi().readDocumentForUpdateNoWait(key));
			}
			assertEquals("first", ben.get().getDocumentApi().readDocumentForUpdateNoWait(key).getFileResource().getStringContents());
		}
	}

	@Test
	void aPatternReadsNoSingleDocumentAndAKeyNeedsARevision() throws Exception {
		try (MiUserLease anna = lease("anna", "secret")) {
			// A pattern key builds, but it cannot be read as a single document: readDocument
			// throws McCallException.
			assertThrows(McCallException.class, () -> anna.get().getDocumentApi().readDocument(report("*", "sales").newestRevision().build()));
		}
		// Without a revision choice, build itself throws McError, and so does a * in the group.
		assertThrows(McError.class, () -> report("2024", "sales").build());
		assertThrows(McError.class, () -> McDocumentKey.builder().group("*").subGroup("2024").name("sales").newestRevision().build());
	}

}
