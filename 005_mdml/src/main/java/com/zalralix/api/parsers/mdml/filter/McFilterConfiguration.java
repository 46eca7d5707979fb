/*
 * Reads the optional filter element of a parsed global JAXB structure and holds its exact-match
 * and wildcard shadow titles as immutable text values. The constructor is private, so instances
 * come only from create, which yields an empty option when the global element carries no filter.
 */
package com.zalralix.api.parsers.mdml.filter;

import com.zalralix.api.parsers.mdml.ast.util.MiFilterConfiguration;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import jaxb.mdml.structure.XFilterConfiguration;
import jaxb.mdml.structure.XGlobal;

public final class McFilterConfiguration implements MiFilterConfiguration {

	/* State */

	private final MiText exactMatchShadowTitle;
	private final MiText wildcardShadowTitle;

	/* Instance */

	private McFilterConfiguration(final MiText exactMatchShadowTitle, final MiText wildcardShadowTitle) {
		this.exactMatchShadowTitle = exactMatchShadowTitle;
		this.wildcardShadowTitle = wildcardShadowTitle;
	}

	/**
	 * Returns none, not a configuration with absent titles, when getFilter yields null; otherwise
	 * both JAXB titles are converted with McText.text before construction.
	 */
	public static MiOpt<MiFilterConfiguration> create(final XGlobal global) {
		final XFilterConfiguration xFilterConfiguration = global.getFilter();
		if (xFilterConfiguration != null) {
			final MiText exactMatchShadowTitle = McText.text(xFilterConfiguration.getExactMatchShadowTitle());
			final MiText wildcardShadowTitle = McText.text(xFilterConfiguration.getWildcardShadowTitle());
			return McOpt.opt(new McFilterConfiguration(exactMatchShadowTitle, wildcardShadowTitle));
		} else {
			return McOpt.none();
		}
	}

	@Override
	public MiText getExactMatchShadowTitle() { return this.exactMatchShadowTitle; }

	@Override
	public MiText getWildcardShadowTitle() { return this.wildcardShadowTitle; }

	@Override
	public String toString() {
		// The casts select StringBuilder.append(Object), so each title is rendered through
		// String.valueOf, which prints null for a missing value.
		return new StringBuilder("McFilterConfiguration [")
				.append("exactMatchShadowTitle=").append((Object) this.exactMatchShadowTitle).append(", ")
				.append("wildcardShadowTitle=").append((Object) this.wildcardShadowTitle)
				.append("]").toString();
	}

}
