/*
 * Reports the current user's name, login name, role, role instance key, database shortname and
 * locale, each read from the McZalralixUserPrincipal of the current JAAS subject. The *Val methods
 * wrap the plain strings as server-limited string data values, except the role instance key, whose
 * string form is taken from the principal's data value. getConfigurationInfo combines the
 * shortname, role instance key and subject into a configuration info while a container API
 * provider is open.
 */
package com.zalralix.api.environment;

import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.serverconfig.internal.McInternalConfigurationInfo;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.MiKey;

import java.util.Locale;

/**
 * Answers every query from the McZalralixUserPrincipal of the current JAAS subject, looked up
 * again on each call, so results follow whichever subject is active on the calling thread.
 */
public final class McEnvironmentInfo implements MiEnvironmentInfo {

	/**
	 * The class keeps no fields, so this one shared instance serves every thread.
	 */
	public static final MiEnvironmentInfo INSTANCE = new McEnvironmentInfo();

	/**
	 * Private so that INSTANCE stays the only instance.
	 */
	private McEnvironmentInfo() {
	}

	@Override
	public McStringDataValue getUserNameVal() {
		return McStringDataValue.createServerLimited(getUserName());
	}

	@Override
	public String getUserName() {
		final McZalralixUserPrincipal userPrincipal = McJaasUtil.getPrincipal(McZalralixUserPrincipal.class);
		return userPrincipal.getUserName();
	}

	@Override
	public McStringDataValue getLoginNameVal() {
		return McStringDataValue.createServerLimited(getLoginName());
	}

	@Override
	public String getLoginName() {
		final McZalralixUserPrincipal userPrincipal = McJaasUtil.getPrincipal(McZalralixUserPrincipal.class);
		return userPrincipal.getLoginName();
	}

	@Override
	public McStringDataValue getRoleNameVal() {
		return McStringDataValue.createServerLimited(getRoleName());
	}

	@Override
	public String getRoleName() {
		final McZalralixUserPrincipal userPrincipal = McJaasUtil.getPrincipal(McZalralixUserPrincipal.class);
		return userPrincipal.getUserRole();
	}

	@Override
	public McStringDataValue getRoleInstanceKeyVal() {
		final McZalralixUserPrincipal userPrincipal = McJaasUtil.getPrincipal(McZalralixUserPrincipal.class);
		return userPrincipal.getRoleInstanceKey();
	}

	@Override
	public String getRoleInstanceKey() {
		// The principal stores the key as a data value, so the string comes from stringValue()
		// rather than the other way round.
		return this.getRoleInstanceKeyVal().stringValue();
	}

	@Override
	public MiKey getDatabaseShortname() {
		final McZalralixUserPrincipal userPrincipal = McJaasUtil.getPrincipal(McZalralixUserPrincipal.class);
		return userPrincipal.getDatabaseShortname();
	}

	@Override
	public Locale getLocale() {
		final McZalralixUserPrincipal userPrincipal = McJaasUtil.getPrincipal(McZalralixUserPrincipal.class);
		return userPrincipal.getLocale();
	}

	@Override
	public MiConfigurationInfo getConfigurationInfo() {
		// INSTANCE is this same object, so these calls read the same principal as calling the
		// methods on this.
		final MiEnvironmentInfo env = McEnvironmentInfo.INSTANCE;
		final MiKey shortname = env.getDatabaseShortname();
		final McStringDataValue roleInstanceKeyVal = env.getRoleInstanceKeyVal();
		final MiContainerApiProvider containerApiProvider = McZalralixApiProvider.create();
		// The provider must be open while the configuration info is built; the finally block
		// destroys it even if the constructor throws.
		containerApiProvider.openProvider();
		try {
			McInternalConfigurationInfo configurationInfo = new McInternalConfigurationInfo(shortname, roleInstanceKeyVal, McJaasUtil.getSubject());

			return configurationInfo;
		} finally {
			containerApiProvider.destroyProvider();
		}
	}

}
