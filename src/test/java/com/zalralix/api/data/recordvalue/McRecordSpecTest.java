package com.zalralix.api.data.recordvalue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalralix.api.container.McMdslTestDocuments;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;

import jaxb.mdsl.structure.XContainer;
import jaxb.mdsl.structure.XField;

import org.junit.jupiter.api.Test;

class McRecordSpecTest {

	@Test
	void recordSpecFromMdslPaneGivesFieldsKeysAndTypes() {
		final XContainer xContainer = McMdslTestDocuments.orders().getXContainer();
		final McRecordSpec recordSpec = new McRecordSpec(xContainer.getCard(), xContainer.getDefine());

		final StringBuilder fields = new StringBuilder();
		for(final MiKey field : recordSpec.getFields()) {
			fields.append(field.asString()).append(' ');
		}
		assertEquals("OrderNo CustomerNo Amount Status Note Company ", fields.toString());
		assertEquals(5, recordSpec.getIndex(McKey.key("Company")));
		assertEquals(1, recordSpec.getKeyFields().size());
		assertEquals("OrderNo", recordSpec.getKeyFields().iterator().next().asString());
		// the parent reference of the foreign key Customer
		assertEquals("No", recordSpec.getParentReferenceFields().getTS(McKey.key("CustomerNo")).asString());

		final StringBuilder types = new StringBuilder();
		for(final XField xField : McMdslUtils.getFields(xContainer.getCard(), xContainer.getDefine())) {
			final MiDataType type = McMdslUtils.getFieldType(xField, McOpt.opt(xField.getMaxLength()));
			types.append(type.getType()).append(' ');
		}
		assertEquals("INTEGER STRING AMOUNT POPUP STRING STRING ", types.toString());
	}
}
