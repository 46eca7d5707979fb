/*
 * Declares the report view processor as a generic tree processor from XReportView elements to an
 * MiReportView result, together with the callbacks its handler must accept. Start and end calls
 * come in nested pairs for the view, control bar and query, while each argument arrives through a
 * single call. Conditional callbacks come from MiConditionalHandler.
 */
package com.zalralix.api.parsers.mdml.report;

import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiReportControlBar;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.MiConditionalHandler;
import com.zalralix.api.parsers.mdml.internal.MiGenericTreeProcessor;

import jaxb.mdml.structure.XReportView;

public interface MiReportViewProcessor extends MiGenericTreeProcessor<XReportView, MiReportView, MiReportViewProcessor.MiHandler<MiReportView>> {

	public interface MiHandler<T extends MiAstNode> extends MiConditionalHandler<T> {

		void startReportView(MiReportView reportView);

		void endReportView();

		void startReportControlBar(MiReportControlBar reportControlBar);

		void endReportControlBar();

		void startReportQuery(MiReportQuery reportQuery);

		void endReportQuery();

		void reportArgument(MiActionArgument reportArgument);
	}

}
