/*
 * Turns the conditional structure met while walking a JAXB tree into handler events. Each start
 * method builds an AST node, parsing the condition string as a boolean expression where one is
 * given, and passes it to the handler. Each end method only tells the handler to close the current
 * branch. Subclasses must call startIf before any else-if or else, because only startIf announces
 * the enclosing conditional node.
 */
package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;

import jaxb.mdml.structure.XiVisitable;

/**
 * Base class for implementing conditional processors.
 *
 * @see McMdmlParserUtility
 */
public abstract class McConditionalTreeProcessor<
		INPUT extends XiVisitable,
		OUTPUT extends MiAstNode,
		HANDLER extends MiConditionalHandler<OUTPUT>
> extends McGenericTreeProcessor<INPUT, OUTPUT, HANDLER>
		implements MiConditionalTreeProcessor<INPUT, OUTPUT, HANDLER> {

	/* Instance */

	protected final void startIf(final String ifCondition) {
		// The conditional node goes to the handler before the if branch, so the handler can nest
		// this branch and every following sibling branch under it.
		final MiConditional conditional = McAstNodeFactory.createConditional();
		this.getHandler().conditional(conditional);
		final MiExpressionAttribute<McBooleanDataValue> condition = McMdmlParserUtility.parseBooleanExpression(ifCondition, false);
		this.getHandler().startIf(McAstNodeFactory.createIf(condition));
	}

	protected final void endIf() {
		this.getHandler().endIf();
	}

	protected final void startElseIf(final String elseIfCondition) {
		final MiExpressionAttribute<McBooleanDataValue> condition = McMdmlParserUtility.parseBooleanExpression(elseIfCondition, false);
		this.getHandler().startElseIf(McAstNodeFactory.createElseIf(condition));
	}

	protected final void endElseIf() {
		this.getHandler().endElseIf();
	}

	protected final void startElse() {
		this.getHandler().startElse(McAstNodeFactory.createElse());
	}

	protected final void endElse() {
		this.getHandler().endElse();
	}
}
