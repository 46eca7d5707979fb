/*
 * AST node for a focus match: the field key and the value expression attribute that field must
 * have, both fixed at construction. Its node type is LINK_MATCH, and both accept forms dispatch to
 * visitMatch. Equality and hash come from McAstNode.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiMatch;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiKey;

/**
 * Match of a focus: the field and the value expression attribute it must have.
 */
final class McMatch extends McAstNode implements MiMatch {

	private final MiKey field;
	/**
	 * Typed as the general McDataValue, so a value expression of any data kind fits.
	 */
	private final MiExpressionAttribute<McDataValue> value;

	McMatch(final MiKey field, final MiExpressionAttribute<McDataValue> value) {
		super(MeAstNodeType.LINK_MATCH);
		this.field = field;
		this.value = value;
	}

	@Override
	public MiKey getField() {
		return this.field;
	}

	@Override
	public MiExpressionAttribute<McDataValue> getValue() {
		return this.value;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitMatch(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitMatch(this);
	}

	@Override
	public String toString() {
		// Prints the field and the value but not the children.
		return "McMatch [field=" + this.field + ", value=" + this.value + "]";
	}

}
