package com.zalralix.expression.ast;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.MiOpt;

/**
 * A string constant. The source text the parser passes in (the quoted token as written) is not kept.
 */
public final class McStringLiteral extends McLiteral {

	private static final long serialVersionUID = 1L;

	McStringLiteral(final MiOpt<String> sourceText, final McStringDataValue value) {
		super(value);
	}

	public McStringDataValue getStringValue() {
		return (McStringDataValue)getValue();
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitStringLiteral(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitStringLiteral(this);
	}
}
