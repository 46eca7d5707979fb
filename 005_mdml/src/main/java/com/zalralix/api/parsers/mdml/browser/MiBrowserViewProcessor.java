/*
 * Contract for a processor that turns a JAXB Browser tree into a MiBrowserView. It also declares
 * the handler callbacks the processor calls. A start and end pair brackets each node that can have
 * children: the view, widget view, argument list, URL and URL query. The control bar and
 * individual arguments arrive as single calls. Conditional callbacks come from
 * MiConditionalHandler.
 */
package com.zalralix.api.parsers.mdml.browser;

import com.zalralix.api.parsers.mdml.ast.MiArgument;
import com.zalralix.api.parsers.mdml.ast.MiArguments;
import com.zalralix.api.parsers.mdml.ast.MiBrowserControlBar;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.MiBrowserWidgetView;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.MiConditionalHandler;
import com.zalralix.api.parsers.mdml.internal.MiGenericTreeProcessor;

import jaxb.mdml.structure.XBrowser;

public interface MiBrowserViewProcessor extends MiGenericTreeProcessor<XBrowser, MiBrowserView, MiBrowserViewProcessor.MiHandler<MiBrowserView>> {
  public interface MiHandler<T extends MiAstNode> extends MiConditionalHandler<T> {
    void startBrowserView(MiBrowserView in);

    void endBrowserView();

    void browserControlBar(MiBrowserControlBar in);

    void startBrowserWidgetView(MiBrowserWidgetView in);

    void endBrowserWidgetView();

    void startBrowserArguments(MiArguments in);

    void endBrowserArguments();

    void browserArgument(MiArgument in);

    void startUrl(MiUrl in);

    void endUrl();

    void startUrlQuery(MiUrlQuery in);

    void endUrlQuery();
  }
}
