/*
 * Provides static helpers that build, parse and evaluate typed expressions around one builder
 * obtained at class load and the expression parser. Boolean trees come either from the builder
 * (and, or, not, and field comparisons that return a builder step instead of a finished
 * expression) or from parsing text. Each typed parser first swaps blank text for a typed default,
 * so an empty input still parses: true for booleans, zero for numbers, the empty string, null date
 * or time, or a popup nil. The evaluation methods parse first and then either partially evaluate
 * against a context or evaluate to an optional value.
 */
package com.zalralix.api.data.toolkit;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.expression.builder.McSimpleExpressionBuilder;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.MiExpressionBuilder;
import com.zalralix.expression.MiSimpleExpressionBuilder.MiRangeExpr;
import com.zalralix.expression.MiSimpleExpressionBuilder.MiSimpleExpr;
import com.zalralix.expression.MiSimpleExpressionBuilder.MiValueExpr;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Static methods for dealing with Zalralix expressions.
 *
 */
public final class McExpr {
	/**
	 * Each constant carries the matching MiSimpleExpr.MeRelOp one to one, and the rel overloads
	 * taking this enum unwrap it through get() before reaching the builder.
	 */
	public static enum MeRelOp {
		EQ(MiSimpleExpr.MeRelOp.EQ), NEQ(MiSimpleExpr.MeRelOp.NEQ), GE(MiSimpleExpr.MeRelOp.GE), LE(MiSimpleExpr.MeRelOp.LE), GT(MiSimpleExpr.MeRelOp.GT), LT(MiSimpleExpr.MeRelOp.LT);

		private final MiSimpleExpr.MeRelOp binaryOp;

		private MeRelOp(MiSimpleExpr.MeRelOp op) {
			this.binaryOp = op;
		}

		private MiSimpleExpr.MeRelOp get() {
			return this.binaryOp;
		}
	}

	private McExpr() {
	}

	/**
	 * The builder is read only through expr(), so every builder helper below goes through this one
	 * instance.
	 */
	private static MiExpressionBuilder expr = McSimpleExpressionBuilder.expr();

	public static final MiExpression<McBooleanDataValue> TRUE = MiExpressionBuilder.TRUE;
	public static final MiExpression<McBooleanDataValue> FALSE = MiExpressionBuilder.FALSE;

	/**
	 * Textual form of boolean true that emptyAsTrue substitutes, so a blank boolean expression
	 * parses as the constant true.
	 */
	public static final String TRUE_STR = McBool.TRUE.asExprString();
	public static final String FALSE_STR = McBool.FALSE.asExprString();

	/**
	 * Trimming only tests for blankness, and non-blank input comes back untrimmed: "  " becomes
	 * TRUE_STR while " a " stays " a ". A null argument fails on trim() with a
	 * NullPointerException.
	 */
	public static final String emptyAsTrue(String aExpr) {
		return aExpr.trim().isEmpty() ? TRUE_STR : aExpr;
	}

	/**
	 * The default constants and emptyAs helpers below follow the same pattern as emptyAsTrue, each
	 * pairing a typed neutral value's expression text with a blank-input substitution for one
	 * parser method.
	 */
	private static final String ZERO_AMOUNT = McAmount.ZERO.asExprString();

	private static final String emptyAsZeroAmount(String aExpr) {
		return aExpr.trim().isEmpty() ? ZERO_AMOUNT : aExpr;
	}

	private static final String ZERO_REAL = McReal.ZERO.asExprString();

	private static final String emptyAsZeroReal(String aExpr) {
		return aExpr.trim().isEmpty() ? ZERO_REAL : aExpr;
	}

	private static final String ZERO_INT = McInt.ZERO.asExprString();

	private static final String emptyAsZeroInt(String aExpr) {
		return aExpr.trim().isEmpty() ? ZERO_INT : aExpr;
	}

	private static final String EMPTY_STR = McStr.EMPTY.asExprString();

	private static final String emptyAsEmptyString(String aExpr) {
		return aExpr.trim().isEmpty() ? EMPTY_STR : aExpr;
	}

	/**
	 * Dates and times default to their null value rather than a zero, so a blank date or time
	 * expression parses as "no value".
	 */
	private static final String NULL_DATE = McDate.nullDate().asExprString();

	private static final String emptyAsNullDate(String aExpr) {
		return aExpr.trim().isEmpty() ? NULL_DATE : aExpr;
	}

	private static final String NULL_TIME = McTime.nullTime().asExprString();

	private static final String emptyAsNullTime(String aExpr) {
		return aExpr.trim().isEmpty() ? NULL_TIME : aExpr;
	}

	/**
	 * The nil text depends on the popup type name, so it is built on each call instead of being
	 * held in a constant like the other defaults.
	 */
	private static final String emptyAsNil(String typeName, String aExpr) {
		return aExpr.trim().isEmpty() ? McPopup.nil(typeName).asExprString() : aExpr;
	}

	/** Get the shared expression builder */
	public static MiExpressionBuilder expr() {
		return expr;
	}

	/** Get a string representation of a boolean expression */
	public static String asString(MiExpression<McBooleanDataValue> expr) {
		return expr.getTree().asString();
	}

	/** Create AND(leftOperand, rightOperand) */
	public static MiExpression<McBooleanDataValue> and(String leftOperand, String rightOperand) throws McParserException {
		return expr().and(expr(leftOperand), expr(rightOperand));
	}

	/** Create OR(leftOperand, rightOperand) */
	public static MiExpression<McBooleanDataValue> or(String leftOperand, String rightOperand) throws McParserException {
		return expr().or(expr(leftOperand), expr(rightOperand));
	}

	/** Create an expression tree representing the logical AND between two expressions */
	public static MiExpression<McBooleanDataValue> and(MiExpression<McBooleanDataValue> leftOperand, MiExpression<McBooleanDataValue> rightOperand) {
		return expr().and(leftOperand, rightOperand);
	}

	/** Create an expression tree representing the logical OR between two expressions */
	public static MiExpression<McBooleanDataValue> or(MiExpression<McBooleanDataValue> leftOperand, MiExpression<McBooleanDataValue> rightOperand) {
		return expr().or(leftOperand, rightOperand);
	}

	/** Create an expression tree representing a logical NOT on a boolean field */
	public static MiExpression<McBooleanDataValue> not(MiKey booleanFieldName) {
		return expr().not(booleanFieldName);
	}

	/** Create an expression tree representing a logical NOT on a boolean field */
	public static MiExpression<McBooleanDataValue> not(String booleanFieldName) {
		return expr().not(booleanFieldName);
	}

	/** Create an expression tree representing a logical NOT on a boolean expression */
	public static MiExpression<McBooleanDataValue> not(MiExpression<McBooleanDataValue> e) {
		return expr().not(e);
	}

	/**
	 * Returns the builder's MiValueExpr step for a field equality, not a finished expression. neq,
	 * ge, le, gt and lt below have the same shape, each with a MiKey and a String field overload.
	 */
	public static MiValueExpr<MiExpression<McBooleanDataValue>> eq(MiKey fieldName) {
		return expr().eq(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> eq(String fieldName) {
		return expr().eq(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> neq(MiKey fieldName) {
		return expr().neq(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> neq(String fieldName) {
		return expr().neq(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> ge(MiKey fieldName) {
		return expr().ge(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> ge(String fieldName) {
		return expr().ge(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> le(MiKey fieldName) {
		return expr().le(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> le(String fieldName) {
		return expr().le(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> gt(MiKey fieldName) {
		return expr().gt(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> gt(String fieldName) {
		return expr().gt(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> lt(MiKey fieldName) {
		return expr().lt(fieldName);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> lt(String fieldName) {
		return expr().lt(fieldName);
	}

	/**
	 * Create an expression tree representing a relation between a field and an unspecified value expression
	 *
	 * @throws IllegalArgumentException
	 */
	public static MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, String relOp) throws IllegalArgumentException {
		return expr().rel(fieldName, relOp);
	}

	/**
	 * Create an expression tree representing a relation between a field and an unspecified value expression
	 *
	 * @throws IllegalArgumentException
	 */
	public static MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, String relOp) throws IllegalArgumentException {
		return expr().rel(fieldName, relOp);
	}

	/**
	 * Unwraps the enum to its MiSimpleExpr.MeRelOp counterpart and dispatches to the overload
	 * taking that type. The text-based check in the String-operator overloads is never involved.
	 */
	public static MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, MeRelOp relOp) {
		return rel(fieldName, relOp.get());
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, MeRelOp relOp) {
		return rel(fieldName, relOp.get());
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, MiSimpleExpr.MeRelOp relOp) {
		return expr().rel(fieldName, relOp);
	}

	public static MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, MiSimpleExpr.MeRelOp relOp) {
		return expr().rel(fieldName, relOp);
	}

	public static MiRangeExpr<MiExpression<McBooleanDataValue>> inrange(MiKey fieldName) {
		return expr().inrange(fieldName);
	}

	public static MiRangeExpr<MiExpression<McBooleanDataValue>> inrange(String fieldName) {
		return expr().inrange(fieldName);
	}

	/** Evaluate a boolean expression */
	public static MiExpression<McBooleanDataValue> evalExpr(String expression) throws McEvaluatorException, McParserException {
		MiEvaluationContext outermostContext = McEvaluationContext.outermostContext();
		return eval(expression, outermostContext);
	}

	/** Parse an expression */
	public static MiExpression<McBooleanDataValue> expr(String expression) throws McParserException {
		// No result class is given to the parser here, unlike the typed parsers below, and blank
		// input becomes TRUE_STR before parsing.
		return McExpressionParser.parser(emptyAsTrue(expression)).parse();
	}

	public static MiExpression<McAmountDataValue> amount(String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsZeroAmount(expression), McAmountDataValue.class).parse();
	}

	/**
	 * Alias for expr(String), kept alongside the other type-named parsers.
	 */
	public static MiExpression<McBooleanDataValue> bool(String expression) throws McParserException {
		return expr(expression);
	}

	public static MiExpression<McIntegerDataValue> integer(String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsZeroInt(expression), McIntegerDataValue.class).parse();
	}

	public static MiExpression<McStringDataValue> str(String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsEmptyString(expression), McStringDataValue.class).parse();
	}

	public static MiExpression<McRealDataValue> real(String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsZeroReal(expression), McRealDataValue.class).parse();
	}

	public static MiExpression<McDateDataValue> date(String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsNullDate(expression), McDateDataValue.class).parse();
	}

	public static MiExpression<McTimeDataValue> time(String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsNullTime(expression), McTimeDataValue.class).parse();
	}

	/**
	 * The type name is used only to build the nil default for blank input; a non-blank expression
	 * is parsed without reference to it.
	 */
	public static MiExpression<McPopupDataValue> popup(String typeName, String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsNil(typeName, expression), McPopupDataValue.class).parse();
	}

	public static MiExpression<McPopupDataValue> popup(MiKey typeName, String expression) throws McParserException {
		return McExpressionParser.parser(emptyAsNil(typeName.asString(), expression), McPopupDataValue.class).parse();
	}

	/** Evaluate a boolean expression */
	public static MiExpression<McBooleanDataValue> eval(String expression, MiEvaluationContext context) throws McEvaluatorException, McParserException {
		// Parse errors propagate. The returned tree is the parsed expression after
		// partiallyEvaluate has applied the context.
		return expr(expression).partiallyEvaluate(context);
	}

	/** Evaluate a boolean expression */
	public static MiOpt<Boolean> evalBoolOpt(String expression, MiEvaluationContext context) {
		// An absent boolean stays absent, and a present McBooleanDataValue is converted to a Java
		// Boolean through BooleanValue().
		return evalBoolValOpt(expression, context).map(v -> v.BooleanValue());
	}

	/** Evaluate a boolean expression */
	public static MiOpt<McBooleanDataValue> evalBoolValOpt(String expression, MiEvaluationContext context) {
		// Unlike eval, this path names McBooleanDataValue.class for the parser and never throws a
		// parser exception: a parse failure falls through to McOpt.none(), indistinguishable from
		// an expression that evaluates to no value.
		McExpressionParser<McBooleanDataValue> parser = McExpressionParser.parser(emptyAsTrue(expression), McBooleanDataValue.class);
		try {
			MiExpression<McBooleanDataValue> parse = parser.parse();
			return parse.evalOpt(context);
		}
		catch(McParserException e) {
			// an unparsable expression yields no value
		}
		return McOpt.none();
	}

	/** Evaluate a string expression */
	public static MiOpt<McStringDataValue> evalStrVal(String expression, MiEvaluationContext context) throws McEvaluatorException, McParserException {
		// Unlike evalBoolValOpt, parse errors propagate here as McParserException. Blank input
		// parses as the empty string, so it evaluates to that value rather than to none.
		return McExpressionParser.parser(emptyAsEmptyString(expression), McStringDataValue.class).parse().evalOpt(context);
	}
}
