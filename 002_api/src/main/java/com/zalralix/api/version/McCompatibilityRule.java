/*
 * Decides whether a version is compatible, using a set of allowed and a set of denied version
 * ranges. A builder collects the ranges directly or by parsing text rules such as "ALLOW 1.2.0
 * 1.4.*", and build wraps both sets with McTypeSafe.unmodifiableSet. A matching denied range wins
 * over any allowed range, and a version that matches nothing is incompatible. A rule with no
 * allowed ranges is undefined and accepts every version, denied ones included. explain checks in
 * the same order and reports which range, if any, decided.
 */
package com.zalralix.api.version;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

public final class McCompatibilityRule implements MiCompatibilityRule {

	private final MiSet<MiVersionRange> allowedVersionRanges;
	private final MiSet<MiVersionRange> deniedVersionRanges;

	private final boolean isDefined;

	public static class McBuilder implements MiBuilder<MiCompatibilityRule> {

		private static final String ALLOW = "ALLOW";
		private static final String DENY = "DENY";
		private static final int ALLOW_OR_DENY = 0;
		private static final int FROM = 1;
		private static final int TO = 2;
		private static final String WILDCARD = "*";

		private final MiSet<MiVersionRange> supportedVersionRanges = McTypeSafe.createHashSet();
		private final MiSet<MiVersionRange> desupportedVersionRanges = McTypeSafe.createHashSet();

		/**
		 * The rule is split on single spaces into a keyword, a start version and an optional end
		 * version. Two parts make a one-version range, so "DENY 2.0.1" covers only 2.0.1.
		 */
		public McBuilder parse(final String allowDenyRule) {
			McAssert.assertNotEmpty(allowDenyRule, "Illegal allow/deny rule: {}", allowDenyRule);
			final String[] parts = allowDenyRule.split(" ");
			final int length = parts.length;
			McAssert.assertTrue(length == 2 || length == 3, "Illegal allow/deny rule: {}", allowDenyRule);
			McAssert.assertTrue((parts[ALLOW_OR_DENY].equals(ALLOW) || parts[ALLOW_OR_DENY].equals(DENY)), "Illegal allow/deny rule: {}", allowDenyRule);
			final MiVersionRange versionRange = parseVersionRange(parts[FROM], length == 3 ? parts[TO] : parts[FROM]);
			if (parts[ALLOW_OR_DENY].equals(ALLOW)) {
				support(versionRange);
			} else {
				desupport(versionRange);
			}
			return this;
		}

		private MiVersionRange parseVersionRange(final String from, final String to) {
			final String start = from.contains(WILDCARD) ? from.replace(WILDCARD, "0") : from;
			// A beta wildcard ends at the release, which follows its betas; any other takes the
			// highest number.
			final String end =  to.contains(WILDCARD) ? (to.contains("b") ? to.substring(0, to.indexOf("b")) : to.replace(WILDCARD, String.valueOf(Integer.MAX_VALUE))) : to;
			return new McVersionRange(McVersion.McBuilder.parse(start), McVersion.McBuilder.parse(end));
		}

		public McBuilder support(final MiVersion version) {
			// A single version becomes a range whose start and end are the same.
			support(new McVersionRange(version, version));
			return this;
		}

		public McBuilder support(final MiVersionRange versionRange) {
			supportedVersionRanges.add(versionRange);
			return this;
		}

		public McBuilder desupport(final MiVersion version) {
			desupport(new McVersionRange(version, version));
			return this;
		}

		public McBuilder desupport(final MiVersionRange versionRange) {
			desupportedVersionRanges.add(versionRange);
			return this;
		}

		@Override
		public MiCompatibilityRule build() {
			return new McCompatibilityRule(this);
		}
	}

	private McCompatibilityRule(final McBuilder builder) {
		allowedVersionRanges = McTypeSafe.unmodifiableSet(builder.supportedVersionRanges);
		deniedVersionRanges = McTypeSafe.unmodifiableSet(builder.desupportedVersionRanges);
		// Only the allowed set decides this, so a builder given only deny rules builds an
		// undefined rule that accepts everything.
		isDefined = !allowedVersionRanges.isEmpty();
	}

	@Override
	public boolean isCompatible(final MiVersion version) {
		if (!isDefined()) {
			return true;
		}
		// Denied ranges are checked before allowed ones. With allow 1.0.0 to 1.9.0 and deny 1.5.0,
		// version 1.5.0 is incompatible.
		for (final MiVersionRange deniedVersionRange: deniedVersionRanges) {
			if (deniedVersionRange.inRange(version)) {
				return false;
			}
		}
		for (final MiVersionRange allowedVersionRange: allowedVersionRanges) {
			if (allowedVersionRange.inRange(version)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MiExplanation explain(final MiVersion version) {
		if (!isDefined()) {
			return new McExplanation(MiExplanation.MeType.UNDEFINED, version, McOpt.<MiVersionRange>none());
		}
		for (final MiVersionRange deniedVersionRange: deniedVersionRanges) {
			if (deniedVersionRange.inRange(version)) {
				return new McExplanation(MiExplanation.MeType.DENIED, version, McOpt.opt(deniedVersionRange));
			}
		}
		for (final MiVersionRange allowedVersionRange: allowedVersionRanges) {
			if (allowedVersionRange.inRange(version)) {
				return new McExplanation(MiExplanation.MeType.ALLOWED, version, McOpt.opt(allowedVersionRange));
			}
		}
		// Matches the final false of isCompatible; this case and UNDEFINED are the two with no
		// range.
		return new McExplanation(MiExplanation.MeType.UNSUPPORTED, version, McOpt.<MiVersionRange>none());
	}

	@Override
	public boolean isDefined() {
		return isDefined;
	}

	@Override
	public MiSet<MiVersionRange> getCompatibleRanges() {
		return allowedVersionRanges;
	}

	@Override
	public MiSet<MiVersionRange> getIncompatibleRanges() {
		return deniedVersionRanges;
	}

	/**
	 * Immutable result of explain: the verdict type, the version asked about and the deciding
	 * range, if any.
	 */
	public static final class McExplanation implements MiCompatibilityRule.MiExplanation {
		private final MeType type;
		private final MiVersion version;
		private final MiOpt<MiVersionRange> versionRange;

		private McExplanation(final MeType type, final MiVersion version, final MiOpt<MiVersionRange> versionRange) {
			this.type = type;
			this.version = version;
			this.versionRange = versionRange;
		}

		@Override
		public MeType getType() {
			return type;
		}

		@Override
		public MiVersion getVersion() {
			return version;
		}

		@Override
		public MiOpt<MiVersionRange> getVersionRange() {
			return versionRange;
		}
	}

}
