/*
 * Parses analyzer output, a JSON array of McAnalyzerInfo objects, into a typed list, taking it
 * either as a string or from a file. Both paths share one static Jackson mapper. Any IOException,
 * including malformed JSON, is rethrown as an McError that names the input.
 */
package com.zalralix.api.lib.analyzer;

import com.zalralix.api.lib.analyzer.protocol.McAnalyzerInfo;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public enum McAnalyzerResultReader {

	@Deprecated
	INSTANCE;

	public static final McAnalyzerResultReader getInstance() {
		return INSTANCE;
	}

	/**
	 * ALLOW_COMMENTS lets the JSON contain Java-style comments, which strict JSON parsing would
	 * reject.
	 */
	private static final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);

	public MiList<McAnalyzerInfo> readResult(String result) {
		try {
			McAnalyzerInfo[] analyzerInfos = mapper.readValue(result, McAnalyzerInfo[].class);
			return McTypeSafe.createArrayList(analyzerInfos);
		} catch (IOException e) {
			// The message embeds the whole result text, so a large input gives a large error
			// message.
			throw McError.create("Error reading analyzer result. Result is: " + result, e);
		}
	}

	public MiList<McAnalyzerInfo> readResult(File file) {
		// try-with-resources closes the stream even when parsing throws.
		try (FileInputStream is = new FileInputStream(file)) {
			McAnalyzerInfo[] analyzerInfos = mapper.readValue(is, McAnalyzerInfo[].class);
			return McTypeSafe.createArrayList(analyzerInfos);
		} catch (IOException e) {
			throw McError.create("Error reading analyzer result from file: " + file.getAbsolutePath(), e);
		}
	}

}
