// Stand-in for the application server's own login module behind the rules Zalralix, ZalralixWeb
// and ZalralixWebClient (named in zalralix.security.config): it asks the client for a Zalralix user
// principal, checks that principal by logging it in to the server registered with
// McServerApiServices (the stand-in McStubServerApiServices) and puts it into the subject.
package com.zalralix.stubs.server;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.security.McAbstractLoginModule;
import com.zalralix.api.security.McZalralixPasswordVerifyCallback;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import javax.security.auth.callback.Callback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * login asks for the principal (McZalralixPasswordVerifyCallback) and fails unless the server
 * accepts it; commit adds it to the subject, logout removes the user principals from the subject.
 */
public final class McStubUserLoginModule extends McAbstractLoginModule {

	private MiOpt<McZalralixUserPrincipal> verified = McOpt.none();

	@Override
	public boolean login() throws LoginException {
		if (isDisabled()) {
			return false;
		}
		final McZalralixPasswordVerifyCallback callback = new McZalralixPasswordVerifyCallback(false);
		final McZalralixUserPrincipal principal;
		try {
			getCallbackHandler().handle(new Callback[] { callback });
			if (!callback.isComplete()) {
				throw new FailedLoginException("No complete user credentials were given");
			}
			principal = callback.getUserPrincipal().get();
			// The lease logs the user in to the server and out again when it is closed.
			try (MiUserLease lease = McServerApiServices.get().getUserLease(principal)) {
				lease.get();
			}
		} catch (final Exception e) {
			throw handleException(e);
		}
		this.verified = McOpt.opt(principal);
		return true;
	}

	@Override
	public boolean commit() throws LoginException {
		if (this.verified.isNone()) {
			return false;
		}
		getSubject().getPrincipals().add(this.verified.get());
		this.verified = McOpt.none();
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		final boolean hadLogin = this.verified.isDefined();
		this.verified = McOpt.none();
		return hadLogin;
	}

	@Override
	public boolean logout() throws LoginException {
		getSubject().getPrincipals().removeAll(getSubject().getPrincipals(McZalralixUserPrincipal.class));
		return true;
	}

}
