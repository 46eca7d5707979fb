/*
 * Implements a JAAS login module that authenticates against an OAuth 2.0 token endpoint, with
 * subclasses supplying the clients, the principal type and the messages. login reads the client id
 * and secret from the module options and first tries to reuse or refresh the principal the
 * subclass already holds. Only if that fails does it prompt the user through the callback handler
 * and call the login client. A complete token response becomes a pending principal, which commit
 * adds to the subject and abort discards, and the loginSucceded flag carries the outcome from
 * login into commit, abort and logout.
 */
package com.zalralix.api.security;

import com.zalralix.api.McCallException;
import com.zalralix.api.credentials.McOAuthCredentials;
import com.zalralix.api.security.response.McOAuthLogin;
import com.zalralix.mpm.McProbe;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McAbstractOAuthLoginModule<P extends McAbstractOAuthPrincipal, C extends McAbstractOAuthClient> extends McAbstractLoginModule {

	/** Logger for this class. */
	private static final Logger logger = LoggerFactory.getLogger(McAbstractOAuthLoginModule.class);

	private final McProbe oAuthLoginProbe = McProbe.create(this.getClass(), "OAuthLoginProbe");

	/**
	 * Set by login when a session is reused, refreshed or newly obtained; commit, abort and logout
	 * read it, and nothing in this class resets it.
	 */
	private boolean loginSucceded = false;

	/**
	 * Principal produced by this login attempt, waiting for commit; stays none when an existing
	 * session is merely confirmed as valid.
	 */
	private MiOpt<McAbstractOAuthPrincipal> oauthPrincipal = McOpt.none();

	//--- OAuth modules config

	private static final String CLIENT_ID = "clientID";
	private static final String CLIENT_SECRET = "clientSecret";

	protected abstract P createPrincipal(MiKey clientID, MiKey accessToken, MiKey refreshToken, MiKey expiresIn);

	protected abstract C getLoginClient(MiKey clientID, MiKey clientSecret);

	protected abstract C getRefreshClient(MiKey clientID, MiKey clientSecret, MiKey refreshToken);

	protected abstract MiText insufficientCredentialsMessage();

	protected abstract MiText misconfiguredOAuthLoginModule();

	protected abstract MiText loginDialogTitle();

	protected abstract MiText couldNotLoginMessage(MiText errorMessage);

	protected abstract MiOpt<P> getPrincipal();

	protected abstract boolean isLoggedIn();

	@Override
	public void initialize(final Subject subj, final CallbackHandler handler, final Map<String,?> state, final Map<String,?> opts) {
		super.initialize(subj, handler, state, opts);
	}

	@Override
	public boolean login() throws LoginException {
		MiKey clientID = McKey.key(this.getOption(CLIENT_ID).getElse(""));
		MiKey clientSecret = McKey.key(this.getOption(CLIENT_SECRET).getElse(""));
		boolean isModuleMisconfigured = clientID.isUndefined() || clientSecret.isUndefined();
		if (isModuleMisconfigured) {
			if (logger.isDebugEnabled()) {
				logger.debug("Login denied because of the insufficient configuration of the OAuth login module");
			}
			// reportLoginError always throws, so a misconfigured module ends login here, outside
			// the try block, without passing through handleException.
			this.reportLoginError(this.misconfiguredOAuthLoginModule());
		}
		if (this.isValidOrRefreshable(clientID, clientSecret)) {
			this.loginSucceded = true;
			return true;
		}
		// Created before the try so the finally block destroys it on every path, including a
		// cancelled prompt.
		C loginClient = this.getLoginClient(clientID, clientSecret);
		try {
			final MiOpt<McOAuthCredentials> credentials = this.requestCredentials();
			// The user chose something other than OK or YES: login fails quietly, without an
			// exception.
			if (!credentials.isDefined()) {
				return false;
			}
			if (!credentials.get().isComplete()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Login denied because of insufficient credentials provided by the user: ({})", credentials);
				}
				// This throws a FailedLoginException, which the catch below routes through
				// handleException; the error report for a failed response does the same.
				this.reportLoginError(this.insufficientCredentialsMessage());
			}
			McOAuthLogin login = loginClient.login(credentials.get());
			if (login.getError().isDefined()) {
				this.reportLoginError(this.couldNotLoginMessage(login.getError()));
			}
			// If no error is reported but any token field is missing, no principal is created and
			// the flag is returned unchanged.
			if (this.isLoginSuccessful(login)) {
				MiKey accessToken = login.getAccessToken();
				MiKey refreshToken = login.getRefreshToken();
				MiKey expiresIn = login.getExpiresIn();
				this.oauthPrincipal = McOpt.opt(
					this.createPrincipal(loginClient.getClientID(), accessToken, refreshToken, expiresIn)
					);
				this.loginSucceded = true;
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error during OAuth 2.0 login:", e);
			}
			throw this.handleException(e);
		} finally {
			loginClient.destroy();
		}
		return this.loginSucceded;
	}

	/**
	 * Returns true when the subclass holds a principal whose session is still valid, or whose
	 * refresh token yields a complete new token set, in which case the new principal is stored for
	 * commit. Returns false when there is no principal or the refresh response is incomplete,
	 * which makes login prompt the user. Exceptions from refresh reach login's caller directly,
	 * since this runs outside login's try block.
	 */
	private boolean isValidOrRefreshable(MiKey clientID, MiKey clientSecret) {
		// Check if the user was logged in already
		MiOpt<P> principalOpt = this.getPrincipal();
		boolean wasLoggedIn = principalOpt.isDefined();
		if (wasLoggedIn) {
			boolean isLoggedIn = false;

			// Check if current session is still valid
			McProbe.Entry isLoggedInEntry = this.oAuthLoginProbe.start("isLoginStillValid");
			try {
				isLoggedIn = this.isLoggedIn();
			} finally {
				isLoggedInEntry.log();
			}
			if (isLoggedIn) {
				return true;
			}
			// session is not valid -- so we login again behind the scenes using the refresh token
			P principal = principalOpt.get();
			C refreshClient = this.getRefreshClient(clientID, clientSecret, principal.getRefreshToken());
			try {
				McOAuthLogin refresh = refreshClient.refresh();
				if (this.isLoginSuccessful(refresh)) {
					MiKey refreshedAccessToken = refresh.getAccessToken();
					MiKey refreshToken = refresh.getRefreshToken();
					MiKey expiresIn = refresh.getExpiresIn();
					this.oauthPrincipal = McOpt.opt(
						this.createPrincipal(clientID, refreshedAccessToken, refreshToken, expiresIn)
						);
					return true;
				}
			} finally {
				refreshClient.destroy();
			}
		}
		return false;
	}

	/**
	 * Successful only when access token, refresh token and expiry are all defined.
	 */
	private boolean isLoginSuccessful(McOAuthLogin login) {
		if (login.getAccessToken().isDefined() && login.getRefreshToken().isDefined() && login.getExpiresIn().isDefined()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean commit() throws LoginException {
		if (!this.loginSucceded) {
			return false;
		}
		// Nothing is pending when login only confirmed an existing session, so commit succeeds
		// without adding anything; clearing afterwards keeps a second commit from adding again.
		if (this.oauthPrincipal.isDefined()) {
			this.getSubject().getPrincipals().add(this.oauthPrincipal.get());
			this.oauthPrincipal = McOpt.none();
		}
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		// Returns whether login had succeeded, so a failed module reports nothing to abort.
		this.oauthPrincipal = McOpt.none();
		return this.loginSucceded;
	}

	@Override
	public boolean logout() throws LoginException {
		if (this.loginSucceded) {
			// Removes the principal the subclass currently reports, not the pending one from
			// login; returns false if there is none.
			MiOpt<P> principal = this.getPrincipal();
			if (principal.isNone()) {
				return false;
			}
			this.getSubject().getPrincipals().remove(principal.get());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always throws: the message travels as a McCallException set as the cause of a
	 * FailedLoginException.
	 */
	private void reportLoginError(final MiText errorMessage) throws FailedLoginException {
		if (logger.isErrorEnabled()) {
			logger.error("Error during OAuth 2.0 login: {}", errorMessage.asString());
		}
		final McCallException callException = new McCallException(errorMessage);
		throw (FailedLoginException) new FailedLoginException().initCause(callException);
	}

	/**
	 * Hands the title, an OK/Cancel confirmation, the username and the password callbacks to the
	 * handler in that order and reads the results after handle returns. OK or YES yields
	 * credentials, and any other selected index yields none.
	 */
	private MiOpt<McOAuthCredentials> requestCredentials() throws IOException, UnsupportedCallbackException, LoginException {
		final Callback label = new McTextOutputCallback(0, this.loginDialogTitle());
		final McNameCallback username = McLoginModuleUtil.createNameCallback(McLoginModuleUtil.getUsernamePrompt(), null);
		final McPasswordCallback password = new McPasswordCallback(McLoginModuleUtil.getPasswordPrompt(), false);
		final ConfirmationCallback confirmation = new ConfirmationCallback(
			" ",
			ConfirmationCallback.INFORMATION, // message type
			ConfirmationCallback.OK_CANCEL_OPTION, // option type
			ConfirmationCallback.OK // default option
			);

		final MiList<Callback> callbacks = McTypeSafe.createArrayList(label, confirmation, username, password);
		this.getCallbackHandler().handle(callbacks.toArray(new Callback[0]));

		switch (confirmation.getSelectedIndex()) {
			case ConfirmationCallback.YES: // fall through
			case ConfirmationCallback.OK:
				final String passwordAsStr = password == null || password.getPassword() == null ? "" : String.valueOf(password.getPassword());
				return McOpt.opt(new McOAuthCredentials(username.getName(), passwordAsStr));
			default:
				return McOpt.none();
		}
	}
}
