/*
 * Declares the processor contract for URL trees and the callback interface its handler implements.
 */
package com.zalralix.api.parsers.mdml.url;

import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.MiConditionalHandler;
import com.zalralix.api.parsers.mdml.internal.MiGenericTreeProcessor;

import jaxb.mdml.structure.XUrl;

public interface MiUrlProcessor extends MiGenericTreeProcessor<XUrl, MiUrl, MiUrlProcessor.MiHandler<MiUrl>> {

	/**
	 * Adds URL and query callbacks to the conditional ones. Each start call is expected to be
	 * matched by its end call in nesting order.
	 */
	static interface MiHandler<T extends MiAstNode> extends MiConditionalHandler<T> {

		void startUrl(MiUrl urlNode);
		void endUrl();

		void startUrlQuery(MiUrlQuery urlQueryNode);
		void endUrlQuery();

	}

}
