/*
 * Lists the two targets for analyzer links, each with a setting string. parseOpenAnalyzerLinksIn
 * matches that string exactly and case-sensitively, and gives WEB_ANALYZER for unknown or null
 * input.
 */
package com.zalralix.api.lib.analyzer;

public enum MeOpenAnalyzerLinksIn {
	JAVA_ANALYZER("java-analyzer"), WEB_ANALYZER("web-analyzer");

	public static final MeOpenAnalyzerLinksIn DEFAULT = MeOpenAnalyzerLinksIn.WEB_ANALYZER;

	static public MeOpenAnalyzerLinksIn parseOpenAnalyzerLinksIn(String name) {
		for (final MeOpenAnalyzerLinksIn val : MeOpenAnalyzerLinksIn.values()) {
			if (val.name.equals(name)) {
				return val;
			}
		}
		return DEFAULT;
	}

	private final String name;

	private MeOpenAnalyzerLinksIn(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
