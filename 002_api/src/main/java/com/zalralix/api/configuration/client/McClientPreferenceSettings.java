/*
 * Collects preference settings keyed by each setting's own name. addSetting stores a setting under
 * setting.getName(), and getSettings hands out the live map rather than a copy.
 */
package com.zalralix.api.configuration.client;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

public class McClientPreferenceSettings implements MiClientPreferenceSettings {

	private static final long serialVersionUID = 1L;

	private final MiMap<MiKey, McClientPreferenceSetting> settings = McTypeSafe.createHashMap();

	public McClientPreferenceSettings() {
	}

	@Override
	public MiMap<MiKey, McClientPreferenceSetting> getSettings() {
		return this.settings;
	}

	@Override
	public void addSetting(McClientPreferenceSetting setting) {
		this.settings.putTS(setting.getName(), setting);
	}

}
