/*
 * Range between two versions, written as "[from,to]". parse checks the brackets, splits the inner
 * text at the comma into exactly two parts and parses each with McVersion.McBuilder. The
 * constructor rejects a from that is not le the to. Membership is left to the version's own
 * inRange, and equality compares both endpoints with equalsTS.
 */
package com.zalralix.api.version;

import com.zalralix.util.errorhandling.McAssert;

public class McVersionRange implements MiVersionRange {

	private static final int FROM_VERSION = 0;
	private static final int TO_VERSION = 1;

	private static final String START= "[";
	private static final String SEPARATOR= ",";
	private static final String END= "]";

	private final MiVersion from;
	private final MiVersion to;

	public static MiVersionRange parse(final String versionRangeString) {
		McAssert.assertNotEmpty(versionRangeString, "Illegal version range string: {}", versionRangeString);
		McAssert.assertTrue(versionRangeString.startsWith(START), "Illegal version range string: {}", versionRangeString);
		McAssert.assertTrue(versionRangeString.endsWith(END), "Illegal version range string: {}", versionRangeString);

		// Drops the first and last characters. For example "[1.0,2.0]" becomes "1.0,2.0" and
		// splits into "1.0" and "2.0". String.split drops trailing empty strings, so "[1.0,]"
		// yields one part and fails the count check, while "[,2.0]" yields an empty first part
		// that goes on to the version parser.
		final String range = versionRangeString.substring(1, versionRangeString.length() - 1);
		final String[] parts = range.split(SEPARATOR);
		McAssert.assertTrue(parts.length == 2, "Illegal version range string: {}", versionRangeString);
		final MiVersion fromVersion = McVersion.McBuilder.parse(parts[FROM_VERSION]);
		final MiVersion toVersion = McVersion.McBuilder.parse(parts[TO_VERSION]);
		return new McVersionRange(fromVersion, toVersion);
	}

	public McVersionRange(final MiVersion from, final MiVersion to) {
		McAssert.assertTrue(from.le(to), "From version must be less than or equal to To version");
		this.from = from;
		this.to = to;
	}

	@Override
	public boolean inRange(final MiVersion version) {
		// Whether the endpoints themselves count as inside is decided by MiVersion.inRange, not
		// here.
		return version.inRange(this.from, this.to);
	}

	@Override
	public String dumpAsVersionRangeString() {
		// Builds the same bracket-and-comma shape that parse checks for.
		return START+this.from.dumpAsVersionString()+SEPARATOR+this.to.dumpAsVersionString()+END;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the endpoints with hashCode while equals uses equalsTS, so the two must agree for
		// ranges kept in sets.
		result = prime * result + (this.from == null ? 0 : this.from.hashCode());
		result = prime * result + (this.to == null ? 0 : this.to.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final McVersionRange other = (McVersionRange)obj;
		if (this.from == null) {
			if (other.from != null)
				return false;
		} else if (!this.from.equalsTS(other.from))
			return false;
		if (this.to == null) {
			if (other.to != null)
				return false;
		} else if (!this.to.equalsTS(other.to))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "McVersionRange: " + dumpAsVersionRangeString();
	}

}
