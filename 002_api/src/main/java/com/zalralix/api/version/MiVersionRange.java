/*
 * Range of versions that can test membership and print itself as a string.
 */
package com.zalralix.api.version;

public interface MiVersionRange {

	boolean inRange(final MiVersion version);

	String dumpAsVersionRangeString();

}
