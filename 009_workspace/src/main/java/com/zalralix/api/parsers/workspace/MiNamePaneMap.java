package com.zalralix.api.parsers.workspace;

import com.zalralix.util.McKeyTree;
import com.zalralix.util.typesafe.MiMap;

/**
 * Alias for a map keyed by McKeyTree; it adds no methods to MiMap.
 */
public interface MiNamePaneMap<KEY, COMP extends MiComponentBase> extends MiMap<McKeyTree, COMP> {
	// no methods - just an alias interface
}
