/*
 * Mutable bean pairing a database name with a list of URL entries; setUrls keeps the given list
 * reference as it is, so later changes to that list show through getUrls.
 */
package com.zalralix.api.lib.analyzer.protocol;

import java.util.List;

public final class McAnalyzerInfo {
	private String database;
	private List<McUrlInfo> urls;
	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public List<McUrlInfo> getUrls() {
		return urls;
	}

	public void setUrls(List<McUrlInfo> urls) {
		this.urls = urls;
	}

}
