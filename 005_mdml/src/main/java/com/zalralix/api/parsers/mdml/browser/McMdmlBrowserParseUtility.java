/*
 * Static checks and conversions for browser elements. They enforce that a widget attribute's
 * expression is a function call at the root of its tree. They turn a widget Argument into a string
 * expression taken from exactly one of its value or valueString. Every rule violation, including a
 * parser exception, surfaces as McError.
 */
package com.zalralix.api.parsers.mdml.browser;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.operations.McDefaultExpressionAstVisitor;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import jaxb.mdml.structure.XBrowser;
import jaxb.mdml.structure.XBrowserWidgetArgument;

final public class McMdmlBrowserParseUtility {

  private McMdmlBrowserParseUtility() {}

  public static MiOpt<MiExpressionAttribute<McStringDataValue>> getWidgetAttribute(final XBrowser xBrowser) {
    // A missing attribute yields none and skips the function-call check.
    final MiOpt<MiExpressionAttribute<McStringDataValue>> widget = xBrowser.getWidget() != null ? McOpt.opt(McMdmlParserUtility.parseStringExpression(xBrowser.getWidget())) : McOpt.none();
    if(widget.isDefined() && !isWidgetAttributeAFunctionCall(widget.get())) {
      throw McError.create("Browser widget expression should be a function call, check the expression: " + widget.get().getExpression().getTree().toString());
    }
    return widget;
  }

  public static MiExpression<McStringDataValue> getArgumentValue(final XBrowserWidgetArgument xBrowserWidgetArgument) {
    // Checked before either attribute is read, so a doubly specified argument fails even if both
    // values would parse.
    if(xBrowserWidgetArgument.getValue() != null && xBrowserWidgetArgument.getValueString() != null) {
      throw McError.create("Both value and valueString cannot be specified for the <Argument> element");
    }
    if(xBrowserWidgetArgument.getValue() != null) {
      try {
        // Here value is parsed as an expression, and its parser exception is rethrown as McError.
        // By contrast, valueString is treated as text with placeholder substitution and then
        // converted to a string expression.
        return McExpressionParser.parser(xBrowserWidgetArgument.getValue(), McStringDataValue.class).parse();
      } catch(final McParserException pe) {
        throw McError.create(pe);
      }
    } else if(xBrowserWidgetArgument.getValueString() != null) {
      return McPlaceHolderSubstitution.substitute(xBrowserWidgetArgument.getValueString()).toExpression(McStringDataValue.class);
    }
    // Reached only when both attributes are null.
    throw McError.create("value or valueString must be defined");
  }

  private static boolean isWidgetAttributeAFunctionCall(final MiExpressionAttribute<McStringDataValue> widget) {
    final McExpressionAstNode tree = widget.getExpression().getTree();
    // Only the root node is visited. visitDefault answers false without descending, so a function
    // call nested inside another expression is rejected.
    return tree.accept(new McDefaultExpressionAstVisitor<Boolean>() {
      @Override
      public Boolean visitDefault(final McExpressionAstNode ast) {
        return false;
      }

      @Override
      public Boolean visitFunctionCall(final McFunctionCall ast) {
        return true;
      }
    });
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("McMdmlBrowserParserUtility: []");
    return sb.toString();
  }
}
