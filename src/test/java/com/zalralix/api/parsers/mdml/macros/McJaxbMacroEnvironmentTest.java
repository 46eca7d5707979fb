/*
 * Checks that the macro environment finds named defines of the layout, and that an environment
 * bound to the pane's Define finds both the pane's own defines and the global ones, through direct
 * lookups and through the parser utility's ref resolution.
 */
package com.zalralix.api.parsers.mdml.macros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.parsers.mdml.McMdmlParserTest;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.util.McKey;
import com.zalralix.util.typesafe.MiList;

import org.junit.jupiter.api.Test;

import jaxb.mdml.structure.XActionArgument;
import jaxb.mdml.structure.XLayout;
import jaxb.mdml.structure.XUrlQuery;

class McJaxbMacroEnvironmentTest {

	@Test
	void namedDefinesAreFoundByReferenceAlsoAfterBindingAPaneDefine() {
		final XLayout layout = McMdmlParserTest.layout();
		final MiJaxbMacroEnvironment global = McJaxbMacroEnvironment.create(layout.getDefine());
		// bind adds the pane's Define; the global environment keeps its own defines only, as the
		// lookup of Local below shows.
		final MiJaxbMacroEnvironment pane = global.bind(layout.getPanes().get(0).getDefine());

		// The group Address holds one table field, whose source is Street.
		assertEquals("Street", global.findFormGroup(McKey.key("Address")).get().getGroupG().stream()
				.map(f -> ((jaxb.mdml.structure.XTableField)f).getSource()).findFirst().get());
		assertTrue(global.findUrl(McKey.key("Local")).isNone());
		// The global URL Maps reached through the pane environment is the same object.
		assertSame(global.findUrl(McKey.key("Maps")).get(), pane.findUrl(McKey.key("Maps")).get());
		// The bound environment returns the layout's own Define object as its global definitions.
		assertSame(layout.getDefine(), pane.getGlobalDefinitions().get());

		// Local is defined only in the pane's Define; its single query has the field l.
		final MiList<XUrlQuery> local = McMdmlParserUtility.getRefUrlQueries(McKey.key("Local"), pane);
		assertEquals("l", local.get(0).getField());
		// A query refers to another by name; the arguments of both come out in document order.
		final MiList<XActionArgument> byCity = McMdmlParserUtility.getRefQueryArguments(McKey.key("ByCity"), pane);
		// ByCity's own argument City comes before Country, which comes from ByCountry.
		assertEquals("City Country", byCity.get(0).getParameter() + " " + byCity.get(1).getParameter());
	}
}
