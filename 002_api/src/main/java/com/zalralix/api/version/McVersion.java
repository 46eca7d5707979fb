package com.zalralix.api.version;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

import java.util.regex.Pattern;

public final class McVersion implements MiVersion {

	private static final String DOT_SEPARATOR = ".";
	private static final String BETA_SEPARATOR = "b";

	private final int major;
	private final int minor;
	private final int servicePack;
	private final int hotFix;
	private final MiOpt<Integer> beta;

	public static class McBuilder implements MiBuilder<MiVersion> {

		private static final int MAJOR = 0;
		private static final int MINOR = 1;
		private static final int SP = 2;
		private static final int HOTFIX_AND_BETA = 3;

		private static final int HOTFIX = 0;
		private static final int BETA = 1;

		private final int major;
		private final int minor;
		private final int servicePack;
		/**
		 * With no hotFix or beta call the hotfix is 0 and the beta is none, matching a three-part
		 * string.
		 */
		private int hotFix = 0;
		private MiOpt<Integer> beta = McOpt.none();

		public McBuilder(final int major, final int minor, final int servicePack) {
			this.major = major;
			this.minor = minor;
			this.servicePack = servicePack;
		}

		public static MiVersion parse(final String versionString) {
			McAssert.assertNotEmpty(versionString, "Invalid version info: {}", versionString);
			final String[] components = versionString.trim().split(Pattern.quote(McVersion.DOT_SEPARATOR));
			McAssert.assertTrue(components.length == 3 || components.length == 4,
					"Invalid number of version components ({}): {}", components.length, versionString);
			final McBuilder builder = new McBuilder(Integer.parseInt(components[MAJOR]), Integer.parseInt(components[MINOR]), Integer.parseInt(components[SP]));
			if (components.length == 4) {
				// "4b5" splits into hotfix 4 and beta 5. "4" has no beta, and neither does "4b",
				// because split drops the trailing empty part and leaves one element.
				final String[] hotfixAndBeta = components[HOTFIX_AND_BETA].split(McVersion.BETA_SEPARATOR);
				builder.hotFix(Integer.parseInt(hotfixAndBeta[HOTFIX]));
				if (hotfixAndBeta.length == 2) {
					builder.beta(Integer.parseInt(hotfixAndBeta[BETA]));
				}
			}
			return builder.build();
		}

		/**
		 * 0.0.0 with no hotfix or beta, which isDefined reports as false.
		 */
		public static MiVersion undefined() {
			return new McBuilder(0, 0, 0).build();
		}

		public McBuilder hotFix(final int newHotFix) {
			this.hotFix = newHotFix;
			return this;
		}

		public McBuilder beta(final int newBeta) {
			this.beta = McOpt.opt(newBeta);
			return this;
		}

		@Override
		public MiVersion build() {
			return new McVersion(major, minor, servicePack, hotFix, beta);
		}
	}

	private McVersion(final int major, final int minor, final int servicePack, final int hotFix, final MiOpt<Integer> beta) {
		this.major = major;
		this.minor = minor;
		this.servicePack = servicePack;
		this.hotFix = hotFix;
		this.beta = beta;
	}

	@Override
	public int getMajor() {
		return major;
	}

	@Override
	public int getMinor() {
		return minor;
	}

	@Override
	public int getServicePack() {
		return servicePack;
	}

	@Override
	public int getHotFix() {
		return hotFix;
	}

	@Override
	public MiOpt<Integer> getBeta() {
		return beta;
	}

	@Override
	public int compareTo(final MiVersion other) {
		final int majorComparison = Integer.compare(major, other.getMajor());
		if (majorComparison != 0) {
			return majorComparison;
		}
		final int minorComparison = Integer.compare(minor, other.getMinor());
		if (minorComparison != 0) {
			return minorComparison;
		}
		final int spComparison = Integer.compare(servicePack, other.getServicePack());
		if (spComparison != 0) {
			return spComparison;
		}
		final int hotFixComparison = Integer.compare(hotFix, other.getHotFix());
		if (hotFixComparison != 0) {
			return hotFixComparison;
		}
		if (beta.isDefined() && other.getBeta().isDefined()) {
			return beta.get().compareTo(other.getBeta().get());
		} else if (beta.isDefined() && other.getBeta().isNone()) {
			return -1;
		} else if (beta.isNone() && other.getBeta().isDefined()) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean equalsTS(final MiVersion other) {
		return eq(other);
	}

	@Override
	public boolean eq(final MiVersion other) {
		if (compareTo(other) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean gt(final MiVersion other) {
		if (compareTo(other) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean ge(final MiVersion other) {
		if (compareTo(other) >= 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean lt(final MiVersion other) {
		if (compareTo(other) < 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean le(final MiVersion other) {
		if (compareTo(other) <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inRange(final MiVersion minVersion, final MiVersion maxVersion) {
		// Both ends are inclusive, so a version equal to the start or the end is in range.
		if (ge(minVersion) && le(maxVersion)) {
			return true;
		}
		return false;
	}

	@Override
	public String dumpAsVersionString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(major).append(McVersion.DOT_SEPARATOR).append(minor).append(McVersion.DOT_SEPARATOR).append(servicePack);
		if (hotFix != 0 || beta.isDefined()) {
			builder.append(McVersion.DOT_SEPARATOR).append(hotFix);
			// Appends the beta once when the option holds a value, and nothing when it is none.
			for (final Integer betaNumber: beta) {
				builder.append(McVersion.BETA_SEPARATOR).append(betaNumber);
			}
		}
		return builder.toString();
	}

	@Override
	public boolean isDefined() {
		return major != 0 || minor != 0 || servicePack != 0 || hotFix != 0 || !beta.isNone();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + major;
		result = prime * result + minor;
		result = prime * result + servicePack;
		result = prime * result + hotFix;
		result = prime * result + ((beta == null) ? 0 : beta.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// The class check limits equality to McVersion; beyond that, equality is decided by
		// compareTo, so matching numbers and beta make two versions equal.
		return equalsTS((MiVersion)obj);
	}

	@Override
	public String toString() {
		return new StringBuilder("McVersion: ").append(dumpAsVersionString()).toString();
	}

}
