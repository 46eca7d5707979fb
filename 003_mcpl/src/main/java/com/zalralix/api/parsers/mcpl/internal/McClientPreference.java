/*
 * Wraps the settings map that McClientPreferenceParser gets from the evaluated tree; the
 * constructor keeps the reference it is given and getSettings returns that same object.
 */
package com.zalralix.api.parsers.mcpl.internal;

import com.zalralix.api.configuration.client.McClientPreferenceSetting;
import com.zalralix.api.parsers.mcpl.MiClientPreference;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

public class McClientPreference implements MiClientPreference {
	private final MiMap<MiKey, McClientPreferenceSetting> settings;

	public McClientPreference(MiMap<MiKey, McClientPreferenceSetting> settings) {
		this.settings = settings;
	}

	@Override
	public MiMap<MiKey, McClientPreferenceSetting> getSettings() {
		return settings;
	}
}
