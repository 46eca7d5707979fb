/*
 * Wraps a menu entry in a tree node keyed by that entry's Integer id.
 */
package com.zalralix.api.menu;

import com.zalralix.util.tree.McTreeNode;

public class McMenuEntryNode extends McTreeNode<MiMenuEntryNode, Integer, MiMenuEntry> implements MiMenuEntryNode {

	private static final long serialVersionUID = 1L;

	public McMenuEntryNode(MiMenuEntry menuEntry) {
		super(menuEntry.getId(), menuEntry);
	}
}
