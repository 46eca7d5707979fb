package com.zalralix.api.configuration;

import com.zalralix.util.typesafe.MiList;

/**
 * MiConfigurationSpec interface to abstract implementation
 */
public interface MiConfigurationSpec {

	/**
	 * Get the Update locations
	 *
	 * @return update sites
	 */
	MiList<MiUpdateSite> getUpdateSites();

	/**
	 * Get the Dictionary Configuration
	 *
	 * @return dictionary configuration
	 */
	MiDictionaryConfiguration getDictionaryConfiguration();

	/**
	 * Get the Popup Configuration
	 *
	 * @return popup configuration
	 */
	MiPopupConfiguration getPopupConfiguration();
}
