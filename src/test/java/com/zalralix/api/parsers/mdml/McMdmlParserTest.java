/*
 * Builds syntax trees from one MDML layout and checks both their shape and how they evaluate. The
 * MDML text is parsed through McDialogLayout into JAXB objects; helpers pick the first pane and
 * its members by type, and generateSyntaxTree turns actions, views, links, URLs and triggers into
 * MiAstNode trees, with the layout's Define section passed as a macro environment so that named
 * queries and URLs can be resolved. tree flattens a node into a string of node types so that a
 * whole structure is compared in one assertion, and context binds chosen variable values for
 * evaluating expressions, conditionals and URLs. The layout helper is public and is reused by the
 * macro environment and reference tests.
 */
package com.zalralix.api.parsers.mdml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.dialog.McDialogLayout;
import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiLink.MiWorkspaceLink.MiLinkPath;
import com.zalralix.api.parsers.mdml.ast.MiLinkAction;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.util.McUrlVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.filter.McFilterConfiguration;
import com.zalralix.api.parsers.mdml.macros.McJaxbMacroEnvironment;
import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.parsers.mdml.ast.util.MiFilterConfiguration;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.MiEither;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jaxb.mdml.structure.XAbstractAction;
import jaxb.mdml.structure.XBrowser;
import jaxb.mdml.structure.XFormLinkLabel;
import jaxb.mdml.structure.XGroup;
import jaxb.mdml.structure.XLayout;
import jaxb.mdml.structure.XLayoutMember;
import jaxb.mdml.structure.XReportView;
import jaxb.mdml.structure.XTrigger;
import jaxb.mdml.structure.XUrl;
import jaxb.mdml.structure.XView;

public class McMdmlParserTest {

	/**
	 * One layout whose global Define holds a query ByCity that refers to ByCountry, a URL Maps, a
	 * function, a style and a group Address, and whose single pane Customer holds its own URL
	 * Local, four actions, a view and a trigger; &gt; and &lt; are the XML escapes for > and <.
	 */
	static final String MDML = """
			<MDML xmlns="http://vendor.example/ns/mdml" version="1.0">
				<Layout name="Customers" source="Customer">
					<Global>
						<Filter exactMatchShadowTitle="Exact" wildcardShadowTitle="Wildcard"/>
					</Global>
					<Define>
						<Query name="ByCity">
							<Argument parameter="City" value="City"/>
							<QueryRef ref="ByCountry"/>
						</Query>
						<Query name="ByCountry">
							<Argument parameter="Country" value="Country"/>
						</Query>
						<Url name="Maps">
							<Query field="q" value="^1" arguments="City"/>
						</Url>
						<Function name="Total" parameters="a b">
							<Value>a + b + Rate</Value>
						</Function>
						<Style name="Warn" parameters="x" style="colour(x, Limit)"/>
						<Group name="Address">
							<Field source="Street"/>
						</Group>
					</Define>
					<Pane name="Customer" source="Customer">
						<Style ref="Warn" condition="Overdue"/>
						<Define>
							<Url name="Local">
								<Query field="l" value="^1" arguments="Here"/>
							</Url>
						</Define>
						<Actions>
							<Action name="Remind" source="Reminder">
								<If condition="Balance &gt; 0">
									<Argument parameter="Mode" value="'due'"/>
								</If>
								<ElseIf condition="Balance &lt; 0">
									<Argument parameter="Mode" value="'refund'"/>
								</ElseIf>
								<Else>
									<Argument parameter="Mode" value="'none'"/>
								</Else>
								<Argument parameter="Customer" value="CustomerNo"/>
							</Action>
							<Print layout="Refund"/>
							<Report engine="Jasper" output="pdf" source="'Customers'">
								<Query ref="ByCity"/>
							</Report>
							<Link>
								<Url value="'http://maps.example/'" ref="Maps"/>
							</Link>
						</Actions>
						<View name="Card">
							<Parameters>
								<Parameter name="Mode"/>
							</Parameters>
							<Group name="Main" ref="Address" row="||Total||; *Amount; Currency+Rate">
								<Field name="Balance" source="Balance" style="Warn(Amount)"/>
								<LinkLabel title="Orders" workspace="Orders">
									<Waypoint pane="Customer"/>
									<Target pane="Order" field="CustomerNo">
										<Focus>
											<Match field="CustomerNo" value="CustomerNo"/>
										</Focus>
									</Target>
									<If condition="Blocked">
										<Alternative title="Blocked"/>
									</If>
								</LinkLabel>
								<LinkLabel title="Map" url="'http://maps.example/'" arguments="Total(Price, Qty); Mode"/>
							</Group>
							<ReportView source="'Sales'" view="'Chart'" output="html">
								<ControlBar navigation="(true)"/>
								<If condition="Big">
									<Query ref="ByCity"/>
								</If>
								<Else>
									<Query>
										<Argument parameter="Top" value="10"/>
									</Query>
								</Else>
							</ReportView>
							<Browser javaScript="(true)">
								<ControlBar name="bar" navigation="(true)"/>
								<Url name="map" value="'http://maps.example/search?z=1'">
									<Query field="q" value="near ^1" arguments="City"/>
									<If condition="Zoom &gt; 0">
										<Query field="zoom" value="^1" arguments="Zoom"/>
									</If>
								</Url>
								<Widget source="Chart">
									<Arguments>
										<Argument parameter="p" value="'x'"/>
									</Arguments>
								</Widget>
							</Browser>
						</View>
						<Trigger name="OnSave" condition="Changed">
							<Assign source="Modified" value="Today()"/>
							<Validation condition="Amount &lt; 0">
								<Error template="Negative ^1" arguments="Amount" focusField="Amount"/>
							</Validation>
							<Refresh type="record"/>
						</Trigger>
					</Pane>
				</Layout>
			</MDML>
			""";

	/**
	 * Parses the MDML text as a resource keyed Customers and returns its Layout element.
	 */
	public static XLayout layout() {
		return McDialogLayout.create(new McFileResource(McKey.key("Customers"), McFileResource.MeType.MDML, "test", MDML)).getXmdml()
				.getLayout();
	}

	/**
	 * The layout has a single pane, Customer.
	 */
	static XLayoutMember pane(final XLayout layout) {
		return layout.getPanes().get(0);
	}

	/**
	 * Looks only among the pane's direct members, such as its View and Trigger.
	 */
	static <T> T member(final XLayoutMember pane, final Class<T> type) {
		return first(pane.getPaneG(), type);
	}

	/**
	 * Keeps members that are instances of the type and casts the first; orElseThrow fails the test
	 * with NoSuchElementException when there is none.
	 */
	static <T> T first(final List<? extends Serializable> members, final Class<T> type) {
		return members.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	/** The node types of a tree, children in brackets. */
	static String tree(final MiAstNode node) {
		// A node without children gives just its type name, such as PRINT_ACTION; otherwise the
		// children follow in parentheses, as in LINK_ACTION(URL(URL_QUERY)).
		final StringBuilder sb = new StringBuilder(node.getNodeType().name());
		if (node.hasChildren()) {
			sb.append('(');
			// Empty before the first child, so no space follows the opening parenthesis.
			String separator = "";
			for (final MiAstNode child : node.getChildren()) {
				sb.append(separator).append(tree(child));
				separator = " ";
			}
			sb.append(')');
		}
		return sb.toString();
	}

	/**
	 * Takes names and values in alternating pairs, so an even number of arguments is needed; an
	 * Integer value becomes an integer data value and any other value is cast to String, and with
	 * no arguments only the outermost context is bound.
	 */
	static MiEvaluationContext context(final Object... namesAndValues) {
		final Map<MiKey, McDataValue> bindings = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// An odd argument count makes this index run past the array end.
			final Object value = namesAndValues[i + 1];
			bindings.put(McKey.key((String)namesAndValues[i]), value instanceof Integer
					? McIntegerDataValue.create((Integer)value) : McStringDataValue.createUnlimited((String)value));
		}
		return McEvaluationContext.outermostContext().bindVariables(McVariableResolver.create(bindings));
	}

	/**
	 * Evaluates in the given context and returns the value's string form.
	 */
	static String eval(final MiExpression<?> expression, final MiEvaluationContext context) throws Exception {
		return expression.eval(context).getAsString();
	}

	/** The panes of a link path, a focus marked, ending in the target field. */
	static String path(final MiLinkPath item) {
		// Starts with this item's pane name; for the Orders link the result is "Customer >
		// Order[focus].CustomerNo".
		final StringBuilder sb = new StringBuilder(item.getPaneName().asString());
		if (item.getFocus().isDefined()) {
			sb.append("[focus]");
		}
		// The next step is either another path item, which recurses after " > ", or the target
		// field key, which is appended after a dot only when defined.
		item.getNext().accept(new MiEither.MiVoidVisitor<MiLinkPath, MiKey>() {
			@Override
			public void visitLeft(final MiLinkPath next) {
				sb.append(" > ").append(path(next));
			}

			@Override
			public void visitRight(final MiKey field) {
				if (field.isDefined()) {
					sb.append('.').append(field.asString());
				}
			}
		});
		return sb.toString();
	}

	/**
	 * Wraps the layout's global Define, where named queries and URLs such as ByCity and Maps are
	 * looked up.
	 */
	static MiJaxbMacroEnvironment environment(final XLayout layout) {
		return McJaxbMacroEnvironment.create(layout.getDefine());
	}

	@Test
	void actionsGiveTheirTreeAndArgumentsFollowTheBranchThatHolds() throws Exception {
		final XLayout layout = layout();
		// generateSyntaxTree returns an optional, so get fails the test if no tree was built.
		final MiActions actions = McMdmlParser.INSTANCE.generateSyntaxTree(pane(layout).getActions(), environment(layout)).get();
		// Remind holds a conditional with three branches and then its unconditional argument; the
		// report query ref ByCity expands to two arguments, and the link's URL ref Maps
		// contributes one URL query.
		assertEquals("ACTIONS("
				+ "APPLICATION_ACTION(CONDITIONAL(CONDITIONAL_BRANCH(ACTION_ARGUMENT) CONDITIONAL_BRANCH(ACTION_ARGUMENT) "
				+ "CONDITIONAL_BRANCH(ACTION_ARGUMENT)) ACTION_ARGUMENT) "
				+ "PRINT_ACTION "
				+ "REPORT_ACTION(REPORT_QUERY(ACTION_ARGUMENT ACTION_ARGUMENT)) "
				+ "LINK_ACTION(URL(URL_QUERY)))", tree(actions));

		// The first child is the Remind action, which is also an MiBaseAction.
		final MiBaseAction remind = (MiBaseAction)actions.getChildren().iterator().next();
		assertEquals("Remind", remind.getName().asString());
		// Balance -5 fails the if condition (Balance > 0) and meets the else-if (Balance < 0), so
		// Mode is 'refund'.
		final MiMap<MiKey, MiExpression<?>> refund = remind.getActionArguments(context("Balance", -5, "CustomerNo", "C7"));
		assertEquals("refund", eval(refund.getTS(McKey.key("Mode")), context()));
		// The arguments are expressions evaluated later, so Customer needs CustomerNo bound in the
		// context of its own evaluation.
		assertEquals("C7", eval(refund.getTS(McKey.key("Customer")), context("CustomerNo", "C7")));
		// No if or else-if holds: the else branch is taken.
		assertEquals("none", eval(remind.getActionArguments(context("Balance", 0)).getTS(McKey.key("Mode")), context()));

		// The conditional is Remind's first child, ahead of the Customer argument.
		final MiConditional conditional = (MiConditional)((MiAstNode)remind).getChildren().iterator().next();
		final MiAstNode ifBranch = conditional.getChildren().iterator().next();
		// With Balance 3 the if condition holds, so resolve stores the if branch, the same
		// instance as the conditional's first child, in its cache.
		conditional.resolve(context("Balance", 3));
		assertSame(ifBranch, conditional.cache().get());
		assertEquals("due", eval(((MiActionArgument)ifBranch.getChildren().iterator().next()).getValue(), context()));

		final List<MiAstNode> children = new ArrayList<>();
		actions.getChildren().forEach(children::add);
		// The second action is Print, whose layout attribute is Refund.
		assertEquals("Refund", ((MiBaseAction)children.get(1)).getLayout().asKey().asString());
		// The named query is expanded with the one it refers to.
		final MiMap<MiKey, MiExpression<?>> report = ((MiBaseAction)children.get(2)).getActionArguments(context());
		// ByCity's own argument City plus ByCountry's argument Country make two entries, each
		// mapping to the field expression of the same name.
		assertEquals(2, report.size());
		assertEquals("Bern", eval(report.getTS(McKey.key("City")), context("City", "Bern")));
		assertEquals("CH", eval(report.getTS(McKey.key("Country")), context("Country", "CH")));
		// The link's URL takes the constant value and the Maps query q = ^1 with the argument
		// City.
		final MiUrl url = ((MiLinkAction)children.get(3)).getUrlElement().get();
		// ^1 is replaced by the first argument, City, so Bern becomes the value of q.
		assertEquals("http://maps.example/?q=Bern", McUrlVisitor.computeUrl(url, context("City", "Bern")).asString());
	}

	/**
	 * resolve returns whether a different branch is now cached than after the previous call.
	 */
	@Test
	void conditionalReportsAChangeWhenAnotherBranchHolds() {
		final XLayout layout = layout();
		final MiActions actions = McMdmlParser.INSTANCE.generateSyntaxTree(pane(layout).getActions(), environment(layout)).get();
		final MiAstNode remind = actions.getChildren().iterator().next();
		final MiConditional conditional = (MiConditional)remind.getChildren().iterator().next();
		final List<Boolean> changes = new ArrayList<>();
		// 3 picks the if branch (a change from nothing cached), 3 again keeps it, -5 moves to the
		// else-if and 0 moves to the else.
		for (final int balance : new int[] { 3, 3, -5, 0 }) {
			changes.add(conditional.resolve(context("Balance", balance)));
		}
		assertEquals(List.of(true, false, true, true), changes);
	}

	/**
	 * Parses one action alone through the XAbstractAction overload and checks that a reference to
	 * an undefined query fails.
	 */
	@Test
	void aSingleActionIsParsedAndAnUnknownQueryIsRefused() {
		final XLayout layout = layout();
		final MiOpt<MiBaseAction> print = McMdmlParser.INSTANCE.generateSyntaxTree(
				(XAbstractAction)pane(layout).getActions().getActionsG().get(1), environment(layout));
		assertEquals("PRINT_ACTION", tree((MiAstNode)print.get()));
		// No query named Nowhere is defined, so the lookup throws McError.
		assertThrows(McError.class, () -> McMdmlParserUtility.getRefQueryArguments(McKey.key("Nowhere"), environment(layout)));
	}

	/**
	 * Checks the trees of the view's report view and browser and of the pane's trigger.
	 */
	@Test
	void reportViewBrowserAndTriggerGiveTheirTrees() {
		final XLayout layout = layout();
		final XView view = member(pane(layout), XView.class);
		// The if branch's query ref ByCity expands to two arguments, while the else branch's
		// inline query holds only Top.
		final MiReportView report = McMdmlParser.INSTANCE.generateSyntaxTree(first(view.getViewG(), XReportView.class), environment(layout)).get();
		assertEquals("REPORT_VIEW(REPORT_CONTROLBAR CONDITIONAL(CONDITIONAL_BRANCH(REPORT_QUERY(ACTION_ARGUMENT ACTION_ARGUMENT)) "
				+ "CONDITIONAL_BRANCH(REPORT_QUERY(ACTION_ARGUMENT))))", tree(report));

		// The browser and trigger overloads take no macro environment.
		final MiBrowserView browser = McMdmlParser.INSTANCE.generateSyntaxTree(first(view.getViewG(), XBrowser.class)).get();
		assertEquals("BROWSER_VIEW(BROWSER_CONTROLBAR URL(URL_QUERY CONDITIONAL(CONDITIONAL_BRANCH(URL_QUERY))) "
				+ "BROWSER_WIDGET_VIEW(ARGUMENTS(ARGUMENT)))", tree(browser));

		final MiTrigger trigger = McMdmlParser.INSTANCE.generateSyntaxTree(member(pane(layout), XTrigger.class)).get();
		assertEquals("OnSave", trigger.getTriggerName().asString());
		// The Validation's Error element becomes the TRIGGER_ERROR child, with Assign and Refresh
		// on either side.
		assertEquals("TRIGGER(TRIGGER_ASSIGNMENT TRIGGER_VALIDATION(TRIGGER_ERROR) TRIGGER_REFRESH)", tree(trigger));
	}

	/**
	 * Checks a workspace link, with its path and override, and a URL link given only by attribute.
	 */
	@Test
	void linksGiveTheirKindPathAndOverride() {
		final XLayout layout = layout();
		// Group Main's direct members are the Balance field, the Orders link label and the Map
		// link label, in that order.
		final XGroup group = first(member(pane(layout), XView.class).getViewG(), XGroup.class);
		final List<Serializable> members = group.getGroupG();

		final MiLink orders = McMdmlParser.INSTANCE.generateSyntaxTree((XFormLinkLabel)members.get(1), environment(layout)).get();
		// The If with Blocked and an Alternative title gives the override, which holds a further
		// link.
		assertEquals("LINK(LINK_WAYPOINT LINK_TARGET(LINK_FOCUS(LINK_MATCH)) LINK_OVERRIDE(LINK))", tree(orders));
		final MiLink.MiWorkspaceLink workspaceLink = assertInstanceOf(MiLink.MiWorkspaceLink.class, orders);
		// The waypoint gives the pane Customer; the target gives Order with a focus and the field
		// CustomerNo.
		assertEquals("Customer > Order[focus].CustomerNo", path(workspaceLink.getLinkPath().get()));
		assertTrue(orders.getOverride().isDefined());

		final MiLink.MiUrlLink map = assertInstanceOf(MiLink.MiUrlLink.class,
				McMdmlParser.INSTANCE.generateSyntaxTree((XFormLinkLabel)members.get(2), environment(layout)).get());
		// A url given only as attribute leaves no url element.
		assertTrue(map.getUrl().isNone());
		// The first resolve returns true and caches the evaluated url attribute.
		assertTrue(map.getUrlAttribute().resolve(context()));
		assertEquals("http://maps.example/", map.getUrlAttribute().cache().get().getAsString());
	}

	/**
	 * Computes the browser's URL for two Zoom values and again with a '#' fragment placed before
	 * the base URL's query.
	 */
	@Test
	void urlIsComputedFromTheTreeAndTheContext() {
		final XView view = member(pane(layout()), XView.class);
		final XUrl xUrl = first(first(view.getViewG(), XBrowser.class).getBrowserG(), XUrl.class);
		final MiUrl url = McMdmlParser.INSTANCE.generateSyntaxTree(xUrl).get();
		// Zoom 0 fails the condition Zoom > 0, so only q is added, joined with '&' because the
		// base already has '?z=1', and the space in "near Bern" becomes '+'.
		assertEquals("http://maps.example/search?z=1&q=near+Bern",
				McUrlVisitor.computeUrl(url, context("City", "Bern", "Zoom", 0)).asString());
		assertEquals("http://maps.example/search?z=1&q=near+Bern&zoom=3",
				McUrlVisitor.computeUrl(url, context("City", "Bern", "Zoom", 3)).asString());

		// A '?' in the fragment does not start a query.
		final XView fragmentView = member(pane(McDialogLayout.create(new McFileResource(McKey.key("Customers"), McFileResource.MeType.MDML, "test",
				MDML.replace("'http://maps.example/search?z=1'", "'http://maps.example/search#top?z=1'"))).getXmdml().getLayout()), XView.class);
		// Built from a copy of the layout whose browser URL value has the fragment "#top?z=1".
		final MiUrl fragmentUrl = McMdmlParser.INSTANCE.generateSyntaxTree(first(first(fragmentView.getViewG(), XBrowser.class).getBrowserG(), XUrl.class)).get();
		// The query q is placed before the '#', and '?z=1' stays in the fragment.
		assertEquals("http://maps.example/search?q=near+Bern#top?z=1",
				McUrlVisitor.computeUrl(fragmentUrl, context("City", "Bern", "Zoom", 0)).asString());
	}

	@Test
	void expressionListsAreSplitOnSemicolonsAndFilterGivesShadowTitles() throws Exception {
		// Parts are split at semicolons and duplicates stay, so the list has three expressions.
		final MiList<MiExpression<McDataValue>> list = McMdmlParser.INSTANCE.parseExpressionList("a + 1; 'x'; a + 1");
		assertEquals(3, list.size());
		// With a bound to 2, a + 1 gives 3.
		assertEquals("3", eval(list.get(0), context("a", 2)));
		assertEquals("x", eval(list.get(1), context()));
		// The set keeps the repeated a + 1 once, leaving two.
		assertEquals(2, McMdmlParser.INSTANCE.parseExpressionSet("a + 1; 'x'; a + 1").size());
		// "a +" is not a complete expression, so parsing the list throws McError.
		assertThrows(McError.class, () -> McMdmlParser.INSTANCE.parseExpressionList("a +; b"));

		// The shadow titles come from the Filter element under Global.
		final MiFilterConfiguration filter = McFilterConfiguration.create(layout().getGlobal()).get();
		assertEquals("Exact", filter.getExactMatchShadowTitle().asString());
		assertEquals("Wildcard", filter.getWildcardShadowTitle().asString());
	}
}
