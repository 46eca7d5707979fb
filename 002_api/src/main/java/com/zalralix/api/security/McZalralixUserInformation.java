/*
 * Immutable, serializable record of what a login resolved to: user name, role name, role key and
 * an optional login name. The resolved flag is fixed at construction from the user name. Both
 * unresolved factories leave the user and role names empty, so one carries only a login name and
 * the other only a key.
 */
package com.zalralix.api.security;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public final class McZalralixUserInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean resolved;
	private final String userName;
	private final String roleName;
	private final McStringDataValue roleKey;
	private final MiOpt<String> loginName;

	public McZalralixUserInformation(final String userName, final String roleName,
									final McStringDataValue keyValue, final MiOpt<String> loginName) {
		// resolved is true exactly when the user name is non-empty. A null user name throws
		// NullPointerException here.
		resolved = !userName.isEmpty();
		this.userName = userName;
		this.roleName = roleName;
		roleKey = keyValue;
		this.loginName = loginName;
	}

	/**
	 * The login name is kept, and the key is an empty server-limited value.
	 */
	public static McZalralixUserInformation unresolved(final String loginName) {
		return new McZalralixUserInformation("", "", McStringDataValue.emptyServerLimited(), McOpt.opt(loginName));
	}

	public static McZalralixUserInformation unresolved(final McStringDataValue keyValue) {
		return new McZalralixUserInformation("", "", keyValue, McOpt.<String> none());
	}

	public boolean isResolved() {
		return resolved;
	}

	public String getUserName() {
		return userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public McStringDataValue getKey() {
		return roleKey;
	}

	/**
	 * Returns an empty string when no login name was given.
	 */
	public String getLoginName() {
		return loginName.getElse("");
	}

	@Override
	public String toString() {
		// Empty parts and an undefined login name are left out. A key-only unresolved record
		// therefore prints resolved=false, plus the key only if it is non-empty.
		final StringBuilder sb = new StringBuilder();
		sb.append("McZalralixUserInformation [resolved=").append(resolved);
		if (!userName.isEmpty()) {
			sb.append(", userName=").append(userName);
		}
		if (!roleName.isEmpty()) {
			sb.append(", roleName=").append(roleName);
		}
		if (!roleKey.stringValue().isEmpty()) {
			sb.append(", roleKey=").append(roleKey.stringValue());
		}
		if (loginName.isDefined()) {
			sb.append(", loginName=").append(loginName.get());
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (roleKey == null ? 0 : roleKey.hashCode());
		result = prime * result + (roleName == null ? 0 : roleName.hashCode());
		result = prime * result + (userName == null ? 0 : userName.hashCode());
		result = prime * result + (loginName == null ? 0 : loginName.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McZalralixUserInformation other = (McZalralixUserInformation) obj;
		// The key is compared with equalsTS. resolved is not compared, since it follows from the
		// user name.
		if (!roleKey.equalsTS(other.roleKey)) {
			return false;
		}
		if (!roleName.equals(other.roleName)) {
			return false;
		}
		if (!userName.equals(other.userName)) {
			return false;
		}
		if (!loginName.equals(other.loginName)) {
			return false;
		}
		return true;
	}
}
