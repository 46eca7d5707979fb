/*
 * Checks how container and pane names are parsed, built and printed, and how the popup and search
 * prefixes are added, recognised and stripped.
 */
package com.zalralix.api.utils.container;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.util.McKey;

import org.junit.jupiter.api.Test;

class McContainerNameTest {

	@Test
	void containerAndPaneNamesBuildParseAndPrint() {
		// "namespace:Name" splits at the colon. An explicit namespace such as "sales" is not the
		// primary one.
		MiContainerName orders = McContainerName.parse("sales:Orders");
		assertEquals("sales", orders.getNamespace().asString());
		assertEquals("Orders", orders.getName().asString());
		assertFalse(orders.isPrimaryNamespace());

		// A built container pane name prints as "container/pane".
		MiContainerPaneName built = McContainerPaneName.create(McContainerName.parse("sales:Orders"), McPaneName.create(McKey.key("Lines"), MePaneType.TABLE));
		assertEquals("sales:Orders/Lines", built.getFullName().asString());
		MiContainerPaneName slashed = McContainerPaneName.create(McKey.key("sales:Orders/Lines"), McPaneName.undefined());
		MiContainerPaneName at = McContainerPaneName.create(McKey.key("sales:Lines@Orders"), McPaneName.undefined());
		// "sales:Orders/Lines" and "sales:Lines@Orders" name the same pane; the second form puts
		// the pane before '@'.
		assertTrue(slashed.equalsTS(at));
		assertEquals("Lines", at.getPaneName().asString());
		// Created with an undefined pane name, the parsed name defaults to the card pane type.
		assertEquals(MePaneType.CARD, at.getPaneType());
		// a leading separator does not split: the whole text is the container name
		assertEquals("/Lines", McContainerPaneName.create(McKey.key("/Lines"), McPaneName.undefined()).getContainerName().getName().asString());
		assertEquals(MePaneType.CARD, McPaneName.CARD.getPaneType());
		assertEquals(MePaneType.TABLE, MePaneType.getPaneType(McKey.key("table")).get());
		assertTrue(MePaneType.isFilter(MePaneType.FILTER.getDataValue()));
	}

	@Test
	void popupAndSearchContainersFollowTheirPrefixes() {
		// The popup name is the "Popup_" prefix plus the given name, and stripping gives back the
		// original name.
		MiContainerName popup = McContainerName.popupContainerName(McKey.key("Colour"));
		assertEquals("Popup_Colour", popup.getName().asString());
		assertTrue(popup.isPopup());
		assertTrue(McContainerName.isPopupContainer(McContainerName.createContainerFractionName(popup)));
		assertEquals("Colour", McContainerName.stripPopupContainerName(popup.getName()).asString());
		// A "Find_" prefix marks a search container, and stripping it leaves "Orders".
		MiContainerFractionName find = McContainerName.createContainerFractionName(McContainerName.parse("Find_Orders"));
		assertTrue(McContainerName.isSearchContainer(find));
		assertEquals("Orders", McContainerName.stripSearchContainerName(find).asString());
		// A name without a namespace belongs to the primary namespace.
		assertTrue(McContainerName.parse("Orders").isPrimaryNamespace());
	}
}
