/*
 * Builds the workspace access checker from the merged MCSL documents and checks grants by role,
 * the all-roles list and an all-but-excluded access list.
 */
package com.zalralix.api.parsers.mcsl.access;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.parsers.mcsl.McMcslTestDocuments;
import com.zalralix.util.McKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.junit.jupiter.api.Test;

class McAccessParserTest {

	@Test
	void grantsAndDeniesWorkspacesByRole() {
		final MiWorkspaceAccessChecker checker = McAccessParser.parse(McMcslTestDocuments.merged());
		final MiList<MiLiteralName> buyer = McTypeSafe.createArrayList(McLiteralName.literalName("Buyer"));
		final MiList<MiLiteralName> sales = McTypeSafe.createArrayList(McLiteralName.literalName("Sales"));

		// Purchases comes only from the extension's Buyer role, while Orders is granted only to
		// Sales in the base, so Buyer is refused it.
		assertTrue(checker.hasAccess(buyer, McKey.key("Purchases")));
		assertFalse(checker.hasAccess(buyer, McKey.key("Orders")));
		// every role gets the all-roles workspaces
		assertTrue(checker.hasAccess(buyer, McKey.key("Home")));
		// all="(true)" grants everything but the excluded workspace
		assertTrue(checker.hasAccess(sales, McKey.key("Anything")));
		// Admin sits in the exclude list of the all="(true)" access list, so it is denied even
		// though every other workspace is granted.
		assertFalse(checker.hasAccess(sales, McKey.key("Admin")));
	}
}
