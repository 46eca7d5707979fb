/*
 * A dictionary selection: an all-dictionaries flag and a list of dictionary names.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.util.typesafe.MiList;

public interface MiDictionaryConfiguration {

	public boolean isAll();

	public MiList<String> getDictionaries();

}
