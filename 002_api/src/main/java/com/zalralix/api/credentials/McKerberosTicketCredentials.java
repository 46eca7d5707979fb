/*
 * Kerberos credentials that hold a ticket already obtained elsewhere, optionally with a login
 * name. They are complete as soon as they are built, and getTicket returns the stored array
 * itself.
 */
package com.zalralix.api.credentials;

import com.zalralix.util.McKey;
import com.zalralix.util.McStringUtil;
import com.zalralix.util.MiKey;

public class McKerberosTicketCredentials implements MiKerberosTicketCredentials {

	private static final long serialVersionUID = 1L;
	
	private final MiKey loginName;
	private final byte[] ticket;
	
	public McKerberosTicketCredentials(MiKey loginName, byte[] ticket) {
		this.loginName = loginName;
		this.ticket = ticket;
	}
	
	public McKerberosTicketCredentials(byte[] ticket) {
		// Uses an undefined key as the login name when only a ticket is known.
		this(McKey.undefined(), ticket);
	}

	@Override
	public String getLoginName() {
		return loginName.asString();
	}

	@Override
	public byte[] getTicket() {
		return ticket;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public String toString() {
		// Only the ticket's length is written out, not its content. A null ticket fails here.
		return String.format("%s [loginName=%s, ticket[%d]]", getClass().getSimpleName(), this.loginName, this.ticket.length);
	}
}
