/*
 * Adds conditional handling to a void visitor. A conditional is resolved against the subclass's
 * getEnv context, and only the branch it then caches, if any, is visited, whose children are
 * traversed in turn.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.expression.contexts.MiEvaluationContext;

public abstract class McBaseAstVoidVisitor extends McAstVoidVisitor {
	
	protected abstract MiEvaluationContext getEnv();
	
	@Override
	public void visitConditional(MiConditional conditional) {
		conditional.resolve(getEnv());
		if(conditional.cache().isDefined()) {
			conditional.cache().get().acceptVoid(this);
		}
	}
	
	@Override
	public void visitConditionalBranch(MiConditionalBranch conditionalBranch) {
		traverseChildren(conditionalBranch);
	}
	
}
