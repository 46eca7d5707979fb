package com.zalralix.expression.ast;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * A string constant. The source text (the quoted token as written) is kept when known; it takes no
 * part in equality.
 */
public final class McStringLiteral extends McLiteral {

	private static final long serialVersionUID = 1L;

	private final String sourceText;

	McStringLiteral(final MiOpt<String> sourceText, final McStringDataValue value) {
		super(value);
		this.sourceText = sourceText.getElse(null);
	}

	public McStringDataValue getStringValue() {
		return (McStringDataValue)getValue();
	}

	public MiOpt<String> getSourceText() {
		return McOpt.opt(this.sourceText);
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
