/*
 * Parses MCSL environments into one spec per binding and checks entity, namespace path, columns
 * drawn from field groups, columns with values and the restriction. The first test reads the
 * merged documents; the second parses a single document whose field groups refer to groups defined
 * after them.
 */
package com.zalralix.api.parsers.mcsl.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.environment.MiEnvironmentSpec;
import com.zalralix.api.parsers.mcsl.McCouplingServiceConfigurationSpec;
import com.zalralix.api.parsers.mcsl.McMcslTestDocuments;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.junit.jupiter.api.Test;

class McEnvironmentParserTest {

	@Test
	void givesEnvironmentPerEntity() throws Exception {
		final MiList<MiEnvironmentSpec> environments = McEnvironmentParser.create().parse(McMcslTestDocuments.merged()).get().getEnvironments();
		// One binding comes from each document: Order from the base and Invoice from the
		// extension.
		assertEquals(2, environments.size());

		final MiEnvironmentSpec order = environments.get(0);
		assertEquals("Order", order.getEntity().asString());
		// The namespace attribute becomes the path expression, evaluated here to "sales".
		assertEquals("sales", order.getPath().eval(McEvaluationContext.outermostContext()).asUserString());
		// the field group Common gives Company; Kind has a value
		assertTrue(order.getColumns().containsTS(McKey.key("Company")));
		// Kind is the only field with a value attribute, so it is the first and only pair in the
		// columns with values.
		assertEquals("Kind", order.getColumnsWithValues().iterator().next().getFirst().asString());
		// The restriction comes from the condition attribute "(true)".
		assertTrue(order.getRestriction().eval(McEvaluationContext.outermostContext()).booleanValue());

		final MiEnvironmentSpec invoice = environments.get(1);
		assertEquals("Invoice", invoice.getEntity().asString());
		// Here the restriction comes from the nested Condition element "(false)".
		assertFalse(invoice.getRestriction().eval(McEvaluationContext.outermostContext()).booleanValue());
	}

	@Test
	void resolvesGroupReferringToSeveralLaterGroups() throws Exception {
		// The group All is defined before A and B, which it refers to, so resolving references
		// must not depend on the order of definition.
		final String mcsl = "<MCSL xmlns=\"http://vendor.example/ns/mcsl\"><Environment><Define>"
				+ "<Fields name=\"All\"><FieldsRef ref=\"A\"/><FieldsRef ref=\"B\"/></Fields>"
				+ "<Fields name=\"A\"><Field source=\"Company\"/></Fields><Fields name=\"B\"><Field source=\"Kind\"/></Fields></Define>"
				+ "<Binding entity=\"Order\" namespace=\"sales\"><Fields><FieldsRef ref=\"All\"/></Fields></Binding></Environment></MCSL>";
		// Parses only this one resource, without the base and extension documents.
		final MiEnvironmentSpec order = McEnvironmentParser.create()
				.parse(McCouplingServiceConfigurationSpec.create(McTypeSafe.createArrayList(McMcslTestDocuments.resource("refs", mcsl))))
				.get().getEnvironments().get(0);
		assertTrue(order.getColumns().containsTS(McKey.key("Company")));
		assertTrue(order.getColumns().containsTS(McKey.key("Kind")));
	}
}
