/*
 * Walks a JAXB workspace tree and turns it into roots, clumps, branches, components and
 * connections by calling the semantics object, which creates each element. The walk recurses from
 * workspace to base clump, then to each component's branch, its expansion and assistant clumps,
 * their connections and the nested components. A workspace reference either embeds its resolved
 * sub-workspace through the same walk or becomes a reference element. Two stacks, evaluation
 * contexts and workspace name segments, are pushed on entering a workspace with a defined root and
 * popped on leaving. Component attributes read both stacks, and each element gets its semantics
 * create, fill and complete calls in that order.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.messages.McApiText;
import com.zalralix.api.parsers.common.McLanguageVersion;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.api.parsers.common.McParseUtil.McParseFailedException;
import com.zalralix.api.parsers.common.MiLanguageVersion;
import com.zalralix.api.parsers.workspace.McComponentAttributes.McBuilder;
import com.zalralix.api.parsers.workspace.MiWorkspaceSemantics.MiClumpAttributes;
import com.zalralix.api.parsers.workspace.MiWorkspaceSemantics.MiComponentAttributes;
import com.zalralix.api.parsers.workspace.MiWorkspaceSemantics.MiRootAttributes;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.view.McLayoutView;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.api.workspace.McWorkspacePath;
import com.zalralix.api.workspace.MiWorkspacePath;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiBoolOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiDeque;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiStack;

import java.util.List;

import jaxb.mwsl.structure.ObjectFactory;
import jaxb.mwsl.structure.XAssistantsBase;
import jaxb.mwsl.structure.XBindBase;
import jaxb.mwsl.structure.XCardBase;
import jaxb.mwsl.structure.XComponentBase;
import jaxb.mwsl.structure.XCompositionsBase;
import jaxb.mwsl.structure.XConnectBase;
import jaxb.mwsl.structure.XDialogComponentBase;
import jaxb.mwsl.structure.XExpansionsBase;
import jaxb.mwsl.structure.XFilterBase;
import jaxb.mwsl.structure.XFormationBase;
import jaxb.mwsl.structure.XHiddenBase;
import jaxb.mwsl.structure.XMWSL;
import jaxb.mwsl.structure.XMountBase;
import jaxb.mwsl.structure.XPaneBase;
import jaxb.mwsl.structure.XRestrictBase;
import jaxb.mwsl.structure.XSectionBase;
import jaxb.mwsl.structure.XTableBase;
import jaxb.mwsl.structure.XTransparentBase;
import jaxb.mwsl.structure.XWithBase;
import jaxb.mwsl.structure.XWorkspaceBase;
import jaxb.mwsl.structure.XWorkspaceRefBase;
import jaxb.mwsl.structure.XeComponentType;
import jaxb.mwsl.structure.XeConnectionType;
import jaxb.mwsl.structure.XiClump;
import jaxb.mwsl.structure.XiComponent;
import jaxb.mwsl.structure.XiExpansions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type parameters let the semantics object choose the concrete element types. The constructor
 * is private, and each static entry point creates a fresh instance, so the path deque and context
 * stack only ever hold state for one walk.
 */
public final class McWorkspaceParser<
		SEM extends MiWorkspaceSemantics<ROOT, CLUMP, BRANCH, COMP, CON>,
		ROOT extends MiRootBase,
		CLUMP extends MiClumpBase,
		BRANCH extends MiBranchBase,
		COMP extends MiComponentBase,
		CON extends MiConnectionBase> {

	/**
	 * Receives every create, add and complete call during the walk. It also supplies preferences,
	 * the fixed hide setting and sub-workspace lookup by normalized source name.
	 */
	private final SEM semantics;
	/**
	 * The same semantics object, wrapped as an optional attributes view, because McBuilder.create
	 * takes it in that form for every component, including the root.
	 */
	private final MiOpt<MiWorkspaceSemanticsAttributes> attrSemantics;
	/**
	 * Shared factory for fresh, empty JAXB elements. getAssistants, getFormation and getExpansions
	 * use it to hand back an element rather than null when the tree has none.
	 */
	private static final ObjectFactory jaxbObjectsFactory = new ObjectFactory();
	/**
	 * Names of the workspaces currently being walked, outermost first because segments are added
	 * at the end. Each buildWorkspace with a defined root adds one segment and removes it again,
	 * and getWorkspacePath copies the deque into every component built in between.
	 */
	private final MiDeque<MiKey> wsPathDeque = McTypeSafe.createArrayDeque();

	/**
	 * Instance helper that derives workspace pane names and clump names. Source names come from
	 * its static getSourceName methods instead.
	 */
	private final McWorkspaceParserNameHelper nameHelper = new McWorkspaceParserNameHelper();

	/**
	 * Holds the evaluation context of the innermost workspace being built. Component attribute
	 * building and view parsing peek at it, so it must be non-empty whenever a pane component is
	 * processed.
	 */
	private final McWorkspaceParser<SEM, ROOT, CLUMP, BRANCH, COMP, CON>.McEvaluationContextStack evaluationContextStack = new McEvaluationContextStack();

	/**
	 * Stack of evaluation contexts in which each entry binds a workspace root's own context onto
	 * the entry below it. Expressions in a nested workspace are therefore evaluated with the
	 * enclosing workspaces' bindings underneath.
	 */
	private class McEvaluationContextStack {

		private final MiStack<MiEvaluationContext> evaluationContextStack = McTypeSafe.createStack();

		/**
		 * Asserts instead of returning an empty value. Building a component outside any workspace
		 * with a defined root fails here rather than producing attributes without a context.
		 */
		private MiEvaluationContext peek() {
			McAssert.assertFalse(evaluationContextStack.isEmpty(), "An evaluation context should be defined at this point.");
			return evaluationContextStack.peek();
		}

		/**
		 * An undefined root pushes nothing, and pop skips the same case, so push and pop stay
		 * paired. The first push binds onto the outermost context, because there is nothing below
		 * it yet.
		 */
		private void push(final MiOpt<ROOT> workspaceRoot) {
			if (workspaceRoot.isDefined()) {
				final MiEvaluationContext base =
						evaluationContextStack.isEmpty() ?
								McEvaluationContext.outermostContext() :
									evaluationContextStack.peek();
				final MiEvaluationContext defines = base.bindEvaluationContext(workspaceRoot.get().getEvaluationContext());
				evaluationContextStack.push(defines);
			}
		}

		/**
		 * Mirrors push: only a defined root removes an entry. The emptiness check keeps an extra
		 * pop from failing on an empty stack.
		 */
		private void pop(final MiOpt<ROOT> workspaceRoot) {
			if (workspaceRoot.isDefined() && !evaluationContextStack.isEmpty()) {
				evaluationContextStack.pop();
			}
		}

	}

	private static final Logger logger = LoggerFactory.getLogger(McWorkspaceParser.class.getName());

	private McWorkspaceParser(final SEM semantics) {
		this.semantics = semantics;
		this.attrSemantics = McOpt.opt(semantics);
	}

	/**
	 * Reads the plugin id attribute from the concrete JAXB subtype that the type enum names. Each
	 * cast relies on the enum agreeing with the element's class. Wizard, print card, reference,
	 * search and root have no such attribute here and get an undefined id.
	 */
	private MiPluginId getPluginId(final XPaneBase xComponent) {
		final XeComponentType type = xComponent.getType();
		switch (type) {
		case FILTER:
			final XFilterBase xFilter = (XFilterBase)xComponent;
			return McPluginId.create(xFilter.getPluginId());
		case CARD:
			final XCardBase xCard = (XCardBase)xComponent;
			return McPluginId.create(xCard.getPluginId());
		case TABLE:
			final XTableBase xTable = (XTableBase)xComponent;
			return McPluginId.create(xTable.getPluginId());
		case WIZARD:
		case PRINT_CARD:
		case REFERENCE:
		case SEARCH:
		case ROOT:
			return McPluginId.undefined();
		case HIDDEN:
			final XHiddenBase xHidden = (XHiddenBase)xComponent;
			return McPluginId.create(xHidden.getPluginId());
		case SECTION:
			final XSectionBase xSection = (XSectionBase)xComponent;
			return McPluginId.create(xSection.getPluginId());
		default:
			// Will only happen if JAXB-library has been changed
			return McPluginId.undefined();
		}
	}

	/**
	 * Precedence is the semantics' fixed hide setting, then the element's own hidden expression,
	 * then the supplied default. A syntax error in the expression becomes an unchecked McError,
	 * which aborts the whole walk.
	 */
	private MiExpression<McBooleanDataValue> resolveHideExpression(final String xHiddenExpr, final MiExpression<McBooleanDataValue> defaultHideExpr) {
		final MiOpt<MiExpression<McBooleanDataValue>> fixedHideSetting = semantics.getFixedHideSetting();
		if (fixedHideSetting.isDefined()) {
			return fixedHideSetting.get();
		}
		if (xHiddenExpr == null) {
			return defaultHideExpr;
		}
		try {
			final MiExpression<McBooleanDataValue> expr;
			expr = McExpressionParser.parser(xHiddenExpr).parse();
			return expr;
		}
		catch (final McParserException e) {
			throw McError.create(e);
		}
	}

	/**
	 * Components without their own hidden attribute inherit the default hide expression of the
	 * clump they are built into; that default comes from the clump's hidden attribute in
	 * buildClumpAttributes. Outside a clump they default to FALSE.
	 */
	private MiExpression<McBooleanDataValue> getHideExpression(final MiOpt<CLUMP> clump, final XiComponent xComponent) {
		final MiExpression<McBooleanDataValue> defaultHideExpr =
				clump.isDefined()
				? clump.get().getDefaultHideExpression()
						: McExpressionUtil.FALSE;
		return resolveHideExpression(xComponent.getHidden(), defaultHideExpr);
	}

	private XeComponentType getPaneTypeId(final XPaneBase xComponent) {
		return xComponent.getType();
	}

	/**
	 * Precedence is an explicit layout attribute, then the element's own source name unless it is
	 * a section, then the parent's defined layout name, then a HIDDEN parent's source name.
	 * Otherwise the layout is undefined. For example, a section with no layout under a card whose
	 * layout is defined takes the card's layout name.
	 */
	private MiLayoutName getLayoutName(final MiOpt<COMP> parentComponent, final XPaneBase xComponent) {
		if (xComponent.getLayout() != null) {
			return McLayoutName.create(xComponent.getLayout());
		}
		else {
			final MiKey sourceName = McWorkspaceParserNameHelper.getSourceName(xComponent);
			final boolean isTransparentForLayout =  isTransparentComponent(xComponent);
			if (sourceName.isDefined() && !isTransparentForLayout) {
				return McLayoutName.create(sourceName);
			}
			else if (parentComponent.isDefined()) {
				if (parentComponent.get().getLayoutName().isDefined()) {
					return parentComponent.get().getLayoutName();
				}
				else if (parentComponent.get().getType() == XeComponentType.HIDDEN) {
					// layout fallback
					return McLayoutName.create(parentComponent.get().getSourceName());
				}
			}
		}
		return McLayoutName.undefined();
	}

	/**
	 * A view is only resolved once a layout name exists; the explicit view attribute is parsed in
	 * the current evaluation context. A named, non-section element with no view attribute gets an
	 * undefined view rather than the parent's, because it already has its own layout. Only
	 * sections and nameless elements inherit the parent's view.
	 */
	private MiLayoutView getViewName(final MiOpt<COMP> parentComponent, final XPaneBase xComponent, final MiLayoutName layoutName) {
		if (!layoutName.isDefined()) {
			return McLayoutView.undefined ();
		}

		if (xComponent.getView() != null) {
			return McViewAttributeParser.INSTANCE.parse (xComponent.getView(), evaluationContextStack.peek());

		}
		else {
			final MiKey sourceName = McWorkspaceParserNameHelper.getSourceName(xComponent);
			final boolean isTransparentForLayout =  isTransparentComponent(xComponent);
			if (sourceName.isDefined() && !isTransparentForLayout) {
				return McLayoutView.undefined();
			}
			else if (parentComponent.isDefined() && parentComponent.get().getLayoutView().isDefined()) {
				return parentComponent.get().getLayoutView();
			}
		}
		return McLayoutView.undefined();
	}

	/**
	 * Hidden and root panes get a title built from the given name, a colon and the type's schema
	 * value. All other types use the element's title attribute as written.
	 */
	private MiText getComponentTitle(final XPaneBase xComponent, final MiKey sourceName, final XeComponentType type) {
		final String title;
		if (type == XeComponentType.HIDDEN || type == XeComponentType.ROOT) {
			title = sourceName.asString() + ":" + type.value();
		}
		else {
			title = xComponent.getTitle();
		}
		return McText.text(title);
	}

	/**
	 * The root component's title is the workspace title attribute, or the fixed text "Workspace
	 * Root" when there is no workspace or no title.
	 */
	private static MiText getComponentTitle(final MiOpt<XWorkspaceBase> xWs) {
		final String title;
		if (xWs.isDefined()) {
			if (xWs.get().getTitle() != null) {
				title = xWs.get().getTitle();
			}
			else {
				title = "Workspace Root";
			}
		}
		else {
			title = "Workspace Root";
		}
		return McText.text(title);
	}

	private static MiList<XComponentBase> getComponentList(final XConnectBase xConnection) {
		return extractComponents(xConnection.getComponents());
	}

	private static MiList<XComponentBase> getComponentList(final XComponentBase xComponent) {
		return extractComponents(xComponent.getComponents());
	}

	/**
	 * Both getComponentList overloads end here, so connections and components convert their JAXB
	 * lists to MiList the same way.
	 */
	private static MiList<XComponentBase> extractComponents(final List<XComponentBase> componentList) {
		return McTypeSafe.convertList(componentList);
	}

	/**
	 * Only sections count as transparent. Such components add no layout name or view of their own,
	 * are never minimizable, get fixed false branch properties, and are skipped when the seeder
	 * component is chosen.
	 */
	private boolean isTransparentComponent(final XiComponent component) {
		if (component.getType() == XeComponentType.SECTION) {
			return true;
		}
		return false;
	}

	/**
	 * Only three container pane kinds result: TABLE for tables, FILTER for filters and searches,
	 * and CARD for every other type, including any type missing from the switch.
	 */
	private MePaneType getPaneType(final XeComponentType type) {
		MePaneType paneType = MePaneType.CARD;
		switch (type) {
		case ROOT:
		case REFERENCE:
		case SECTION:
			paneType = MePaneType.CARD;
			break;
		case CARD:
		case PRINT_CARD:
		case HIDDEN:
		case WIZARD:
			paneType = MePaneType.CARD;
			break;
		case TABLE:
			paneType = MePaneType.TABLE;
			break;
		case FILTER:
		case SEARCH:
			paneType = MePaneType.FILTER;
			break;
		default:
			break;
		}
		return paneType;
	}

	/**
	 * Without a source name there is no container pane name, whatever the type. With one, the name
	 * pairs the source name with the pane kind from getPaneType.
	 */
	private MiContainerPaneName createContainerPaneName(final MiKey sourceName, final XeComponentType type) {
		if (sourceName.isUndefined()) {
			return McContainerPaneName.undefined();
		}
		final MePaneType paneType = getPaneType(type);
		return McContainerPaneName.create(sourceName, paneType);
	}

	/**
	 * Collects every attribute that the XML and the current walk state determine.
	 * buildComponentAttributes adds the type-specific flags before build is called. The seeder is
	 * the nearest non-section ancestor and drives naming, layout and view, while the parent stays
	 * the structural parent.
	 */
	private McBuilder<COMP> getComponentAttributesBuilder(
			final MiOpt<CLUMP> clump,
			final MiOpt<COMP> seederComponent,
			final MiOpt<COMP> parentComponent,
			final MiOpt<CON> connection,
			final XPaneBase xComponent) {

		// Source and pane names depend on the seeder and the connection as well as the element, so
		// the same XML element can produce different names under different connections.
		final MiKey sourceName = McWorkspaceParserNameHelper.getSourceName(seederComponent, connection, xComponent);
		final MiWorkspacePaneName workspacePaneName = nameHelper.getWorkspacePaneName(seederComponent, connection, xComponent);
		final MiContainerPaneName containerPaneName = createContainerPaneName(sourceName, xComponent.getType());

		final XeComponentType type = getPaneTypeId(xComponent);
		final MiPluginId pluginId = getPluginId(xComponent);

		// For hidden and root panes the title uses the workspace pane name's name rather than the
		// source name computed above.
		final MiText title = getComponentTitle(xComponent, workspacePaneName.getName(), type);

		// Layout and view are inherited from the seeder, not the structural parent, so a section
		// between a card and its child does not break the inheritance chain.
		final MiLayoutName layoutName = getLayoutName(seederComponent, xComponent);
		final MiLayoutView viewName = getViewName(seederComponent, xComponent, layoutName);


		final MiExpression<McBooleanDataValue> hideExpression = getHideExpression(clump,xComponent);

		// store full workspace path in the component
		final MiWorkspacePath workspacePath = getWorkspacePath();

		// Add component
		final McBuilder<COMP> attrBuilder = McBuilder.create(
				attrSemantics,
				workspacePaneName,
				containerPaneName,
				pluginId,
				type
				);


		// The evaluation context and workspace path are taken from the stacks at this moment. The
		// builder must therefore be created while its workspace is still on the stacks.
		attrBuilder.title(title).
		layoutName(layoutName).
		layoutView(viewName).
		hideExpression(hideExpression).
		evaluationContext(evaluationContextStack.peek()).
		structuralParent(parentComponent).
		seederParent(seederComponent).
		workspacePath(workspacePath);

		// A with-binding takes over the seeder's pane container designator. This code assumes a
		// seeder exists whenever the connection is a with-binding.
		if (connection.isDefined() && connection.get().isWithBinding()) {
			attrBuilder.paneContainerDesignator(seederComponent.get().getPaneContainerDesignator());
		}

		return attrBuilder;
	}

	/**
	 * Builds a new path on each call, so components never share one path object. For example, a
	 * component inside sub-workspace "Orders" embedded in main workspace "Sales" gets segments
	 * "Sales" then "Orders".
	 */
	private MiWorkspacePath getWorkspacePath() {
		McWorkspacePath wsPath = new McWorkspacePath();
		for (MiKey segment : wsPathDeque) {
			wsPath.appendSegment(segment);
		}
		return wsPath;

	}

	/**
	 * This and the following build helpers finish the attributes and hand them to the matching
	 * semantics factory. The semantics may return none, which buildBranch treats as a hidden
	 * component whose subtree is skipped.
	 */
	private MiOpt<COMP> buildFilter(final MiOpt<COMP> seederComponent, final MiOpt<CON> connection, final McBuilder<COMP> attrBuilder
			) {
		return semantics.createFilterComponent(seederComponent, connection, attrBuilder.build());
	}

	private MiOpt<COMP> buildCard(final MiOpt<COMP> seederComponent, final MiOpt<CON> connection, final McBuilder<COMP> attrBuilder
			) {
		return semantics.createCardComponent(seederComponent, connection, attrBuilder.build());
	}

	private MiOpt<COMP> buildHidden(final MiOpt<COMP> seederComponent, final MiOpt<CON> connection, final McBuilder<COMP> attrBuilder
			) {
		return semantics.createHiddenComponent(seederComponent, connection, attrBuilder.build());
	}

	private MiOpt<COMP> buildSection(final MiOpt<COMP> seederComponent, final MiOpt<CON> connection, final McBuilder<COMP> attrBuilder
			) {
		return semantics.createSectionComponent(seederComponent, connection, attrBuilder.build());
	}

	private MiOpt<COMP> buildTable(final MiOpt<COMP> seederComponent, final MiOpt<CON> connection, final McBuilder<COMP> attrBuilder
			) {
		return semantics.createTableComponent(seederComponent, connection, attrBuilder.build());
	}

	/**
	 * Marks this component as top or not, sets filter-only flags, and returns whether its children
	 * may still count as top. Root, reference, wizard, search and section pass the flag through,
	 * while card, table, filter, hidden and print card return false. For example, a filter under a
	 * top-level section is still top, but the expansions of a top-level card are not.
	 */
	private boolean buildComponentAttributes(
			final MiOpt<COMP> seederComponent,
			final XeComponentType type,
			final McBuilder<COMP> attrBuilder,
			final XPaneBase xComponent,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {
		attrBuilder.isTopComponent(isTopComponent);
		boolean subIsTopComponent = false;
		switch (type) {
		case ROOT:
			subIsTopComponent = isTopComponent;
			break;
		case REFERENCE:
			subIsTopComponent = isTopComponent;
			break;
		case WIZARD:
			subIsTopComponent = isTopComponent;
			break;
		case FILTER:
			final XFilterBase xFilter = (XFilterBase)xComponent;
			attrBuilder.isCompactable(true);
			// An undecided root filter path counts as true here; the main workspace starts the
			// walk undecided.
			attrBuilder.hasRootFilterPath(hasRootFilterPath.booleanGet(true/*isRootWorkspace*/ ));
			attrBuilder.isManualSearch(McOpt.opt(xFilter.isManualSearch()));
			break;
		case TABLE:
			break;
		case CARD:
			break;
		case PRINT_CARD:
			break;
		case SEARCH:
			subIsTopComponent = isTopComponent;
			break;
		case HIDDEN:
			break;
		case SECTION:
			subIsTopComponent = isTopComponent;
			break;
		default:
			// Will only happen if JAXB-library has been changed
			throw McError.createUnreachableCode();
		}
		return subIsTopComponent;
	}


	/**
	 * Only filter, table, card, hidden and section yield a component. Root, reference, wizard,
	 * print card and search yield none, so buildBranch drops them together with their expansions
	 * and assistants. An unknown type never reaches this switch, because buildComponentAttributes
	 * throws for it first.
	 */
	private MiOpt<COMP> buildComponent(
			final MiOpt<COMP> seederComponent,
			final MiOpt<CON> connection,
			final XeComponentType type,
			final McBuilder<COMP> attrBuilder) {

		MiOpt<COMP> component = McOpt.none();
		switch (type) {
		case ROOT:
			break;
		case REFERENCE:
			break;
		case WIZARD:
			break;
		case FILTER:
			component = buildFilter(seederComponent, connection, attrBuilder);
			break;
		case TABLE:
			component = buildTable(seederComponent, connection, attrBuilder);
			break;
		case CARD:
			component = buildCard(seederComponent, connection, attrBuilder);
			break;
		case PRINT_CARD:
			break;
		case SEARCH:
			break;
		case HIDDEN:
			component = buildHidden(seederComponent, connection, attrBuilder);
			break;
		case SECTION:
			component = buildSection(seederComponent, connection, attrBuilder);
			break;
		default:
			// Will only happen if JAXB-library has been changed
			break;
		}
		return component;
	}

	/**
	 * Returns the workspace a reference points to, looked up by its normalized source. None comes
	 * back for non-reference elements and for sources the semantics cannot resolve.
	 */
	private MiOpt<XWorkspaceBase> getWorkspace(final XComponentBase xComponent) {
		if (xComponent instanceof XWorkspaceRefBase) {
			final XWorkspaceRefBase xWorkspaceRef = (XWorkspaceRefBase)xComponent;
			final MiKey wsName = getSubWorkspaceSource(xWorkspaceRef);
			final MiOpt<XWorkspaceBase> optWs = semantics.getSubWorkspace(wsName);
			if (optWs.isDefined()) {
				final XWorkspaceBase xWsBase = optWs.get();
				return McOpt.opt(xWsBase);
			}
		}
		return McOpt.none();
	}

	/**
	 * When embedding, the sub-workspace gets its own root, built from the reference's attributes,
	 * and is walked with the reference's parent and seeder. The branches of its base clump are
	 * returned so they join the enclosing clump directly. An unresolved reference then adds
	 * nothing. Without embedding, a reference element is created and no branches are returned.
	 */
	private MiList<MiOpt<BRANCH>> buildBranchListFromWorkspace(
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final MiOpt<CON> connection,
			final XWorkspaceRefBase xWorkspaceRef,
			final boolean embedWorkspaces,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {

		final MiList<MiOpt<BRANCH>> branchList = McTypeSafe.createArrayList();
		final MiOpt<XWorkspaceBase> xWs = getWorkspace(xWorkspaceRef);
		if (embedWorkspaces) {
			if (xWs.isDefined()) {
				// The sub-workspace root must exist before buildWorkspace runs, because that call
				// pushes the root's evaluation context and name segment.
				final MiOpt<ROOT> subWorkspaceRoot = createWorkspaceRoot(parentComponent, seederComponent, xWorkspaceRef, xWs);
				semantics.initiateSubWorkspace(subWorkspaceRoot);
				final MiOpt<COMP> rootComponent = semantics.getWorkspaceRootComponent(subWorkspaceRoot);
				buildWorkspace(xWs.get(), connection, subWorkspaceRoot, rootComponent, parentComponent, seederComponent, hasRootFilterPath, isTopComponent);
				// The base clump is read back from the semantics after the walk, because
				// buildWorkspace returns nothing and adds the clump to the root itself.
				final MiOpt<CLUMP> baseClump = semantics.getBaseClump(subWorkspaceRoot);
				branchList.addAll(semantics.getBranchListFromClump(baseClump));
				semantics.completeSubWorkspace(subWorkspaceRoot);
			}
		}
		else {
			// Title precedence is the reference's own title, then the referenced workspace's
			// title, whose lookup falls back to the not-defined text when that title is missing.
			MiText wsTitle = McText.text(xWorkspaceRef.getTitle());
			if (!wsTitle.isDefined() && xWs.isDefined()) {
				wsTitle = getWorkspaceTitle(xWs.get());
			}
			MiKey wsSource = getSubWorkspaceSource(xWorkspaceRef);
			semantics.createWorkspaceReference(parentComponent, connection, wsSource, wsTitle);
		}
		return branchList;
	}

	/**
	 * Normalizing through McNamespace makes the lookup key match the form that
	 * semantics.getSubWorkspace is given everywhere in this parser.
	 */
	private MiKey getSubWorkspaceSource(final XWorkspaceRefBase xWorkspaceRef) {
		return McNamespace.normalize(xWorkspaceRef.getSource());
	}

	@SuppressWarnings("unused")
	private MiKey getSubWorkspaceName(final XWorkspaceRefBase xWorkspaceRef) {
		MiKey name = McKey.key(xWorkspaceRef.getName());
		if (name.isDefined()) {
			return name;
		}
		return getSubWorkspaceSource(xWorkspaceRef);
	}

	/**
	 * Recursively decides whether an element contributes only filters. A resolved reference asks
	 * this of its workspace's top-level components, hidden and section elements ask it of their
	 * expansions, and an unresolved reference is false. Wizard, print card, search, reference and
	 * root types throw, so such elements must not appear where this check runs.
	 */
	private boolean isFilterComponent(final XComponentBase xComponent) {
		if (xComponent instanceof XWorkspaceRefBase) {
			final MiOpt<XWorkspaceBase> optxWs = getWorkspace(xComponent);
			if (optxWs.isDefined()) {
				final MiPair<MiPair<MiList<XComponentBase>, Boolean>, MiOpt<XiExpansions>> componentPair =
						getWorkspaceComponents(optxWs.get());
				final MiList<XComponentBase> xComponentList = componentPair.getFirst().getFirst();
				return hasOnlyFilterComponents(xComponentList).getElse(false);
			}
			return false;
		}
		if (!(xComponent instanceof XiComponent)) {
			return false;
		}

		final XiComponent xiComponent = (XiComponent)xComponent;
		switch (xiComponent.getType()) {
		case FILTER:
			return true;
		case HIDDEN:
		case SECTION:
			final XiExpansions xExpansions = getExpansions(xComponent);
			return hasOnlyFilterComponents(xExpansions);
		case CARD:
			return false;
		case TABLE:
			return false;
		default:
			throw McError.create("Unexpected pane type: '" + xiComponent.getType() + "'.");

		}
	}

	/**
	 * Folds each element's answer with a three-valued AND that starts at DONT_CARE rather than
	 * TRUE. MiBoolOpt.FALSE is passed as the fallback for an undecided result.
	 */
	private MiBoolOpt hasOnlyFilterComponents(final MiList<XComponentBase> xComponentList) {
		MiBoolOpt hasOnlyFilterComponents = MiBoolOpt.DONT_CARE;
		for (final XComponentBase xComponent : xComponentList ) {
			final boolean optFilterComponent = isFilterComponent(xComponent);
			hasOnlyFilterComponents = hasOnlyFilterComponents.and(optFilterComponent);
		}
		return hasOnlyFilterComponents.get(MiBoolOpt.FALSE);
	}

	/**
	 * A connection counts as filter-only when all its components are filters or when it is a
	 * restriction, whatever it holds. The connections are combined with AND, and an undecided
	 * result becomes false.
	 */
	private boolean hasOnlyFilterComponents(final XiExpansions xCompositions) {
		MiBoolOpt hasOnlyFilterComponents = MiBoolOpt.DONT_CARE;
		final List<XConnectBase> bindList = xCompositions.getBindBaseG();
		for (final XConnectBase bind : bindList) {
			final MiList<XComponentBase> xComponentList = getComponentList(bind);
			final MiBoolOpt hasFilterComponents = hasOnlyFilterComponents(xComponentList);
			final boolean hasRestrictConnection = bind instanceof XRestrictBase;
			final MiBoolOpt isFilter = hasFilterComponents.or(hasRestrictConnection);
			hasOnlyFilterComponents = hasOnlyFilterComponents.and(isFilter);
		}
		return hasOnlyFilterComponents.booleanGet(false);
	}

	/**
	 * A clump is minimized by default only when the root filter path still holds and its owner can
	 * be minimized. Any other combination defaults to expanded.
	 */
	private static boolean getDefaultMinimizedState(final MiBoolOpt hasRootFilterPath, final boolean isMinimizable) {
		final MiBoolOpt isMinimized = hasRootFilterPath.and(isMinimizable);
		return isMinimized.booleanGet(false);
	}

	/**
	 * An explicit minimized attribute on the clump element overrides the computed default in
	 * either direction; a null element keeps the default.
	 */
	private static boolean isMinimizedClump(final boolean defaultValue, final XiClump xCompositions) {
		boolean isMinimizedClump = defaultValue;
		if (xCompositions != null) {
			if (xCompositions.isMinimized() != null) {
				isMinimizedClump = xCompositions.isMinimized().booleanValue();
			}
		}
		return isMinimizedClump;
	}

	/**
	 * The path flag is narrowed by AND at every expansion level and passed down, so a non-filter
	 * component turns it off for everything nested below it.
	 */
	private static MiBoolOpt isRootFilterPath(final MiBoolOpt hasRootFilterPath, final boolean isFilterComponent) {
		return hasRootFilterPath.and(isFilterComponent);
	}

	private static boolean hasEnlargedAssistants(final boolean defaultValue, final XAssistantsBase xAssistants) {
		boolean isEnlargedAssistants;
		if (xAssistants != null) {
			isEnlargedAssistants = xAssistants.isEnlarged();
		}
		else {
			isEnlargedAssistants = defaultValue;
		}
		return isEnlargedAssistants;
	}

	/**
	 * Only filters and dialog components read the enlarged attribute from their assistants, both
	 * with a default of false. Every other element type reports false.
	 */
	private static boolean hasEnlargedAssistants(final XPaneBase xComponent) {
		final XAssistantsBase xAssistants = getAssistants(xComponent);
		final boolean isEnlarged;
		if (xComponent instanceof XFilterBase) {
			isEnlarged = hasEnlargedAssistants(false, xAssistants);
		}
		else if (xComponent instanceof XDialogComponentBase) {
			isEnlarged = hasEnlargedAssistants(false, xAssistants);
		}
		else {
			isEnlarged = false;
		}
		return isEnlarged;
	}

	/**
	 * The expansions' horizontal attribute wins and is inverted. If the assistants also set
	 * theirs, both raw values must differ: expansions true with assistants true gives two false
	 * negations and throws. Without the expansions attribute, the assistants' value is used as is.
	 * With neither, non-filters default to true and filters follow the vertical-direction
	 * preference.
	 */
	private boolean hasHorizontalAssistants(final XPaneBase xComponent, final XiExpansions xExpansions, final XAssistantsBase xAssistants) {
		final boolean isPreferencesFilterDirectionVertical = semantics.getPreferences().getFilterExpresionsDirectionVertical();
		final XeComponentType type = xComponent.getType();
		final boolean isAssistantHorizontalDefaultValue = (type != XeComponentType.FILTER) || isPreferencesFilterDirectionVertical;
		boolean isHorizontal;
		if (xExpansions != null && xExpansions.isHorizontal() != null) {
			isHorizontal = !xExpansions.isHorizontal();
			if (xAssistants != null && xAssistants.isHorizontal() != null) {
				final boolean isHorizontalByAssistants = !xAssistants.isHorizontal();
				if (isHorizontal == isHorizontalByAssistants) {
					throw McError.create("Confligt in horizontal-attributes for workspace for pane named: '"
							+ xComponent + "'");
				}
			}
		}
		else {
			if (xAssistants != null && xAssistants.isHorizontal() != null) {
				isHorizontal = xAssistants.isHorizontal();
			}
			else {
				isHorizontal = isAssistantHorizontalDefaultValue;
			}
		}
		return isHorizontal;
	}

	/**
	 * Sections always get both properties false. Other panes derive vertical assistants as the
	 * negation of hasHorizontalAssistants, so a filter with no attributes and the vertical
	 * preference off ends up vertical.
	 */
	private void setBranchProperties(final MiOpt<BRANCH> branch, final XPaneBase xComponent) {
		if (isTransparentComponent(xComponent)) {
			semantics.setBranchProperties(branch, false, false);
		}
		else {
			final boolean hasEnlargedAssistants = hasEnlargedAssistants(xComponent);
			final boolean hasVerticalAssistants = !hasHorizontalAssistants(xComponent, getExpansions(xComponent), getAssistants(xComponent));
			semantics.setBranchProperties(branch, hasEnlargedAssistants, hasVerticalAssistants);
		}
	}

	/**
	 * The order matters: type-specific attributes, then the component, then its branch, the
	 * expansion and assistant clumps, the properties, and finally both clumps are added and the
	 * branch completed. The expansion clump inherits the computed top flag, while assistants are
	 * always non-top.
	 */
	private MiOpt<BRANCH> buildBranch(
			final MiOpt<COMP> seederComponent,
			final MiOpt<CON> connection,
			final XPaneBase xComponent,
			final McBuilder<COMP> attrBuilder,
			final MiBoolOpt hasRootFilterPath, // i.e rootWorkspace || filterComponent
			final boolean isTopComponent
			) {
		final XeComponentType type = xComponent.getType();
		// The attributes must be final before buildComponent, because every semantics factory
		// calls build on this builder.
		final boolean subIsTopComponent = buildComponentAttributes(seederComponent, type, attrBuilder, xComponent, hasRootFilterPath, isTopComponent);
		final MiOpt<COMP> component = buildComponent(seederComponent, connection, type, attrBuilder);
		// Nothing under a hidden or unbuilt component is walked, so its expansions and assistants
		// produce no clumps and make no semantics calls.
		if (component.isNone()) { // component is not visible
			if (logger.isDebugEnabled()) {
				logger.debug("Component hidden");
			}
			return McOpt.none();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Component {}, source: '{}'", component.get().getType(), component.get().getSourceName() + "', name: '"+ component.get().getName());
		}

		// branch for component
		final MiOpt<BRANCH> branch = semantics.createBranch(component, connection, true);

		// build clump for component (expansions first, then assistants)
		final MiOpt<CLUMP> expansionClump = buildExpansionClump(seederComponent, component, xComponent, hasRootFilterPath, subIsTopComponent);
		final MiOpt<CLUMP> assistantClump = buildAssistantClump(seederComponent, component, xComponent);

		// properties
		setBranchProperties(branch, xComponent);

		// add clumps to branch
		semantics.addClumpToBranch(branch, expansionClump);
		semantics.addClumpToBranch(branch, assistantClump);

		// complete branch
		semantics.completeBranch(branch);

		if (logger.isDebugEnabled()) {
			logger.debug("/Component {}, source: '{}'", getPaneTypeId(xComponent), McWorkspaceParserNameHelper.getSourceName(seederComponent, connection, xComponent));
		}

		return branch;
	}

	/**
	 * A pane element gives at most one branch. A workspace reference gives every branch of the
	 * embedded sub-workspace's base clump, possibly none, and any other element type is rejected
	 * with an error naming its class.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ITC", justification = "ABC: Cannot rewrite 'instanceof' to method inheritance as X-objects are generated by JAXB")
	private MiList<MiOpt<BRANCH>> buildBranchListFromComponent(
			final MiOpt<CLUMP> clump,
			final MiOpt<COMP> seederComponent,
			final MiOpt<COMP> parentComponent,
			final MiOpt<CON> connection,
			final XComponentBase xComponent,
			final boolean embedWorkspaces,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {


		final MiList<MiOpt<BRANCH>> branchList = McTypeSafe.createArrayList();
		if (xComponent instanceof XPaneBase) {
			final XPaneBase xPaneBase = (XPaneBase)xComponent;
			// The attribute builder is created here, before buildBranch descends, so it captures
			// the evaluation context and path of the workspace currently on the stacks.
			final McBuilder<COMP> attrBuilder = getComponentAttributesBuilder(clump,seederComponent, parentComponent, connection, xPaneBase);
			final MiOpt<BRANCH> branch = buildBranch(seederComponent, connection, xPaneBase, attrBuilder, hasRootFilterPath, isTopComponent);

			if (branch.isDefined()) {
				branchList.add(branch);
			}
		}
		else if (xComponent instanceof XWorkspaceRefBase) {
			final MiList<MiOpt<BRANCH>> branches = buildBranchListFromWorkspace(parentComponent, seederComponent, connection, (XWorkspaceRefBase)xComponent, embedWorkspaces, hasRootFilterPath, isTopComponent);
			branchList.addAll(branches);
		}
		else {
			throw McError.create("Unknown component: " + xComponent.getClass());
		}
		return branchList;
	}

	/**
	 * A missing composition element gives an empty list, which the assistant clump treats as
	 * having no assistants.
	 */
	private MiList<XConnectBase> getCompositions(final XCompositionsBase xCompositionsBase) {
		if (xCompositionsBase == null) {
			return McTypeSafe.createArrayList();
		}
		return McTypeSafe.convertList(xCompositionsBase.getBindBaseG());
	}

	private boolean hasNoExpansions(final MiList<XConnectBase> xConnectList) {
		return xConnectList.isEmpty();
	}

	/**
	 * Clumps of a formation get button tabs. This minimal form is used for a base clump whose
	 * workspace has no formation, so it carries no hide, minimized or splitter settings.
	 */
	private McClumpAttributes.McBuilder buildClumpAttributes(final MiKey name, final boolean isFormation) {
		final McClumpAttributes.McBuilder attrBuilder = new McClumpAttributes.McBuilder(name);
		attrBuilder.hasButtonTabs(isFormation);
		return attrBuilder;
	}

	/**
	 * The clump's hidden expression, defaulting to FALSE, becomes the default for the components
	 * built into it through getHideExpression. The splitter position name is the schema value of
	 * the parent-size attribute.
	 */
	private McClumpAttributes.McBuilder buildClumpAttributes(final XiClump xClump, final MiKey name, final boolean isMinimizedClumpDefault, final boolean isFormation) {
		final MiExpression<McBooleanDataValue> hideExpression = resolveHideExpression(xClump.getHidden(), McExpressionUtil.FALSE);
		final MiKey splitterPositionName = McKey.key(xClump.getParentSize().value());
		final boolean isMinimizedClump = isMinimizedClump(isMinimizedClumpDefault, xClump);
		final McClumpAttributes.McBuilder attrBuilder = buildClumpAttributes(name, isFormation);
		attrBuilder.
		isMinimized(isMinimizedClump).
		defaultHideExpression(hideExpression).
		splitterPositionName(splitterPositionName);
		return attrBuilder;
	}

	/**
	 * The workspace's top-level components all go into one clump named "Root". Each of them is
	 * attached through the single workspace connection, instead of a connection per element. A
	 * formation supplies the clump attributes with a minimized default of false.
	 */
	@SuppressWarnings("boxing")
	private MiOpt<CLUMP> buildBaseClump(
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final XWorkspaceBase xWs,
			final MiOpt<CON> connection,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {
		final MiPair<MiPair<MiList<XComponentBase>, Boolean>, MiOpt<XiExpansions>> outerPair = getWorkspaceComponents(xWs);
		final MiPair<MiList<XComponentBase>, Boolean> innerPair = outerPair.getFirst();
		final MiList<XComponentBase> xComponentList = innerPair.getFirst();
		final boolean isFormation = innerPair.getSecond();

		if (logger.isDebugEnabled()) {
			logger.debug("BaseClump");
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  hasRootFilterPath: '{}'", hasRootFilterPath);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  isFormation: '{}'", isFormation);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  rootFilterPath: '{}'", hasRootFilterPath);
		}

		// create base clump
		final MiKey name = McKey.key("Root");
		final MiClumpAttributes clumpAttr;
		if (outerPair.getSecond().isDefined()) {
			final XiExpansions xFormation = outerPair.getSecond().get();
			clumpAttr = buildClumpAttributes(xFormation, name, false, isFormation).build();
		}
		else {
			clumpAttr = buildClumpAttributes(name, isFormation).build();
		}
		final MiOpt<CLUMP> clump = semantics.createBaseClump(clumpAttr);
		// The component-list overload of buildClump keeps the given connection for every element;
		// no connections are read from the XML at this level.
		buildClump(clump, parentComponent, seederComponent, xComponentList, connection, hasRootFilterPath, isTopComponent);
		semantics.completeBaseClump(clump);

		if (logger.isDebugEnabled()) {
			logger.debug("/BaseClump");
		}
		return clump;
	}

	/* ***************************************************************************************************
	 * Expansion Clump
	 * ***************************************************************************************************
	 */

	@SuppressWarnings("boxing")
	private MiOpt<CLUMP> buildExpansionClump(final MiOpt<COMP> seederComponent, final MiOpt<COMP> component, final XPaneBase xComponent, final MiBoolOpt hasRootFilterPath, final boolean isTopComponent) {

		// A component with no expansion connections gets no clump, and no semantics create or
		// complete call is made.
		final MiPair<MiPair<MiList<XConnectBase>, Boolean>, XiExpansions> outerPair = getComponentConnections(xComponent);
		final MiPair<MiList<XConnectBase>, Boolean> innerPair = outerPair.getFirst();
		final MiList<XConnectBase> xConnectList = innerPair.getFirst();
		if (hasNoExpansions(xConnectList)) {
			if (logger.isTraceEnabled()) {
				logger.trace("No Expansions");
			}
			return McOpt.none();
		}
		final XiExpansions xExpansions = outerPair.getSecond();

		if (logger.isDebugEnabled()) {
			// The component is defined here, because buildBranch returns before calling this
			// method when the component is none.
			logger.debug("Component: '{}' type: '{}'", component.get().getSourceName(), getPaneTypeId(xComponent));
		}

		final boolean isFormation = innerPair.getSecond();
		final boolean isFilterComponent = isFilterComponent(xComponent);
		// For example, in the main workspace the path starts undecided. A filter keeps it alive,
		// and a card below that turns it false, so clumps under the card are not minimized by
		// default.
		final MiBoolOpt isRootFilterPath = isRootFilterPath(hasRootFilterPath, isFilterComponent);
		final boolean isMinimizable = !isTransparentComponent(xComponent);
		final boolean defaultMinimizedClump = getDefaultMinimizedState(isRootFilterPath, isMinimizable);
		final MiKey name = nameHelper.getClumpName(xExpansions);
		final MiClumpAttributes clumpAttr = buildClumpAttributes(xExpansions, name,  defaultMinimizedClump, isFormation).build();

		if (logger.isDebugEnabled()) {
			logger.debug("Expansions: '{}'", name.asString());
		}
		if (logger.isTraceEnabled()) {
			logExpansionData(hasRootFilterPath, isFormation, isFilterComponent, isRootFilterPath, defaultMinimizedClump, clumpAttr);
		}

		final MiOpt<CLUMP> clump = semantics.createExpansionClump(clumpAttr);
		// The owning component's seeder becomes the grandparent and the component becomes the
		// parent, which lets a section child fall back to the seeder.
		buildClump(clump, seederComponent, component, xConnectList, isRootFilterPath, isTopComponent);
		semantics.completeExpansionClump(clump);

		if (logger.isDebugEnabled()) {
			logger.debug("/Expansions: '{}'", name.asString());
		}
		return clump;
	}

	/**
	 * Assistant clumps take their minimized default from the preferences and never have formation
	 * tabs. They pass a FALSE root filter path and a false top flag to everything inside them.
	 */
	private MiOpt<CLUMP> buildAssistantClump(final MiOpt<COMP> seederComponent, final MiOpt<COMP> component, final XPaneBase xComponent) {
		final XAssistantsBase xAssistants = getAssistants(xComponent);
		final MiList<XConnectBase> xConnectList = getCompositions(xAssistants);
		if (xConnectList.isEmpty()) {
			if (logger.isTraceEnabled()) {
				logger.trace("No Assistants");
			}
			return McOpt.none();
		}
		final boolean defaultMinimizedClump = semantics.getPreferences().getAssistantsMinimized();
		final MiKey name = nameHelper.getClumpName(xAssistants);
		final MiClumpAttributes clumpAttr = buildClumpAttributes(xAssistants, name,  defaultMinimizedClump, false).build();
		if (logger.isDebugEnabled()) {
			logger.debug("Assistants: '{}'", clumpAttr.getName().asString());
		}
		final MiOpt<CLUMP> clump =  semantics.createAssistantClump(clumpAttr);
		buildClump(clump, seederComponent, component, xConnectList, MiBoolOpt.FALSE, false);
		semantics.completeAssistantClump(clump);
		if (logger.isDebugEnabled()) {
			logger.debug("/Assistants: '{}'", clumpAttr.getName().asString());
		}
		return clump;
	}

	/**
	 * Trace output only; it has no effect on the walk.
	 */
	@SuppressWarnings("boxing")
	private void logExpansionData(final MiBoolOpt hasRootFilterPath, final boolean isFormation,
			final boolean isFilterComponent, final MiBoolOpt isRootFilterPath,
			final boolean defaultMinimizedClump, final MiClumpAttributes clumpAttr) {
		if (logger.isTraceEnabled()) {
			logger.trace("  hasRootFilterPath: '{}'", hasRootFilterPath);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  isFormation: '{}'", isFormation);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  isFilterComponent: '{}'", isFilterComponent);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  isRootFilterPath: '{}'", isRootFilterPath);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  defaultMinimizedClump: '{}'", defaultMinimizedClump);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  isMinimizedClump: '{}'", clumpAttr.isMinimized());
		}
	}

	/* ***************************************************************************************************
	 * Branch and component
	 * ***************************************************************************************************
	 */

	private MiOpt<COMP> getSeederComponent(final MiOpt<COMP> grandParentComponent, final MiOpt<COMP> parentComponent) {
		// Fallback to grandparent if parent is a section
		MiOpt<COMP> seederComponent = parentComponent;

		// Only one section level is skipped. For a card, then a section, then a filter, the
		// filter's seeder is the card. For a section directly inside another section, the seeder
		// is the outer section.
		if (parentComponent.isDefined()) {
			if (parentComponent.get().getType() == XeComponentType.SECTION) {
				seederComponent = grandParentComponent;
			}
		}
		return seederComponent;
	}

	/**
	 * The connection name is chosen by McKey.getPrioritized from the explicit name, the reversed
	 * foreign key and the foreign key. The seeder used is returned alongside the connection, so
	 * the components under this connection are named and laid out against that same seeder.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ITC", justification = "ABC: Cannot rewrite 'instanceof' to method inheritance as X-objects are generated by JAXB")
	private MiPair<MiOpt<CON>, MiOpt<COMP>> buildConnection(
			final MiOpt<COMP> grandparentComponent,
			final MiOpt<COMP> parentComponent,
			final XConnectBase xConnect) {
		final MiKey reversedForeignKey = McKey.key(xConnect.getReversedForeignKey());
		final MiKey foreignKey = McKey.key(xConnect.getForeignKey());
		MiKey name = McKey.key(xConnect.getName());
		name = McKey.getPrioritized(name, reversedForeignKey, foreignKey);

		final MiOpt<COMP> seederComponent = getSeederComponent(grandparentComponent, parentComponent);

		final MiOpt<CON> connection;
		final XeConnectionType type = xConnect.getType();
		if (xConnect instanceof XBindBase) {
			if (logger.isDebugEnabled()) {
				logger.debug("Connection: {}, fk: '{}'", type, foreignKey);
			}
			connection = semantics.createForeignKeyBinding(seederComponent, name, foreignKey);
		}
		else if (xConnect instanceof XRestrictBase) {
			if (logger.isDebugEnabled()) {
				logger.debug("Connection: {} fk: '{}'", type, foreignKey + "':'" + reversedForeignKey);
			}
			connection = semantics.createRestriction(seederComponent, name, foreignKey, reversedForeignKey);
		}
		else if (xConnect instanceof XMountBase) {
			if (logger.isDebugEnabled()) {
				logger.debug("Connection: {}", type);
			}
			connection = semantics.createMountConnection(seederComponent);
		}
		else if (xConnect instanceof XTransparentBase) {
			if (logger.isDebugEnabled()) {
				logger.debug("Connection: {}", type);
			}
			connection = semantics.createTransparentConnection(seederComponent);
		}
		else if (xConnect instanceof XWithBase) {
			if (logger.isDebugEnabled()) {
				logger.debug("Connection: {}", type);
			}
			connection = semantics.createWithBinding(seederComponent);
		}
		else {
			if (logger.isDebugEnabled()) {
				logger.debug(xConnect.getClass().toString());
			}
			// Only bind, restrict, mount, transparent and with connections are handled; any other
			// JAXB connection class aborts the walk.
			throw McError.create("Unknown connection: " + xConnect.getClass() + "\n");
		}
		return McPair.create(connection, seederComponent);
	}

	/**
	 * Keeps the XML order of the elements and flattens each element's branch list, so an embedded
	 * sub-workspace adds all its branches at this position.
	 */
	private MiList<MiOpt<BRANCH>> buildBranchListFromComponents(
			final MiOpt<CLUMP> clump,
			final MiOpt<COMP> seederComponent,
			final MiOpt<COMP> parentComponent,
			final MiOpt<CON> connection,
			final MiList<XComponentBase> xComponentList,
			final boolean embedWorkspaces,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {
		final MiList<MiOpt<BRANCH>> branchList = McTypeSafe.createArrayList();
		for (final XComponentBase xNestedComponent : xComponentList) {
			final MiList<MiOpt<BRANCH>> branches = buildBranchListFromComponent(clump, seederComponent, parentComponent, connection, xNestedComponent, embedWorkspaces, hasRootFilterPath, isTopComponent);
			branchList.addAll(branches);
		}
		return branchList;
	}

	/**
	 * A separate connection is built for each XML connection element. Its components then use the
	 * seeder returned with it, while the structural parent stays the owning component.
	 */
	private MiList<MiOpt<BRANCH>> buildBranchListFromConnections(final MiOpt<CLUMP> clump,
			final MiOpt<COMP> grandparentComponent, final MiOpt<COMP> parentComponent,
			final MiList<XConnectBase> xCurrentConnectList, final boolean embedWorkspaces,
			final MiBoolOpt hasRootFilterPath, final boolean isTopComponent) {
		final MiList<MiOpt<BRANCH>> branchList = McTypeSafe.createArrayList();
		for (final XConnectBase xConnectElement : xCurrentConnectList) {
			final MiPair<MiOpt<CON>, MiOpt<COMP>> connectionPair = buildConnection(grandparentComponent, parentComponent, xConnectElement);
			final MiOpt<COMP> seederComponent = connectionPair.getSecond();
			final MiOpt<CON> connection = connectionPair.getFirst();

			final MiList<XComponentBase> xComponentList = getComponentList(xConnectElement);
			final MiList<MiOpt<BRANCH>> branches = buildBranchListFromComponents(clump, seederComponent, parentComponent, connection, xComponentList, embedWorkspaces, hasRootFilterPath, isTopComponent);
			branchList.addAll(branches);
		}
		return branchList;
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ITC", justification = "ABC: Cannot rewrite 'instanceof' to method inheritance as X-objects are generated by JAXB")
	private MiList<MiOpt<BRANCH>> buildClumpBranchList(
			final MiOpt<CLUMP> clump,
			final MiOpt<COMP> grandparentComponent,
			final MiOpt<COMP> parentComponent,
			final MiList<XConnectBase> xConnectList,
			final boolean embedWorkspaces,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {

		final MiList<MiOpt<BRANCH>> branchList = McTypeSafe.createArrayList();
		final MiList<MiOpt<BRANCH>> branches = buildBranchListFromConnections(clump, grandparentComponent, parentComponent, xConnectList, embedWorkspaces, hasRootFilterPath, isTopComponent);
		branchList.addAll(branches);
		return branchList;
	}

	/**
	 * Embedding is forced on here, so workspace references reached through connections are always
	 * expanded inline.
	 */
	private MiOpt<CLUMP> buildClump(
			final MiOpt<CLUMP> clump,
			final MiOpt<COMP> grandparentComponent,
			final MiOpt<COMP> parentComponent,
			final MiList<XConnectBase> xConnectList,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {
		final MiList<MiOpt<BRANCH>> branchList = buildClumpBranchList(clump, grandparentComponent, parentComponent, xConnectList, true, hasRootFilterPath, isTopComponent);
		semantics.addBranchListToClump(clump, branchList);
		return clump;
	}


	/**
	 * Used for the base clump, where the elements come straight from the workspace rather than
	 * through connections; embedding is forced on here too.
	 */
	private MiOpt<CLUMP> buildClump(
			final MiOpt<CLUMP> clump,
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final MiList<XComponentBase> xComponentList,
			final MiOpt<CON> connection,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {
		final MiList<MiOpt<BRANCH>> branchList = buildBranchListFromComponents(clump, seederComponent, parentComponent, connection, xComponentList, true, hasRootFilterPath, isTopComponent);
		semantics.addBranchListToClump(clump, branchList);
		return clump;
	}

	/**
	 * Mutates the JAXB tree. After the bare sections have been moved into a transparent connection
	 * they are removed from the section list, so later reads do not see them twice.
	 */
	private static void clearFormationComponentList(final XFormationBase xFormation) {
		final List<XSectionBase> xSections = xFormation.getSectionBaseG();
		if (xSections != null) {
			xSections.clear();
		}
	}

	/**
	 * Copies the sections into a new list, so adding to the result does not change the formation.
	 */
	private static MiList<XComponentBase> getFormationSectionList(final XFormationBase xFormation) {
		final MiList<XComponentBase> componentList = McTypeSafe.createArrayList();
		for (final XSectionBase xSection : xFormation.getSectionBaseG()) {
			componentList.add(xSection);
		}
		return componentList;
	}

	/**
	 * Flattens a formation to sections first, then the components of each connection, dropping the
	 * connections themselves. This gives the same component set before and after getExpansions has
	 * moved the sections into a transparent connection.
	 */
	private static MiList<XComponentBase> getFormationComponentList(final XFormationBase xFormation) {
		final MiList<XComponentBase> componentList = getFormationSectionList(xFormation);
		for (final XConnectBase xConnect : xFormation.getBindBaseG()) {
			componentList.addAll(xConnect.getComponents());
		}
		return componentList;
	}

	/**
	 * Returns the element's assistants or a new empty assistants element from the factory, so
	 * callers can read lists and flags without null checks.
	 */
	private static XAssistantsBase getAssistants(final XComponentBase xComponent) {
		if (xComponent != null) {
			if (xComponent.getAssistants() != null) {
				return xComponent.getAssistants();
			}
		}
		return jaxbObjectsFactory.createXAssistantsBase();
	}

	private static boolean hasFormation(final XComponentBase xComponent) {
		return (xComponent != null) && (xComponent.getFormation() != null);
	}

	/**
	 * Returns a new, empty formation when there is none, and getWorkspaceComponents only calls it
	 * after checking hasFormation.
	 */
	private static XFormationBase getFormation(final XComponentBase xComponent) {
		if (hasFormation(xComponent)) {
			return xComponent.getFormation();
		}
		return jaxbObjectsFactory.createXFormationBase();
	}

	/**
	 * Precedence is explicit expansions, then a formation, then the element's own connections
	 * wrapped in a new expansions element. A formation with sections A and B but no connections is
	 * rewritten on first use into one transparent connection holding A and B. Later calls find
	 * that connection and return the formation unchanged.
	 */
	private static XiExpansions getExpansions(final XComponentBase xComponent) {
		if (xComponent == null) {
			return jaxbObjectsFactory.createXExpansionsBase();
		}
		else if (xComponent.getExpansions() != null) {
			return xComponent.getExpansions();
		}
		else if (hasFormation(xComponent)) {
			final XFormationBase xFormationBase = getFormation(xComponent);
			final List<XConnectBase> xConnections = xFormationBase.getBindBaseG();
			if (xConnections.isEmpty()) {
				// wrap the bare sections in a single transparent connection
				final MiList<XComponentBase> xSections = getFormationSectionList(xFormationBase);
				final XConnectBase xTransparent = jaxbObjectsFactory.createXSingleTransparent();
				xTransparent.getComponents().addAll(xSections);
				xConnections.add(xTransparent);
				clearFormationComponentList(xFormationBase);
			}
			return xFormationBase;
		}
		// Copies the connection references into a fresh element, so the component's own connection
		// list is left unmodified.
		final XExpansionsBase xExpansionsBase = jaxbObjectsFactory.createXExpansionsBase();
		final List<XConnectBase> binds = xComponent.getBindBaseG();
		xExpansionsBase.getBindBaseG().addAll(binds);
		return xExpansionsBase;
	}

	/**
	 * Bundles the connection list and whether it came from a formation, together with the
	 * expansions element that clump attributes are read from.
	 */
	private static MiPair<MiPair<MiList<XConnectBase>, Boolean>, XiExpansions> getComponentConnections(final XComponentBase xComponent) {
		final Boolean isFormationDefined = hasFormation(xComponent);
		final XiExpansions xExpansions = getExpansions(xComponent);
		final MiList<XConnectBase> connectList = McTypeSafe.convertList(xExpansions.getBindBaseG());
		final MiPair<MiList<XConnectBase>, Boolean> innerPair = McPair.create(connectList, isFormationDefined);
		final MiPair<MiPair<MiList<XConnectBase>, Boolean>, XiExpansions> resPair = McPair.create(innerPair, xExpansions);
		return resPair;
	}

	/**
	 * A null workspace gives an empty list with no formation. A formation gives its flattened
	 * components, true, and the formation itself as the clump attribute source. Otherwise the
	 * workspace's own components are returned with false and no attribute source.
	 */
	private static MiPair< MiPair<MiList<XComponentBase>, Boolean>, MiOpt<XiExpansions>> getWorkspaceComponents(final XWorkspaceBase xWs) {

		if (xWs == null) {
			final MiList<XComponentBase> componentList = McTypeSafe.createArrayList();
			final MiPair<MiList<XComponentBase>, Boolean> innerPair = McPair.create(componentList, false);
			final MiPair<MiPair<MiList<XComponentBase>, Boolean>, MiOpt<XiExpansions>> outerPair =  McPair.create(innerPair, McOpt.<XiExpansions>none());
			return outerPair;
		}
		if (hasFormation(xWs)) {
			final MiList<XComponentBase> componentList =  getFormationComponentList(getFormation(xWs));
			final MiPair<MiList<XComponentBase>, Boolean> innerPair =  McPair.create(componentList, true);
			final XiExpansions formation = getFormation(xWs);
			final MiOpt<XiExpansions> optFormation = McOpt.opt(formation);
			final MiPair<MiPair<MiList<XComponentBase>, Boolean>, MiOpt<XiExpansions>> outerPair = McPair.create(innerPair, optFormation);
			return outerPair;
		}
		final MiList<XComponentBase> componentList = getComponentList(xWs);
		final MiPair<MiList<XComponentBase>, Boolean> innerPair = McPair.create(componentList, false);
		final MiPair<MiPair<MiList<XComponentBase>, Boolean>, MiOpt<XiExpansions>> outerPair = McPair.create(innerPair, McOpt.<XiExpansions>none());
		return outerPair;
	}

	/**
	 * A workspace with a formation is attached through a transparent connection. All other cases,
	 * including an absent workspace, use a mount connection.
	 */
	private MiOpt<CON>
	createWorkspaceConnection(final MiOpt<XWorkspaceBase> xWs, final MiOpt<COMP> rootComponent) {
		final MiOpt<CON> connection;
		if (xWs.isDefined() && hasFormation(xWs.get())) {
			connection = semantics.createTransparentConnection(rootComponent);
		}
		else {
			connection = semantics.createMountConnection(rootComponent);
		}
		return connection;
	}

	/**
	 * The root component always gets the same plugin id, the ROOT type and no container pane name.
	 * Its pane name comes from the root attributes and its title from getComponentTitle, with
	 * "Workspace Root" when none is given.
	 */
	private MiComponentAttributes<COMP> buildRootComponentAttributes(
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final MiRootAttributes rootAttributes,
			final MiOpt<XWorkspaceBase> xWs) {

		final MiWorkspacePaneName workspacePaneName =  nameHelper.getWorkspaceRootName(rootAttributes);
		final MiContainerPaneName containerPaneName = McContainerPaneName.undefined();
		final MiText title = getComponentTitle(xWs);
		final MiPluginId pluginId = McPluginId.create("com.zalralix.client.pane.root");
		final McBuilder<COMP> attrBuilder = McBuilder.create(attrSemantics, workspacePaneName, containerPaneName, pluginId, XeComponentType.ROOT);
		attrBuilder.title(title).
		structuralParent(parentComponent).
		seederParent(seederComponent);
		return attrBuilder.build();
	}


	/**
	 * The root component is created first, because both the workspace root and the root connection
	 * are built from it.
	 */
	private MiPair<MiOpt<ROOT>, MiOpt<CON>> createWorkspaceElements(
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final MiOpt<XWorkspaceRefBase> xRefWs,
			final MiOpt<XWorkspaceBase> xWs) {

		final MiRootAttributes rootAttributes =  McRootAttributes.create(xWs, xRefWs);

		final MiComponentAttributes<COMP> attributes = buildRootComponentAttributes(parentComponent, seederComponent, rootAttributes, xWs);
		final MiOpt<COMP> rootComponent = semantics.createRootComponent(parentComponent, attributes);

		final MiOpt<ROOT> workspaceRoot = semantics.createWorkspaceRoot(rootComponent, rootAttributes);
		final MiOpt<CON> rootConnection =  createWorkspaceConnection(xWs, rootComponent);
		return McPair.create(workspaceRoot, rootConnection);
	}

	/**
	 * The main workspace has no parent, no seeder and no reference.
	 */
	private MiPair<MiOpt<ROOT>, MiOpt<CON>> createWorkspaceElements(final XWorkspaceBase xWs) {
		return createWorkspaceElements(McOpt.<COMP>none(), McOpt.<COMP>none(),McOpt.<XWorkspaceRefBase>none(), McOpt.opt(xWs));
	}

	private MiOpt<ROOT> createWorkspaceRoot(
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final MiOpt<XWorkspaceRefBase> xRefWs,
			final MiOpt<XWorkspaceBase> xOptWs) {
		return createWorkspaceElements(parentComponent, seederComponent, xRefWs, xOptWs).getFirst();
	}

	private MiOpt<ROOT> createWorkspaceRoot(
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final XWorkspaceRefBase xRefWs,
			final MiOpt<XWorkspaceBase> xOptWs) {
		return createWorkspaceRoot(parentComponent, seederComponent, McOpt.opt(xRefWs), xOptWs);
	}

	/**
	 * Creates a root without any XML. No clumps are built and neither stack is touched, so nothing
	 * here needs an evaluation context.
	 */
	private MiOpt<ROOT> createWorkspaceRoot() {
		return createWorkspaceRoot(McOpt.<COMP>none(), McOpt.<COMP>none(),McOpt.<XWorkspaceRefBase>none(), McOpt.<XWorkspaceBase>none());
	}


	/**
	 * The stacks are pushed before the base clump is built and popped afterwards in reverse order.
	 * Every component built in between sees this workspace's context and a path ending in its
	 * name.
	 */
	private void buildWorkspace(
			final XWorkspaceBase xWs,
			final MiOpt<CON> connection,
			final MiOpt<ROOT> workspaceRoot,
			final MiOpt<COMP> rootComponent,
			final MiOpt<COMP> parentComponent,
			final MiOpt<COMP> seederComponent,
			final MiBoolOpt hasRootFilterPath,
			final boolean isTopComponent) {

		evaluationContextStack.push(workspaceRoot);
		pushWorkspacePathSegment(xWs, workspaceRoot);
		if (logger.isDebugEnabled() && rootComponent.isDefined()) {
			logger.debug("Workspace: '{}", rootComponent.get().getWorkspacePaneName());
		}
		final MiOpt<CLUMP> baseClump = buildBaseClump(parentComponent, seederComponent, xWs, connection, hasRootFilterPath, isTopComponent);
		semantics.addClumpToWorkspaceRoot(workspaceRoot, baseClump);
		if (logger.isDebugEnabled() && rootComponent.isDefined()) {
			logger.debug("/Workspace: '{}", rootComponent.get().getWorkspacePaneName());
		}
		popWorkspacePathSegment(workspaceRoot);
		evaluationContextStack.pop(workspaceRoot);
	}

	/**
	 * Pushes the workspace's raw name attribute as a key, not the normalized form that
	 * getWorkspaceName returns.
	 */
	private void pushWorkspacePathSegment(final XWorkspaceBase xWs, MiOpt<ROOT> workspaceRoot) {
		if (workspaceRoot.isDefined()) {
			wsPathDeque.addLast(McKey.key(xWs.getName()));
		}
	}

	private void popWorkspacePathSegment(MiOpt<ROOT> workspaceRoot) {
		if (workspaceRoot.isDefined()) {
			wsPathDeque.removeLast();
		}
	}

	/**
	 * The root component serves as both parent and seeder for top-level components. The root
	 * filter path starts undecided and the top flag true, with the main-workspace initiate and
	 * complete calls around the walk.
	 */
	private MiOpt<ROOT> buildAncestralWorkspace(final XWorkspaceBase xWs
			) {
		final MiPair<MiOpt<ROOT>, MiOpt<CON>> workspaceProperties = createWorkspaceElements(xWs);
		final MiOpt<ROOT> workspaceRoot = workspaceProperties.getFirst();
		final MiOpt<CON> connection = workspaceProperties.getSecond();

		semantics.initiateMainWorkspace(workspaceRoot);
		final MiOpt<COMP> rootComponent = semantics.getWorkspaceRootComponent(workspaceRoot);
		buildWorkspace(xWs, connection, workspaceRoot, rootComponent, rootComponent, rootComponent, MiBoolOpt.DONT_CARE, true);
		semantics.completeMainWorkspace(workspaceRoot);
		return workspaceRoot;
	}

	public static <
	SEM extends MiWorkspaceSemantics<ROOT, CLUMP, BRANCH, COMP, CON>,
	ROOT extends MiRootBase,
	CLUMP extends MiClumpBase,
	BRANCH extends MiBranchBase,
	COMP extends MiComponentBase,
	CON extends MiConnectionBase>
	MiOpt<ROOT> buildWorkspace(final XWorkspaceBase xWs, final SEM semantics) {
		// A new parser per call keeps the path deque and context stack of separate walks apart.
		final McWorkspaceParser<SEM, ROOT, CLUMP, BRANCH, COMP, CON> wsParser = new McWorkspaceParser<>(semantics);
		return wsParser.buildAncestralWorkspace(xWs
				);
	}

	public static <
	SEM extends MiWorkspaceSemantics<ROOT, CLUMP, BRANCH, COMP, CON>,
	ROOT extends MiRootBase,
	CLUMP extends MiClumpBase,
	BRANCH extends MiBranchBase,
	COMP extends MiComponentBase,
	CON extends MiConnectionBase
	>
	MiOpt<ROOT> createStaticWorkspace(final SEM semantics) {
		// Creates only the root, through a fresh parser, so the semantics gets no initiate or
		// complete call for a main workspace.
		final McWorkspaceParser<SEM, ROOT, CLUMP, BRANCH, COMP, CON> wsParser = new McWorkspaceParser<>(semantics);
		return wsParser.createWorkspaceRoot();
	}


	/* ***************************************************************************************************
	 * Workspace helper methods
	 * ***************************************************************************************************
	 */

	public static MiText getWorkspaceTitle(final XWorkspaceBase xWs)  {
		// Falls back to the API's not-defined text, rather than the "Workspace Root" used for the
		// root component, when the workspace or its title is missing.
		if (xWs != null) {
			if (xWs.getTitle() != null) {
				return McText.text( xWs.getTitle() );
			}
		}
		return McApiText.workspaceTitleNotDefined();
	}

	private static MiKey getWorkspaceName(final MiOpt<XWorkspaceBase> xWs)  {
		if (xWs.isDefined()) {
			return getWorkspaceName(xWs.get());
		}
		return McKey.key("Workspace_undefined");
	}

	/**
	 * A null workspace maps to the fixed key "Workspace_undefined"; otherwise the name is
	 * normalized the same way as sub-workspace sources.
	 */
	public static MiKey getWorkspaceName(final XWorkspaceBase xWs)  {
		if (xWs != null) {
			return McNamespace.normalize(xWs.getName());
		}
		return McKey.key("Workspace_undefined");
	}

	/**
	 * Parses the bytes against the MWSL schema found through the runtime resources bundle,
	 * expecting a workspace root element. The document's own version must lie within the min and
	 * max versions it declares. A failed parse propagates as the checked exception, while an
	 * out-of-range version raises an unchecked McError naming the workspace and all three
	 * versions.
	 */
	public static XWorkspaceBase parseWorkspace(final byte[] fileContext) throws McParseFailedException {
		final XMWSL xMWSL;
		try {
			final MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
			xMWSL = (XMWSL)McParseUtil.parseBytes(fileContext, "jaxb.mwsl.structure", runtimeResources.getBundle() , runtimeResources.getSchemaPath("MWSL"), "workspace" );
		}
		catch (final McParseFailedException e) {
			throw e;
		}

		final MiLanguageVersion minVersion = new McLanguageVersion(xMWSL.getMinVersion());
		final MiLanguageVersion maxVersion = new McLanguageVersion(xMWSL.getMaxVersion());
		final MiLanguageVersion currentVersion = new McLanguageVersion(xMWSL.getVersion());
		final XWorkspaceBase xWs = xMWSL.getWorkspace();

		if (!currentVersion.inRange(minVersion, maxVersion)) {
			throw McError.create("Workspace (for "+ getWorkspaceName(xWs) + ")" +" version: '"+currentVersion.toString()+"' is not in range ["+minVersion.toString()+"; "+maxVersion.toString() + "]");
		}
		return xWs;
	}

}
