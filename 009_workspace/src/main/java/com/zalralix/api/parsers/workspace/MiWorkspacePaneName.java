/*
 * Pane name with given, full and nick keys, compared to other pane names through isLike.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.MiKey;

public interface MiWorkspacePaneName {
	public MiKey getGivenName();

	public MiKey getName();

	public MiKey getNickName();

	public boolean isLike(MiWorkspacePaneName pn);

	@Override
	@Deprecated public boolean equals(Object o);
}
