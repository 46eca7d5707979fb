/*
 * Read access to a menu entry's display and workspace properties, with its Integer id coming from
 * the tree node id interface.
 */
package com.zalralix.api.menu;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.tree.MiTreeNodeId;

import java.io.Serializable;

public interface MiMenuEntry extends MiTreeNodeId<Integer>, Serializable {

	public MiKey getWorkspaceName();

	public MiKey getLayoutName();

	public MiText getTitle();

	public MiKey getIconName();

	public MiText getToolTipText();

}
