/*
 * Read-only session facts: user, login and role names, a role instance key, a database short name,
 * a locale and configuration info. Each name comes in two forms, as a McStringDataValue through
 * the "Val" getter and as a plain String.
 */
package com.zalralix.api.environment;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.util.MiKey;

import java.util.Locale;

@SuppressWarnings({"PMD.MethodNamingConventions", "javadoc"})
public interface MiEnvironmentInfo {
	// basics
	public McStringDataValue getUserNameVal();

	public String getUserName();

	public McStringDataValue getLoginNameVal();

	public String getLoginName();

	public McStringDataValue getRoleNameVal();

	public String getRoleName();

	public McStringDataValue getRoleInstanceKeyVal();

	public String getRoleInstanceKey();

	public MiKey getDatabaseShortname();

	public Locale getLocale();

	public MiConfigurationInfo getConfigurationInfo();
}
