/*
 * Tests the menu parser, which reads an MMSL document into a tree of menu nodes and a list of
 * auto-start workspace links. It keeps only the If or Else branches whose conditions hold in the
 * evaluation context passed to parse. Each test wraps the XML in a McMenuSpec and binds a single
 * "level" variable. getAutoStartLinks is read from the same parser instance after parse, because
 * the links come from that parse. The last test checks that a schema violation surfaces as McError
 * wrapping a parse failure.
 */
package com.zalralix.api.parsers.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.links.MiWorkspaceLink;
import com.zalralix.api.menu.McMenuSpec;
import com.zalralix.api.menu.MiZalralixMenuNode;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class McMenuParserTest {

	/**
	 * Shared document: a Sales group holds a named orders item, an Admin item under "level > 5"
	 * and a Basic item in the Else branch, followed by a top-level Home item. The Auto section
	 * names the orders item and adds an Admin link under the same condition. The ">" is escaped as
	 * "&gt;" because it sits inside an XML attribute.
	 */
	private static final String MMSL = "<MMSL version='1'>"
			+ "<Menu>"
			+ "  <Group name='sales' title='Sales' icon='sales.png'>"
			+ "    <Workspace name='orders' title='Orders' icon='orders.png' source='Orders' pluginId='com.example.orders'/>"
			+ "    <If condition='level &gt; 5'><Workspace title='Admin' source='Admin'/></If>"
			+ "    <Else><Workspace title='Basic' source='Basic'/></Else>"
			+ "  </Group>"
			+ "  <Workspace title='Home' source='Home'/>"
			+ "</Menu>"
			+ "<Auto>"
			+ "  <WorkspaceRef ref='orders'/>"
			+ "  <If condition='level &gt; 5'><WorkspaceRef title='Admin start' source='Admin'/></If>"
			+ "</Auto>"
			+ "</MMSL>";

	/**
	 * Wraps the XML as a text file resource keyed "menu" so the parser receives it the way a spec
	 * file would arrive.
	 */
	private static McMenuSpec spec(final String xml) {
		return new McMenuSpec(new McFileResource(McKey.key("menu"), McFileResource.MeType.TEXT, "test", xml));
	}

	/**
	 * Binds only "level" on top of the outermost context, so "level > 5" is true for 9 and false
	 * for 1.
	 */
	private static MiEvaluationContext level(final int level) {
		return McEvaluationContext.outermostContext().bindVariables(
				McVariableResolver.create(Collections.singletonMap(McKey.key("level"), McIntegerDataValue.create(level))));
	}

	/**
	 * Copies the sub-nodes into a list so the tests can use size and index access.
	 */
	private static List<MiZalralixMenuNode> children(final MiZalralixMenuNode node) {
		final List<MiZalralixMenuNode> result = new ArrayList<>();
		node.getSubNodes().forEach(result::add);
		return result;
	}

	@Test
	void parseGivesTheMenuTreeOfTheBranchesWhoseConditionsHold() {
		// With level 9 the If branch holds and the Else branch is dropped. Sales therefore gets
		// orders and Admin, two items, and the root group holds Sales and Home.
		final MiZalralixMenuNode root = McMenuParser.create().parse(spec(MMSL), level(9)).get();
		assertTrue(root.isGroup());
		final List<MiZalralixMenuNode> top = children(root);
		assertEquals(2, top.size());

		final MiZalralixMenuNode sales = top.get(0);
		assertTrue(sales.isGroup());
		assertEquals("Sales", sales.getAttributes().getTitle().asString());
		assertEquals("sales.png", sales.getAttributes().getIcon().asString());
		final List<MiZalralixMenuNode> items = children(sales);
		assertEquals(2, items.size());
		final MiZalralixMenuNode orders = items.get(0);
		assertTrue(orders.isItem());
		assertEquals("orders", orders.getName().asString());
		assertEquals("Orders", orders.getAttributes().getTitle().asString());
		assertEquals("Orders", orders.getAttributes().getWorkspaceName().asString());
		assertEquals("orders.png", orders.getAttributes().getIcon().asString());
		assertEquals("com.example.orders", orders.getAttributes().getPluginId().asString());
		assertEquals("Admin", items.get(1).getAttributes().getWorkspaceName().asString());

		final MiZalralixMenuNode home = top.get(1);
		assertTrue(home.isItem());
		// Home declares no name attribute, yet its name is "Home", the same value as its title and
		// source.
		assertEquals("Home", home.getName().asString());
	}

	@Test
	void theElseBranchIsTakenWhenTheConditionDoesNotHold() {
		// With level 1 the If fails and Else holds, so Sales still has two items, but the second
		// is Basic instead of Admin.
		final MiZalralixMenuNode root = McMenuParser.create().parse(spec(MMSL), level(1)).get();
		final List<MiZalralixMenuNode> items = children(children(root).get(0));
		assertEquals(2, items.size());
		assertEquals("Basic", items.get(1).getAttributes().getWorkspaceName().asString());
	}

	@Test
	void getAutoStartLinksGivesTheLinksOfTheAutoSection() {
		final MiMenuParser parser = McMenuParser.create();
		parser.parse(spec(MMSL), level(9));
		final MiList<MiWorkspaceLink> links = parser.getAutoStartLinks();
		// With level 9 both Auto entries give links. With level 1 below, the conditional Admin
		// link is dropped and one link is left.
		assertEquals(2, links.size());
		// the reference takes title, icon and workspace of the menu item it names
		assertEquals("Orders", links.get(0).getWorkspaceName().asString());
		assertEquals("Orders", links.get(0).getTitle().asString());
		assertEquals("orders.png", links.get(0).getIconName().asString());
		assertEquals("Admin", links.get(1).getWorkspaceName().asString());
		// A title given on the reference wins over the source name, while the workspace name comes
		// from source.
		assertEquals("Admin start", links.get(1).getTitle().asString());

		final MiMenuParser low = McMenuParser.create();
		low.parse(spec(MMSL), level(1));
		assertEquals(1, low.getAutoStartLinks().size());
	}

	@Test
	void aDocumentThatBreaksTheSchemaIsRefused() {
		// a workspace item directly in the auto section
		final String xml = "<MMSL version='1'><Auto><Workspace source='Orders'/></Auto></MMSL>";
		// A Workspace placed directly in Auto breaks the schema. The McError's cause is a
		// McParseFailedException whose message names "menuSpec".
		final McError error = assertThrows(McError.class, () -> spec(xml).getX());
		final McParseUtil.McParseFailedException cause = assertInstanceOf(McParseUtil.McParseFailedException.class, error.getCause());
		assertTrue(cause.getMessage().contains("menuSpec"), cause.getMessage());
	}
}
