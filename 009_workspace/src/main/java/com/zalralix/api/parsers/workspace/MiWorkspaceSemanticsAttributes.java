package com.zalralix.api.parsers.workspace;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Supplies a context id key for an optional component argument.
 */
public interface MiWorkspaceSemanticsAttributes {
	public MiKey getContextId(final MiOpt<MiComponentBase> path);
}
