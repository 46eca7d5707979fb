/*
 * Parses a dotted version text into parts and checks whether it lies between two bounds. Parts are
 * compared left to right. Missing trailing parts count as "0". Two numeric parts are compared as
 * BigInteger, so parts of any length work and "1.10" is above "1.9"; any other pair is compared as
 * plain strings. An undefined version, or an undefined bound, never limits the range check.
 */
package com.zalralix.api.parsers.common;

import java.math.BigInteger;

/**
 * A dotted version ("1", "2.1", "2.1.3"). Parts are compared one by one, numerically where both
 * parts are numbers, missing parts count as 0 ("2" equals "2.0"). A null or blank text gives the
 * undefined version.
 */
public class McLanguageVersion implements MiLanguageVersion {
	private final String text;
	private final String[] parts;

	public McLanguageVersion(final String version) {
		this.text = version == null ? "" : version.trim();
		// An empty text gives no parts, which makes the version undefined; String.split also drops
		// trailing empty parts, so "2." gives just ["2"].
		this.parts = text.isEmpty() ? new String[0] : text.split("\\.");
	}

	@Override
	public boolean isUndefined() {
		return parts.length == 0;
	}

	@Override
	public boolean inRange(final MiLanguageVersion min, final MiLanguageVersion max) {
		if(isUndefined()) {
			return true;
		}
		return (min.isUndefined() || compareTo(min) >= 0) && (max.isUndefined() || compareTo(max) <= 0);
	}

	private int compareTo(final MiLanguageVersion other) {
		// The other version's parts come from splitting its toString, so the other implementation
		// must render its dotted text, as this class does.
		final String[] otherParts = other.isUndefined() ? new String[0] : other.toString().split("\\.");
		final int length = Math.max(parts.length, otherParts.length);
		for(int i = 0; i < length; i++) {
			// Example: "2" against "2.0" compares "2" with "2" and then the padded "0" with "0",
			// so the result is 0 (equal).
			final int result = comparePart(i < parts.length ? parts[i] : "0", i < otherParts.length ? otherParts[i] : "0");
			if(result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static int comparePart(final String a, final String b) {
		if(isNumber(a) && isNumber(b)) {
			return new BigInteger(a).compareTo(new BigInteger(b));
		}
		return a.compareTo(b);
	}

	private static boolean isNumber(final String s) {
		return !s.isEmpty() && s.chars().allMatch(Character::isDigit);
	}

	@Override
	public String toString() {
		return text;
	}
}
