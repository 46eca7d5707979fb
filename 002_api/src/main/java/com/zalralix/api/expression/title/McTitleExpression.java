/*
 * Holds a title or description as an optional string-valued expression and exposes it through the
 * optional interface by handing each call to the wrapped value. An instance is built undefined,
 * from a ready expression, or from raw text that goes through placeholder substitution with an
 * empty string as the default value. Evaluation turns a defined expression into inline text and
 * otherwise gives undefined text, while concatenation joins two expression trees under an addition
 * node. Equality and hashing look only at the wrapped optional, after an exact-class check.
 */
package com.zalralix.api.expression.title;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.McExpression;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.McTypeSafe;

import java.util.Iterator;

/**
 * Container class for fields title and fields description, represented as Zalralix Expressions.
 */
public class McTitleExpression implements MiTitleExpression {

  /**
   * Prepended to a title only when its plain substitution is not a literal; the substitution is
   * then run again on the prefixed text.
   */
  private static final String EMPTY_STRING_INLINE_PLACEHOLDER = "^{''}";
  private static final McStringDataValue EMPTY_TITLE_VALUE = McStringDataValue.emptyServerLimited();

  private final MiOpt<MiExpression<McStringDataValue>> titleExpression;

  /**
   * The empty title wraps a literal empty-string value, so it is defined, unlike the undefined
   * one.
   */
  private static final MiTitleExpression UNDEFINED = new McTitleExpression();
  private static final MiTitleExpression EMPTY = new McTitleExpression(McExpressionUtil.valueAsExpression(EMPTY_TITLE_VALUE));

  public static MiTitleExpression undefined() {
    return UNDEFINED;
  }

  public static MiTitleExpression empty() {
    return EMPTY;
  }

  private McTitleExpression() {
    titleExpression = McOpt.none();
  }

  public McTitleExpression(final MiExpression<McStringDataValue> expression) {
    titleExpression = McOpt.opt(expression);
  }

  public McTitleExpression(final String title) {
    titleExpression = titleAsExpression(title);
  }

  /**
   * A null title gives none. Otherwise the text is substituted once; a literal result is kept,
   * while any other result is dropped and the prefixed text is substituted instead, so non-literal
   * titles are parsed twice.
   */
  private MiOpt<MiExpression<McStringDataValue>> titleAsExpression(final String title) {
    if(title == null) {
      return McOpt.none();
    }
    else {
      final MiExpression<McStringDataValue> placeholderExpression = getPlaceholderExpression(title);
      final MiExpression<McStringDataValue> titleAsExpression;
      if(McExpressionUtil.hasLiteralValue(placeholderExpression)) {
        titleAsExpression = placeholderExpression;
      }
      else {
        titleAsExpression = getPlaceholderExpression(ensureTitleExpressionIsStringType(title));
      }
      return McOpt.opt(titleAsExpression);
    }
  }

  private static MiExpression<McStringDataValue> getPlaceholderExpression(final String title) {
    // Every substitution falls back to the empty title value as its default and is typed as a
    // string expression.
    return McPlaceHolderSubstitution.substitute(title).withDefaultValue(McOpt.opt(EMPTY_TITLE_VALUE)).toExpression(McStringDataValue.class);
  }

  private static String ensureTitleExpressionIsStringType(final String title) {
    return EMPTY_STRING_INLINE_PLACEHOLDER + title;
  }

  @Override
  public boolean hasLiteralValue() {
    // An undefined title counts as literal.
    if(titleExpression.isDefined()) {
      return McExpressionUtil.hasLiteralValue(titleExpression.get());
    }
    return true;
  }

  @Override
  public MiTitleExpression concatenate(final MiText literal) {
    // The literal text first becomes a title of its own, so any placeholders in it are substituted
    // too. Only when both sides are defined are their trees joined by an ADD node into a new
    // expression with no parameters and the empty title as default; otherwise the literal's title
    // is returned.
    final MiTitleExpression literalExpression = new McTitleExpression(literal.asString());
    if(isDefined() && literalExpression.isDefined()) {
      final McExpressionAstNode concatenation = McExpressionAstNodeFactory.getInstance()
          .binaryOperation(MeBinaryOperator.ADD, get().getTree(), literalExpression.get().getTree());
      return new McTitleExpression(McExpression.create(concatenation, McTypeSafe.emptyList(), McOpt.opt(EMPTY_TITLE_VALUE), McStringDataValue.class));
    }
    else {
      return literalExpression;
    }
  }

  @Override
  public MiText evaluate() {
    return evaluate(McEvaluationContext.outermostContext());
  }

  @Override
  public MiText evaluate(final MiEvaluationContext evaluationContext) {
    if(isDefined()) {
      // Text is undefined both when no expression is held and when evaluation yields no value.
      final MiOpt<McStringDataValue> titleEvaluated = McExpressionUtil.evaluate(get(), evaluationContext);
      if(titleEvaluated.isDefined()) {
        return McText.termInline(titleEvaluated.get().stringValue());
      }
    }
    return McText.undefined();
  }

  @Override
  public Iterator<MiExpression<McStringDataValue>> iterator() {
    return titleExpression.iterator();
  }

  @Override
  public MiExpression<McStringDataValue> get() {
    return titleExpression.get();
  }

  @Override
  public MiExpression<McStringDataValue> getElse(final MiExpression<McStringDataValue> defaultValue) {
    if(titleExpression.isDefined()) {
      return titleExpression.get();
    }
    return defaultValue;
  }

  @Override
  public boolean isDefined() {
    return titleExpression.isDefined();
  }

  @Override
  public boolean isNone() {
    return titleExpression.isNone();
  }

  /**
   * Two nones are equal, two defined values are equal when their expressions are equal, and a mix
   * is never equal.
   */
  @Override
  public boolean equalsTS(final MiOpt<MiExpression<McStringDataValue>> that) {
    if(this.titleExpression.isNone() && that.isNone()) {
      return true;
    }
    if(this.titleExpression.isDefined() && that.isDefined()) {
      return this.titleExpression.get().equals(that.get());
    }
    return false;
  }

  @Override
  public boolean equals(final Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null) {
      return false;
    }
    if(getClass() != obj.getClass()) {
      return false;
    }
    final MiTitleExpression that = (MiTitleExpression)obj;
    return equalsTS(that);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash uses only the wrapped optional, in step with equalsTS.
    result = prime * result + titleExpression.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "McTitleExpression [titleExpression=" + titleExpression + "]";
  }

}
