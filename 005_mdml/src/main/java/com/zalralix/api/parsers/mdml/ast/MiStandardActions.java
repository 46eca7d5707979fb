/*
 * Standard actions node exposing two title expressions, one for the title and one for the tooltip.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;

public interface MiStandardActions extends MiAstNode {

	MiTitleExpression getTitleExpression();

	MiTitleExpression getTooltipExpression();

}
