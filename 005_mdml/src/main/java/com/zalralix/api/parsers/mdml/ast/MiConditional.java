/*
 * Conditional node: resolve evaluates it against an evaluation context to a boolean, and cache
 * exposes an optional branch.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiOpt;

public interface MiConditional extends MiAstNode {

	boolean resolve(MiEvaluationContext context);

	MiOpt<MiConditionalBranch> cache();

}
