/*
 * Read-only view of a workspace root: its evaluation context, two keys, and whether it is topmost.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;

public interface MiRootBase {
	public MiEvaluationContext getEvaluationContext();

	public MiKey getName();

	public MiKey getRefName();

	public boolean isTopRoot();
}
