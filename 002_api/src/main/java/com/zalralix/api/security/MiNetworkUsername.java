package com.zalralix.api.security;

/**
 * Network account. This consists of a username and a domain name.
 * <br/><b>NOTE:</b> User name and domain names are normally case sensitive.
 */
public interface MiNetworkUsername {
	/** Get the name of this user */
	public String getUserName();

	/** Get the name of the domain that this user belong to */
	public String getDomainName();
}
