/*
 * Builds a menu node tree from an MMSL menu specification by serving as the callback handler for a
 * menu visitor. parse checks the version range, starts a fresh tree builder and lets the visitor
 * walk the spec, calling back the item, group, scope and conditional handlers, which forward to
 * the builder. When the menu scope ends, the tree is built and evaluated against the evaluation
 * context, and its resolved items are stored by name so later item references can borrow their
 * attributes. Items in the auto scope are built and evaluated the same way, but they become
 * workspace links collected for getAutoStartLinks instead of joining the returned menu.
 */
package com.zalralix.api.parsers.menu;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.expression.McBooleanExpressionUtil;
import com.zalralix.api.links.McWorkspaceLink;
import com.zalralix.api.links.MiWorkspaceLink;
import com.zalralix.api.menu.McMenuItemAttributes;
import com.zalralix.api.menu.MiZalralixMenuNode;
import com.zalralix.api.menu.MiMenuSpec;
import com.zalralix.api.parsers.common.McLanguageVersion;
import com.zalralix.api.parsers.common.MiLanguageVersion;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.icons.MeGeneralIconsProvider;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mmsl.structure.XMMSL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McMenuParser implements MiMenuParser, MiMenuVisitor.MiHandler {

	private static final Logger logger = LoggerFactory.getLogger(McMenuParser.class);

	public static MiMenuParser create() {
		return new McMenuParser();
	}

	public static MiMenuVisitor createMenuVisitor() {
		return McMenuVisitor.create();
	}

	/**
	 * Only the initial capacity of autoStartLinks; the list still grows past three entries.
	 */
	private static final int TYPICAL_NUMBER_OF_AUTO_START_ITEMS = 3;

	/**
	 * Replaced on every parse call; the handler methods use it, so they only work while parse is
	 * driving the visitor.
	 */
	private MiMenuTree.MiMenuTreeBuilder treeBuilder;

	private final MiList<MiWorkspaceLink> autoStartLinks;
	/**
	 * Filled only in endMenuScope, so an item reference resolves only against items of a menu
	 * scope that has already ended.
	 */
	private final MiMap<MiKey, MiZalralixMenuNode> namespace;

	/**
	 * Stays none until endMenuScope runs, so parse returns none for a spec whose visit never ends
	 * a menu scope.
	 */
	private MiOpt<MiZalralixMenuNode> menuPtr;

	private MiEvaluationContext _evaluationContext;

	/**
	 * Holds the names used in the current scope and is cleared at the end of each scope, so a name
	 * must be unique within a scope but may recur in the other scope.
	 */
	private final MiSet<MiKey> nameSet = McTypeSafe.<MiKey> createHashSet();
	private boolean isInAutoScope = false;

	/**
	 * Never reset, so numbering keeps rising across auto scopes: two auto items for workspace "ws"
	 * get the fallback names "ws#0" and "ws#1".
	 */
	private int autoItemNumber = 0;

	private McMenuParser() {
		this.autoStartLinks = McTypeSafe.<MiWorkspaceLink> createArrayList(TYPICAL_NUMBER_OF_AUTO_START_ITEMS);
		this.namespace = McTypeSafe.<MiKey, MiZalralixMenuNode> createHashMap();
		this.menuPtr = McOpt.<MiZalralixMenuNode> none();
	}

	@Override
	public MiOpt<MiZalralixMenuNode> parse(MiMenuSpec menuSpec, MiEvaluationContext evaluationContext) {
		// Validation runs first, so an invalid spec throws before the builder or evaluation
		// context is replaced.
		preValidate(menuSpec);
		treeBuilder = McMenuTree.getNewBuilderInstance();
		_evaluationContext = evaluationContext;
		// The visitor calls back into this handler synchronously, so menuPtr already holds the
		// endMenuScope result when it is returned.
		McMenuVisitor.create().process(menuSpec.getX(), this);
		return menuPtr;
	}

	@Override
	public MiList<MiWorkspaceLink> getAutoStartLinks() {
		return autoStartLinks;
	}

	private void preValidate(MiMenuSpec menuSpec) {
		final XMMSL xMMSL = menuSpec.getX();
		McAssert.assertNotNull(xMMSL, "Cannot parse a null menu specification");
		McFileResource fileResource = menuSpec.get();
		McAssert.assertNotNull(fileResource, "Missing file resource for menu specification");
		checkVersion(xMMSL, fileResource);

	}

	/**
	 * Reads the minimum, maximum and current version from the spec and throws McError, naming the
	 * file and the range, when the current version falls outside it.
	 */
	private void checkVersion(XMMSL xMMSL, McFileResource fileResourceName) {
		MiLanguageVersion minVersion = new McLanguageVersion(xMMSL.getMinVersion());
		MiLanguageVersion maxVersion = new McLanguageVersion(xMMSL.getMaxVersion());
		MiLanguageVersion currentVersion = new McLanguageVersion(xMMSL.getVersion());
		if (!currentVersion.inRange(minVersion, maxVersion)) {
			throw McError.create("MMSL file (" + fileResourceName.asNamespacedFilename() + ") version: '" + currentVersion.toString() + "' is not in range [" + minVersion.toString() + "; " + maxVersion.toString() + "]");
		}
	}

	// * * * * * * * * * * * * * * * * * * * * * * * * * *
	// Parser Implementation
	// * * * * * * * * * * * * * * * * * * * * * * * * * *

	// Handler for MenuVisitor

	@Override
	public void item(MiKey name, MiText title, MiKey icon, MiKey workspaceName, MiPluginId pluginId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Item: {}", title);
		}
		// A missing icon is replaced by the general default menu item icon before the attributes
		// are built.
		final McMenuItemAttributes attribute = new McMenuItemAttributes(workspaceName, McKey.undefined(), title, pluginId, icon.isDefined() ? icon : MeGeneralIconsProvider.DEFAULT_MENU_ITEM.get(), McMenuItemAttributes.MenuType.ITEM);
		treeBuilder.item(resolveAndCheckName(name, workspaceName), attribute);
	}

	/**
	 * Combines the explicit name with a fallback through McKey.getPrioritized. Outside the auto
	 * scope the fallback is the workspace name; inside it, the workspace name plus "#" and a
	 * running number.
	 */
	private MiKey resolveAndCheckName(MiKey name, MiKey workspaceName) {
		final MiKey prioritizedName;
		if (isInAutoScope) {
			// auto items get a generated name made unique by a running number
			MiKey autoName = workspaceName.concat("#").concat(autoItemNumber++);
			prioritizedName = McKey.getPrioritized(name, autoName);
		}
		else {
			prioritizedName = McKey.getPrioritized(name, workspaceName);
		}
		// Set.add returns false for a name already seen in this scope, which makes the assertion
		// fail.
		McAssert.assertTrue(nameSet.add(prioritizedName), "The name: '" + prioritizedName.asString() + "' must only appear once in the menu");
		return prioritizedName;
	}

	@Override
	public void itemRef(MiKey ref, MiText title, MiKey icon, MiKey workspaceName, MiPluginId pluginId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Item (ref): {}", title);
		}
		// An auto item without a reference has to carry its own title and workspace, because
		// nothing else can supply them.
		if (ref.isUndefined()) {
			McAssert.assertTrue(title.isDefined(), "A non-reference auto item MUST have a title!");
			McAssert.assertTrue(workspaceName.isDefined(), "A non-reference auto item MUST have an associated workspace!");
			// delegate to item
			item(McKey.undefined(), title, icon, workspaceName, pluginId);
		} else {
			handleItemReference(ref, title, icon, workspaceName, pluginId);
		}
	}

	private void handleItemReference(MiKey ref, MiText title, MiKey icon, MiKey workspaceName, MiPluginId pluginId) {
		// An unknown reference is only logged; no item is added and parsing continues.
		if (!namespace.containsKeyTS(ref)) {
			if (logger.isErrorEnabled()) {
				logger.error("Reference to item " + ref.asString() + " is invalid because" + " there is no corresponding item in the menu.");
			}
		}
		else {
			final MiZalralixMenuNode menuNode = namespace.getTS(ref);
			final McMenuItemAttributes attr = menuNode.getAttributes();

			// Each value given on the reference overrides the one from the referenced item;
			// undefined values fall back to that item's attributes.
			MiText newTitle = title.isDefined() ? title : attr.getTitle();
			MiKey newIcon = icon.isDefined() ? icon : attr.getIcon();
			MiKey newWorkspaceName = workspaceName.isDefined() ? workspaceName : attr.getWorkspaceName();
			MiPluginId newPluginId = pluginId.isDefined() ? pluginId : attr.getPluginId();
			item(McKey.undefined(), newTitle, newIcon, newWorkspaceName, newPluginId);
		}
	}

	@Override
	public void startMenuScope() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start Menu scope");
		}
		// Every menu scope is wrapped in a root group titled "Menu", which endMenuScope closes
		// before building.
		final McMenuItemAttributes attribute = new McMenuItemAttributes(McKey.undefined(), McKey.undefined(), McText.text("Menu"), McKey.undefined(), McMenuItemAttributes.MenuType.GROUP);

		treeBuilder.startGroup(attribute);
	}

	@Override
	public void endMenuScope() {
		if (logger.isDebugEnabled()) {
			logger.debug("End Menu scope");
		}
		treeBuilder.endGroup();
		MiMenuTree menuTree = treeBuilder.build();
		// The built tree is processed against the context passed to parse, and the resulting node
		// becomes the parse result.
		MiZalralixMenuNode menuNode = menuTree.process(_evaluationContext);
		namespace.putAll(menuTree.getResolvedItems());	// save resolved items for reference from the auto scope

		menuPtr = McOpt.opt(menuNode);
		nameSet.clear();
	}

	@Override
	public void startAutoScope() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start Auto scope");
		}
		// Set before any item arrives, so resolveAndCheckName gives auto items numbered fallback
		// names.
		isInAutoScope = true;
		final McMenuItemAttributes attribute = new McMenuItemAttributes(McKey.undefined(), McKey.undefined(), McText.text("Auto"), McKey.undefined(), McMenuItemAttributes.MenuType.GROUP);
		treeBuilder.startGroup(attribute);
	}

	@Override
	public void endAutoScope() {
		if (logger.isDebugEnabled()) {
			logger.debug("End Auto scope");
		}
		treeBuilder.endGroup();
		MiZalralixMenuNode menuNode = treeBuilder.build().process(_evaluationContext);
		// Only the direct subnodes of the evaluated auto group are read; each becomes a workspace
		// link through autoItem.
		for (MiZalralixMenuNode item : menuNode.getSubNodes()) {
			final McMenuItemAttributes attr = item.getAttributes();
			autoItem(attr.getTitle(), attr.getIcon(), attr.getWorkspaceName(), attr.getPluginId());
		}
		// Cleared so items after the auto scope get plain workspace-name fallbacks again.
		isInAutoScope = false;
		nameSet.clear();
	}

	@Override
	public void group(MiText title, MiKey name, MiKey icon) {
		if (logger.isDebugEnabled()) {
			logger.debug("Start Group: {}", title);
		}
		final McMenuItemAttributes attributes = new McMenuItemAttributes(McKey.undefined(), name, title, icon.isDefined() ? icon : MeGeneralIconsProvider.DEFAULT_MENU_GROUP.get(), McMenuItemAttributes.MenuType.GROUP);
		treeBuilder.startGroup(attributes);
	}

	@Override
	public void endGroup() {
		if (logger.isDebugEnabled()) {
			logger.debug("End Group");
		}
		treeBuilder.endGroup();
	}

	/**
	 * Copies the title, icon, workspace and plugin id into a workspace link and appends it to
	 * autoStartLinks, which keeps every link added on this instance.
	 */
	private void autoItem(MiText title, MiKey icon, MiKey workspaceName, MiPluginId pluginId) {
		final MiWorkspaceLink workspaceLink = new McWorkspaceLink.Builder(workspaceName).setTitle(title).setIconName(icon).setPluginId(pluginId).build();
		autoStartLinks.add(workspaceLink);
	}

	@Override
	public void startIf(String condition, boolean _default) {
		// The condition string is parsed into a boolean expression with the given default; the
		// builder pairs it with the matching endIf.
		final MiEvaluable<McBooleanDataValue> expr = McBooleanExpressionUtil.parseBooleanExpression(condition, _default);
		treeBuilder.startIf(expr);
	}

	@Override
	public void endIf() {
		treeBuilder.endIf();
	}

	@Override
	public void startElseIf(String condition, boolean _default) {
		// Parsed the same way as in startIf; the builder handles it as an alternative branch of
		// the open if.
		final MiEvaluable<McBooleanDataValue> expr = McBooleanExpressionUtil.parseBooleanExpression(condition, _default);
		treeBuilder.startElseIf(expr);
	}

	@Override
	public void endElseIf() {
		treeBuilder.endElseIf();
	}

	@Override
	public void startElse() {
		treeBuilder.startElse();
	}

	@Override
	public void endElse() {
		treeBuilder.endElse();
	}

}
