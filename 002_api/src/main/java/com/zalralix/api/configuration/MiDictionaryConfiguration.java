package com.zalralix.api.configuration;

import com.zalralix.util.typesafe.MiList;

/**
 * MiDictionaryConfiguration interface to abstract implementation
 */
public interface MiDictionaryConfiguration {

	/**
	 * If true all configured dictionaries
	 * Should be used
	 *
	 * @return whether all dictionaries are used
	 */
	boolean isAll();

	/**
	 * Get the configured dictionaries
	 *
	 * @return configured dictionaries
	 */
	MiList<String> getDictionaries();
}
