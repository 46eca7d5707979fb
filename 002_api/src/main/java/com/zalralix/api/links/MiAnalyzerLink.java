package com.zalralix.api.links;

import com.zalralix.util.MiKey;

/**
 * Link to an analyzer report, identified by the report's path.
 */
public interface MiAnalyzerLink extends MiLink {

	/**
	 * @return The path of the report
	 */
	MiKey getReportPath();

}
