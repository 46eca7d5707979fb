/*
 * Contract for a serializable, name-keyed collection of client preference settings that can be
 * read and added to.
 */
package com.zalralix.api.configuration.client;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;

public interface MiClientPreferenceSettings extends Serializable {

	MiMap<MiKey, McClientPreferenceSetting> getSettings();

	void addSetting(McClientPreferenceSetting setting);

}
