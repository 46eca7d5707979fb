/*
 * A tree node that accepts child branches and fills a name map keyed by McKeyTree, given ancestor
 * keys.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.McKeyTree;
import com.zalralix.util.typesafe.MiSet;

public interface MiNameTreeBranch<COMP extends MiComponentBase> {
	boolean isRoot();
	void addAsChild(MiNameTreeBranch<COMP> child);
	void buildNameMap(MiSet<McKeyTree> ancistors, MiNamePaneMap<McKeyTree, COMP> nameMap);
}
