/*
 * Tests how the analyzer configuration is found, read and filtered, and how a chosen URL becomes
 * an analyzer link. The first test writes an analyzer JSON file into a temporary folder and points
 * the osgi.configuration.area system property at it. It then expects getConfigurationFile to find
 * the file there; the reader parses it, filterAnalyzerInfoList narrows the result to one database
 * and language, and the chosen URL builds a McAnalyzerLink. Other tests pass JSON text straight to
 * the reader, check that a top-level object is refused with McError, and read where links open
 * from the McEnvironmentManager environment. Global state is restored in finally blocks.
 */
package com.zalralix.api.lib.analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.environment.McEnvironment;
import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.McEnvironmentPath;
import com.zalralix.api.lib.analyzer.protocol.McAnalyzerInfo;
import com.zalralix.api.lib.analyzer.protocol.McUrlInfo;
import com.zalralix.api.links.McAnalyzerLink;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class McAnalyzerUtilTest {

	/**
	 * The property is JVM-wide, so any test that sets it must put the earlier value back.
	 */
	private static final String CONFIGURATION_AREA = "osgi.configuration.area";

	@Test
	void readsAnalyzerJsonFiltersByLanguageAndBuildsLink(@TempDir final Path area) throws Exception {
		// The file begins with a // line, so the reader must accept a comment ahead of the JSON
		// array; "stock" has only a W URL, while "sales" has both DE and W.
		Files.write(area.resolve(McAnalyzerUtil.ANALYZER_JSON), ("// analyzers per database\n"
				+ "[{\"database\":\"stock\",\"urls\":[{\"language\":\"W\",\"url\":\"stock/w\"}]},"
				+ " {\"database\":\"sales\",\"urls\":[{\"language\":\"DE\",\"url\":\"sales/de\"},{\"language\":\"W\",\"url\":\"sales/w\"}]}]")
				.getBytes(StandardCharsets.UTF_8));
		// Saved so the finally block can restore or clear it; otherwise the temporary folder would
		// leak into later tests in the same JVM.
		final String before = System.getProperty(CONFIGURATION_AREA);
		// Set as a file URI string, not a plain path; getConfigurationFile has to resolve
		// ANALYZER_JSON inside that folder.
		System.setProperty(CONFIGURATION_AREA, area.toUri().toString());
		try {
			final File file = McAnalyzerUtil.getConfigurationFile().get();
			// Canonical files are compared so two different spellings of the same temporary path
			// still count as equal.
			assertEquals(area.resolve(McAnalyzerUtil.ANALYZER_JSON).toFile().getCanonicalFile(), file.getCanonicalFile());

			final MiList<McAnalyzerInfo> infos = McAnalyzerResultReader.getInstance().readResult(file);
			// EN has no exact URL, so the W one is taken; the caller's database casing is kept
			final MiList<McAnalyzerInfo> filtered = McAnalyzerUtil.filterAnalyzerInfoList(infos, "SALES", "en");
			// The database match ignores case: "SALES" finds the "sales" entry and the "stock"
			// entry drops out.
			assertEquals(1, filtered.size());
			assertEquals("SALES", filtered.get(0).getDatabase());
			assertEquals(1, filtered.get(0).getUrls().size());
			final McUrlInfo urlInfo = filtered.get(0).getUrls().get(0);
			assertEquals("sales/w", urlInfo.getUrl());

			// The URL key "sales/w" becomes the report path unchanged.
			final McAnalyzerLink link = new McAnalyzerLink.Builder().setAnalyzerLink(McKey.key(urlInfo.getUrl())).build();
			assertEquals("sales/w", link.getReportPath().asString());
		} finally {
			// A null earlier value means the property was absent, and System.setProperty rejects a
			// null value, so the property is cleared instead.
			if (before == null) {
				System.clearProperty(CONFIGURATION_AREA);
			} else {
				System.setProperty(CONFIGURATION_AREA, before);
			}
		}
	}

	@Test
	void filterTakesStrictestMatchingRule() {
		final MiList<McAnalyzerInfo> infos = McAnalyzerResultReader.getInstance().readResult(
				"[{\"database\":\"db\",\"urls\":[{\"url\":\"none\"}]},"
				+ " {\"database\":\"db\",\"urls\":[{\"language\":\"w_fr\",\"url\":\"wfr\"},{\"language\":\"DE\",\"url\":\"de\"}]}]");
		// the first entry has no URL with a language and is skipped
		assertEquals("de", McAnalyzerUtil.filterAnalyzerInfoList(infos, "db", "de").get(0).getUrls().get(0).getUrl());
		// "EN" has no exact URL in the second entry, so the w_fr URL is chosen over the DE one.
		assertEquals("wfr", McAnalyzerUtil.filterAnalyzerInfoList(infos, "db", "EN").get(0).getUrls().get(0).getUrl());
		// No entry has the database "other", which gives an empty list, not an error.
		assertTrue(McAnalyzerUtil.filterAnalyzerInfoList(infos, "other", "EN").isEmpty());

		final MiList<McAnalyzerInfo> german = McAnalyzerResultReader.getInstance().readResult("[{\"database\":\"db\",\"urls\":[{\"language\":\"DE\",\"url\":\"de\"}]}]");
		// The only URL is DE and there is no W one, yet "EN" still gets it, so a last fallback
		// takes whatever language is present.
		assertEquals("de", McAnalyzerUtil.filterAnalyzerInfoList(german, "db", "EN").get(0).getUrls().get(0).getUrl());
	}

	@Test
	void refusesMalformedJson() {
		// A single object where an array is expected fails with McError instead of returning an
		// empty list.
		assertThrows(McError.class, () -> McAnalyzerResultReader.getInstance().readResult("{\"database\":\"db\"}"));
	}

	@Test
	void readsWhereLinksOpenFromEnvironment() {
		try {
			// With no environment set, the default is WEB_ANALYZER.
			assertEquals(MeOpenAnalyzerLinksIn.WEB_ANALYZER, McAnalyzerUtil.getOpenAnalyzerLinksIn());

			final McEnvironment environment = new McEnvironment();
			// The value sits at system/analyzer/open-analyzer-links-in as a string, and
			// "java-analyzer" maps to JAVA_ANALYZER.
			environment.addValue(McEnvironmentPath.create("system", "analyzer", "open-analyzer-links-in"), McStringDataValue.createUnlimited("java-analyzer"));
			McEnvironmentManager.setEnvironment(environment);
			assertEquals(MeOpenAnalyzerLinksIn.JAVA_ANALYZER, McAnalyzerUtil.getOpenAnalyzerLinksIn());
			// The login rule name is read while the custom environment is still active.
			assertEquals("ZalralixWeb", McAnalyzerUtil.getAnalyzerLoginRuleName());
		} finally {
			// Resets the global environment to UNDEFINED so later tests see the defaults again.
			McEnvironmentManager.setEnvironment(McEnvironment.UNDEFINED);
		}
	}
}
