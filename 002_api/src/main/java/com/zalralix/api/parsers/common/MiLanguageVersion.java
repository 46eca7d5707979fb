package com.zalralix.api.parsers.common;

/**
 * Version of a specification language ("1", "2.1", ...), as given by a document's version
 * attributes.
 */
public interface MiLanguageVersion {
	/**
	 * @return true if this version is undefined (no version given)
	 */
	boolean isUndefined();

	/**
	 * @param min lower bound, undefined for none
	 * @param max upper bound, undefined for none
	 * @return true if min &lt;= this &lt;= max; an undefined version lies in every range
	 */
	boolean inRange(MiLanguageVersion min, MiLanguageVersion max);
}
