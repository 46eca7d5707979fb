/*
 * Kerberos ticket credentials that obtain their ticket by logging in with a username and password,
 * rather than receiving a ready-made one. The first getTicket call runs createTicket. That method
 * sets up a Kerberos authentication as server with the given settings and answers the JAAS name
 * and password callbacks from the stored fields. The resulting ticket is kept for later calls.
 * Login failures are wrapped in a domain-login-failed error, and isComplete is always false.
 */
package com.zalralix.api.credentials;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.security.McKerberosAuthentication;
import com.zalralix.api.security.McKerberosSettings;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

public class McAuthenticatingKerberosTicketCredentials implements MiKerberosTicketCredentials {
	private static final long serialVersionUID = 1L;

	private final MiKey username;
	private final char[] password;
	private final McKerberosSettings settings;
	private byte[] ticket = null; // lazy initialized in getTicket()
	
	public McAuthenticatingKerberosTicketCredentials(MiKey username, char[] password, McKerberosSettings settings) {
		this.username = username;
		this.password = password;
		this.settings = settings;
	}
	
	@Override
	public String getLoginName() {
		return this.username.asString();
	}
	
	@Override
	public boolean isComplete() {
		return false;
	}
	
	@Override
	public byte[] getTicket() {
		// A failed attempt leaves ticket null, so the next call tries to log in again.
		if(ticket == null) {
			try {
				ticket = createTicket();
			} catch(SecurityException | LoginException e) {
				throw McError.create(McApiText.domainLoginFailed(), e);
			}
		}
		return ticket;
	}
	
	/**
	 * Public and uncached: calling it directly performs a fresh login each time and does not store
	 * the result.
	 */
	public byte[] createTicket() throws SecurityException, LoginException {
		McKerberosAuthentication krbAuth = new McKerberosAuthentication();
		krbAuth.isServer(true);
		krbAuth.setKerberosSettings(settings);

		CallbackHandler callbackHandler = new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
				// Callbacks of other types are ignored rather than rejected, so this handler never
				// raises UnsupportedCallbackException itself.
				for(Callback callback : callbacks) {
					if(callback instanceof NameCallback) {
						((NameCallback) callback).setName(username.asString());
					} else if(callback instanceof PasswordCallback) {
						((PasswordCallback) callback).setPassword(password);
					}
				}
			}
		};

		return krbAuth.getKerberosCredentialsGSS(McOpt.opt(callbackHandler), McOpt.none()).getTicket();
	}
}
