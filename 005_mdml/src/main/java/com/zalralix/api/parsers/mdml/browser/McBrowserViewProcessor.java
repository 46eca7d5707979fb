/*
 * Walks a JAXB Browser element and its children as visit/endVisit pairs. Each element's attributes
 * become an AST node built by McAstNodeFactory, and that node goes to the handler callback for its
 * element type. Elements with children send a start on visit and an end on endVisit. The control
 * bar and widget arguments send a single leaf call, and their endVisit does nothing. If, ElseIf
 * and Else elements at browser, widget-argument and URL-query level all map to the inherited
 * conditional methods. The widgetDefined flag persists across visits and allows one widget
 * definition per processor.
 */
package com.zalralix.api.parsers.mdml.browser;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.ast.MiBrowserControlBar;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.ast.internal.McPlaceHolderExpression;
import com.zalralix.api.parsers.mdml.ast.util.McUrlAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.api.parsers.mdml.internal.McConditionalTreeProcessor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdml.structure.XBrowser;
import jaxb.mdml.structure.XBrowserControlBar;
import jaxb.mdml.structure.XBrowserElse;
import jaxb.mdml.structure.XBrowserElseIf;
import jaxb.mdml.structure.XBrowserIf;
import jaxb.mdml.structure.XBrowserWidget;
import jaxb.mdml.structure.XBrowserWidgetArgument;
import jaxb.mdml.structure.XBrowserWidgetArguments;
import jaxb.mdml.structure.XBrowserWidgetArgumentsElse;
import jaxb.mdml.structure.XBrowserWidgetArgumentsElseIf;
import jaxb.mdml.structure.XBrowserWidgetArgumentsIf;
import jaxb.mdml.structure.XUrl;
import jaxb.mdml.structure.XUrlQuery;
import jaxb.mdml.structure.XUrlQueryElse;
import jaxb.mdml.structure.XUrlQueryElseIf;
import jaxb.mdml.structure.XUrlQueryIf;

final public class McBrowserViewProcessor extends McConditionalTreeProcessor<XBrowser, MiBrowserView, MiBrowserViewProcessor.MiHandler<MiBrowserView>> implements MiBrowserViewProcessor {

  /**
   * Becomes true at the first widget definition, whether from the widget attribute or from a
   * Widget element with a source. Nothing here resets it, so a second definition on the same
   * instance throws.
   */
  private boolean widgetDefined = false;

  /**
   * A fresh instance each time, so widgetDefined starts out false.
   */
  public static MiBrowserViewProcessor create() {
    return new McBrowserViewProcessor();
  }

  private McBrowserViewProcessor() {
    super();
  }

  // ------------------------------------------------------------------------------------------------------------------
  // Visit methods
  // ------------------------------------------------------------------------------------------------------------------

  public void visitXBrowser(final XBrowser xBrowser) {
    final MiExpressionAttribute<McBooleanDataValue> javaScript = McMdmlParserUtility.parseBooleanExpression(xBrowser.getJavaScript(), false);
    final MiExpressionAttribute<McBooleanDataValue> autoRefresh = McMdmlParserUtility.parseBooleanExpression(xBrowser.getAutoRefresh(), false);
    final MiExpressionAttribute<McBooleanDataValue> browserRefresh = McMdmlParserUtility.parseBooleanExpression(xBrowser.getBrowserRefresh(), false);

    // The attribute is none when absent. getWidgetAttribute throws if a present attribute is not a
    // function call. Only a present attribute counts toward the single-widget rule.
    final MiOpt<MiExpressionAttribute<McStringDataValue>> widget = McMdmlBrowserParseUtility.getWidgetAttribute(xBrowser);
    if(widget.isDefined()) {
      checkIfWidgetAlreadyDefined();
    }

    final MiBrowserView browserView = McAstNodeFactory.createBrowserViewNode(javaScript,
        autoRefresh,
        browserRefresh,
        widget);
    // The view is pushed as a branch node, so nodes sent before endBrowserView nest under it.
    getHandler().startBrowserView(browserView);
  }

  public void endVisitXBrowser(final XBrowser xBrowser) {
    getHandler().endBrowserView();
  }

  public void visitXBrowserControlBar(final XBrowserControlBar xBrowserControlBar) {
    final MiKey name = McKey.key(xBrowserControlBar.getName());
    final MiExpressionAttribute<McBooleanDataValue> navigation = McMdmlParserUtility.parseBooleanExpression(xBrowserControlBar.getNavigation(), false);
    final MiExpressionAttribute<McBooleanDataValue> address = McMdmlParserUtility.parseBooleanExpression(xBrowserControlBar.getAddress(), false);
    final MiExpressionAttribute<McBooleanDataValue> progress = McMdmlParserUtility.parseBooleanExpression(xBrowserControlBar.getProgress(), false);
    final MiExpressionAttribute<McBooleanDataValue> status = McMdmlParserUtility.parseBooleanExpression(xBrowserControlBar.getStatus(), false);

    final MiBrowserControlBar browserControlBar = McAstNodeFactory.createBrowserControlBarNode(name,
        navigation,
        address,
        progress,
        status);

    // A control bar has no children, so it is delivered as one leaf call and
    // endVisitXBrowserControlBar has nothing to close.
    getHandler().browserControlBar(browserControlBar);
  }

  public void endVisitXBrowserControlBar(final XBrowserControlBar xBrowserControlBar) {
    // ignore
  }

  public void visitXUrl(final XUrl xUrl) {
    // The URL comes from the value attribute, else from the value element, else it is empty
    final MiKey name = McKey.key(xUrl.getName());
    MiUrlAttribute value;
    if(xUrl.getValue() != null) {
      // McUrlAttribute.create returns an optional that is unwrapped directly. The empty-string
      // case goes through the same call.
      value = McUrlAttribute.create(xUrl.getValue()).get();
    } else if(xUrl.getValueElement() != null) {
      value = McUrlAttribute.create(xUrl.getValueElement().getValue()).get();
    } else {
      value = McUrlAttribute.create("").get();
    }

    // The URL is a branch node, so URL query nodes sent before endUrl nest inside it.
    getHandler().startUrl(McAstNodeFactory.createUrlNode(name, value));
  }

  public void endVisitXUrl(final XUrl xUrl) {
    getHandler().endUrl();
  }

  public void visitXUrlQuery(final XUrlQuery xUrlQuery) {
    final MiKey field = McKey.key(xUrlQuery.getField());
    // The value text becomes a template, and the arguments attribute is parsed into an expression
    // list. The pair forms one placeholder expression that is stored under the field key.
    final MiTemplate template = McText.template(xUrlQuery.getValue());
    final MiList<MiExpression<McDataValue>> args = McMdmlParserUtility.parseExpressionList(xUrlQuery.getArguments());
    final MiPlaceHolderExpressionAttribute placeHolder = McPlaceHolderExpression.create(template, args);

    getHandler().startUrlQuery(McAstNodeFactory.createUrlQueryNode(field, placeHolder));
  }

  public void endVisitXUrlQuery(final XUrlQuery xUrlQuery) {
    getHandler().endUrlQuery();
  }

  public void visitXUrlQueryIf(final XUrlQueryIf xUrlQueryIf) {
    // Conditional elements hand over only their condition text. The matching endVisit closes the
    // branch, so every startIf needs its endIf.
    this.startIf(xUrlQueryIf.getCondition());
  }

  public void endVisitXUrlQueryIf(final XUrlQueryIf xUrlQueryIf) {
    this.endIf();
  }

  public void visitXUrlQueryElseIf(final XUrlQueryElseIf xUrlQueryElseIf) {
    this.startElseIf(xUrlQueryElseIf.getCondition());
  }

  public void endVisitXUrlQueryElseIf(final XUrlQueryElseIf xUrlQueryElseIf) {
    this.endElseIf();
  }

  public void visitXUrlQueryElse(final XUrlQueryElse xUrlQueryElse) {
    this.startElse();
  }

  public void endVisitXUrlQueryElse(final XUrlQueryElse xUrlQueryElse) {
    this.endElse();
  }

  public void visitXBrowserWidget(final XBrowserWidget xBrowserWidget) {
    final MiKey source = McKey.key(xBrowserWidget.getSource());
    // Only a Widget element with a defined source counts. For example, widget="f()" on Browser
    // followed by a Widget with source="x" throws here on the second definition. A Widget element
    // without a source still opens a widget view but leaves the flag untouched.
    if(source.isDefined()) {
      checkIfWidgetAlreadyDefined();
    }
    getHandler().startBrowserWidgetView(McAstNodeFactory.createBrowserWidgetView(source));
  }

  public void endVisitXBrowserWidget(final XBrowserWidget xBrowserWidget) {
    getHandler().endBrowserWidgetView();
  }

  public void visitXBrowserWidgetArguments(final XBrowserWidgetArguments xBrowserWidgetArguments) {
    // The arguments node takes nothing from the element. It serves only as a branch so that the
    // following argument leaves and conditionals nest inside it.
    getHandler().startBrowserArguments(McAstNodeFactory.createArgumentsNode());
  }

  public void endVisitXBrowserWidgetArguments(final XBrowserWidgetArguments xBrowserWidgetArguments) {
    getHandler().endBrowserArguments();
  }

  public void visitXBrowserWidgetArgument(final XBrowserWidgetArgument xBrowserWidgetArgument) {
    final MiKey name = McKey.key(xBrowserWidgetArgument.getParameter());
    // Throws when the argument has both value and valueString, or neither.
    final MiExpression<McStringDataValue> value = McMdmlBrowserParseUtility.getArgumentValue(xBrowserWidgetArgument);
    getHandler().browserArgument(McAstNodeFactory.createArgumentNode(name, value));
  }

  public void endVisitXBrowserWidgetArgument(final XBrowserWidgetArgument xBrowserWidgetArgument) {
    // ignore
  }

  public void visitXBrowserWidgetArgumentsIf(final XBrowserWidgetArgumentsIf xBrowserWidgetArgumentsIf) {
    this.startIf(xBrowserWidgetArgumentsIf.getCondition());
  }

  public void endVisitXBrowserWidgetArgumentsIf(final XBrowserWidgetArgumentsIf xBrowserWidgetArgumentsIf) {
    this.endIf();
  }

  public void visitXBrowserWidgetArgumentsElseIf(final XBrowserWidgetArgumentsElseIf xBrowserWidgetArgumentsElseIf) {
    this.startElseIf(xBrowserWidgetArgumentsElseIf.getCondition());
  }

  public void endVisitXBrowserWidgetArgumentsElseIf(final XBrowserWidgetArgumentsElseIf xBrowserWidgetArgumentsElseIf) {
    this.endElseIf();
  }

  public void visitXBrowserWidgetArgumentsElse(final XBrowserWidgetArgumentsElse xBrowserWidgetArgumentsElse) {
    this.startElse();
  }

  public void endVisitXBrowserWidgetArgumentsElse(final XBrowserWidgetArgumentsElse xBrowserWidgetArgumentsElse) {
    this.endElse();
  }

  public void visitXBrowserIf(final XBrowserIf xBrowserIf) {
    this.startIf(xBrowserIf.getCondition());
  }

  public void endVisitXBrowserIf(final XBrowserIf xBrowserIf) {
    this.endIf();
  }

  public void visitXBrowserElseIf(final XBrowserElseIf xBrowserElseIf) {
    this.startElseIf(xBrowserElseIf.getCondition());
  }

  public void endVisitXBrowserElseIf(final XBrowserElseIf xBrowserElseIf) {
    this.endElseIf();
  }

  public void visitXBrowserElse(final XBrowserElse xBrowserElse) {
    this.startElse();
  }

  public void endVisitXBrowserElse(final XBrowserElse xBrowserElse) {
    this.endElse();
  }

  // ------------------------------------------------------------------------------------------------------------------

  private void checkIfWidgetAlreadyDefined() {
    // The first call sets the flag and returns. Any later call sees true and throws before
    // changing anything.
    if(widgetDefined) {
      throw McError.create("Cannot specify both widget attribute and <Widget> child element for <Browser>");
    }
    widgetDefined = true;
  }
}
