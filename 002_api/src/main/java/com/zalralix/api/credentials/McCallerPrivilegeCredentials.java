/*
 * User credentials that pair a Zalralix user information object with the class that constructed
 * them. Every constructor and factory ends in the first constructor, which records the caller
 * reported by McClassUtil for this class. Plain login names and key values are wrapped as
 * unresolved user information. isComplete is always false.
 */
package com.zalralix.api.credentials;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.util.McClassUtil;

/**
 * Credentials that carry a user's or role's information together with the class that created them.
 */
public class McCallerPrivilegeCredentials implements MiUserCredentials {
	private static final long serialVersionUID = 1L;
	
	private final McZalralixUserInformation userInfo;
	private final Class<?> caller;

	public McCallerPrivilegeCredentials(McZalralixUserInformation userInfo) {
		this.userInfo = userInfo;
		// Calls get() on the returned optional directly, so construction depends on a caller being
		// found.
		caller = McClassUtil.getCallerOf(getClass()).get();
	}
	
	public McCallerPrivilegeCredentials(String userLoginName) {
		this(McZalralixUserInformation.unresolved(userLoginName));
	}
	
	public McCallerPrivilegeCredentials(McStringDataValue userKeyValue) {
		this(McZalralixUserInformation.unresolved(userKeyValue));
	}

	/**
	 * A role key is handled exactly like a user key: both become unresolved user information
	 * through the same constructor.
	 */
	public static McCallerPrivilegeCredentials createByRoleKey(McStringDataValue roleKeyValue) {
		return new McCallerPrivilegeCredentials(roleKeyValue);
	}
	
	public static McCallerPrivilegeCredentials createByRoleName(String roleName) {
		return new McCallerPrivilegeCredentials(roleName);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McCallerPrivilegeCredentials [");
		sb.append("userInfo=").append(this.userInfo);
		sb.append(", ");
		sb.append("caller=").append(this.caller);
		sb.append("]");
		return sb.toString();
	}

	public McZalralixUserInformation getUserInformation() {
		return userInfo;
	}
	
	public Class<?> getCaller() {
		return caller;
	}

	@Override
	public String getLoginName() {
		return userInfo.getLoginName();
	}

	@Override
	public boolean isComplete() {
		return false;
	}

}
