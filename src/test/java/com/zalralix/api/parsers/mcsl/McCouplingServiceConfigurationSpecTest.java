/*
 * Tests merging several MCSL files into one XMCSL tree through MiCouplingServiceConfigurationSpec,
 * using documents from McMcslTestDocuments. It also checks that a file breaking the schema is
 * refused with an error that names that file.
 */
package com.zalralix.api.parsers.mcsl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;

import jaxb.mcsl.structure.XAccessList;
import jaxb.mcsl.structure.XMCSL;
import jaxb.mcsl.structure.XRole;
import jaxb.mcsl.structure.XWorkspaceItem;

import org.junit.jupiter.api.Test;

class McCouplingServiceConfigurationSpecTest {

	/**
	 * Appends each item's source followed by a space, so three items give "A B C " with a trailing
	 * space and no items give "".
	 */
	private static String sources(Iterable<XWorkspaceItem> items) {
		final StringBuilder sb = new StringBuilder();
		for(final XWorkspaceItem item : items) {
			sb.append(item.getSource()).append(' ');
		}
		return sb.toString();
	}

	@Test
	void mergesSeveralFiles() {
		final MiCouplingServiceConfigurationSpec spec = McMcslTestDocuments.merged();
		final XMCSL xMcsl = spec.getX();
		// A second getX returns the same instance, so the merge runs once and its result is kept.
		assertSame(xMcsl, spec.getX());

		// roles with the same source are merged, new roles appended
		assertEquals(2, xMcsl.getAccess().getRoles().size());
		final XRole sales = xMcsl.getAccess().getRoles().get(0);
		final XAccessList salesAccess = sales.getAccessList();
		assertEquals("Orders Quotes Invoices ", sources(salesAccess.getInclude()));
		assertEquals("Admin ", sources(salesAccess.getExclude().getExclude()));
		// The merged role keeps the all condition exactly as "(true)".
		assertEquals("(true)", salesAccess.getAll());
		assertEquals("Buyer", xMcsl.getAccess().getRoles().get(1).getSource());
		assertEquals("Home ", sources(xMcsl.getAccess().getAllRoles().getAccessList().getInclude()));

		// configuration sections and environment bindings/field groups are appended
		assertEquals(3, xMcsl.getConfiguration().getUpdateSitesOrDictionariesOrPopups().size());
		assertEquals(2, xMcsl.getEnvironment().getBinding().size());
		assertEquals(2, xMcsl.getEnvironment().getDefine().getFields().size());
	}

	@Test
	void refusesSchemaBreakingFile() {
		// The base document is valid, while "broken" has an empty Role that the schema rejects.
		final MiCouplingServiceConfigurationSpec spec = McCouplingServiceConfigurationSpec.create(McTypeSafe.createArrayList(
				McMcslTestDocuments.resource("base", McMcslTestDocuments.BASE),
				McMcslTestDocuments.resource("broken", "<MCSL xmlns=\"http://vendor.example/ns/mcsl\"><Access><Role/></Access></MCSL>")));
		final McError error = assertThrows(McError.class, spec::getX);
		// The message names the resource "broken", which shows which of the merged files failed.
		assertTrue(error.getMessage().contains("broken"), error.getMessage());
	}
}
