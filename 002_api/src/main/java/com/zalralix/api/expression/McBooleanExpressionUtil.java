package com.zalralix.api.expression;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Utility class containing utility methods for generating boolean expressions.</p>
 */

public final class McBooleanExpressionUtil {

  private static final Logger logger = LoggerFactory.getLogger(McBooleanExpressionUtil.class);
  /**
   * Fallbacks returned by the boolean overload of parseBooleanExpression when parsing fails; they
   * ignore any evaluation context.
   */
  public static final MiEvaluable<McBooleanDataValue> TRUE = getConstant(true);
  public static final MiEvaluable<McBooleanDataValue> FALSE = getConstant(false);

  private McBooleanExpressionUtil() {
    // Prevent Instantiation
  }

  /**
   * Parses the expressionStr and returns an MiExpression if the string can be parsed as a valid McBooleanExpression.<br/>
   * Uses default value <code>McBooleanDataValue.TRUE</code> as default evaluation result.
   * @param expressionStr <em>Optional</em> - String containing the expression to parse. If none, this method will return none
   * @return the parsed expression or none.
   */
  public static MiOpt<MiExpression<McBooleanDataValue>> parseBooleanExpression(final String expressionStr) {
    return parseBooleanExpression(expressionStr, McBooleanDataValue.TRUE);
  }

  /**
   * Parses the expressionStr and returns an MiExpression if the string can be parsed as a valid McBooleanExpression.
   * @param expressionStr <em>Optional</em> - String containing the expression to parse. If none, this method will return none
   * @param defaultValue  default value of the parsed expression
   * @return the parsed expression or none.
   */
  public static MiOpt<MiExpression<McBooleanDataValue>> parseBooleanExpression(final String expressionStr, final McBooleanDataValue defaultValue) {
    // A null string yields none, but a syntax error is not swallowed: it is rethrown as an
    // McError, unlike the boolean overload below.
    if(expressionStr != null) {
      try {
        final MiExpression<McBooleanDataValue> expression = McExpressionParser
            .parser(expressionStr)
            .defaultValue(defaultValue).parse();
        return McOpt.opt(expression);
      }
      catch(final McParserException e) {
        throw McError.create("Syntax error in boolean expression: " + expressionStr, e);
      }
    }
    return McOpt.none();
  }

  /**
   * <p>Parses the expressionStr and returns a MiEvaluable if the string can be parsed as a valid McBooleanExpression,<br/>
   * constant expression if parsing fails.</p>
   * @param expressionStr String containing the expression to parse
   * @param _default value to be used if the expressionStr cannot be parsed.
   * @return the parsed boolean expression.
   */
  public static MiEvaluable<McBooleanDataValue> parseBooleanExpression(final String expressionStr, final boolean _default) {
    // Used as the parser's default; a parse failure returns the TRUE or FALSE constant instead.
    final McBooleanDataValue defaultValue = McBooleanDataValue.create(_default);
    // No null check here: the string goes straight to the parser.
    try {
      return McExpressionParser
          .parser(expressionStr, McBooleanDataValue.class)
          .defaultValue(defaultValue).parse();
    }
    catch(final McParserException e) {
      // A failure is only logged, so a broken expression quietly evaluates to _default from then
      // on.
      if(logger.isErrorEnabled()) {
        logger.error("Parsing of expression '" + expressionStr + "' failed! " + e.getMessage());
      }
      return _default ? TRUE : FALSE;
    }
  }

  /**
   * Builds an evaluable that always yields val, ignoring context and arguments, and creates a new
   * data value on each call.
   */
  private static MiEvaluable<McBooleanDataValue> getConstant(final boolean val) {
    return new MiEvaluable<McBooleanDataValue>() {

      @Override public McBooleanDataValue eval(final MiEvaluationContext ctx, final MiList<McDataValue> args) throws McEvaluatorException {
        return McBooleanDataValue.create(val);
      }

      @Override public McBooleanDataValue eval(final MiEvaluationContext context) throws McEvaluatorException {
        return McBooleanDataValue.create(val);
      }

      // eval here depends only on val, so the none branch is reached only if
      // McBooleanDataValue.create throws McEvaluatorException.
      public MiOpt<McBooleanDataValue> evalOpt(final MiEvaluationContext context) {
        try {
          return McOpt.opt(eval(context));
        }
        catch(final McEvaluatorException e) {
          return McOpt.none();
        }
      }

      public MiOpt<McBooleanDataValue> getDefaultValue() {
        return McOpt.opt(McBooleanDataValue.create(val));
      }

      // The constant depends on no keys, so it reports no parameters.
      public MiList<MiKey> getParameters() {
        return McTypeSafe.<MiKey>createArrayList();
      }
    };
  }

}
