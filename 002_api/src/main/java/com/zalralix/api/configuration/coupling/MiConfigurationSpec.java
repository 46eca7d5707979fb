/*
 * Groups one configuration's update sites, dictionary selection and popup configuration, each read
 * through its own getter.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.util.typesafe.MiList;

public interface MiConfigurationSpec {

	MiList<MiUpdateSite> getUpdateSites();

	MiDictionaryConfiguration getDictionaryConfiguration();

	MiPopupConfiguration getPopupConfiguration();

}
