/*
 * Assembles a browser-view AST from the callbacks that McBrowserViewProcessor sends. Each start
 * call pushes a branch node and each leaf call pushes a leaf node, using the stack inherited from
 * McGenericHandler. Each end call pops the branch of its own node type. The root browser view is
 * popped at its end only inside a conditional, so an unconditional root stays as the single stack
 * entry that getResult reads.
 */
package com.zalralix.api.parsers.mdml.browser;

import com.zalralix.api.parsers.mdml.ast.MiArgument;
import com.zalralix.api.parsers.mdml.ast.MiArguments;
import com.zalralix.api.parsers.mdml.ast.MiBrowserControlBar;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.MiBrowserWidgetView;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.McAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.McGenericHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

final public class McBrowserViewHandler extends McGenericHandler<MiBrowserView> implements MiBrowserViewProcessor.MiHandler<MiBrowserView> {

  public static McBrowserViewHandler create() {
    return new McBrowserViewHandler();
  }

  private McBrowserViewHandler() {}

  /**
   * Casts a stack node back to a browser view through a visitor. Any other node type throws an
   * error instead of yielding none.
   */
  private MiOpt<MiBrowserView> wrapAsBrowserViewPtr(final MiAstNode node) {
    return node.accept(new McAstVisitor<MiOpt<MiBrowserView>>() {
      @Override
      public MiOpt<MiBrowserView> defaultBehavior(final MiAstNode in) {
        throw McError.create("Unexpected AST node: " + in);
      }

      @Override
      public MiOpt<MiBrowserView> visitBrowserView(final MiBrowserView in) {
        return McOpt.opt(in);
      }
    });
  }

  @Override
  public MiOpt<MiBrowserView> getResult() {
    // Exactly one entry means only the root is left. An empty stack, or one still holding unclosed
    // children, gives none.
    if(size() == 1) {
      return wrapAsBrowserViewPtr(peek());
    }
    return McOpt.none();
  }

  @Override
  public void startBrowserView(final MiBrowserView in) {
    pushBranchNodeOnStack(in);
  }

  @Override
  public void endBrowserView() {
    // Outside a conditional the root must stay on the stack, because getResult reads it there.
    // Popping it would leave size zero and the result empty.
    if(isInConditional()) {
      pop();
    }
  }

  @Override
  public void browserControlBar(final MiBrowserControlBar in) {
    pushLeafNodeOnStack(in);
  }

  @Override
  public void startBrowserWidgetView(final MiBrowserWidgetView in) {
    pushBranchNodeOnStack(in);
  }

  @Override
  public void endBrowserWidgetView() {
    popBranchNode(MeAstNodeType.BROWSER_WIDGET_VIEW);
  }

  @Override
  public void startBrowserArguments(final MiArguments in) {
    pushBranchNodeOnStack(in);
  }

  @Override
  public void endBrowserArguments() {
    popBranchNode(MeAstNodeType.ARGUMENTS);
  }

  @Override
  public void browserArgument(final MiArgument in) {
    pushLeafNodeOnStack(in);
  }

  @Override
  public void startUrl(final MiUrl in) {
    pushBranchNodeOnStack(in);
  }

  @Override
  public void endUrl() {
    popBranchNode(MeAstNodeType.URL);
  }

  @Override
  public void startUrlQuery(final MiUrlQuery in) {
    pushBranchNodeOnStack(in);
  }

  @Override
  public void endUrlQuery() {
    popBranchNode(MeAstNodeType.URL_QUERY);
  }
}
