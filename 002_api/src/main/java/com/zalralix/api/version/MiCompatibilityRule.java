/*
 * Decides whether a version is compatible. Through explain, it reports the outcome as one of four
 * types, together with the version and an optional range.
 */
package com.zalralix.api.version;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiSet;

public interface MiCompatibilityRule {

	public static interface MiExplanation {
		public enum MeType {
			ALLOWED, DENIED, UNSUPPORTED, UNDEFINED
		}

		MeType getType();

		MiVersion getVersion();

		MiOpt<MiVersionRange> getVersionRange();
	}

	boolean isCompatible(MiVersion version);

	MiExplanation explain(MiVersion version);

	boolean isDefined();

	MiSet<MiVersionRange> getCompatibleRanges();

	MiSet<MiVersionRange> getIncompatibleRanges();

}
