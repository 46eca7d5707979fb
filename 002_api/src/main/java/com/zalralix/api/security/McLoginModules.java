/*
 * Runs JAAS login rules through Equinox login contexts built from the security configuration file,
 * and records in a client context which principals each rule added. runLoginRules resolves the
 * rules one after another through runLoginRule. runLoginRule wraps the caller's handler in a
 * ContextCallbackHandler, which answers principal and parameter callbacks from the subject and
 * from this instance's parameter set. While a login runs, the instance sits on top of a
 * thread-local stack, so get() returns it to code reached from inside the login; the bottom of
 * that stack is a default instance with no parameters. Per-shortname authentication settings come
 * from a trial login with the Zalralix rule, using a handler that only records the callbacks it
 * receives.
 */
package com.zalralix.api.security;

import com.zalralix.api.McCallException;
import com.zalralix.api.McInterruptedException;
import com.zalralix.api.McLoginReconfigurationException;
import com.zalralix.api.MiClientContext;
import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.eclipse.core.file.McConfigurationFileUtil;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.net.McUrlUtil;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.security.Principal;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.equinox.security.auth.ILoginContext;
import org.eclipse.equinox.security.auth.LoginContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McLoginModules {

	/**
	 * Holds the OAuth, OIDC and Kerberos settings a login rule asks for under one shortname. They
	 * are picked out of the callbacks recorded during a trial login by matching callback types,
	 * and each type that is absent or appears more than once ends up as none. Being an inner
	 * class, it runs that trial with the enclosing instance's module parameters.
	 */
	public final class ShortnameSpecificAuthenticationParameters {

		private final MiKey shortname;
		private final MiOpt<McOIDCAuthenticationRequestParameters> optOIDCAuthenticationRequestParameters;
		private final MiOpt<McOAuthTokenRequestParameters> optOAuthParameters;
		private final MiOpt<McKerberosSettings> optKerberosSettings;

		/**
		 * The trial login runs eagerly, so constructing this object performs a full login attempt
		 * with the rule; all three settings are read from the same recorded callback list.
		 */
		private ShortnameSpecificAuthenticationParameters(final MiKey loginRule, final MiKey shortname) {
			this.shortname = shortname;
			final MiList<Callback> callbacks = collectLoginCallbacks(loginRule, shortname);
			optOAuthParameters =
				getAuthenticationParameters(callbacks.stream()
						.flatMap(c -> McClassUtil.castOpt(McWebDialogCallback.McOAuthTokenWebDialogCallback.class, c).stream())
						.map(c -> ((McOAuthTokenWebDialogDefinition) c.getWebDialogDefinition()).getRequestParameters()));
			optOIDCAuthenticationRequestParameters =
				getAuthenticationParameters(callbacks.stream()
						.flatMap(c -> McClassUtil.castOpt(McWebDialogCallback.McOIDCCodeWebDialogCallback.class, c).stream())
						.map(c -> ((McOIDCCodeWebDialogDefinition) c.getWebDialogDefinition()).getRequestParameters()));
			optKerberosSettings =
				getAuthenticationParameters(callbacks.stream()
						.flatMap(c -> McClassUtil.castOpt(McZalralixKerberosTicketCallback.class, c).stream())
						.map(McZalralixKerberosTicketCallback::getSettings));
		}

		public MiKey getShortname() {
			return shortname;
		}

		public MiOpt<McOIDCAuthenticationRequestParameters> getOIDCAuthenticationParameters() {
			return optOIDCAuthenticationRequestParameters;
		}

		public MiOpt<McOAuthTokenRequestParameters> getOAuthParameters() {
			return optOAuthParameters;
		}

		public MiOpt<McKerberosSettings> getKerberosParameters() {
			return optKerberosSettings;
		}

		/**
		 * Zero matches give none and one match gives that value; two or more are logged as an
		 * error and also give none. For example, two OIDC callbacks yield none and a log naming
		 * the first element's class and the count 2.
		 */
		private <C> MiOpt<C> getAuthenticationParameters(final Stream<C> parametersStream) {
			final List<C> parametersList = parametersStream.collect(Collectors.toList());
			if(parametersList.size() == 0) {
				return McOpt.none();
			} else if(parametersList.size() == 1) {
				return McOpt.opt(parametersList.get(0));
			} else {
				if(logger.isErrorEnabled()) {
					logger.error("Ambiguous authentication parameters of type {}. Expected 0 or 1, but have {}.",
						parametersList
							.get(0)
							.getClass(),
						parametersList.size());
				}
				return McOpt.none();
			}
		}

	}

	private final static Logger logger = LoggerFactory.getLogger(McLoginModules.class);
	/**
	 * Keyed by shortname alone and filled only with the ZALRALIX rule. Nothing in this class
	 * removes entries, so a result stays for the lifetime of the class.
	 */
	private static final ConcurrentMap<MiKey, ShortnameSpecificAuthenticationParameters> authenticationParametersCache = new ConcurrentHashMap<>();

	public interface MiLoginModuleParameter {}

	/**
	 * A missing file raises an McError listing the searched locations; because the static field
	 * below calls this, the failure surfaces when the class is first initialized.
	 */
	private static URL createConfigurationFileUrl() {
		final McConfigurationFileUtil configurationFileUtil = McConfigurationFileUtil.get();
		final MiOpt<URI> configFile = configurationFileUtil.getUriToConfigurationFile(ZALRALIX_SECURITY_CONFIG);
		if(configFile.isNone()) {
			throw McError.create("Could not find the \"" + ZALRALIX_SECURITY_CONFIG
				+ "\" configuration file at the following locations: \n\n" + configurationFileUtil.getConfigurationLocations());
		}
		return McUrlUtil.fromUri(configFile.get());
	}

	/*
	 * The configuration file URL is only handed out the first time a login context is created; later calls get null
	 */
	private static AtomicReference<URL> configurationFileUrl = new AtomicReference<>(createConfigurationFileUrl());

	/**
	 * getAndSet makes the hand-off atomic, so only one caller ever receives a non-null value.
	 */
	private static URL getConfigurationFileUrlFirstTime() {
		return configurationFileUrl.getAndSet(null);
	}

	private static ILoginContext createLoginContext(final MiKey loginRule, final CallbackHandler loginCallbackHandler) {
		// Holding the class lock makes taking the URL and creating the context one step, so a
		// thread that gets null cannot create its context before the thread that took the URL has
		// created its own.
		synchronized (McLoginModules.class) {
			return LoginContextFactory.createContext(
				loginRule.asString(),
				getConfigurationFileUrlFirstTime(),
				loginCallbackHandler);
		}
	}

	public static final MiKey PASSWORD_LOGIN_AUTH = McKey.key("PasswordLogin");
	public static final MiKey RECONNECT_LOGIN_AUTH = McKey.key("ReconnectLogin");
	public static final MiKey CLOUD_LOGIN_AUTH = McKey.key("CloudLogin");
	public static final MiKey CLOUD_MFA_AUTH = McKey.key("CloudMFA");
	public static final MiKey DOMAIN_SSO_AUTH = McKey.key("DomainSSO");
	public static final MiKey ZALRALIX_2FA_AUTH = McKey.key("Zalralix2FA");

	/**
	 * Returns the instance whose login is currently running on this thread, or the default
	 * instance with no parameters when none is.
	 */
	public static McLoginModules get() {
		return LoginModuleContext.get();
	}

	public McLoginModules(final MiLoginModuleParameter... moduleParameters) {
		this.moduleParameters = McTypeSafe.createHashSet(moduleParameters);
	}

	/**
	 * The child's set holds the new parameters plus all of the parent's, with duplicates collapsed
	 * by the hash set; the parent's own set is left unchanged.
	 */
	private McLoginModules(final McLoginModules parent, final MiLoginModuleParameter... moduleParameters) {
		this(moduleParameters);
		this.moduleParameters.addAll(parent.moduleParameters);
	}

	public McLoginModules withParameters(final MiLoginModuleParameter... newModuleParameters) {
		return new McLoginModules(this, newModuleParameters);
	}

	/**
	 * Successful contexts from all rules collect in one list, so a failure in a later rule logs
	 * out everything the earlier rules logged in. If the first attempt at a rule fails with a
	 * missing-modules error, the global JAAS Configuration is refreshed and that rule is retried
	 * once without logging out. Reconfiguration and cancellation become their own exceptions, and
	 * any other failure, including a second missing-modules error, is rethrown as McCallException.
	 */
	public void runLoginRules(
			final MiSet<MiKey> loginRules,
			final MiClientContext context)
			throws McCallException, McLoginReconfigurationException {
		final CallbackHandler loginCallbackHandler = new McZalralixLoginCallbackHandler(context.getCallbackHandler());
		final MiList<ILoginContext> successfullLogins = McTypeSafe.createArrayList();
		for(final MiKey loginRule : loginRules) {
			boolean retrying = false;
			do {
				try {
					final MiSet<Principal> newPrincipals =
						resolveLoginRule(loginRule, context.getSubject(), loginCallbackHandler, successfullLogins);
					updatePrincipalToLoginRuleUsed(newPrincipals, loginRule, context);
					retrying = false;
				} catch(final LoginException e) {
					// This condition is false only for a first missing-modules failure that is
					// about to be retried, so only that case keeps the earlier logins.
					if(retrying || isLoginReconfigured(e) || isLoginCancelled(e) || !isNoLoginModulesConfiguredFor(e)) {
						logout(successfullLogins, context);
					}
					if(isLoginReconfigured(e)) {
						throw new McLoginReconfigurationException("Reconfigure server setting");
					} else if(isLoginCancelled(e)) {
						throw new McInterruptedException("Login was cancelled", false);
					} else if(isNoLoginModulesConfiguredFor(e) && !retrying) {
						// retrying stays true, so the do-while repeats the same rule; a success
						// resets it and moves on to the next rule.
						retrying = true;
						Configuration.getConfiguration().refresh();
					} else {
						throw McCallException.createFrom(e);
					}
				}
			} while(retrying);
		}
	}

	/**
	 * Filled in the constructors; the private one adds the parent's parameters after creation, and
	 * each login hands this set to a new ContextCallbackHandler.
	 */
	private final MiSet<MiLoginModuleParameter> moduleParameters;

	public ILoginContext runLoginRule(final MiKey loginRule, final MiOpt<CallbackHandler> callbackHandler) throws LoginException {
		return runLoginRule(loginRule, McJaasUtil.getSubject(), callbackHandler);
	}

	/**
	 * The context is created first, but login() runs with this instance pushed on the thread-local
	 * stack, so code reached from the login sees it through get(). The try-with-resources pops it
	 * again whether the login succeeds or throws, and a failed login propagates its LoginException
	 * instead of returning the context.
	 */
	public ILoginContext runLoginRule(final MiKey loginRule, final Subject subject, final MiOpt<CallbackHandler> callbackHandler)
			throws LoginException {
		final CallbackHandler contextHandler = new ContextCallbackHandler(subject, moduleParameters, callbackHandler);
		final ILoginContext loginContext = createLoginContext(loginRule, contextHandler);
		try (LoginModuleContext ctx = new LoginModuleContext(this)) {
			loginContext.login();
			return loginContext;
		}
	}

	/**
	 * Removes the subject's environment first, then logs out each defined rule through a plain
	 * JAAS LoginContext on the same subject. The first LoginException stops the loop and is
	 * rethrown as McCallException.
	 */
	public void logout(final MiSet<MiKey> loginRules, final MiClientContext clientContext) throws McCallException {
		final Subject subject = clientContext.getSubject();
		McEnvironmentManager.removeEnvironment(subject);
		for(final MiKey loginRule : loginRules) {
			if(loginRule.isDefined()) {
				try {
					// The returned context is discarded; the call still takes the configuration
					// URL if no earlier call has, and the logout below uses the JAAS LoginContext
					// instead.
					createLoginContext(loginRule, null);
					final LoginContext loginContext = new LoginContext(loginRule.asString(), subject);
					loginContext.logout();
				} catch(final LoginException e) {
					throw McCallException.createFrom(e);
				}
			}
		}
	}

	public void logout(final MiClientContext clientContext) throws McCallException {
		logout(clientContext.getLoginRules(), clientContext);
	}

	/**
	 * computeIfAbsent runs the trial login at most once per shortname. The cached object is built
	 * by whichever instance asks first, so that instance's module parameters shape the result
	 * every later caller gets.
	 */
	public ShortnameSpecificAuthenticationParameters getAuthenticationParameters(final MiKey shortname) {
		return authenticationParametersCache.computeIfAbsent(
			shortname,
			k -> new ShortnameSpecificAuthenticationParameters(McLoginRules.ZALRALIX, k));
	}

	/**
	 * Takes the shortname from the current subject's system principal and falls back to the
	 * default database shortname when the subject has none.
	 */
	public ShortnameSpecificAuthenticationParameters getAuthenticationParameters() {
		final MiKey shortname = McZalralixSystemPrincipal.getFromSubject(McJaasUtil.getSubject())
				.map(McZalralixPrincipal::getDatabaseShortname)
				.getElse(McZalralixSystemPrincipal.DEFAULT_DATABASE_SHORTNAME);
		return getAuthenticationParameters(shortname);
	}

	/**
	 * Per-thread stack of active instances: construction pushes and close pops, so nested logins
	 * with different instances unwind in order.
	 */
	private static final class LoginModuleContext implements AutoCloseable {
		private static final McLoginModules DEFAULT_INSTANCE = new McLoginModules();

		private static final Stack<McLoginModules> newStack() {
			final Stack<McLoginModules> stack = new Stack<>();
			stack.push(DEFAULT_INSTANCE);
			return stack;
		}

		/**
		 * Each thread's stack starts with only DEFAULT_INSTANCE, and close never pops that last
		 * element.
		 */
		private static final ThreadLocal<Stack<McLoginModules>> tlc = ThreadLocal.withInitial(LoginModuleContext::newStack);

		LoginModuleContext(final McLoginModules instance) {
			final Stack<McLoginModules> stack = tlc.get();

			stack.push(instance);
		}

		static McLoginModules get() throws McError {
			final Stack<McLoginModules> stack = tlc.get();
			if(stack.isEmpty()) {
				throw McError.create("No login module context");
			}
			return stack.peek();
		}

		@Override
		public void close() {
			final Stack<McLoginModules> stack = tlc.get();

			// An unmatched close does not empty the stack; it logs an error with a stack trace
			// from new Exception() to show where the extra close came from.
			if(stack.size() > 1) {
				stack.pop();
			} else if(logger.isErrorEnabled()) {
				logger.error("Login-modules stack contains only default instance: " + stack, new Exception());
			}
		}
	}

	private static final String ZALRALIX_SECURITY_CONFIG = "zalralix.security.config";

	/**
	 * Runs the rule on a fresh subject holding only a system principal for the shortname, with a
	 * handler that records every callback it receives without answering any. Callbacks that
	 * ContextCallbackHandler answers itself never reach this recorder. A login failure is expected
	 * and logged only at debug level, and a successful login is logged out; either way the
	 * recorded callbacks are returned, possibly none.
	 */
	private MiList<Callback> collectLoginCallbacks(final MiKey loginRule, final MiKey shortname) {
		final MiList<Callback> callbackList = McTypeSafe.arrayList();
		final CallbackHandler handler = new CallbackHandler() {
			@Override
			public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
				Collections.addAll(callbackList, callbacks);
			}
		};
		try {
			final Subject subject = McJaasUtil.createSubject(new McZalralixSystemPrincipal(shortname));
			runLoginRule(loginRule, subject, McOpt.opt(handler)).logout();
		} catch(final LoginException e) {
			if(logger.isDebugEnabled()) {
				logger.debug("Received expected exception from login rule: " + loginRule, e);
			}
		}
		return callbackList;

	}

	private MiSet<Principal> resolveLoginRule(
			final MiKey loginRule,
			final Subject subject,
			final CallbackHandler loginCallbackHandler,
			final MiList<ILoginContext> successfullLogins)
			throws LoginException {
		// runLoginRule throws when the login fails, so only successful contexts are added to the
		// list that a later failure unwinds.
		final ILoginContext secureContext = runLoginRule(loginRule, subject, McOpt.opt(loginCallbackHandler));
		successfullLogins.add(secureContext);

		final MiSet<Principal> newPrincipals = McTypeSafe.convertSet(secureContext.getSubject().getPrincipals());
		return newPrincipals;
	}

	/**
	 * For each new principal, removes at most one principal of exactly the same class already
	 * recorded for this rule, then records the new one under the rule. For example, if the rule
	 * had recorded A1 and B1 and now yields A2, A1 is replaced and B1 is kept.
	 */
	private static void updatePrincipalToLoginRuleUsed(
			final MiSet<Principal> newPrincipals,
			final MiKey loginRule,
			final MiClientContext context) {
		final MiSet<Principal> oldPrincipals = context.getPrincipalsFromLoginRule(loginRule);
		for(final Principal newPrincipal : newPrincipals) {

			for(final Principal oldPrincipal : oldPrincipals) {
				if(newPrincipal.getClass().equals(oldPrincipal.getClass())) {
					context.removePrincipal(oldPrincipal);
					break;
				}
			}
			context.addPrincipal(newPrincipal, loginRule);
		}
	}

	/**
	 * Unwinds each collected context by removing its subject's principals from the client context
	 * before logging it out. A failing logout is only logged, so the remaining contexts are still
	 * attempted.
	 */
	private static void logout(
			final MiList<ILoginContext> successfullLogins,
			final MiClientContext context) {
		for(final ILoginContext loginContext : successfullLogins) {
			try {
				final MiSet<Principal> principalsToRemove = McTypeSafe.convertSet(loginContext.getSubject().getPrincipals());
				removeFromPrincipalToLoginRuleUsed(principalsToRemove, context);
				loginContext.logout();
			} catch(final LoginException logoutException) {
				if(logger.isErrorEnabled()) {
					logger.error("Errors in logouts during login" + logoutException.getMessage());
				}
			}
		}
	}

	private static void removeFromPrincipalToLoginRuleUsed(final MiSet<Principal> principalsToRemove, final MiClientContext context) {
		for(final Principal principal : principalsToRemove) {
			context.removePrincipal(principal);
		}
	}

	/**
	 * Walks the whole cause chain. A cancellation is either an McCanceledLoginException or a
	 * LoginException of exactly that class, not a subclass, whose message contains "all modules
	 * ignored".
	 */
	private static boolean isLoginCancelled(final LoginException e) {
		for(Throwable cause = e; cause != null; cause = cause.getCause()) {
			if(cause instanceof McCanceledLoginException
				|| cause.getClass() == LoginException.class && cause.getMessage() != null && cause.getMessage().contains("all modules ignored")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches only a LoginException of exactly that class whose message contains the text JAAS
	 * uses when a rule has no configured modules, searched anywhere in the cause chain.
	 */
	private static boolean isNoLoginModulesConfiguredFor(final LoginException e) {
		for(Throwable cause = e; cause != null; cause = cause.getCause()) {
			if(cause.getClass() == LoginException.class && cause.getMessage() != null && cause.getMessage().contains("No LoginModules configured for")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * runLoginRules tests this before cancellation, so a chain that contains both is reported as
	 * reconfiguration.
	 */
	private static boolean isLoginReconfigured(final LoginException e) {
		for(Throwable cause = e; cause != null; cause = cause.getCause()) {
			if(cause instanceof McLoginReconfigurationException) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers system principal, silent principal and module parameter callbacks itself and
	 * forwards the rest, in their original order, to the optional delegate in one call. Without a
	 * delegate, the remaining callbacks stay unanswered and no error is raised.
	 */
	private final class ContextCallbackHandler implements CallbackHandler {

		private final Subject subject;
		private final MiSet<MiLoginModuleParameter> moduleParameters;
		private final MiOpt<CallbackHandler> optCallbackHandler;

		public ContextCallbackHandler(final Subject subject, final MiSet<MiLoginModuleParameter> moduleParameters, final MiOpt<CallbackHandler> callbackHandler) {
			this.subject = subject;
			this.optCallbackHandler = callbackHandler;
			this.moduleParameters = McTypeSafe.hashSet(moduleParameters);
		}

		@Override
		public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
			final MiList<Callback> filteredCallbacks = McTypeSafe.arrayList();
			for(final Callback cb : callbacks) {
				if(!handleCallback(cb)) {
					filteredCallbacks.add(cb);
				}
			}
			// The delegate is not called at all when every callback was handled here.
			if(filteredCallbacks.size() > 0 && optCallbackHandler.isDefined()) {
				optCallbackHandler.get().handle(filteredCallbacks.toArray(new Callback[filteredCallbacks.size()]));
			}
		}

		/**
		 * A system principal callback counts as handled only if it ends up with a principal, so it
		 * goes on to the delegate when the subject has no system principal. Silent principal and
		 * parameter callbacks are consumed here even when nothing was set on them.
		 */
		private boolean handleCallback(final Callback cb) {
			if(cb instanceof McZalralixSystemPrincipalCallback) {
				final McZalralixSystemPrincipalCallback systemPrincipalCallback = (McZalralixSystemPrincipalCallback) cb;
				McJaasUtil.getOptPrincipal(subject, McZalralixSystemPrincipal.class)
						.ifDefined(principal -> systemPrincipalCallback.setPrincipal(principal));
				return systemPrincipalCallback.getPrincipal().isDefined();

			} else if(cb instanceof McSilentPrincipalCallback) {
				@SuppressWarnings("unchecked")
				final McSilentPrincipalCallback<Principal> principalCallback = (McSilentPrincipalCallback<Principal>) cb;
				final Class<Principal> type = principalCallback.getPrincipalType();
				McJaasUtil.getOptPrincipal(subject, type).ifDefined(principalCallback::setPrincipal);
				return true;

			} else if(cb instanceof McLoginModuleParameterCallback<?>) {
				final McLoginModuleParameterCallback<?> parameterCallback = (McLoginModuleParameterCallback<?>) cb;
				parameterCallback.tryHandle(moduleParameters);
				return true;

			} else {
				return false;
			}
		}

	}

}
