/*
 * Names the JAAS login rules as keys; McLoginModules passes each key's string as the configuration
 * entry name and uses ZALRALIX for the per-shortname trial login.
 */
package com.zalralix.api.security;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McLoginRules {
	private McLoginRules() {
		// NOTE: just private constructor
	}

	public final static MiKey ZALRALIX = McKey.key("Zalralix");
	public final static MiKey ZALRALIX_WEB = McKey.key("ZalralixWeb");
	public final static MiKey ZALRALIX_WEB_CLIENT = McKey.key("ZalralixWebClient");
	public final static MiKey PEOPLE_PLANNER = McKey.key("PeoplePlanner");
	public final static MiKey PEOPLE_PLANNER_JWT = McKey.key("PeoplePlannerJWT");
	public final static MiKey BUSINESS_OBJECTS = McKey.key("BusinessObjects");
}
