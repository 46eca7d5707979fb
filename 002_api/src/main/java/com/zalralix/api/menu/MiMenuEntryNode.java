/*
 * Tree node type whose ids are Integers and whose data are menu entries.
 */
package com.zalralix.api.menu;

import com.zalralix.util.tree.MiTreeNode;

public interface MiMenuEntryNode extends MiTreeNode<MiMenuEntryNode, Integer, MiMenuEntry> {
}
