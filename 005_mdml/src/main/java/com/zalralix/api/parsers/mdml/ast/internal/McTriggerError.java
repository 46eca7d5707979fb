/*
 * Holds what a failed validation reports: the message template, the expressions that fill it and
 * the key of the field to focus. All are fixed at construction. As a child of a validation node,
 * visitors reach it through visitTriggerError. Equality comes from McAstNode, since no equals is
 * defined here.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiTriggerError;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

/**
 * Error of a failed validation: the message template with its argument expressions, and the field
 * that gets the focus.
 */
final class McTriggerError extends McAstNode implements MiTriggerError {

	private final MiTemplate template;
	/**
	 * Kept as the same list object the caller passed, in argument order.
	 */
	private final MiList<MiExpression<McDataValue>> arguments;
	/**
	 * The key of the field to focus, returned unchanged by getFocusField; it is not checked for
	 * null.
	 */
	private final MiKey focusField;

	McTriggerError(final MiTemplate template, final MiList<MiExpression<McDataValue>> arguments, final MiKey focusField) {
		super(MeAstNodeType.TRIGGER_ERROR);
		this.template = template;
		this.arguments = arguments;
		this.focusField = focusField;
	}

	@Override
	public MiKey getFocusField() {
		return this.focusField;
	}

	@Override
	public MiTemplate getTemplate() {
		return this.template;
	}

	@Override
	public MiList<MiExpression<McDataValue>> getArguments() {
		return this.arguments;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitTriggerError(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitTriggerError(this);
	}

	@Override
	public String toString() {
		return "McTriggerError [template=" + this.template + ", arguments=" + this.arguments + ", focusField=" + this.focusField + "]";
	}

}
