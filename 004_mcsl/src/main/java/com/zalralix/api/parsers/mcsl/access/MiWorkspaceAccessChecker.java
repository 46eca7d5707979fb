/*
 * Answers whether any of the given roles may access a named workspace.
 */
package com.zalralix.api.parsers.mcsl.access;

import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.util.MiKey;

public interface MiWorkspaceAccessChecker {
	boolean hasAccess(Iterable<MiLiteralName> roles, MiKey workspaceName);
}
