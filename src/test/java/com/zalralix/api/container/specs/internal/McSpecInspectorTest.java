/*
 * Checks the spec inspectors over the Orders MDSL test document. The first test walks down from
 * the container through the card pane to its fields, foreign keys and actions, checking names,
 * order, types and flags. The second test edits the document text so that the container-level
 * definitions name orderno and customer in lower case and Company is gone. It then checks that the
 * card pane's own definitions still win. names turns every key list into a comma-joined string so
 * a whole ordered list is compared in one assertion.
 */
package com.zalralix.api.container.specs.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.McMdslTestDocuments;
import com.zalralix.api.container.specs.MiActionSpecInspector;
import com.zalralix.api.container.specs.MiActionSpecsInspector;
import com.zalralix.api.container.specs.MiContainerSpecInspector;
import com.zalralix.api.container.specs.MiFieldSpecInspector;
import com.zalralix.api.container.specs.MiFieldSpecsInspector;
import com.zalralix.api.container.specs.MiForeignKeySpecsInspector;
import com.zalralix.api.container.specs.MiPaneSpecInspector;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import org.junit.jupiter.api.Test;

class McSpecInspectorTest {

	/**
	 * Joins the keys' strings with commas in iteration order: OrderNo then CustomerNo gives
	 * "OrderNo,CustomerNo", and no keys give "".
	 */
	private static String names(Iterable<MiKey> keys) {
		final StringBuilder sb = new StringBuilder();
		for(final MiKey key : keys) {
			sb.append(sb.length() == 0 ? "" : ",").append(key.asString());
		}
		return sb.toString();
	}

	@Test
	void listsPanesFieldsKeysForeignKeysAndActions() {
		final MiContainerSpecInspector container = McMdslTestDocuments.orders().container();
		assertEquals("Orders", container.getName().getName().asString());
		assertEquals("SalesOrders", names(container.getAliases()));
		// Joined strings check content and order at once; a single key gives just its name.
		assertEquals("OrderNo", names(container.getKeyFieldNames()));
		// Three panes are defined; only CARD is inspected further.
		assertEquals(3, container.panes().getNames().size());

		final MiPaneSpecInspector card = container.panes().get(MePaneType.CARD);
		assertEquals("Order", card.getEntityName().asString());
		assertEquals("OrderNo", names(card.getKeyFieldNames()));

		// the pane's fields, then the container's shared ones
		final MiFieldSpecsInspector fields = card.fields();
		// Company comes last as the container's shared field, behind the pane's own five.
		assertEquals("OrderNo,CustomerNo,Amount,Status,Note,Company", names(fields.getNames()));
		final MiFieldSpecInspector customerNo = fields.get("CustomerNo");
		assertEquals(MiDataType.MeType.STRING, customerNo.getType().getType().getType());
		// The maximum length is optional, so get() throws if the document drops it.
		assertEquals(20, (int) customerNo.getType().getMaxLength().get());
		assertTrue(customerNo.isMandatory());
		// The order in which the field's foreign keys are tried: Customer before CustomerSearch.
		assertEquals("Customer,CustomerSearch", names(customerNo.getForeignKeyOrder()));
		assertEquals(MiFieldSpecInspector.MeSearchBehavior.STANDARD, customerNo.getSearchBehavior());
		assertEquals(MiDataType.MeType.POPUP, fields.get("Status").getType().getType().getType());
		assertEquals(MiDataType.MeType.AMOUNT, fields.get("Amount").getType().getType().getType());
		assertTrue(fields.get("OrderNo").isKey());
		// The key field is open for update.
		assertEquals(MiFieldSpecInspector.MeOpenness.OPEN_UPDATE, fields.get("OrderNo").getOpenness());
		assertTrue(fields.get("Note").isVariable());
		assertTrue(fields.get("Company").isHidden());

		// static keys, and the keys of the switch with their enablement
		final MiForeignKeySpecsInspector foreignKeys = card.foreignKeys();
		// Static keys Customer and CustomerSearch come before OpenItem and AnyItem from the
		// switch.
		assertEquals("Customer,CustomerSearch,OpenItem,AnyItem", names(foreignKeys.getNames()));
		assertTrue(foreignKeys.get("Customer").isParentReference());
		// Only the first link and first supplement link are checked.
		assertEquals("No", foreignKeys.get("Customer").getLinks().iterator().next().getForeignFieldName().asString());
		assertEquals("Name", foreignKeys.get("Customer").getSupplementLinks().iterator().next().getForeignFieldName().asString());
		assertTrue(foreignKeys.get("CustomerSearch").isSearchKey());
		// A static key has no enablement; both switch keys carry one.
		assertFalse(foreignKeys.get("Customer").getEnablementOpt().isDefined());
		assertTrue(foreignKeys.get("OpenItem").getEnablementOpt().isDefined());
		assertTrue(foreignKeys.get("AnyItem").getEnablementOpt().isDefined());

		// standard actions in their fixed order, the print action, then named actions
		final MiActionSpecsInspector actions = card.actions();
		// Standard actions appear in their fixed order, then PRINT, then the named action Approve.
		assertEquals("INSERT,ADD,CREATE,REFRESH,DELETE,MOVE_UP,MOVE_DOWN,PRINT,Approve", names(actions.getNames()));
		// The title comes from the document, so ADD appears under the name Append.
		assertEquals("Append", actions.get("ADD").getTitle().asString());
		assertEquals(MiActionSpecInspector.MeAvailability.ALWAYS, actions.get("DELETE").getAvailability());
		assertEquals(MiActionSpecInspector.MeAvailability.DEFAULT, actions.get("REFRESH").getAvailability());
		final MiActionSpecInspector approve = actions.get(McKey.key("Approve"));
		assertTrue(approve.isSpecificAction());
		assertEquals(MiActionSpecInspector.MeAvailability.REFERRED, approve.getAvailability());
		// The print action is optional; get() throws if the document defines none.
		assertTrue(actions.printAction().get().getLayoutName().equalsTS(McLayoutName.create("OrderLayout")));
	}

	@Test
	void defineFieldsAndForeignKeysGiveWayToThePanesWhateverTheCase() {
		// Replaces the shared Company field with a lower-case orderno and adds a lower-case
		// customer search key. If the document text no longer contains this exact string, replace
		// changes nothing.
		final String mdsl = McMdslTestDocuments.ORDERS.replace("<Field name=\"Company\" type=\"string\" maxLength=\"10\" hidden=\"true\"/></Fields>",
				"<Field name=\"orderno\" type=\"string\"/></Fields><ForeignKeys><SearchKey name=\"customer\" source=\"Items\"/></ForeignKeys>");
		final MiPaneSpecInspector card = McContainerSpec.create(McMdslTestDocuments.resource("Orders", mdsl)).container().panes().get(MePaneType.CARD);
		// Company is gone with its definition, and the lower-case orderno adds no second field
		// beside OrderNo.
		assertEquals("OrderNo,CustomerNo,Amount,Status,Note", names(card.fields().getNames()));
		// OrderNo keeps the pane's integer type, not the string type of the shared orderno.
		assertEquals(MiDataType.MeType.INTEGER, card.fields().get("OrderNo").getType().getType().getType());
		// Customer stays the pane's parent reference instead of becoming the shared search key.
		assertTrue(card.foreignKeys().get("Customer").isParentReference());
	}
}
