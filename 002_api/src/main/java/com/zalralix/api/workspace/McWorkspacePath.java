/*
 * Ordered chain of workspace keys built by appending segments; membership checks cover every
 * segment, and the first appended key is the root.
 */
package com.zalralix.api.workspace;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Iterator;

public final class McWorkspacePath implements MiWorkspacePath {

	private final MiList<MiKey> wsPath = McTypeSafe.createArrayList();

	public void appendSegment(MiKey wsName) {
		wsPath.add(wsName);
	}

	@Override
	public boolean hasWorkspace(MiKey wsName) {
		return wsPath.containsTS(wsName);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McWorkspacePath: ");
		// Joins canonical keys with "->", so keys a then b print as "McWorkspacePath: a->b".
		for (final Iterator<MiKey> i = wsPath.iterator(); i.hasNext();) {
			sb.append(i.next().asCanonical());
			if (i.hasNext()) {
				sb.append("->");
			}
		}
		return sb.toString();
	}

	@Override
	public MiKey getWorkspaceRoot() {
		// An empty path yields McKey.undefined() instead of failing on get(0).
		return !wsPath.isEmpty() ? wsPath.get(0) : McKey.undefined();
	}

}
