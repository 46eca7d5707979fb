/*
 * Menu tree node that carries McMenuItemAttributes, a fixed name and an optional parent link.
 * Nodes are built only through the two static factories. createRootMenuNode makes a parentless
 * node named "#root", and createChild makes a node pointing at its parent and appends it to that
 * parent's list. Because addSubNode checks the back link, a child in a node's list always names
 * that node as its parent. The group, item and view-based queries all read the attributes.
 */
package com.zalralix.api.menu;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

public final class McZalralixMenuNode implements Serializable, MiZalralixMenuNode {

	private static final long serialVersionUID = 1L;

	private final MiKey name;

	/**
	 * Kept in insertion order, and only addSubNode appends to it.
	 */
	private final MiList<MiZalralixMenuNode> subnodes = McTypeSafe.createArrayList();

	private final McMenuItemAttributes attributes;

	/**
	 * None for the root and the parent otherwise, set once in the constructor.
	 */
	private final MiOpt<MiZalralixMenuNode> parentPtr;

	public static final MiPluginId VIEW_BASED_WORKSPACE_PLUGIN_ID = McPluginId.create("com.zalralix.client.workspace.viewbased");

	/**
	 * Name given to every node made by createRootMenuNode. createChild does not stop a child from
	 * using the same name.
	 */
	public static final MiKey ROOT_NODE_NAME = McKey.key("#root");

	public static final MiZalralixMenuNode createRootMenuNode(McMenuItemAttributes attributes) {
		return new McZalralixMenuNode(ROOT_NODE_NAME, attributes);
	}

	/**
	 * The child receives its parent link in the constructor before parent.addSubNode runs, and
	 * that link is what lets the parent's check pass.
	 */
	public static final MiZalralixMenuNode createChild(MiZalralixMenuNode parent, MiKey name, McMenuItemAttributes attributes) {
		McZalralixMenuNode child = new McZalralixMenuNode(parent, name, attributes);
		parent.addSubNode(child);
		return child;
	}

	private McZalralixMenuNode(MiKey name, McMenuItemAttributes attributes) {
		McAssert.assertDefined(name, "Cannot create menu node with an undefined name.");
		this.name = name;
		this.attributes = attributes;
		this.parentPtr = McOpt.none();
	}

	private McZalralixMenuNode(MiZalralixMenuNode parent, MiKey name, McMenuItemAttributes attributes) {
		McAssert.assertDefined(name, "Cannot create menu node with an undefined name.");
		McAssert.assertNotNull(parent, "Cannot create menu node with a null parent.");
		this.name = name;
		this.attributes = attributes;
		this.parentPtr = McOpt.opt(parent);
	}

	@Override
	public void addSubNode(MiZalralixMenuNode subnode) {

		// There are two checks: the subnode must have a parent at all, and that parent must be
		// this exact instance, compared by reference rather than equality. Adding the same child
		// twice is not rejected, so it would appear twice in the list.
		McAssert.assertDefined(subnode.getParent(), "Cannot add a subnode that does not have this node as parent.");
		McAssert.assertTrue(subnode.getParent().get() == this, "Cannot add a subnode that does not have this node as parent.");

		subnodes.add(subnode);
	}

	@Override
	public Iterable<MiZalralixMenuNode> getSubNodes() {
		return McClassUtil.convertIterable(subnodes);
	}

	@Override
	public boolean hasSubNodes() {
		return !subnodes.isEmpty();
	}

	@Override
	public McMenuItemAttributes getAttributes() {
		return this.attributes;
	}

	@Override
	public MiKey getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" Name - ").append(name);
		sb.append(". Workpace Spec - ").append(attributes.getWorkspaceName());
		sb.append(". Workspace title - ").append(attributes.getTitle());
		return sb.toString();
	}

	@Override
	public MiOpt<MiZalralixMenuNode> getParent() {
		return parentPtr;
	}

	@Override
	public boolean isGroup() {
		return attributes.isGroup();
	}

	@Override
	public boolean isItem() {
		return attributes.isItem();
	}

	@Override
	public boolean isViewBased() {
		return VIEW_BASED_WORKSPACE_PLUGIN_ID.equalsTS(attributes.getPluginId());
	}

}
