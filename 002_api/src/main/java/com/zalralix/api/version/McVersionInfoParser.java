/*
 * Reads a version info file and turns it into one version plus a compatibility rule, all inside
 * the constructor, so the getters only return stored results. The file is read whole first,
 * dropping empty lines and lines starting with "#". Lines starting with "VERSION" set the version
 * from the text after that prefix. Every other line is fed to a compatibility rule builder. A
 * McError on any line is logged, and the version seen so far, if defined, is marked as supported.
 */
package com.zalralix.api.version;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McVersionInfoParser {
	public static final MiKey VERSION_INFO_FILENAME = McKey.key("version.info");

	private static final Logger logger = LoggerFactory.getLogger(McVersionInfoParser.class);

	private static final String VERSION = "VERSION";
	private static final String COMMENT_MARKER = "#"; // any line starting with this is considered a comment

	/**
	 * Starts undefined, so a file with no VERSION line, or one that could not be read, still
	 * leaves a version object to return.
	 */
	private MiVersion version = McVersion.McBuilder.undefined();
	private final MiCompatibilityRule compatibilityRule;

	public McVersionInfoParser(final File versionInfo) {
		final McCompatibilityRule.McBuilder builder = new McCompatibilityRule.McBuilder();
		for (final String line : readLines(versionInfo)) {
			try {
				if (line.startsWith(VERSION)) {
					// Nothing is trimmed: whatever follows the prefix, including any separator or
					// spaces, goes straight to the version parser.
					final String versionString = line.substring(VERSION.length());
					this.version = McVersion.McBuilder.parse(versionString);
				} else {
					builder.parse(line);
				}
			} catch (final McError e) {
				if (logger.isErrorEnabled()) {
					logger.error(e.getMessage(), e);
				}

				// support just the current version if version is defined
				if (this.version.isDefined()) {
					builder.support(this.version);
				}
			}
		}
		this.compatibilityRule = builder.build();
	}

	public MiVersion getVersion() {
		return this.version;
	}

	public MiCompatibilityRule getCompatibilityRule() {
		return this.compatibilityRule;
	}

	/**
	 * Never throws to the caller: on IOException, or a NullPointerException such as a null file,
	 * it returns the lines read so far, possibly none.
	 */
	private MiList<String> readLines(final File versionInfo) {
		final MiList<String> list = McTypeSafe.createArrayList();
		try (BufferedReader reader = new BufferedReader(new FileReader(versionInfo))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Only a "#" in the very first column marks a comment, so indented comments or
				// lines of spaces still reach the parsers.
				if (!(line.isEmpty() || line.startsWith(COMMENT_MARKER)))
					list.append(line);
			}
		} catch (IOException | NullPointerException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error reading file: " + versionInfo, e);
			}
		}
		return list;
	}

}
