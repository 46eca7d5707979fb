/*
 * Tests the workspace parser. parseWorkspace reads MWSL bytes into the schema-bound structure, and
 * buildWorkspace walks that structure, calling a workspace semantics to create roots, clumps,
 * branches, connections and components. McTestSemantics records one string per call, in order, and
 * keeps every component it creates, so the tests can check call order, derived pane names, layout
 * names and context ids. Sub-workspace references are resolved through getSubWorkspace, which
 * reads a map the test fills before building. The nested holder classes forward their interface
 * getters to the attributes the parser hands over.
 */
package com.zalralix.api.parsers.workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.parsers.common.McParseUtil.McParseFailedException;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaxb.mwsl.structure.XFilterBase;
import jaxb.mwsl.structure.XWorkspaceBase;
import jaxb.mwsl.structure.XeComponentType;

import org.junit.jupiter.api.Test;

class McWorkspaceParserTest {

	/**
	 * ORDERS: a manual-search filter on Order binds two cards on OrderLine by foreign key OrderNo.
	 * The first card is unnamed and has a layout; the second is named Second. An assistants
	 * section mounts the Customer workspace.
	 */
	private static final String ORDERS = "<MWSL version='1.0'>"
			+ "<Workspace name='Orders' title='Order entry'>"
			+ "  <Filter source='Order' manualSearch='true'>"
			+ "    <Bind foreignKey='OrderNo'>"
			+ "      <Card source='OrderLine' title='Line' layout='LineLayout'/>"
			+ "      <Card source='OrderLine' name='Second' title='Line 2'/>"
			+ "    </Bind>"
			+ "    <Assistants><Mount><WorkspaceRef source='Customer'/></Mount></Assistants>"
			+ "  </Filter>"
			+ "</Workspace>"
			+ "</MWSL>";

	/**
	 * CUSTOMER: a single table carrying a plugin id, used as the sub-workspace that ORDERS mounts.
	 */
	private static final String CUSTOMER = "<MWSL version='1.0'>"
			+ "<Workspace name='Customer'><Table source='Customer' pluginId='com.example.table'/></Workspace>"
			+ "</MWSL>";

	/**
	 * Encodes the text as UTF-8 bytes because parseWorkspace takes bytes, not a string.
	 */
	private static XWorkspaceBase parse(final String xml) throws McParseFailedException {
		return McWorkspaceParser.parseWorkspace(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void parseWorkspaceGivesTheStructureTitleAndName() throws McParseFailedException {
		final XWorkspaceBase xWs = parse(ORDERS);
		assertEquals("Order entry", McWorkspaceParser.getWorkspaceTitle(xWs).asString());
		assertEquals("Orders", McWorkspaceParser.getWorkspaceName(xWs).asString());
		// The first component is the filter. Its bind holds the two cards, and its assistants
		// section holds one bind entry, the mount.
		final XFilterBase xFilter = (XFilterBase)xWs.getComponents().get(0);
		assertEquals(XeComponentType.FILTER, xFilter.getType());
		assertTrue(xFilter.isManualSearch());
		assertEquals(2, xFilter.getBindBaseG().get(0).getComponents().size());
		assertEquals(1, xFilter.getAssistants().getBindBaseG().size());
	}

	@Test
	void buildWorkspaceCallsTheSemanticsPerPartAndGivesPaneNamesAndAttributes() throws McParseFailedException {
		// The sub-workspace map is filled before buildWorkspace runs, because the build asks for
		// Customer while walking the assistants.
		final McTestSemantics semantics = new McTestSemantics();
		semantics.subWorkspaces.put("Customer", parse(CUSTOMER));
		final MiOpt<McRoot> root = McWorkspaceParser.buildWorkspace(parse(ORDERS), semantics);

		// In the expected trace, each workspace root is followed by a mount and a base clump named
		// Root. The filter's expansions clump and bind come before its cards. The assistants clump
		// mounts Customer, which is built with its own root. The Customer root already takes the
		// pane name Customer, so the table on source Customer becomes "Customer#2".
		// completeMainWorkspace comes last.
		assertTrue(root.isDefined());
		assertEquals("Orders", root.get().attributes.getName().asString());
		// unnamed clumps are named after their type; pane names are made unique per workspace tree
		assertEquals(List.of(
				"root Orders", "mount", "baseClump Root",
				"filter Order", "expansions expansions", "bind OrderNo",
				"card OrderLine", "card Second",
				"assistants assistants", "mount", "subWorkspace Customer", "root Customer", "mount", "baseClump Root", "table Customer#2",
				"completeMainWorkspace"), semantics.calls);

		// Components in creation order: 0 root Orders, 1 filter, 2 card Line, 3 card Second, 4
		// root Customer, 5 table. The indexes below rely on this order.
		final McComp filter = semantics.components.get(1);
		assertEquals(XeComponentType.FILTER, filter.getType());
		// isManualSearch gives an optional, hence get(). The filter sits directly in the workspace
		// and is a top component, while the card inside the bind is not.
		assertTrue(filter.attributes.isManualSearch().get());
		assertTrue(filter.attributes.isTopComponent());
		// the layout comes from the source name unless given
		assertEquals("Order", filter.getLayoutName().asKey().asString());
		// The first card declares layout LineLayout, which is used instead of its source
		// OrderLine.
		final McComp line = semantics.components.get(2);
		assertEquals("Line", line.attributes.getTitle().asString());
		assertEquals("LineLayout", line.getLayoutName().asKey().asString());
		assertFalse(line.attributes.isTopComponent());
		// The second card's pane name is its declared name, not its source.
		assertEquals("Second", semantics.components.get(3).getWorkspacePaneName().getName().asString());
		final McComp table = semantics.components.get(5);
		// The table comes from the Customer sub-workspace, yet it lands in the same component list
		// and keeps its plugin id.
		assertEquals("com.example.table", table.attributes.getPluginId().asString());

		// the two cards from one source in one clump are twins, so their ids carry their names
		final String lineId = line.getContextId().asString();
		final String secondId = semantics.components.get(3).getContextId().asString();
		// Both cards share source and clump. Line's id nests under the filter's id after "/" and
		// ends in "#card", and the two ids differ, so each twin can be addressed on its own.
		assertTrue(lineId.endsWith("#card"), lineId);
		assertTrue(lineId.startsWith(filter.getContextId().asString() + "/"), lineId + " under " + filter.getContextId().asString());
		assertFalse(lineId.equals(secondId), lineId);
		assertTrue(secondId.contains(":"), secondId);
	}

	@Test
	void theSectionsOfAFormationAreBuiltThroughATransparentConnection() throws McParseFailedException {
		// A Formation on a card is built as an expansions clump named formation, with one section
		// component per Section.
		final McTestSemantics semantics = new McTestSemantics();
		McWorkspaceParser.buildWorkspace(parse("<MWSL version='1'><Workspace name='W'>"
				+ "<Card source='Order'><Formation><Section name='Head'/><Section name='Lines'/></Formation></Card>"
				+ "</Workspace></MWSL>"), semantics);
		// There is no bind here, so the sections hang off a transparent connection instead of a
		// foreign-key binding.
		assertEquals(List.of("root W", "mount", "baseClump Root", "card Order", "expansions formation", "transparent",
				"section Head", "section Lines", "completeMainWorkspace"), semantics.calls);
	}

	@Test
	void createStaticWorkspaceGivesARootWithoutComponents() {
		final McTestSemantics semantics = new McTestSemantics();
		// A static workspace needs no document. It creates only a root component titled "Workspace
		// Root" and its mount: no base clump and no completeMainWorkspace call.
		final MiOpt<McRoot> root = McWorkspaceParser.createStaticWorkspace(semantics);
		assertTrue(root.isDefined());
		assertEquals("Workspace Root", root.get().component.get().attributes.getTitle().asString());
		assertEquals(List.of("root Workspace", "mount"), semantics.calls);
	}

	@Test
	void aDocumentThatBreaksTheSchemaIsRefused() {
		// This document breaks the schema. Here parseWorkspace throws McParseFailedException
		// itself, not wrapped, with a message naming "workspace".
		final McParseFailedException e = assertThrows(McParseFailedException.class,
				() -> parse("<MWSL version='1.0'><Workspace><Card><Section/></Card></Workspace></MWSL>"));
		assertTrue(e.getMessage().contains("workspace"), e.getMessage());
	}

	/**
	 * baseClump is mutable because addClumpToWorkspaceRoot sets it after the root is created, and
	 * getBaseClump reads it back.
	 */
	static final class McRoot implements MiRootBase {
		final MiWorkspaceSemantics.MiRootAttributes attributes;
		final MiOpt<McComp> component;
		MiOpt<McClump> baseClump = McOpt.none();

		McRoot(final MiWorkspaceSemantics.MiRootAttributes attributes, final MiOpt<McComp> component) {
			this.attributes = attributes;
			this.component = component;
		}

		@Override
		public com.zalralix.expression.contexts.MiEvaluationContext getEvaluationContext() {
			return attributes.getEvaluationContext();
		}

		@Override
		public MiKey getName() {
			return attributes.getName();
		}

		@Override
		public MiKey getRefName() {
			return attributes.getRefName();
		}

		@Override
		public boolean isTopRoot() {
			return attributes.isTopRoot();
		}
	}

	/**
	 * branches is filled by addBranchListToClump and handed back as the same list by
	 * getBranchListFromClump.
	 */
	static final class McClump implements MiClumpBase {
		final MiWorkspaceSemantics.MiClumpAttributes attributes;
		final MiList<MiOpt<McBranch>> branches = McTypeSafe.createArrayList();

		McClump(final MiWorkspaceSemantics.MiClumpAttributes attributes) {
			this.attributes = attributes;
		}

		@Override
		public com.zalralix.expression.MiExpression<com.zalralix.api.data.datavalue.McBooleanDataValue> getDefaultHideExpression() {
			return attributes.getDefaultHideExpression();
		}
	}

	/**
	 * Carries no state; branches matter here only as entries in a clump's list.
	 */
	static final class McBranch implements MiBranchBase {
	}

	/**
	 * Every connection the test semantics creates passes false.
	 */
	static final class McCon implements MiConnectionBase {
		final boolean with;

		McCon(final boolean with) {
			this.with = with;
		}

		@Override
		public boolean isWithBinding() {
			return with;
		}
	}

	/**
	 * The no-argument getContextId passes the component itself to attributes.getContextId, so both
	 * overloads go through the same derivation.
	 */
	static final class McComp implements MiComponentBase {
		final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes;

		McComp(final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			this.attributes = attributes;
		}

		@Override
		public MiKey getSourceName() {
			return attributes.getSourceName();
		}

		@Override
		public MiLayoutName getLayoutName() {
			return attributes.getLayoutName();
		}

		@Override
		public MiLayoutView getLayoutView() {
			return attributes.getLayoutView();
		}

		@Override
		public XeComponentType getType() {
			return attributes.getType();
		}

		@Override
		public MiKey getName() {
			return attributes.getName();
		}

		@Override
		public MiIdentifier getPaneContainerDesignator() {
			return attributes.getPaneContainerDesignator();
		}

		@Override
		public MiWorkspacePaneName getWorkspacePaneName() {
			return attributes.getWorkspacePaneName();
		}

		@Override
		public MiKey getContextId(final MiComponentBase component) {
			return attributes.getContextId(component);
		}

		@Override
		public MiKey getContextId() {
			return attributes.getContextId(this);
		}
	}

	/**
	 * Records the calls and builds plain objects.
	 */
	static final class McTestSemantics extends McAbstractContextIdWorkspaceSemantics<McRoot, McClump, McBranch, McComp, McCon> {
		/**
		 * calls holds one entry per recorded semantics call, in order. components holds every
		 * component in creation order. subWorkspaces maps a source name to its parsed structure.
		 */
		final List<String> calls = new ArrayList<>();
		final List<McComp> components = new ArrayList<>();
		final Map<String, XWorkspaceBase> subWorkspaces = new HashMap<>();

		/**
		 * Every kind of component goes through this helper. It adds the component to components,
		 * hands it to the base class's initializeComponent, then records the kind with the pane
		 * name, which is how "card Second" and "table Customer#2" enter the trace.
		 */
		private MiOpt<McComp> component(final String kind, final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			final McComp comp = new McComp(attributes);
			components.add(comp);
			initializeComponent(McOpt.opt(comp), attributes);
			calls.add(kind + " " + attributes.getWorkspacePaneName().getName().asString());
			return McOpt.opt(comp);
		}

		/**
		 * Records the kind with the clump name, such as "baseClump Root" or "expansions
		 * formation", before the base class's initializeClump.
		 */
		private MiOpt<McClump> clump(final String kind, final MiWorkspaceSemantics.MiClumpAttributes attributes) {
			calls.add(kind + " " + attributes.getName().asString());
			final MiOpt<McClump> clump = McOpt.opt(new McClump(attributes));
			initializeClump(clump);
			return clump;
		}

		@Override
		public MiOpt<McComp> createRootComponent(final MiOpt<McComp> parent, final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			return component("root", attributes);
		}

		@Override
		public MiOpt<McComp> createFilterComponent(final MiOpt<McComp> left, final MiOpt<McCon> con, final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			return component("filter", attributes);
		}

		@Override
		public MiOpt<McComp> createCardComponent(final MiOpt<McComp> left, final MiOpt<McCon> con, final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			return component("card", attributes);
		}

		@Override
		public MiOpt<McComp> createTableComponent(final MiOpt<McComp> left, final MiOpt<McCon> con, final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			return component("table", attributes);
		}

		@Override
		public MiOpt<McComp> createSectionComponent(final MiOpt<McComp> left, final MiOpt<McCon> con, final MiWorkspaceSemantics.MiComponentAttributes<McComp> attributes) {
			return component("section", attributes);
		}

		@Override
		public MiOpt<McRoot> createWorkspaceRoot(final MiOpt<McComp> rootComponent, final MiWorkspaceSemantics.MiRootAttributes attributes) {
			return McOpt.opt(new McRoot(attributes, rootComponent));
		}

		@Override
		public MiOpt<McComp> getWorkspaceRootComponent(final MiOpt<McRoot> root) {
			// Assumes a defined root, as buildWorkspace passes the root it got from
			// createWorkspaceRoot.
			return root.get().component;
		}

		@Override
		public void addClumpToWorkspaceRoot(final MiOpt<McRoot> root, final MiOpt<McClump> clump) {
			root.get().baseClump = clump;
		}

		@Override
		public MiOpt<McClump> getBaseClump(final MiOpt<McRoot> root) {
			return root.get().baseClump;
		}

		@Override
		public MiOpt<McClump> createBaseClump(final MiWorkspaceSemantics.MiClumpAttributes attributes) {
			return clump("baseClump", attributes);
		}

		@Override
		public MiOpt<McClump> createExpansionClump(final MiWorkspaceSemantics.MiClumpAttributes attributes) {
			return clump("expansions", attributes);
		}

		@Override
		public MiOpt<McClump> createAssistantClump(final MiWorkspaceSemantics.MiClumpAttributes attributes) {
			return clump("assistants", attributes);
		}

		@Override
		public MiOpt<McBranch> createBranch(final MiOpt<McComp> component, final MiOpt<McCon> connection, final boolean assist) {
			final MiOpt<McBranch> branch = McOpt.opt(new McBranch());
			initializeBranch(branch, component);
			return branch;
		}

		@Override
		public void addBranchListToClump(final MiOpt<McClump> clump, final MiList<MiOpt<McBranch>> branches) {
			clump.get().branches.addAll(branches);
		}

		@Override
		public MiList<MiOpt<McBranch>> getBranchListFromClump(final MiOpt<McClump> clump) {
			return clump.get().branches;
		}

		@Override
		public MiOpt<McCon> createForeignKeyBinding(final MiOpt<McComp> wsi, final MiKey name, final MiKey foreignKey) {
			// Records the foreign key, not the binding name, which is why the trace shows "bind
			// OrderNo".
			calls.add("bind " + foreignKey.asString());
			return McOpt.opt(new McCon(false));
		}

		@Override
		public MiOpt<McCon> createMountConnection(final MiOpt<McComp> wsi) {
			calls.add("mount");
			return McOpt.opt(new McCon(false));
		}

		@Override
		public MiOpt<McCon> createTransparentConnection(final MiOpt<McComp> wsi) {
			calls.add("transparent");
			return McOpt.opt(new McCon(false));
		}

		@Override
		public MiOpt<XWorkspaceBase> getSubWorkspace(final MiKey name) {
			// The request is recorded before the lookup, so "subWorkspace Customer" appears in the
			// trace wherever a mount asks for it.
			calls.add("subWorkspace " + name.asString());
			return McOpt.opt(subWorkspaces.get(name.asString()));
		}

		@Override
		public void completeMainWorkspace(final MiOpt<McRoot> root) {
			// The base class completes the workspace first, and the call is then recorded as the
			// last entry of the trace.
			super.completeMainWorkspace(root);
			calls.add("completeMainWorkspace");
		}

		@Override
		public void createWorkspaceReference(final MiOpt<McComp> left, final MiOpt<McCon> con, final MiKey name, final MiText text) {
			// None of the expected traces in these tests contains a reference entry.
			calls.add("reference " + name.asString());
		}
	}
}
