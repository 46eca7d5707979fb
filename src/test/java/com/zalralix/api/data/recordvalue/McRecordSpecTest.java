/*
 * Builds a record spec from the card and define sections of the orders test MDSL document, and
 * checks its field order, index lookup, key fields and the parent reference of a foreign key
 * field.
 */
package com.zalralix.api.data.recordvalue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalralix.api.container.McMdslTestDocuments;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import jaxb.mdsl.structure.XContainer;

import org.junit.jupiter.api.Test;

class McRecordSpecTest {

	@Test
	void recordSpecFromMdslPaneGivesFieldsAndKeys() {
		final XContainer xContainer = McMdslTestDocuments.orders().getXContainer();
		final McRecordSpec recordSpec = new McRecordSpec(xContainer.getCard(), xContainer.getDefine());

		final StringBuilder fields = new StringBuilder();
		for(final MiKey field : recordSpec.getFields()) {
			fields.append(field.asString()).append(' ');
		}
		// The loop adds a blank after each field, hence the trailing blank.
		assertEquals("OrderNo CustomerNo Amount Status Note Company ", fields.toString());
		// Indices start at 0, so Company, the sixth field, has index 5.
		assertEquals(5, recordSpec.getIndex(McKey.key("Company")));
		assertEquals(1, recordSpec.getKeyFields().size());
		assertEquals("OrderNo", recordSpec.getKeyFields().iterator().next().asString());
		// the parent reference of the foreign key Customer
		assertEquals("No", recordSpec.getParentReferenceFields().getTS(McKey.key("CustomerNo")).asString());
	}
}
