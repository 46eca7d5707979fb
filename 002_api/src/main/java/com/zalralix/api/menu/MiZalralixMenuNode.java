package com.zalralix.api.menu;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public interface MiZalralixMenuNode extends Serializable {

	/**
	 * McZalralixMenuNode accepts a subnode only if that subnode's getParent is the receiving node.
	 */
	public void addSubNode(MiZalralixMenuNode subnode);

	public Iterable<MiZalralixMenuNode> getSubNodes();

	public boolean hasSubNodes();

	public MiKey getName();

	public McMenuItemAttributes getAttributes();

	/**
	 * In McZalralixMenuNode this is none only for the root.
	 */
	public MiOpt<MiZalralixMenuNode> getParent();

	public boolean isItem();

	public boolean isGroup();

	public boolean isViewBased();

}
