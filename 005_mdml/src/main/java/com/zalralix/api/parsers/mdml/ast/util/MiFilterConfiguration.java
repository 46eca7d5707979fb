/*
 * Supplies two shadow titles, one for exact-match filtering and one for wildcard filtering.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.util.MiText;

public interface MiFilterConfiguration {

	MiText getExactMatchShadowTitle();

	MiText getWildcardShadowTitle();
}
