/*
 * Converts a JAXB trigger element tree into trigger AST nodes for a handler. The trigger element
 * carries a name and an optional condition. Its children are assignments, validations with nested
 * content, error messages and refresh steps, each handed to the handler as it is visited.
 * Expression syntax errors are rethrown as McError together with the offending text.
 */
package com.zalralix.api.parsers.mdml.trigger;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParser;
import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.internal.McConditionalTreeProcessor;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdml.structure.XAssignment;
import jaxb.mdml.structure.XError;
import jaxb.mdml.structure.XRefreshStep;
import jaxb.mdml.structure.XTrigger;
import jaxb.mdml.structure.XValidation;

public final class McTriggerProcessor extends
		McConditionalTreeProcessor<XTrigger, MiTrigger, MiTriggerProcessor.MiHandler<MiTrigger>> implements MiTriggerProcessor {

	// ---------------------------------------------------------------------------------------------------------------
	// public interface
	// ---------------------------------------------------------------------------------------------------------------

	public static McTriggerProcessor create() {
		return new McTriggerProcessor();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// private instance methods
	// ---------------------------------------------------------------------------------------------------------------

	private McTriggerProcessor() {}

	// ---------------------------------------------------------------------------------------------------------------
	// visitor methods
	// ---------------------------------------------------------------------------------------------------------------

	public void visitXTrigger(final XTrigger xTrigger) {
		final MiKey name = McKey.key(xTrigger.getName());
		try {
			// A missing condition becomes the text form of TRUE, so every trigger gets a
			// condition; an explicit condition is also given TRUE as its parse default.
			final McBooleanDataValue defaultValue = McBooleanDataValue.TRUE;
			final MiEvaluable<McBooleanDataValue> condition;
			if (xTrigger.getCondition() != null) {
				condition = McExpressionParser
						.parser(
								xTrigger.getCondition(),
								McBooleanDataValue.class)
						.defaultValue(defaultValue)
						.parse();
			} else {
				// The TRUE constant is rendered to text and parsed the same way as a written
				// condition.
				condition = McExpressionParser.parser(defaultValue.getAsString(),
						McBooleanDataValue.class).parse();
			}
			getHandler().startTrigger(
					McAstNodeFactory.createTrigger(name, condition));
		} catch (final McParserException e) {
			// The message quotes the raw condition, which is null when the trigger had none.
			throw McError.create("Syntax error in conditional expression: " + xTrigger.getCondition(), e);
		}
	}

	@Override
	public void endVisitXTrigger(final XTrigger xTrigger) {
		// Closing the trigger is left to the base class implementation.
		super.endVisitXTrigger(xTrigger);
	}

	public void visitXAssignment(final XAssignment xFieldAssignment) {
		// The source attribute names the field to assign; McMdmlTriggerParseUtility throws if
		// value and valueString are both set or both missing.
		final MiKey field = McKey.key(xFieldAssignment.getSource());
		final MiExpression<McDataValue> expression = McMdmlTriggerParseUtility.getTriggerAssignValue(xFieldAssignment);
		getHandler().startAssignment(McAstNodeFactory.createAssignment(field, expression));
	}

	/**
	 * Leaf elements need no end handling.
	 */
	public void endVisitXAssignment(final XAssignment xFieldAssignment) {}

	public void visitXValidation(final XValidation xValidation) {
		try {
			// Unlike the trigger condition, a validation condition gets no default and is parsed
			// as given.
			final MiEvaluable<McBooleanDataValue> condition =
					McExpressionParser.parser(xValidation.getCondition(), McBooleanDataValue.class).parse();
			getHandler().startValidation(McAstNodeFactory.createValidation(condition));
		} catch (final McParserException e) {
			throw McError.create("Syntax error in conditional expression: " + xValidation.getCondition(), e);
		}
	}

	public void endVisitXValidation(final XValidation xValidation) {
		getHandler().endValidation();
	}

	public void visitXError(final XError xError) {
		final MiTemplate template = McText.template(xError.getTemplate());
		final MiList<MiExpression<McDataValue>> arguments;
		// Without an arguments attribute the argument list is an empty list of capacity zero
		// rather than null.
		if (xError.getArguments() == null) {
			arguments = McTypeSafe.createArrayList(0);
		} else {
			// The arguments are parsed as a list of expressions by the shared parser instance.
			arguments = McMdmlParser.INSTANCE.parseExpressionList(xError.getArguments());
		}
		final MiKey focusField = McKey.key(xError.getFocusField());
		getHandler().startError(McAstNodeFactory.createError(template, arguments, focusField));
	}

	public void endVisitXError(final XError xError) {}

	public void visitXRefreshStep(final XRefreshStep xRefreshStep) {
		// The refresh type is passed on as read from the element.
		getHandler().startRefresh(McAstNodeFactory.createTriggerRefresh(xRefreshStep.getType()));
	}

	public void endVisitXRefreshStep(final XRefreshStep xRefreshStep) {}
}
