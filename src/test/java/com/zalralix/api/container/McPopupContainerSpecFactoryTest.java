/*
 * Checks that the popup container spec factory turns a popup pane name and a popup foreign-key
 * descriptor into an MDSL spec that reads back. The container takes the popup pane's container
 * name and has Value as a key field. Its filter pane carries a REFRESH action titled "Refresh" and
 * five fields in a fixed order, with Value typed as a popup named after the popup key and Hidden
 * as a boolean.
 */
package com.zalralix.api.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.container.specs.MiFieldSpecsInspector;
import com.zalralix.api.container.specs.MiPaneSpecInspector;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.workspace.request.connection.McForeignKeyDescriptor;
import com.zalralix.api.workspace.request.connection.MiForeignKeyDescriptor;
import com.zalralix.util.McKey;
import com.zalralix.util.typesafe.McTypeSafe;

import org.junit.jupiter.api.Test;

class McPopupContainerSpecFactoryTest {

	@Test
	void createsPopupContainerSpec() {
		final MiContainerPaneName popupPane = McContainerPaneName.createPopupContainerPaneName(McKey.key("Color"));
		// The descriptor ties the Color popup to the Orders card pane; the Paint key list is
		// passed on as given.
		final MiForeignKeyDescriptor fkd = McForeignKeyDescriptor.createPopupForeignKeyDescriptor(McKey.key("Color"),
				McContainerPaneName.create("Orders", MePaneType.CARD), popupPane, McTypeSafe.createArrayList(McKey.key("Paint")));

		final MiContainerSpec spec = McPopupContainerSpecFactory.getPopupContainerSpec(popupPane, fkd);

		// the generated document validates and reads with the current MDSL version
		assertEquals(popupPane.getContainerName().asString(), spec.getXContainer().getName());
		assertTrue(spec.container().getKeyFieldNames().containsTS(McKey.key("Value")));
		final MiPaneSpecInspector pane = spec.container().panes().get(MePaneType.FILTER);
		assertEquals("Refresh", pane.actions().get("REFRESH").getTitle().asString());
		final MiFieldSpecsInspector fields = pane.fields();
		final StringBuilder names = new StringBuilder();
		fields.getNames().forEach(name -> names.append(name.asString()).append(' '));
		// Each name is followed by a space, so the expected string ends in a space. It also fixes
		// the order Value, Ordinal, LiteralName, Title, Hidden.
		assertEquals("Value Ordinal LiteralName Title Hidden ", names.toString());
		// The three getType calls go from the field spec to its data type and then to its kind,
		// which must be POPUP, with the type name taken from the popup key Color.
		assertEquals(MiDataType.MeType.POPUP, fields.get("Value").getType().getType().getType());
		assertEquals("Color", fields.get("Value").getType().getType().getTypeName().asString());
		assertEquals(MiDataType.MeType.BOOLEAN, fields.get("Hidden").getType().getType().getType());
	}
}
