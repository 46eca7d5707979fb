/*
 * Obtains Kerberos service tickets on the client side and verifies them on the server side, using
 * JAAS login rules and the JRE's GSSAPI. The constructor reads system properties for the GSSAPI,
 * delegation, server and debug flags. setKerberosSettings must be called before any ticket call,
 * because it publishes the krb5 and JAAS system properties and getKerberosSettings throws without
 * it. getKerberosCredentialsGSS logs in through a LoginContext and then runs getServiceTicketGSS
 * as the logged-in Subject, while verifyKerberosTicketCredentials runs the acceptor rule and hands
 * the ticket to verifyServiceTicketGSS, which can return a continuation for another negotiation
 * round. KerberosCallbackHandler prompts for realm, user and password and rewrites the user to
 * user@REALM form; with delegation, those credentials come back inside
 * LoginExceptionWithAuthenticatingCredentials.
 */
package com.zalralix.api.security;

import com.zalralix.api.McInterruptedException;
import com.zalralix.api.credentials.McAuthenticatingKerberosTicketCredentials;
import com.zalralix.api.credentials.McKerberosTicketCredentials;
import com.zalralix.api.credentials.MiKerberosTicketCredentials;
import com.zalralix.api.messages.McApiText;
import com.zalralix.eclipse.core.file.McConfigurationFileUtil;
import com.zalralix.util.McByteSerializer;
import com.zalralix.util.McFileUtil;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.errorhandling.MiErrorInformation;
import com.zalralix.util.typesafe.MiMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.equinox.security.auth.ILoginContext;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kerberos authentication using the GSSAPI of the JRE, both for obtaining service tickets
 * (initiator) and for verifying them (acceptor).
 * 
 * The use of GSSAPI is controlled by the McSystemProperty.GSSAPI_SSO property.
 */

public class McKerberosAuthentication {

// ----------------------------------------------------------------------------------
// -- logger
// ----------------------------------------------------------------------------------

	private static final Logger logger = LoggerFactory.getLogger(McKerberosAuthentication.class);

	// ----------------------------------------------------------------------------------
// -- constants
// ----------------------------------------------------------------------------------

private static final String ZALRALIX_SECURITY_CLIENT_CONFIG = "zalralix.security.client.config";
	/**
	 * Base JAAS login rule names; getLoginRuleName adds the postfixes, so an initiator with server
	 * and debug flags set looks up "KerberosInitiator.server.debug".
	 */
	private static final String GSS_INITIATOR_RULE_NAME = "KerberosInitiator";
	private static final String GSS_ACCEPTOR_RULE_NAME = "KerberosAcceptor";
	private static final String GSS_LOGIN_RULE_NAME_SERVER_POSTFIX = ".server";
	private static final String GSS_LOGIN_RULE_NAME_DEBUG_POSTFIX = ".debug";

	/**
	 * Standard JRE Kerberos and JAAS system property names read and written by
	 * setKerberosProperties; they are process-wide, so every instance in the JVM shares them.
	 */
	private static final String JAVA_SECURITY_KRB5_CONF = "java.security.krb5.conf";
	private static final String JAVA_SECURITY_KRB5_REALM = "java.security.krb5.realm";
	private static final String JAVA_SECURITY_KRB5_KDC = "java.security.krb5.kdc";
	private static final String JAVAX_SECURITY_AUTH_USE_SUBJECT_CREDS_ONLY = "javax.security.auth.useSubjectCredsOnly";
	private static final String JAVA_SECURITY_AUTH_LOGIN_CONFIG = "java.security.auth.login.config";

	/**
	 * Keys looked up in the additional settings map by readAdditionalSettings.
	 */
	private static final MiKey LOGIN_RULE_NAME_KEY = McKey.key("loginRuleName");
	private static final MiKey ACCOUNT_USER_NAME = McKey.key("accountUsername");
	private static final MiKey ACCOUNT_PASSWORD = McKey.key("accountPassword");
	private static final MiKey DEBUG_KEY = McKey.key("debug");

	/**
	 * KDC timeout in seconds, used when the GSSAPI KDC timeout property is absent;
	 * createKrb5ConfFile converts it to milliseconds, so 3 is written as kdc_timeout = 3000.
	 */
	public static final int DEFAULT_KDC_TIMEOUT_SEC = 3;

	// ----------------------------------------------------------------------------------
// -- types
// ----------------------------------------------------------------------------------

private enum GSSMode {

		/**
		 * INITIATE picks the rule used for client ticket requests, ACCEPT the rule used for
		 * server-side verification.
		 */
		INITIATE(GSS_INITIATOR_RULE_NAME),
		ACCEPT(GSS_ACCEPTOR_RULE_NAME);

		private final String ruleName;

		private GSSMode(String ruleName) {
			this.ruleName = ruleName;
		}

		String getRuleName() {
			return ruleName;
		}

	}

	// ----------------------------------------------------------------------------------
// -- variables
// ----------------------------------------------------------------------------------

protected boolean useGSSApi;
	/**
	 * Fixed at construction: delegation makes getKerberosCredentialsGSS stop after prompting and
	 * throw the collected credentials, and the fallback flag returns them the same way when a
	 * login or ticket request fails after they were prompted.
	 */
	private final boolean useGSSDelegation;
	private final boolean useGSSDelegationAsFallback;
	private boolean isServer;
	private boolean debug;
	/**
	 * Optional overrides from setAdditionalSettings; the account user name and password are used
	 * only as a pair, for the acceptor rule's callback handler.
	 */
	private String configuredLoginRuleName;
	private String accountUsername;
	private String accountPassword;
	/**
	 * Stays none until setKerberosSettings; getKerberosSettings throws IllegalStateException while
	 * it is none.
	 */
	private MiOpt<McKerberosSettings> krbSettings = McOpt.none();

	// ----------------------------------------------------------------------------------
// -- local methods
// ----------------------------------------------------------------------------------

private void readAdditionalSettings(MiMap<MiKey, String> additionalSettings) {
		// An absent key resets its field to null, so a second call replaces earlier values instead
		// of merging them; debug alone keeps its current value when the key is missing, and any
		// value other than "true" (case-insensitive) switches it off.
		configuredLoginRuleName = additionalSettings.getOptTS(LOGIN_RULE_NAME_KEY).getElse(null);
		accountUsername = additionalSettings.getOptTS(ACCOUNT_USER_NAME).getElse(null);
		accountPassword = additionalSettings.getOptTS(ACCOUNT_PASSWORD).getElse(null);
		debug = Boolean.parseBoolean(additionalSettings.getOptTS(DEBUG_KEY).getElse(Boolean.toString(debug)));
	}

	// ----------------------------------------------------------------------------------
// -- constructors and initializers
// ----------------------------------------------------------------------------------

public McKerberosAuthentication() {
		// With no properties set this gives GSSAPI on, delegation off, server off and debug off;
		// delegation-as-fallback is read separately and defaults to on.
		useGSSApi = getGSSApiProperty();
		useGSSDelegation = getGSSDelegationProperty();
		useGSSDelegationAsFallback = getGSSDelegationAsFallbackProperty();
		isServer = getGSSApiServerProperty();
		debug = getGSSApiDebugProperty();
	}

	/**
	 * Overrides the property-derived flag; false makes getKerberosTicketCredentials fail before
	 * any login is attempted.
	 */
	public void useGSSApi(boolean val) {
		useGSSApi = val;
	}

	public void isServer(boolean val) {
		isServer = val;
	}

	public void setDebug(boolean val) {
		debug = val;
	}

	/**
	 * Also sets JVM-wide system properties and refreshes the JAAS configuration, which other
	 * instances in the same process then see too.
	 */
	public void setKerberosSettings(McKerberosSettings settings) {
		krbSettings = McOpt.opt(settings);
		setKerberosProperties();
	}

	public void setAdditionalSettings(MiMap<MiKey, String> additionalSettings) {
		readAdditionalSettings(additionalSettings);
	}

	// ----------------------------------------------------------------------------------
// -- client api
// ----------------------------------------------------------------------------------

	public MiKerberosTicketCredentials getKerberosTicketCredentials(
			MiOpt<CallbackHandler> callbackHandler,
			MiOpt<McKerberosTokenContinuation> continuation) throws SecurityException, LoginException {
		// With GSSAPI disabled, callers get a LoginExceptionWithCause whose message is built from
		// the cause chain.
		if (useGSSApi) {
			return getKerberosCredentialsGSS(callbackHandler, continuation);
		}
		throw new LoginExceptionWithCause(new McInterruptedException("The use of GSSAPI has been disabled"));
	}

	/**
	 * Generates a service ticket using GSSAPI.
	 * 
	 * @param callbackHandler Input from the user, e.g., password and username. Leave it out to authenticate the currently logged in user.
	 * @param continuation Continuation of an earlier context negotiation
	 * 
	 * @return McKerberosTicketCredentials
	 */
	@SuppressWarnings("removal")
	public MiKerberosTicketCredentials getKerberosCredentialsGSS(
			MiOpt<CallbackHandler> callbackHandler,
			MiOpt<McKerberosTokenContinuation> continuation) throws SecurityException, LoginException {

		// Generate a kerberos ticket by login to windows and run a priviliged action requesting a ticket.
		final McKerberosSettings settings = getKerberosSettings();
		// Stays null when no callback handler is given, which selects the LoginContext constructor
		// without a handler below.
		final KerberosCallbackHandler krbCallbackHandler;

		if (callbackHandler.isDefined()) {
			krbCallbackHandler = new KerberosCallbackHandler(callbackHandler.get(), settings.getRealm(), settings.getRealms());

			// In delegation mode no login is attempted here: credentials are prompted directly
			// and, if user and password both arrived, handed to the caller inside
			// LoginExceptionWithAuthenticatingCredentials; otherwise a plain LoginException
			// reports the incomplete input.
			if (useGSSDelegation) {
				try {
					krbCallbackHandler.promptForKerberosCredentials();
					// Set here because handle() is not involved in this direct prompt; an
					// undefined user name or a null password leaves it false.
					krbCallbackHandler.preAuthenticationCompleted = krbCallbackHandler.krbUsername.isDefined() && (krbCallbackHandler.krbPassword != null);

					if (krbCallbackHandler.isPreAuthenticationCompleted()) {
						throw new LoginExceptionWithAuthenticatingCredentials("Kerberos login delegation has been enabled", null, krbCallbackHandler);
					} else {
						throw new LoginException("Kerberos login pre-authentication was incomplete");
					}
				} catch (UnsupportedCallbackException | java.io.IOException e) {
					// The LoginExceptions thrown just above pass through, since only callback and
					// I/O failures are caught.
					throw new LoginExceptionWithCause("Kerberos credentials callback invocation failed", e);
				}
			}
		} else {
			krbCallbackHandler = null;
		}

		final LoginContext context;
		// Either the configured rule name or the INITIATE name with postfixes, such as
		// "KerberosInitiator" for a plain client.
		final String loginRuleName = getLoginRuleName(GSSMode.INITIATE);

		try {
			if (krbCallbackHandler != null) {
				context = new LoginContext(loginRuleName, krbCallbackHandler);
			} else {
				context = new LoginContext(loginRuleName);
			}

			// With a handler, the login module's name and password callbacks are answered by
			// KerberosCallbackHandler, which records whether pre-authentication completed.
			context.login();
		} catch (LoginException e) {
			// Only when the user really supplied credentials is the failure reported with the rule
			// name, and with the fallback flag on those credentials travel back in the exception
			// so the caller can authenticate another way.
			if (krbCallbackHandler != null && krbCallbackHandler.isPreAuthenticationCompleted()) {
				String message = String.format("Could not establish login context for login rule '%s'", loginRuleName);

				if (logger.isDebugEnabled()) {
					logger.error(message, e);
				}

				if (useGSSDelegationAsFallback) {
					throw new LoginExceptionWithAuthenticatingCredentials(message, e, krbCallbackHandler);
				}
				throw new LoginExceptionWithCause(message, e);
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Kerberos authentication failed", e);
			}
			// Every other failure, including logins without prompted credentials, is reported with
			// the generic domain login failure text.
			throw new LoginExceptionWithCause(new McInterruptedException(McApiText.domainLoginFailed()));
		}

		final Subject subject = context.getSubject();
		// The user key comes from the Subject's Kerberos principal; without one, McKey.key
		// receives null.
		final MiOpt<KerberosPrincipal> optPrincipal = McJaasUtil.getOptPrincipal(subject, KerberosPrincipal.class);
		final MiKey user = McKey.key(optPrincipal.isDefined() ? optPrincipal.get().getName() : null);

		byte[] ticket;

		try {
			// The ticket request runs as the logged-in Subject so GSSAPI works with the
			// credentials that login produced.
			ticket = Subject.doAs(subject, new PrivilegedExceptionAction<byte[]>() {

				@Override
				public byte[] run() throws Exception {
					final MiKey serviceName = settings.getServiceName();

					try {
						return getServiceTicketGSS(serviceName, continuation);
					} catch (Exception e) {
						String message = String.format("Could not get ticket to service '%s' as user '%s'", serviceName.asString(), user.asString());

						if (logger.isDebugEnabled()) {
							logger.error(message, e);
						}

						// Same rule as for a failed login: prompted credentials are handed back
						// only when the fallback flag is on.
						if (useGSSDelegationAsFallback && krbCallbackHandler != null && krbCallbackHandler.isPreAuthenticationCompleted()) {
							throw new LoginExceptionWithAuthenticatingCredentials(message, e, krbCallbackHandler);
						}

						throw new LoginExceptionWithCause(message, e);

					}
				}
			});
		} catch (PrivilegedActionException pae) {
			// Logout runs before the cause is rethrown so the Subject's credentials are released
			// on failure; its own error is only logged so it does not hide the ticket failure.
			try {
				context.logout();
			} catch (LoginException e) {
				if (logger.isErrorEnabled()) {
					logger.error("Error during client logout", e);
				}
			}

			try {
				// Rethrowing the wrapped exception lets LoginExceptionWithCause, including the
				// credential-carrying subclass, reach the caller unchanged, while anything else
				// becomes an McError.
				throw pae.getException();
			} catch (LoginExceptionWithCause e) {
				throw e;
			} catch (Throwable t) {
				throw McError.create(t);
			}
		}

		try {
			// Unlike the failure path, a logout error here fails the whole call even though a
			// ticket was already obtained.
			context.logout();
		} catch (LoginException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error during client logout", e);
			}
			throw new LoginExceptionWithCause("Error at logout", e);
		}

		// Pairs the principal name with the token that initSecContext produced.
		final McKerberosTicketCredentials ssoCredentials = new McKerberosTicketCredentials(user, ticket);
		return ssoCredentials;
	}

	/**
	 * Provides the domain user name and an optional continuation
	 */
	public static final class KerberosTicketResult {

		/**
		 * userName is null while negotiation is still in progress; continuation is null exactly
		 * when verifyServiceTicketGSS disposed the context.
		 */
		private final GSSName userName;
		private final McKerberosTokenContinuation continuation;

		private KerberosTicketResult(GSSName userName, McKerberosTokenContinuation continuation) {
			this.userName = userName;
			this.continuation = continuation;
		}

		public MiOpt<GSSName> getUserName() {
			return McOpt.opt(userName);
		}

		public MiOpt<McKerberosTokenContinuation> getContinuation() {
			return McOpt.opt(continuation);
		}
	}

	@SuppressWarnings("removal")
	public KerberosTicketResult verifyKerberosTicketCredentials(
			MiKerberosTicketCredentials krbCredentials,
			MiOpt<McKerberosTokenContinuation> continuation) throws LoginException {
		// The acceptor rule runs with the optional account credentials, and the ticket is accepted
		// as the resulting Subject so GSSAPI uses that login's credentials.
		final byte[] ticket = krbCredentials.getTicket();

		try {
			final MiKey loginRuleName = McKey.key(getLoginRuleName(GSSMode.ACCEPT));
			// Without both account user name and password the handler option is none.
			final ILoginContext loginContext = McLoginModules.get().runLoginRule(loginRuleName, getAccountCredentialsCallbackHandler());

			try {

				return Subject.doAs(loginContext.getSubject(), new PrivilegedExceptionAction<KerberosTicketResult>() {

					@Override
					public KerberosTicketResult run() throws Exception {
						return verifyServiceTicketGSS(ticket, continuation);
					}
				});
			} catch (PrivilegedActionException e) {
				// Unwraps the action's exception so GSSException and LoginException reach the
				// catch below; the finally block logs out first in every case.
				throw e.getCause();
			} finally {
				loginContext.logout();
			}
		} catch (GSSException | LoginException e) {
			// GSS and login failures become LoginExceptionWithCause; any other throwable is
			// wrapped as McError.
			throw new LoginExceptionWithCause("Kerberos ticket verification failed", e);
		} catch (Throwable t) {
			throw McError.create(t);
		}
	}

	// ----------------------------------------------------------------------------------
// -- local methods
// ----------------------------------------------------------------------------------

protected McKerberosSettings getKerberosSettings() {
		// Guards every use of the settings, including setKerberosProperties and the credentials
		// built by the delegation exception.
		if (krbSettings.isNone()) {
			throw new IllegalStateException("Missing Kerberos settings");
		}

		return krbSettings.get();
	}

	private void setKerberosProperties() {
		// A krb5.conf property that is already set is kept; otherwise a configuration file is
		// located or generated and published only if it exists on disk.
		final McKerberosSettings settings = getKerberosSettings();

		// Set kerberos properties - file or "inline".
		if (System.getProperty(JAVA_SECURITY_KRB5_CONF) == null) {
			MiOpt<File> krb5ConfFile = getKrb5ConfFile(settings.getRealm(), settings.getRealms());

			if (krb5ConfFile.isDefined() && krb5ConfFile.get().exists()) {
				System.setProperty(JAVA_SECURITY_KRB5_CONF, krb5ConfFile.get().getAbsolutePath());
			}
		}

		// Realm and KDC are set inline only as a fallback, when the step above left the krb5.conf
		// property unset.
		if (System.getProperty(JAVA_SECURITY_KRB5_CONF) == null) {
			System.setProperty(JAVA_SECURITY_KRB5_REALM, settings.getRealm().asString());
			System.setProperty(JAVA_SECURITY_KRB5_KDC, settings.getKdc().asString());
		}

		// Always forced to false, overriding any earlier value, so GSSAPI is not limited to
		// credentials held in the current Subject.
		System.setProperty(JAVAX_SECURITY_AUTH_USE_SUBJECT_CREDS_ONLY, String.valueOf(false));

		// Use the login configuration shipped on the class path unless one is already configured.
		if (System.getProperty(JAVA_SECURITY_AUTH_LOGIN_CONFIG) == null) {
			// The resource name is relative, so Class.getResource looks for it in this class's
			// package; translatePathToLocalClassPath throws if it is absent.
			final MiKey krb5LoginModuleFileName = McKey.key(ZALRALIX_SECURITY_CLIENT_CONFIG);
			System.setProperty(JAVA_SECURITY_AUTH_LOGIN_CONFIG, translatePathToLocalClassPath(McKerberosAuthentication.class, krb5LoginModuleFileName));
		}

		// Makes the JAAS Configuration reread the login config property so later LoginContexts see
		// the rules it names.
		Configuration.getConfiguration().refresh();
	}

	private MiOpt<CallbackHandler> getAccountCredentialsCallbackHandler() {
		// Both values are required; with either missing, the acceptor rule runs without a handler.
		if ((accountUsername != null) && (accountPassword != null)) {
			return McOpt.opt(new CallbackHandler() {

				@Override
				public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
					for (final Callback callback : callbacks) {
						// Only name and password callbacks are answered; other callbacks are
						// logged and left unset instead of failing the login.
						if (callback instanceof NameCallback) {
							((NameCallback) callback).setName(accountUsername);
						} else if (callback instanceof PasswordCallback) {
							((PasswordCallback) callback).setPassword(accountPassword.toCharArray());
						} else {
							if (logger.isWarnEnabled()) {
								logger.warn("Unsupported callback for domain account credentials: {}", callback);
							}
						}
					}
				}
			});
		}

		return McOpt.none();
	}

	/**
	 * Zero-length input that starts a fresh initiator context when no continuation supplies a
	 * token.
	 */
	private static byte[] EMPTY_TOKEN = new byte[0];

	private byte[] getServiceTicketGSS(MiKey serviceName, MiOpt<McKerberosTokenContinuation> continuation) throws GSSException, LoginException {
		if (logger.isDebugEnabled()) {
			logger.debug("Trying to establish context for service name: {}", serviceName);
		}

		final Oid krb5Oid = new Oid("1.2.840.113554.1.2.2");
		final GSSManager manager = GSSManager.getInstance();
		// The name type argument is null, so the service name string is parsed by the mechanism's
		// default rules.
		final GSSName serverName = manager.createName(serviceName.asString(), null);
		final GSSContext context = manager.createContext(serverName, krb5Oid, null, GSSContext.DEFAULT_LIFETIME);
		// Without mutual authentication the first initSecContext call is expected to complete the
		// context; a context that is still not established counts as failure.
		context.requestMutualAuth(false);

		// A continuation supplies the client token to resume a negotiation; otherwise EMPTY_TOKEN
		// starts a new one.
		byte[] token = continuation.mapElse(McKerberosTokenContinuation::getClientToken, EMPTY_TOKEN);
		try {
			// The returned token is the ticket sent to the server; the context is disposed on
			// every path, in the catch on failure and below on success.
			token = context.initSecContext(token, 0, token.length);

			if (!context.isEstablished()) {
				throw new LoginException("Context not established");
			}
		} catch (Throwable t) {
			context.dispose();
			throw t;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Context established, client is {},server is {}", context.getSrcName(), context.getTargName());
		}

		context.dispose();

		return token;
	}

	/**
	 * With null credentials the new acceptor context uses the default acceptor credentials of the
	 * running Subject.
	 */
	private static GSSContext getServerContext(MiOpt<McKerberosTokenContinuation> continuation) throws GSSException {
		// Reuse the context of the continuation, otherwise create a new acceptor context.
		GSSContext context = continuation.map(McKerberosTokenContinuation::getContext).getElse(null);

		if (context == null) {
			final GSSManager manager = GSSManager.getInstance();

			context = manager.createContext((GSSCredential) null);
			context.requestMutualAuth(false);
		}

		return context;
	}

	/**
	 * Accepts the ticket; the context is disposed unless it is handed on in a continuation.
	 */
	private KerberosTicketResult verifyServiceTicketGSS(byte[] ticket, MiOpt<McKerberosTokenContinuation> continuation)
			throws GSSException, LoginException {
		// Stays null unless acceptSecContext returned a token; the finally block disposes the
		// context exactly when it is null, so a returned continuation keeps the context open for
		// the next round.
		McKerberosTokenContinuation nextContinuation = null;

		GSSContext context = getServerContext(continuation);

		try {
			byte[] token = context.acceptSecContext(ticket, 0, ticket.length);

			// Any non-null token, even an empty one, creates a continuation that holds this
			// context and the token.
			nextContinuation = token != null ? new McKerberosTokenContinuation(context, token) : null;

			if (!context.isEstablished()) {
				// Not yet established but with a non-empty reply: the result has no user name and
				// carries the token to send back, keeping the context for the next
				// acceptSecContext call.
				if ((token != null) && (token.length > 0)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Context not established, return token was: {}", McByteSerializer.convertBytesToString(token));
					}

					return new KerberosTicketResult(null, nextContinuation);
				}

				if (logger.isErrorEnabled()) {
					logger.error("Context not established, no return token");
				}

				// Not established with nothing to send back cannot progress, so it fails; the
				// catch below clears the continuation so the context gets disposed.
				throw new LoginException("Context not established");
			}

			if ((token != null) && (token.length > 0) && logger.isDebugEnabled()) {
				logger.debug("Context was established but returned token for mutual verification: {}", McByteSerializer.convertBytesToString(token));
			}

			// Established: the user is the initiator's source name, and the context stays open
			// only if a token, and with it a continuation, was returned.
			return new KerberosTicketResult(context.getSrcName(), nextContinuation);
		} catch (Throwable e) {
			// Clearing it makes the finally block dispose the context on any failure, even after a
			// continuation was built.
			nextContinuation = null;
			throw e;
		} finally {
			if (nextContinuation == null) {
				context.dispose();
			}
		}
	}

/**
 * A configured rule name takes precedence over mode, server and debug flags.
 */
private String getLoginRuleName(GSSMode mode) {
		if (configuredLoginRuleName != null) {
			return configuredLoginRuleName;
		}

		// Postfixes are added in a fixed order, server then debug; ACCEPT with both flags gives
		// "KerberosAcceptor.server.debug".
		final StringBuilder sb = new StringBuilder(mode.getRuleName());

		if (isServer) {
			sb.append(GSS_LOGIN_RULE_NAME_SERVER_POSTFIX);
		}

		if (debug) {
			sb.append(GSS_LOGIN_RULE_NAME_DEBUG_POSTFIX);
		}

		return sb.toString();
	}

/**
 * Turns a class path resource into an external URL string for the JAAS login config property; a
 * missing resource throws McError.
 */
private String translatePathToLocalClassPath(Class clazz, MiKey path) {

		URL url = clazz.getResource(path.asString());

		if (url == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Could not find resource: {}", path);
			}

			throw McError.create("Could not find resource: " + path);
		}

		// If running from a jar
		if ((url != null) && "jar".equalsIgnoreCase(url.getProtocol()) && (url.toExternalForm().indexOf("!/") == -1)) {
			// That should have returned jar:<JAR-FILE-URL>! - if not try to fix by adding the location part
			final String CLASS_SRC_LOCATION = clazz.getProtectionDomain().getCodeSource().getLocation().toExternalForm();
			// For a jar URL lacking the "!/" separator, the URL is rebuilt as "jar:" plus the
			// class's code source location, "!" and the path, and it is replaced only when that
			// string differs.
			final String urlString = "jar:" + CLASS_SRC_LOCATION + "!" + path;

			if (!urlString.equals(url.toExternalForm())) {
				try {
					url = new URL(urlString);
				} catch (MalformedURLException e) {
					final String message = "URL translation failed for '" + url.toExternalForm() + "' -> '" + urlString;

					if (logger.isErrorEnabled()) {
						logger.error(message, e);
					}

					throw McError.create(message, e);
				}
			}
		}

		// Non-jar URLs, such as file URLs, are returned unchanged.
		return url.toExternalForm();
	}

	/**
	 * Searched for as an external configuration file and used as the name template for a generated
	 * temporary file.
	 */
	private static final String krb5ConfFileName = "krb5.conf";

private MiOpt<File> getKrb5ConfFile(MiKey defaultRealm, MiMap<MiKey, MiKey> realms) {
		// Search order is the file named by the krb5.conf property, then an external krb5.conf,
		// then a newly generated file; a property that names no findable file is only logged and
		// the search goes on.
		final String existingKrb5Conf = System.getProperty(JAVA_SECURITY_KRB5_CONF);

		if (existingKrb5Conf != null) {
			final MiOpt<File> file = McConfigurationFileUtil.get().getConfigurationFile(existingKrb5Conf);

			if (file.isDefined()) {
				return file;
			}
			if (logger.isWarnEnabled()) {
				logger.warn("Kerberos configuration file pointed to by '{}' was not found: {}", JAVA_SECURITY_KRB5_CONF, existingKrb5Conf);
			}
		}

		final MiOpt<File> externalFile = McConfigurationFileUtil.get().getConfigurationFile(krb5ConfFileName);

		if (externalFile.isDefined()) {
			if (logger.isInfoEnabled()) {
				logger.info("Found external Kerberos configuration file: {}", externalFile.get().getAbsolutePath());
			}
			return externalFile;
		}

		final MiOpt<File> createdFile = createKrb5ConfFile(krb5ConfFileName, defaultRealm, realms);

		if (createdFile.isDefined()) {
			if (logger.isInfoEnabled()) {
				logger.info("Created Kerberos configuration file: {}", createdFile.get().getAbsolutePath());
			}
			return createdFile;
		}

		return McOpt.none();
	}

	private MiOpt<File> createKrb5ConfFile(String fileName, MiKey defaultRealm, MiMap<MiKey, MiKey> realms) {
		MiOpt<File> krb5Conf = McOpt.none();

		try {
			final int splitPos = fileName.lastIndexOf('.');
			// For "krb5.conf" the last dot is at index 4, giving prefix "krb5." and suffix
			// ".conf"; a name without a dot gets itself plus "." as prefix and an empty suffix.
			final String prefix = (splitPos > 0) ? fileName.substring(0, splitPos + 1) : fileName + ".";
			final String suffix = (splitPos > 0) ? fileName.substring(splitPos) : "";

			krb5Conf = McOpt.opt(File.createTempFile(prefix, suffix, McFileUtil.getTempFileDir()));
			// The generated file is temporary and is removed when the JVM exits.
			krb5Conf.get().deleteOnExit();

			// Property value in seconds, default 3, converted to milliseconds; a value of 5
			// becomes kdc_timeout = 5000.
			final long kdcTimeout_msec = TimeUnit.MILLISECONDS.convert(McSystemProperty.getInteger(McSystemProperty.GSSAPI_KDC_TIMEOUT).getElse(DEFAULT_KDC_TIMEOUT_SEC), TimeUnit.SECONDS);
			final OutputStream os = new FileOutputStream(krb5Conf.get());
			final StringBuilder sb = new StringBuilder();

			// libdefaults holds the default realm, the KDC timeout and a udp_preference_limit of
			// 1, which steers Kerberos traffic to TCP; each realms entry maps a realm key to its
			// KDC, so EXAMPLE.ORG mapped to kdc1 yields a block "EXAMPLE.ORG = {", "  kdc = kdc1",
			// "}".
			sb.append("[libdefaults]\n")
					.append("default_realm = ").append(defaultRealm.asString()).append("\n")
					.append("kdc_timeout = ").append(kdcTimeout_msec).append("\n")
					.append("udp_preference_limit = 1\n")
					.append("\n")
					.append("[realms]\n");

			for (final Map.Entry<MiKey, MiKey> realmEntry : realms.entrySetTS()) {
				sb.append(realmEntry.getKey().asString()).append(" = {\n  kdc = ").append(realmEntry.getValue().asString()).append("\n}\n");
			}

			// getBytes without a charset argument uses the platform default charset.
			os.write(sb.toString().getBytes());
			os.close();

			if (logger.isDebugEnabled()) {
				logger.debug(sb.toString());
			}
		} catch (Exception e) {
			final String message = "Error during Kerberos configuration file creation: " + fileName;

			if (logger.isErrorEnabled()) {
				logger.error(message, e);
			}

			// Every failure is rethrown as McError, so a normal return always carries the created
			// file.
			throw McError.create(message, e);
		}

		return krb5Conf;
	}

	// ----------------------------------------------------------------------------------
// -- static methods
// ----------------------------------------------------------------------------------

private static boolean getGSSApiProperty() {
		// GSSAPI use defaults to on when the property is absent.
		return McSystemProperty.getBoolean(McSystemProperty.GSSAPI_SSO).getElse(true);
	}

	private static boolean getGSSDelegationProperty() {
		return McSystemProperty.getBoolean(McSystemProperty.GSSAPI_DELEGATION).getElse(false);
	}

	private static boolean getGSSDelegationAsFallbackProperty() {
		// Read as a raw system property: absent means true, otherwise only "true"
		// (case-insensitive) enables it.
		String dafb = System.getProperty(McSystemProperty.GSSAPI_DELEGATION_AS_FALLBACK);

		return dafb == null ? true : Boolean.parseBoolean(dafb);
	}

	private static boolean getGSSApiServerProperty() {
		// Two properties are consulted, and the result is false when the lookup yields no value.
		return McSystemProperty.getBoolean(McSystemProperty.GSSAPI_SERVER, McSystemProperty.SERVER).getElse(false);
	}

	private static boolean getGSSApiDebugProperty() {
		return McSystemProperty.getBoolean(McSystemProperty.GSSAPI_DEBUG).getElse(false);
	}

	// ----------------------------------------------------------------------------------
// -- inner classes
// ----------------------------------------------------------------------------------

public static class LoginExceptionWithCause extends LoginException implements MiErrorInformation {

		private static final long serialVersionUID = 1L;

		/**
		 * Joins the messages along the whole cause chain, each ending in a period and a space;
		 * "Timeout" caused by "No KDC." gives "Timeout. No KDC. ", and causes without a message
		 * are skipped.
		 */
		private static String getMessage(Throwable cause) {
			final StringBuilder message = new StringBuilder();

			for (Throwable t = cause; t != null; t = t.getCause()) {
				final String msg = t.getMessage();

				if (msg != null) {
					message.append(msg);

					if (!msg.endsWith(".")) {
						message.append(".");
					}

					message.append(" ");
				}
			}

			return message.toString();
		}

		public LoginExceptionWithCause(Throwable cause) {
			this(getMessage(cause), cause);
		}

		public LoginExceptionWithCause(String message, Throwable cause) {
			super(message);
			initCause(cause);
		}

		@Override
		public MiText getDisplayMessage() {
			// Every such exception shows users the same domain login failure text, whatever the
			// technical message.
			return McApiText.domainLoginFailed();
		}

		@Override
		public boolean showStackTrace() {
			// Whether a stack trace is shown depends on the cause, not on this wrapper.
			return McErrorUtil.showStackTraceFor(getCause());
		}
	}

/**
 * Not static, so each instance is tied to the McKerberosAuthentication whose settings
 * getAuthenticatingKerberosTicketCredentials reads.
 */
public final class LoginExceptionWithAuthenticatingCredentials extends LoginExceptionWithCause {

		private static final long serialVersionUID = 1L;

		private final MiKey username;
		/**
		 * Refers to the same password array as the callback handler, since the field assignment
		 * shares the reference.
		 */
		private final char[] password;

		private LoginExceptionWithAuthenticatingCredentials(String message, Throwable cause, KerberosCallbackHandler krbCallbackHandler) {
			super(message, cause);
			username = krbCallbackHandler.krbUsername;
			password = krbCallbackHandler.krbPassword;
		}

		public McAuthenticatingKerberosTicketCredentials getAuthenticatingKerberosTicketCredentials() {
			return new McAuthenticatingKerberosTicketCredentials(username, password, getKerberosSettings());
		}

		private Object writeReplace() throws ObjectStreamException { // When serializing replace with dummy msg
			// Serialization writes a plain LoginException with only the message in place of this
			// object, so user name, password and the outer instance are never written.
			return new LoginException(getMessage() + " (was: McKerberosAuthentication.LoginExceptionWithPostponedCredentials)");
		}
	}

	/**
	 * Answers name and password callbacks with domain credentials prompted from the wrapped
	 * callback handler, and passes all other callbacks on to it.
	 */
	private static class KerberosCallbackHandler implements CallbackHandler {

		/**
		 * The wrapped handler is prompted for domain credentials and also receives every callback
		 * this class does not answer.
		 */
		private final CallbackHandler callbackHandler;
		private final MiKey defaultRealm;
		private final MiMap<MiKey, MiKey> realmToKdcMappings;

		/**
		 * Filled by promptForKerberosCredentials; a name callback prompts only while the user name
		 * is still undefined, and later callbacks reuse the stored values.
		 */
		private MiKey krbUsername;
		private char[] krbPassword;
		private boolean preAuthenticationCompleted;

		private static final char UPN_SEPARATOR = '@';
		private static final char NETBIOS_SEPARATOR = '\\';

		KerberosCallbackHandler(CallbackHandler callbackHandler, MiKey defaultRealm, MiMap<MiKey, MiKey> realmToKdcMappings) {
			this.callbackHandler = callbackHandler;
			this.defaultRealm = defaultRealm;
			this.realmToKdcMappings = realmToKdcMappings;
			krbUsername = McKey.undefined();
			krbPassword = null;
			preAuthenticationCompleted = false;
		}

		public boolean isPreAuthenticationCompleted() {
			return preAuthenticationCompleted;
		}

		/**
		 * Prompts for realm, username and password on the first name callback.
		 */
		@Override
		public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
			// Callbacks this class does not answer are collected and forwarded in one batch after
			// the loop, keeping their relative order.
			final List<Callback> unhandledCallbacks = new ArrayList<Callback>(callbacks.length);

			for (final Callback callback : callbacks) {
				if (callback instanceof NameCallback) {
					final NameCallback nameCallback = (NameCallback) callback;

					// The callback's default name, or else a name in square brackets in its
					// prompt, is offered as the preset user; a prompt "Name [user1]:" presets
					// user1.
					if (krbUsername.isUndefined()) {
						krbUsername = McKey.key(nameCallback.getDefaultName());

						if (krbUsername.isUndefined()) {
							final String prompt = nameCallback.getPrompt();
							final int inlineDefaultNamePos = prompt.indexOf('[');
							final int inlineDefaultNameEnd = prompt.indexOf(']');

							if ((inlineDefaultNamePos >= 0) && (inlineDefaultNameEnd > inlineDefaultNamePos)) {
								krbUsername = McKey.key(prompt.substring(inlineDefaultNamePos + 1, inlineDefaultNameEnd));
							}
						}

						promptForKerberosCredentials();
					}

					// The login module receives the UPN form produced by
					// promptForKerberosCredentials, not the raw input.
					nameCallback.setName(krbUsername.asString());
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword(krbPassword);
					// Set by a password callback or after a direct prompt, and only when both user
					// name and password are present.
					preAuthenticationCompleted = krbUsername.isDefined() && (krbPassword != null);
				} else {
					unhandledCallbacks.add(callback);
				}
			}

			if (!unhandledCallbacks.isEmpty()) {
				callbackHandler.handle(unhandledCallbacks.toArray(new Callback[unhandledCallbacks.size()]));
			}
		}

		/* <-------------------- local methods --------------------> */

		@SuppressWarnings("boxing")
		protected void promptForKerberosCredentials() throws UnsupportedCallbackException, IOException {
			// Realm choices are the keys of the realm-to-KDC map, in the map's iteration order.
			final Collection<MiKey> realmValues = realmToKdcMappings.keySet();
			final String[] realmNames = new String[realmValues.size()];
			int index = 0;

			for (MiKey realmKey : realmValues) {
				realmNames[index++] = realmKey.asString();
			}

			final ChoiceCallback krbRealmSelectionCallback = new McChoiceCallback(McApiText.domain(), realmNames, 0, false);
			// A user name that is already known is offered as the default in the username
			// callback.
			final NameCallback krbUsernameCallback = krbUsername.isDefined() ? new McNameCallback(McApiText.username(), krbUsername.asString())
					: new McNameCallback(McApiText.username());
			final PasswordCallback krbPasswordCallback = new McPasswordCallback(McApiText.password(), false);

			McKerberosAuthentication.logger.debug("Requesting domain credentials from client");

			final Callback[] krbCallbacks = new Callback[] { krbRealmSelectionCallback, krbUsernameCallback, krbPasswordCallback };

			callbackHandler.handle(krbCallbacks);

			// Name and password are taken as the wrapped handler left them; a null selection uses
			// the default realm, while anything other than exactly one in-range index throws
			// IOException.
			final int[] krbRealmIndex = krbRealmSelectionCallback.getSelectedIndexes();

			krbUsername = McKey.key(krbUsernameCallback.getName());
			krbPassword = krbPasswordCallback.getPassword();

			String krbRealmSelection;

			if (krbRealmIndex != null) {
				if ((krbRealmIndex.length != 1) || (krbRealmIndex[0] < 0) || (krbRealmIndex[0] >= realmNames.length)) {
					final String message = "Invalid/incomplete values received from Kerberos credentials callback";

					if (McKerberosAuthentication.logger.isDebugEnabled()) {
						McKerberosAuthentication.logger.debug("Invalid/incomplete values received from Kerberos credentials callback: "
								+ "realm-index={}, username={}, password={}",
								(krbRealmIndex == null) ? null : Arrays.asList(krbRealmIndex),
								krbUsername, (krbPassword == null) ? null : "<password>");
					}

					throw new IOException(message);
				}

				krbRealmSelection = realmNames[krbRealmIndex[0]];
			} else {
				krbRealmSelection = defaultRealm.asString();
			}

			// Only a defined user name is rewritten to UPN form; an undefined one stays undefined,
			// which leaves pre-authentication incomplete.
			if (krbUsername.isDefined()) {
				final MiKey userPrincipalName = getUserPrincipalName(krbUsername, krbRealmSelection, realmToKdcMappings.keySet());

				if (McKerberosAuthentication.logger.isDebugEnabled()) {
					McKerberosAuthentication.logger.debug("Translating user name to UPN: {} -> {}", krbUsername, userPrincipalName);
				}

				krbUsername = userPrincipalName;
			}
		}

		/**
		 * Translates a user name to the user@REALM form. Names already in that form are kept,
		 * NetBIOS names (DOMAIN\\user) are mapped to a matching realm, other names get the given default realm.
		 * 
		 * @param realmNames
		 *            the available Kerberos realms
		 */
private static MiKey getUserPrincipalName(MiKey krbUsername, String defaultRealm, Set<MiKey> realmNames) {
			String username = krbUsername.asString();
			final int upnSplit = username.indexOf(UPN_SEPARATOR);

			// An '@' at index 0 does not count as a realm marker, and neither does one at the end,
			// so such names go through the remaining rules.
			if ((upnSplit > 0) && (upnSplit + 1 < username.length())) {
				// The username contains a domain name if '@' is found and there is something after it
				return krbUsername;
			}

			final int netBiosSplit = username.indexOf(NETBIOS_SEPARATOR);
			final String realm;

			// As with '@', a leading or trailing backslash is not treated as a NetBIOS separator.
			if ((netBiosSplit > 0) && (netBiosSplit + 1 < username.length())) {
				// The username contains a NetBIOS domain name if '\' is found and there is something after it
				realm = findMatchingRealm(realmNames, McKey.key(username.substring(0, netBiosSplit))).asString();
				// Split the string after the '\'
				username = username.substring(netBiosSplit + 1);
			} else {
				realm = defaultRealm;
			}

			return McKey.key(username + UPN_SEPARATOR + realm);
		}

		/**
		 * An exact match comes first, then the candidate search; no candidate or several
		 * candidates throw IllegalArgumentException, which is unchecked and propagates out of
		 * promptForKerberosCredentials.
		 */
		private static MiKey findMatchingRealm(Set<MiKey> realmNames, MiKey domain) throws IllegalArgumentException {
			if (realmNames.contains(domain)) {
				return domain;
			}

			final List<MiKey> realmCandidates = findRealmCandidates(domain, realmNames);

			switch (realmCandidates.size()) {
				case 0 :
					throw new IllegalArgumentException(String.format("Could not map domain to realm name: %s (available realm names: %s)", domain, realmNames));
				case 1 :
					return realmCandidates.get(0);
				default :
					throw new IllegalArgumentException(String.format("Multiple matching realm names for domain: %s (%s)", domain, realmCandidates));
			}
		}

		private static List<MiKey> findRealmCandidates(MiKey domain, Set<MiKey> realmNames) {
			final List<MiKey> realmCandidates = new ArrayList<>();

			// In canonical forms, a realm matches when its name with dots removed starts with the
			// domain, or when the domain equals one of its dot-separated labels; domain EXAMPLE
			// matches EXAMPLE.ORG through the prefix EXAMPLEORG, and CORP matches EXAMPLE.CORP.ORG
			// by label.
			for (final MiKey realmName : realmNames) {
				if (realmName.asCanonical().replaceAll("\\.", "").startsWith(domain.asCanonical())
						|| Arrays.asList(realmName.asCanonical().split("\\.")).contains(domain.asCanonical())) {
					realmCandidates.add(realmName);
				}
			}

			return realmCandidates;
		}
	}
}
