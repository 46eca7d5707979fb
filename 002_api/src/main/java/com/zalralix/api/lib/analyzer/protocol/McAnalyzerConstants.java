/*
 * Constants shared by the analyzer protocol: the property keys for a query's database and
 * language, and the URI path pieces of the analyzer service.
 */
package com.zalralix.api.lib.analyzer.protocol;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McAnalyzerConstants {
	private McAnalyzerConstants() {

	}

	public static final MiKey ANALYZER_QUERY_DATABASE_PROPERTY = McKey.key("database");
	public static final MiKey ANALYZER_QUERY_LANGUAGE_PROPERTY = McKey.key("language");
	
	public static final String ANALYZER_SERVICE_SERVER_CONTEXT_PATH = "/analyzer";
	
	public static final String ANALYZER_SERVICE_VERSION_1_IDENTIFIER = "/v1";
	/**
	 * Concatenates to "/analyzer/v1/", whose trailing slash lets a resource name be appended
	 * directly.
	 */
	public static final String ANALYZER_SERVICE_API_VERSION_1_CANONICAL_URI_PATH_PART = ANALYZER_SERVICE_SERVER_CONTEXT_PATH + ANALYZER_SERVICE_VERSION_1_IDENTIFIER + "/";
}
