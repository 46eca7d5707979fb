/*
 * Version built from major, minor, service pack, hot fix and an optional beta number, with
 * ordering comparisons, a range check and a string form.
 */
package com.zalralix.api.version;

import com.zalralix.util.MiOpt;

public interface MiVersion extends Comparable<MiVersion> {
	int getMajor();

	int getMinor();

	int getServicePack();

	int getHotFix();

	MiOpt<Integer> getBeta();

	/**
	 * Deprecated; the classes here compare versions with equalsTS instead.
	 */
	@Override
	@Deprecated
	boolean equals(Object obj);

	boolean equalsTS(MiVersion otherVersion);

	@Override
	int hashCode();

	boolean gt(MiVersion otherVersion);

	boolean ge(MiVersion otherVersion);

	boolean eq(MiVersion otherVersion);

	boolean lt(MiVersion otherVersion);

	boolean le(MiVersion otherVersion);

	boolean inRange(MiVersion from, MiVersion to);

	String dumpAsVersionString();

	boolean isDefined();

}
