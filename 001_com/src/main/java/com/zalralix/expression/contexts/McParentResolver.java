package com.zalralix.expression.contexts;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * Parent-pane references in variable names: each leading {@value #PARENT_PREFIX} climbs one pane,
 * so {@code parent.parent.Amount} is the field Amount two panes up.
 */
public final class McParentResolver {

	/** The prefix of one parent level (compared case-insensitively). */
	public static final String PARENT_PREFIX = "parent.";

	private final MiKey variableIdentifier;

	private McParentResolver(final MiKey variableIdentifier) {
		this.variableIdentifier = variableIdentifier;
	}

	public static McParentResolver create(final MiKey variableIdentifier) {
		return new McParentResolver(variableIdentifier);
	}

	/** True when the name starts with one parent level. */
	public boolean hasParentReference() {
		return this.variableIdentifier.asString().regionMatches(true, 0, PARENT_PREFIX, 0, PARENT_PREFIX.length());
	}

	/** The name with one parent level removed; the name itself when it has none. */
	public MiKey getReferenceTail() {
		return hasParentReference() ? McKey.key(this.variableIdentifier.asString().substring(PARENT_PREFIX.length())) : this.variableIdentifier;
	}

	/** The prefix for the given number of levels; the empty (undefined) key for 0. */
	public static MiKey getParentPath(final int levels) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < levels; i++) {
			sb.append(PARENT_PREFIX);
		}
		return McKey.key(sb.toString());
	}
}
