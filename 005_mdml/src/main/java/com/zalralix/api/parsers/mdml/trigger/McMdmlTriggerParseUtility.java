/*
 * Turns the value of a trigger assignment element into a data value expression. Exactly one of
 * value and valueString must be set. value is parsed as an expression, while valueString goes
 * through placeholder substitution and is then converted to an expression.
 */
package com.zalralix.api.parsers.mdml.trigger;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.errorhandling.McError;

import jaxb.mdml.structure.XAssignment;

public final class McMdmlTriggerParseUtility {

	// ---------------------------------------------------------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------------------------------------------------------

	public static MiExpression<McDataValue> getTriggerAssignValue(final XAssignment xFieldAssignment) {
		try {
			// Parser exceptions are checked; rethrowing them as McError lets callers such as
			// visitXAssignment do without a throws clause.
			return getTriggerAssignValueExn(xFieldAssignment);
		} catch (final McParserException e) {
			throw McError.create(e);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Private interface
	// ---------------------------------------------------------------------------------------------------------------

	private McMdmlTriggerParseUtility() {}

	private static MiExpression<McDataValue> getTriggerAssignValueExn(final XAssignment xFieldAssignment) throws McParserException {
		// Setting both attributes is rejected first; without this check value would be used and
		// valueString ignored.
		if ((xFieldAssignment.getValue() != null) && (xFieldAssignment.getValueString() != null)) {
			throw McError.create("Both value and valueString cannot be specified for the <Assign> element");
		}
		if (xFieldAssignment.getValue() != null) {
			return McExpressionParser.parser(xFieldAssignment.getValue(), McDataValue.class).parse();
		} else if (xFieldAssignment.getValueString() != null) {
			return McPlaceHolderSubstitution.substitute(xFieldAssignment.getValueString()).toExpression(McDataValue.class);
		}
		// Reached only when neither attribute is set.
		throw McError.create("value or valueString must be defined");
	}

}
