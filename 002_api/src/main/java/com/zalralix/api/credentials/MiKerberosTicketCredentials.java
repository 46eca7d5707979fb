/*
 * User credentials carrying a Kerberos ticket as raw bytes.
 */
package com.zalralix.api.credentials;

public interface MiKerberosTicketCredentials extends MiUserCredentials {

	public byte[] getTicket();

}
