package com.zalralix.api.lib.analyzer.protocol;

/**
 * Plain mutable bean for one URL of an analyzer entry and the language it is for. Both getters
 * return null until set.
 */
public final class McUrlInfo {
	private String language;
	private String url;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
