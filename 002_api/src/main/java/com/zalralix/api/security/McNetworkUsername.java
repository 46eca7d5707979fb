package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;

public final class McNetworkUsername implements MiNetworkUsername, MiOptional {

	private static final McNetworkUsername NONE = new McNetworkUsername("", "");

	public static MiOpt<MiNetworkUsername> fromUPN(final String upn) {
		// String.split drops trailing empty parts, so "bob@" gives one element and returns none.
		// "@dom" gives an empty user name with domain dom. "a@b@c" gives three elements and
		// returns none.
		final String[] elements = upn.split("@");
		if (elements.length == 2) {
			return McOpt.<MiNetworkUsername> opt(new McNetworkUsername(elements[0], elements[1]));
		} else {
			return McOpt.none();
		}
	}

	public static MiOpt<MiNetworkUsername> fromDLLN(final String dlln) {
		// The regex matches one backslash, and the domain comes first here, so dom\bob yields user
		// bob and domain dom.
		final String[] elements = dlln.split("\\\\");
		if (elements.length == 2) {
			return McOpt.<MiNetworkUsername> opt(new McNetworkUsername(elements[1], elements[0]));
		} else {
			return McOpt.none();
		}
	}

	public static McNetworkUsername undefined() {
		return NONE;
	}

	private final String domainName;
	private final String userName;

	public McNetworkUsername(final String userName, final String domainName) {
		this.domainName = domainName;
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "McNetworkUsername[" + "domainName=" + domainName + ", userName=" + userName + "]";
	}

	public String toUPN() {
		final StringBuilder upn = new StringBuilder();
		upn.append(userName);
		if (!domainName.isEmpty()) {
			upn.append('@').append(domainName);
		}
		return upn.toString();
	}

	public String toDLLN() {
		final StringBuilder dlln = new StringBuilder();
		if (!domainName.isEmpty()) {
			dlln.append(domainName).append('\\');
		}
		dlln.append(userName);
		return dlln.toString();
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getDomainName() {
		return domainName;
	}

	@Override
	public boolean isDefined() {
		// Both parts are joined and then trimmed, so a user name of only spaces with no domain
		// counts as undefined.
		return !new StringBuilder().append(userName).append(domainName).toString().trim().isEmpty();
	}
}
