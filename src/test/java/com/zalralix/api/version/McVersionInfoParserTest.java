/*
 * Tests version parsing and ordering, closed version ranges, and compatibility rules read from a
 * version.info file by McVersionInfoParser. In that file, ALLOW lines add ranges, DENY lines
 * exclude versions, VERSION gives the own version, and comments and blank lines are skipped. A
 * missing file leaves both version and rule undefined, and an undefined rule accepts every
 * version.
 */
package com.zalralix.api.version;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.version.MiCompatibilityRule.MiExplanation.MeType;
import com.zalralix.util.errorhandling.McError;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Versions, version ranges and ALLOW/DENY compatibility rules, as read from a version.info file.
 */
class McVersionInfoParserTest {

	private static MiVersion v(final String version) {
		return McVersion.McBuilder.parse(version);
	}

	@Test
	void versionInfoGivesTheVersionAndDecidesCompatibility(@TempDir final Path folder) throws Exception {
		final Path versionInfo = folder.resolve(McVersionInfoParser.VERSION_INFO_FILENAME.asString());
		// 10.2.5 lies inside the first ALLOW range but is denied. The beta line allows every beta
		// of 10.3.0.1.
		Files.writeString(versionInfo, "# clients this server accepts\n"
				+ "VERSION 10.3.0.1b2\n"
				+ "\n"
				+ "ALLOW 10.2.0 10.2.9\n"
				+ "DENY 10.2.5\n"
				+ "ALLOW 10.3.0.1b* 10.3.0.1b*\n");
		final McVersionInfoParser parser = new McVersionInfoParser(versionInfo.toFile());
		assertEquals("10.3.0.1b2", parser.getVersion().dumpAsVersionString());

		final MiCompatibilityRule rule = parser.getCompatibilityRule();
		// 10.2.7 falls in the range 10.2.0 to 10.2.9 and matches no DENY line.
		assertTrue(rule.isCompatible(v("10.2.7")));
		assertFalse(rule.isCompatible(v("10.2.5")));
		assertEquals(MeType.DENIED, rule.explain(v("10.2.5")).getType());
		// The explanation of a denial carries the denied range, here one version wide.
		assertEquals("[10.2.5,10.2.5]", rule.explain(v("10.2.5")).getVersionRange().get().dumpAsVersionRangeString());
		// The beta wildcard takes in every beta of 10.3.0.1 and the release itself.
		assertTrue(rule.isCompatible(v("10.3.0.1b7")));
		assertTrue(rule.isCompatible(v("10.3.0.1")));
		assertFalse(rule.isCompatible(v("10.3.0.2")));
		// A version outside every ALLOW range is explained as unsupported rather than denied.
		assertEquals(MeType.UNSUPPORTED, rule.explain(v("11.0.0")).getType());
		// Only the two ALLOW lines form compatible ranges; the DENY line adds none.
		assertEquals(2, rule.getCompatibleRanges().size());
	}

	@Test
	void aBadRuleLeavesOnlyTheOwnVersionAllowedAndAMissingFileAllowsAll(@TempDir final Path folder) throws Exception {
		final Path versionInfo = folder.resolve("version.info");
		Files.writeString(versionInfo, "VERSION 10.3.0\nALLOW  10.2.0\nPERMIT 10.1.0\n");
		final MiCompatibilityRule rule = new McVersionInfoParser(versionInfo.toFile()).getCompatibilityRule();
		assertTrue(rule.isCompatible(v("10.3.0.0")));
		assertFalse(rule.isCompatible(v("10.2.0")));
		assertFalse(rule.isCompatible(v("10.1.0")));

		// With no file there is no version and no rule. The undefined rule is explained as
		// UNDEFINED yet accepts any version.
		final McVersionInfoParser none = new McVersionInfoParser(new File(folder.toFile(), "missing.info"));
		assertFalse(none.getVersion().isDefined());
		assertFalse(none.getCompatibilityRule().isDefined());
		assertEquals(MeType.UNDEFINED, none.getCompatibilityRule().explain(v("1.0.0")).getType());
		assertTrue(none.getCompatibilityRule().isCompatible(v("1.0.0")));
	}

	@Test
	void versionsOrderBetasBeforeTheReleaseAndRangesAreClosed() {
		// A beta sorts before its release, and betas compare by number, so b2 comes before b10.
		assertTrue(v("10.2.3.4b2").lt(v("10.2.3.4")));
		assertTrue(v("10.2.3.4b2").lt(v("10.2.3.4b10")));
		// A trailing zero part compares equal. Printing trims surrounding spaces and drops that
		// zero.
		assertTrue(v("10.2.3").eq(v("10.2.3.0")));
		assertEquals("10.2.3", v(" 10.2.3.0 ").dumpAsVersionString());
		assertTrue(v("10.10.0").gt(v("10.9.9")));
		// Fewer than three parts throws McError, while a non-numeric part throws
		// NumberFormatException.
		assertThrows(McError.class, () -> v("10.2"));
		assertThrows(NumberFormatException.class, () -> v("10.2.x"));

		final MiVersionRange range = McVersionRange.parse("[10.2.0,10.3.0]");
		assertTrue(range.inRange(v("10.2.0")));
		assertTrue(range.inRange(v("10.3.0")));
		assertFalse(range.inRange(v("10.3.0.1")));
		// Reversed bounds, an empty upper bound and missing brackets each throw.
		assertThrows(McError.class, () -> McVersionRange.parse("[10.3.0,10.2.0]"));
		assertThrows(McError.class, () -> McVersionRange.parse("[10.2.0,]"));
		assertThrows(McError.class, () -> McVersionRange.parse("10.2.0,10.3.0"));

		// A rule with only DENY lines stays undefined and therefore accepts every version, even a
		// denied one.
		final MiCompatibilityRule onlyDenied = new McCompatibilityRule.McBuilder().parse("DENY 10.2.0 10.2.9").build();
		assertFalse(onlyDenied.isDefined());
		assertTrue(onlyDenied.isCompatible(v("10.2.5")));
	}

	@Test
	void aWildcardAtTheUpperEndTakesInEveryVersionItStandsFor() {
		final MiCompatibilityRule hotFixes = new McCompatibilityRule.McBuilder().parse("ALLOW 10.2.0.* 10.2.0.*").build();
		assertTrue(hotFixes.isCompatible(v("10.2.0")));
		assertTrue(hotFixes.isCompatible(v("10.2.0.7")));
		assertFalse(hotFixes.isCompatible(v("10.2.1")));
		final MiCompatibilityRule servicePacks = new McCompatibilityRule.McBuilder().parse("ALLOW 10.2.* 10.2.*").build();
		assertTrue(servicePacks.isCompatible(v("10.2.5.3")));
		assertFalse(servicePacks.isCompatible(v("10.3.0")));
	}

}
