/*
 * Turns a field name, its data type and one or two restriction values into a typed boolean
 * expression that tests the field. The single-value path first picks an operator (string fields
 * use a caller default, other types EQUALS). It then adjusts that operator for quoted or wildcard
 * strings, rewrites the string value with quotes stripped or "*" added, and maps the operator to a
 * binary AST operation. Two-value and two-expression paths build either an OR of two restrictions
 * or an in-range check. Every path runs the tree through an empty McExpressionTyper and wraps the
 * result with an empty key list and no option.
 */
package com.zalralix.api.query;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.McExpression;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McBinaryOperation;
import com.zalralix.expression.ast.McBooleanOperation;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McInRange;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeBooleanOperator;
import com.zalralix.expression.evaluation.typing.McExpressionTyper;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;

final public class McRestrictionExpressionUtil {
	static final String QUOTE_CHAR = "\"";
	static final String WILDCARD_CHAR = "*";

	private McRestrictionExpressionUtil() {
	}

	/**
	 * Only string-typed fields use defaultStringRestrictionOperator; any other type is compared
	 * with EQUALS, whatever default is passed.
	 */
	public static MiExpression<McBooleanDataValue> createExpressionFromRestriction(
			MiKey fieldName,
			MiDataType fieldType,
			McDataValue restrictionValue,
			boolean preferEqualsOperator,
			MeRestrictionOperator defaultStringRestrictionOperator) {

		MeRestrictionOperator operator = getRestrictionOperator(fieldType, defaultStringRestrictionOperator);

		return createExpressionFromRestriction(
			operator, fieldName, fieldType, restrictionValue, preferEqualsOperator);
	}

	public static MiExpression<McBooleanDataValue> createExpressionFromRestriction(
			MeRestrictionOperator operator,
			MiKey fieldName,
			MiDataType fieldType,
			McDataValue restrictionValue,
			boolean preferEqualsOperator) {

		McExpressionAstNodeFactory nodeFactory = McExpressionAstNodeFactory.getInstance();

		// The operator must be adjusted before the value is rewritten, because the adjusted
		// operator decides the rewrite. A quoted string or preferEqualsOperator turns
		// PREFIX/ALL_MATCHES into EQUALS. Such a value then only loses its quotes and gains no
		// "*".
		MeRestrictionOperator adjustedOperator = adjustOperator(operator, restrictionValue, preferEqualsOperator);
		McExpressionAstNode restriction = getLiteral(appendWildcardIfNecessary(adjustedOperator, restrictionValue));
		McVariable variable = nodeFactory.variable(fieldName, fieldType.asPtr());

		// translateOperator throws for BETWEEN and OR, so those operators can only be built
		// through the two-value overloads.
		McBinaryOperation restrictionTree = nodeFactory.binaryOperation(translateOperator(adjustedOperator), variable, restriction,
				McBooleanDataType.get().asPtr());

		// The tree returned by the typer is the one wrapped, not the untyped restrictionTree.
		McExpressionAstNode typedCheckedRestrictionTree = restrictionTree.accept(McExpressionTyper.empty());

		return McExpression.create(typedCheckedRestrictionTree, McTypeSafe.<MiKey> emptyList(), McOpt.none(), McBooleanDataValue.class);
	}

	/**
	 * With OR, each value becomes its own equality-or-LIKE test via createLiteralFromRestriction
	 * and the two are joined. Any other operator gives an in-range test on the raw literals, with
	 * no quote stripping or wildcards.
	 */
	public static MiExpression<McBooleanDataValue> createExpressionFromRestriction(
			MeRestrictionOperator operator,
			MiKey fieldName,
			MiDataType fieldType,
			McDataValue firstRestrictionValue,
			McDataValue secondRestrictionValue) {

		McExpressionAstNodeFactory nodeFactory = McExpressionAstNodeFactory.getInstance();

		McVariable variable = nodeFactory.variable(fieldName, fieldType.asPtr());

		// Both endpoint expressions are built before the switch, even though the in-range branch
		// does not use them.
		MiExpression<McBooleanDataValue> lowerEndpoint = createLiteralFromRestriction(fieldName, fieldType, firstRestrictionValue);
		MiExpression<McBooleanDataValue> upperEndpoint = createLiteralFromRestriction(fieldName, fieldType, secondRestrictionValue);

		McExpressionAstNode typedCheckedRestrictionTree;

		switch (operator) {
			case OR:
				McBooleanOperation orOperation = nodeFactory.booleanOperation(MeBooleanOperator.OR, lowerEndpoint.getTree(), upperEndpoint.getTree());
				typedCheckedRestrictionTree = orOperation.accept(McExpressionTyper.empty());
				break;
			default:
				McInRange restrictionTree = nodeFactory.inRange(variable, nodeFactory.literal(firstRestrictionValue), nodeFactory.literal(secondRestrictionValue));
				typedCheckedRestrictionTree = restrictionTree.accept(McExpressionTyper.empty());
		}

		return McExpression.create(typedCheckedRestrictionTree, McTypeSafe.<MiKey> emptyList(), McOpt.none(), McBooleanDataValue.class);
	}

	public static MiExpression<McBooleanDataValue> createLiteralFromRestriction(MiKey fieldName, MiDataType fieldType, McDataValue restrictionValue) {
		McExpressionAstNodeFactory nodeFactory = McExpressionAstNodeFactory.getInstance();

		McVariable variable = nodeFactory.variable(fieldName, fieldType.asPtr());
		McExpressionAstNode literalValue = nodeFactory.literal(restrictionValue);

		McBinaryOperation binaryOperation;

		// The wildcard test uses the value's string form for any value type. A value such as "ab*"
		// goes to LIKE after a further "*" is appended, so it becomes "ab**". A quoted "\"a*\""
		// goes to LIKE as a* with its quotes removed.
		if (containsWildcard(restrictionValue.getAsString())) {
			McExpressionAstNode firstRestriction = getLiteral(appendWildcardIfNecessary(MeRestrictionOperator.PREFIX, restrictionValue));
			binaryOperation = nodeFactory.binaryOperation(MeBinaryOperator.LIKE, variable, firstRestriction,
					McBooleanDataType.get().asPtr());
		} else {
			// Unlike the LIKE branch, EQUAL is built without an explicit boolean result type.
			binaryOperation = nodeFactory.binaryOperation(MeBinaryOperator.EQUAL, variable, literalValue);
		}

		McExpressionAstNode typedCheckedRestrictionTree = binaryOperation.accept(McExpressionTyper.empty());

		return McExpression.create(typedCheckedRestrictionTree, McTypeSafe.<MiKey> emptyList(), McOpt.none(), McBooleanDataValue.class);
	}
	
	/**
	 * Joins two finished expressions. fieldName and fieldType only matter for the in-range branch,
	 * where the two trees become the range endpoints.
	 */
	public static MiExpression<McBooleanDataValue> createExpressionFromRestriction(
			MeRestrictionOperator operator,
			MiKey fieldName,
			MiDataType fieldType,
			MiExpression<McBooleanDataValue> firstRestriction,
			MiExpression<McBooleanDataValue> secondRestriction) {

		McExpressionAstNode typedCheckedRestrictionTree = null;
		McExpressionAstNodeFactory nodeFactory = McExpressionAstNodeFactory.getInstance();

		McVariable variable = nodeFactory.variable(fieldName, fieldType.asPtr());

		switch (operator) {
			case OR:
				McBooleanOperation orOperation = nodeFactory.booleanOperation(MeBooleanOperator.OR, firstRestriction.getTree(), secondRestriction.getTree());
				typedCheckedRestrictionTree = orOperation.accept(McExpressionTyper.empty());
				break;
			default:
				McInRange restrictionTree = nodeFactory.inRange(variable, firstRestriction.getTree(), secondRestriction.getTree());
				typedCheckedRestrictionTree = restrictionTree.accept(McExpressionTyper.empty());
		}
		
		return McExpression.create(typedCheckedRestrictionTree, McTypeSafe.<MiKey> emptyList(), McOpt.none(), McBooleanDataValue.class);
	}

	/**
	 * Only PREFIX and ALL_MATCHES are ever changed. For example, PREFIX with "ab*" stays PREFIX
	 * even when preferEqualsOperator is set. PREFIX with "\"ab\"" becomes EQUALS. PREFIX with "ab"
	 * becomes EQUALS only when preferEqualsOperator is true.
	 */
	public static MeRestrictionOperator adjustOperatorForStringRestriction(MeRestrictionOperator operator, String restrictionValue, boolean preferEqualsOperator) {
		if ((operator != MeRestrictionOperator.ALL_MATCHES) && (operator != MeRestrictionOperator.PREFIX)) {
			return operator;
		}
		else if (containsWildcard(restrictionValue) && !isQuotedString(restrictionValue)) {
			return operator;
		}
		else if (isQuotedString(restrictionValue) || preferEqualsOperator) {
			return MeRestrictionOperator.EQUALS;
		}
		else {
			return operator;
		}
	}

	private static McExpressionAstNode getLiteral(McDataValue value) {
		McExpressionAstNodeFactory nodeFactory = McExpressionAstNodeFactory.getInstance();

		// Strings become a string literal built from McStr.val with no option; every other type
		// uses the generic literal node.
		return value.getType().isType(MiDataType.MeType.STRING) ? nodeFactory.stringLiteral(McOpt.<String> none(), McStr.val(value)) :
				nodeFactory.literal(value);
	}

	private static boolean containsWildcard(String stringValue) {
		return stringValue.contains(WILDCARD_CHAR);
	}

	private static MeRestrictionOperator adjustOperator(
			final MeRestrictionOperator operator, McDataValue restrictionValue, final boolean preferEqualsOperator) {
		// Non-string values keep the operator unchanged; only string values go through the quote
		// and wildcard rules.
		return restrictionValue.accept(new McDefaultDataValueVisitor<MeRestrictionOperator>() {

			@Override
			public MeRestrictionOperator visitDefault(McDataValue value) {
				return operator;
			}

			@Override
			public MeRestrictionOperator visitString(McStringDataValue value) {
				return adjustOperatorForStringRestriction(
					operator, value.stringValue(), preferEqualsOperator);
			}

		});
	}

	/**
	 * Rewrites only string values to match the operator. For example, PREFIX turns "ab" into
	 * "ab*". ALL_MATCHES turns "ab" into "*ab*" and "ab*" into "*ab*". Other operators leave the
	 * value as it is.
	 */
	private static McDataValue appendWildcardIfNecessary(final MeRestrictionOperator operator, McDataValue restrictionValue) {
		return restrictionValue.accept(new McDefaultDataValueVisitor<McDataValue>() {

			@Override
			public McDataValue visitDefault(McDataValue value) {
				return value;
			}

			@Override
			public McDataValue visitString(McStringDataValue value) {
				String stringValue = value.stringValue();

				if (isQuotedString(stringValue)) {
					// Quotes are stripped for every operator, and a quoted value never gets a
					// wildcard.
					return McStringDataValue.createUnlimited(stringValue.substring(1, stringValue.length() - 1));
				}
				else {
					switch (operator) {
						case PREFIX:
							return McStringDataValue.createUnlimited(stringValue + WILDCARD_CHAR);
						case ALL_MATCHES:
							// A trailing "*" preceded by a backslash counts as a literal
							// character. So "ab\*" still gets a "*" on both ends, while "ab*" only
							// gets one in front.
							if (stringValue.endsWith(WILDCARD_CHAR) && !stringValue.endsWith("\\" + WILDCARD_CHAR)) {
								return McStringDataValue.createUnlimited(WILDCARD_CHAR + stringValue);
							}
							else {
								return McStringDataValue.createUnlimited(WILDCARD_CHAR + stringValue + WILDCARD_CHAR);
							}
						default:
							return restrictionValue;
					}
				}
			}

		});
	}

	private static MeRestrictionOperator getRestrictionOperator(
			MiDataType dataType, MeRestrictionOperator defaultStringRestrictionOperator) {
		return dataType.isType(MiDataType.MeType.STRING) ? defaultStringRestrictionOperator : MeRestrictionOperator.EQUALS;
	}

	/**
	 * BETWEEN and OR have no single binary form and raise an error here, as does any operator
	 * missing from this switch.
	 */
	private static MeBinaryOperator translateOperator(MeRestrictionOperator operator) {
		switch (operator) {
			case GREATER_THAN:
				return MeBinaryOperator.GREATER_THAN;
			case FROM:
				return MeBinaryOperator.GREATER_THAN_OR_EQUAL;
			case PREFIX:
			case ALL_MATCHES:
				return MeBinaryOperator.LIKE;
			case LESS_THAN:
				return MeBinaryOperator.LESS_THAN;
			case TO:
				return MeBinaryOperator.LESS_THAN_OR_EQUAL;
			case DIFFERENT_FROM:
				return MeBinaryOperator.NOT_EQUAL;
			case EQUALS:
				return MeBinaryOperator.EQUAL;
			case BETWEEN:
				throw McError.create(".. restrictions does not map to binary expression operation");
			case OR:
				throw McError.create("OR restrictions does not map to binary expression operation");
			default:
				throw McError.create("Unsupported restriction operator " + operator);
		}
	}

	private static boolean isQuotedString(String stringValue) {
		// The length check stops a lone quote character from counting as both the opening and the
		// closing quote.
		if (stringValue.startsWith(QUOTE_CHAR) && stringValue.endsWith(QUOTE_CHAR) && stringValue.length() > 1) {
			return true;
		}
		return false;
	}

}
