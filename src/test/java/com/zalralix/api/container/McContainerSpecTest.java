/*
 * Tests the MDSL-backed container spec. Reading the shared Orders document gives its name, aliases
 * and a SHA-1 digest of the UTF-8 text. A clone is an independent XMDSL tree that can be written
 * back to MDSL and read again. Parsing waits until the container is first asked for, so broken or
 * out-of-range-version documents fail only then, with McError. The undefined spec reports an
 * "Empty" container and refuses to be cloned.
 */
package com.zalralix.api.container;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.util.McFileResource;
import com.zalralix.util.errorhandling.McError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import jaxb.mdsl.structure.XMDSL;

import org.junit.jupiter.api.Test;

class McContainerSpecTest {

	@Test
	void readsSpecWithDigestCloneAndMarshalling() throws Exception {
		final MiContainerSpec spec = McMdslTestDocuments.orders();
		assertTrue(spec.isDefined());
		assertEquals("Orders", spec.getXContainer().getName());
		assertEquals("SalesOrders", spec.getXContainer().getAliases());
		// The expected digest is computed here from the same ORDERS text, so this pins the
		// algorithm (SHA-1) and the encoding (UTF-8) rather than a fixed byte value.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(McMdslTestDocuments.ORDERS.getBytes(StandardCharsets.UTF_8)), spec.getDigest());

		// the clone is deep: renaming it leaves the spec alone
		final XMDSL clone = spec.cloneXMDSL();
		assertNotSame(spec.getXContainer(), clone.getContainer());
		// The clone is renamed and given the original name as alias, so the next assert shows that
		// the spec's own container object was not touched.
		clone.getContainer().withName("Copy").withAliases("Orders");
		assertEquals("Orders", spec.getXContainer().getName());

		// a spec from the object is written back as MDSL that reads (and validates) again
		final McFileResource written = McContainerSpec.create(clone).getResource();
		// The clone's new name must show up as an attribute in the written text before that text
		// is parsed again.
		assertTrue(written.getStringContents().contains("name=\"Copy\""));
		final MiContainerSpec reread = McContainerSpec.create(written);
		assertEquals("Copy", reread.getXContainer().getName());
		// The five fields are the Card pane's OrderNo, CustomerNo, Amount, Status and Note, which
		// survive the clone, the write and the second read.
		assertEquals(5, reread.getXContainer().getCard().getFields().size());
	}

	@Test
	void parsesLazilyAndRefusesInvalidDocument() {
		// The Container element has no name and no panes; creating the spec still succeeds because
		// nothing is parsed yet.
		final MiContainerSpec spec = McContainerSpec.create(McMdslTestDocuments.resource("Bad",
				"<MDSL version=\"1.0\" xmlns=\"http://vendor.example/ns/mdsl\"><Container/></MDSL>"));
		// nothing is parsed until the container is asked for
		assertTrue(spec.isDefined());
		final McError error = assertThrows(McError.class, spec::getXContainer);
		assertTrue(error.getMessage().contains("Error parsing dialog spec"), error.getMessage());
	}

	@Test
	void refusesUnsupportedVersion() {
		final MiContainerSpec spec = McContainerSpec.create(McMdslTestDocuments.resource("Future",
				McMdslTestDocuments.ORDERS.replace("<MDSL version=\"1.0\"", "<MDSL version=\"9.1\"")));
		final McError error = assertThrows(McError.class, spec::getXContainer);
		assertTrue(error.getMessage().contains("is not in range"), error.getMessage());
	}

	@Test
	void undefinedSpecIsEmptyAndCannotBeCloned() {
		final MiContainerSpec spec = McContainerSpec.undefined();
		assertFalse(spec.isDefined());
		// The undefined spec still answers getXContainer, with a container named "Empty", instead
		// of throwing.
		assertEquals("Empty", spec.getXContainer().getName());
		assertThrows(McError.class, spec::cloneXMDSL);
	}
}
