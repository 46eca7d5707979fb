/*
 * Gives access to the client preference settings a parser resolved from a specification and a
 * context.
 */
package com.zalralix.api.parsers.mcpl;

import com.zalralix.api.configuration.client.McClientPreferenceSetting;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

public interface MiClientPreference {
	public MiMap<MiKey, McClientPreferenceSetting> getSettings();
}
