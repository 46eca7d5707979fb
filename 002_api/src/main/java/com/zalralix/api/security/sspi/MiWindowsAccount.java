/*
 * Exposes a Windows account's SID string, domain, name and Fqn value.
 */
package com.zalralix.api.security.sspi;

public interface MiWindowsAccount {
	String getSidString();
	String getDomain();
	String getName();
	String getFqn();
}
