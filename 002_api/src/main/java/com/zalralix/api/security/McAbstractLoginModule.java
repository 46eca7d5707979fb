/*
 * Base JAAS login module that keeps the subject, callback handler and shared state given to
 * initialize, along with a cleaned copy of the initialization options. On the first getOptions
 * call it merges in server property options and then entries from the server configuration file,
 * changing the options map in place. Typed option readers, principal lookups through the callback
 * handler and exception translation into LoginException all build on that state. initialize must
 * run before any other method, because the options and shared-state fields are null until then.
 */
package com.zalralix.api.security;

import com.zalralix.api.McCallException;
import com.zalralix.api.McInterruptedException;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.cache.McCachingResourceProvider;
import com.zalralix.configuration.McServerPropertyHandler;
import com.zalralix.util.McConfigurationFile;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McAbstractLoginModule implements LoginModule {

	private static final Logger logger = LoggerFactory.getLogger(McAbstractLoginModule.class);
	/**
	 * getLoginModuleId prefers MODULE_ID over EXTENSION_ID when both options are present.
	 */
	private static final MiKey EXTENSION_ID = McKey.key("extensionId");
	private static final MiKey MODULE_ID = McKey.key("moduleId");
	/**
	 * Resource read in readServerSpecifiedOptions; its keys starting with "<moduleId>." become
	 * options.
	 */
	private static final MiKey SERVER_CONF_FILE = McKey.key("zalralix.security.ini");
	private static final String ENABLED = "enabled";

	private CallbackHandler callbackHandler;
	private Subject subject;
	/**
	 * Entries are keyed by the canonical form of an MiKey, so the get, put and remove helpers
	 * agree on keys.
	 */
	private Map<String, Object> sharedState;
	/**
	 * Starts as the filtered initialization options; getOptions later overwrites entries in this
	 * same map.
	 */
	private MiMap<MiKey, String> options;
	/**
	 * Set before the merge runs, so later calls never repeat the reads, even if the first merge
	 * threw partway.
	 */
	private boolean optionsLoaded = false;

	@Override
	public void initialize(Subject subj, CallbackHandler handler, Map<String, ?> state, Map<String, ?> opts) {
		subject = subj;
		callbackHandler = handler;
		// The unchecked cast lets putSharedObject write into the map the caller passed in.
		sharedState = (Map<String, Object>) state;
		// Keys become MiKeys first; toStringMap then turns values into strings and drops unusable
		// ones.
		options = toStringMap(copyToKeyMap(opts));
	}

	/**
	 * Values are copied unchanged, including nulls, which toStringMap drops.
	 */
	private static Map<MiKey, Object> copyToKeyMap(Map<String, ?> map) {
		Map<MiKey, Object> keyMap = new HashMap<MiKey, Object>();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			keyMap.put(McKey.key(entry.getKey()), entry.getValue());
		}
		return keyMap;
	}

	private static MiMap<MiKey, String> toStringMap(Map<MiKey, Object> map) {
		MiMap<MiKey, String> strMap = McTypeSafe.createHashMap();
		for (Map.Entry<MiKey, Object> entry : map.entrySet()) {
			Object v = entry.getValue();
			if (v != null) {
				String value = v.toString().trim();
				// Values are trimmed first. Empty strings, "None" in any case, and values wrapped
				// in "<<" and ">>" are dropped with a debug log. For example, " none " becomes
				// "none" and is dropped, "<<host>>" is dropped, and " 42 " is kept as "42".
				if (!(value.isEmpty() || value.equalsIgnoreCase("None") || (value.startsWith("<<") && value.endsWith(">>")))) {
					strMap.put(entry.getKey(), value);
				} else {
					logger.debug("Ignoring invalid login module option: '{}' = '{}'", entry.getKey(), value);
				}
			}
		}
		return strMap;
	}

	protected Subject getSubject() {
		return this.subject;
	}

	/**
	 * Every callback helper below calls this inside its try, so a missing handler ends up in that
	 * helper's catch branch.
	 */
	protected CallbackHandler getCallbackHandler() throws LoginException {
		if (callbackHandler != null) {
			return callbackHandler;
		}
		throw new LoginException("No login callback handler");
	}

	protected final MiOpt<Object> getSharedObject(MiKey key) {
		// The result wraps the stored value, and it is empty when nothing is stored under the key.
		return McOpt.opt(sharedState.get(key.asCanonical()));
	}

	protected final MiOpt<Object> putSharedObject(MiKey key, Object newValue) {
		// Returns the value that was replaced, empty if there was none.
		return McOpt.opt(sharedState.put(key.asCanonical(), newValue));
	}

	protected final MiOpt<Object> removeSharedObject(MiKey key) {
		return McOpt.opt(sharedState.remove(key.asCanonical()));
	}

	@SuppressWarnings("unchecked")
	protected <T extends McLoginModules.MiLoginModuleParameter> Set<T> getLoginModuleParameter(Class<T> type, boolean singleton) {
		McLoginModuleParameterCallback<T> parameterCallback = new McLoginModuleParameterCallback<>(type, singleton);
		try {
			// Any handler failure is logged and yields an empty set. Callers see the same result
			// as when no parameters exist.
			getCallbackHandler().handle(new Callback[] { parameterCallback });
			return parameterCallback.getLoginModuleParameter();
		} catch (LoginException | IOException | UnsupportedCallbackException e) {
			if (logger.isErrorEnabled()) {
				logger.error(new StringBuilder().append("Error getting login module parameter of type: ").append(type).toString(), e);
			}
		}
		return Collections.emptySet();
	}

	protected MiMap<MiKey, String> getOptions() {
		if (!optionsLoaded) {
			optionsLoaded = true;
			String loginModuleId = getLoginModuleId();
			McZalralixSystemPrincipal systemPrincipal = getSystemPrincipal();
			// The order sets precedence. Server properties overwrite initialization options, then
			// the configuration file overwrites both. The system principal is fetched first
			// because reading the file runs as that principal.
			readServerPropertyOptions(loginModuleId);
			readServerSpecifiedOptions(loginModuleId, systemPrincipal);

			if (logger.isDebugEnabled()) {
				// systemPrincipal is never null here, because getSystemPrincipal falls back to the
				// default principal.
				logger.debug("Login module options for ({}, {}): {}", new Object[] { loginModuleId, systemPrincipal.getName(), formatOptions(options) });
			}
		}
		return options;
	}

	///////////////////////////////////////////////////////////////////////
	// Exception Helper Methods
	///////////////////////////////////////////////////////////////////////

	protected MiOpt<LoginException> getIfInterruptedException(Throwable t) {
		MiOpt<McInterruptedException> cause = McErrorUtil.getCause(t, McInterruptedException.class);
		if (cause.isDefined()) {
			LoginException loginException = new LoginException("Login Failed");
			// The whole throwable is attached as the cause, not just the interruption found within
			// it.
			loginException.initCause(t);
			return McOpt.opt(loginException);
		} else {
			return McOpt.none();
		}
	}

	/**
	 * Checks in a fixed order. An interruption gives a generic LoginException. An McCallException
	 * gives a FailedLoginException. An existing LoginException is returned as is. Anything else is
	 * wrapped in a new LoginException.
	 */
	protected LoginException handleException(Exception e) {
		if (logger.isDebugEnabled()) {
			logger.debug("Error during login: {}", e.getMessage());
		}
		MiOpt<LoginException> interruptedException = getIfInterruptedException(e);
		if (interruptedException.isDefined()) {
			return interruptedException.get();
		}

		MiOpt<McCallException> ce = McErrorUtil.getCause(e, McCallException.class);
		if (ce.isDefined()) {
			McCallException callException = ce.get();
			// Only the first line of the call exception's message is kept. For example, "Bad
			// password\ndetails" becomes "Bad password".
			FailedLoginException failedLoginException = new FailedLoginException(callException.getMessage().split("\n")[0]);
			failedLoginException.initCause(callException);
			return failedLoginException;
		} else {
			if (e instanceof LoginException) {
				return (LoginException) e;
			} else {
				LoginException loginException = new LoginException("Login Failed");
				loginException.initCause(e);
				return loginException;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	// option reading utility methods
	///////////////////////////////////////////////////////////////////////

	protected boolean isDisabled() {
		// The module is enabled unless the "enabled" option is present and is not "true" in any
		// case. For example, enabled=yes parses to false, so the module counts as disabled.
		return !getOptionAsBoolean(ENABLED, true);
	}

	protected MiOpt<String> getOption(String name) {
		return getOptions().getOptTS(McKey.key(name));
	}

	protected MiOpt<Integer> getOptionAsInteger(String key) {
		MiOpt<Integer> valueOpt;
		try {
			MiOpt<String> valueAsString = getOption(key);
			// An absent option parses "" and throws, so absent, non-numeric and out-of-range
			// values all give none. For example, "2147483648" gives none.
			valueOpt = McOpt.opt(Integer.parseInt(valueAsString.getElse("")));
		} catch (NumberFormatException e) {
			valueOpt = McOpt.none();
		}
		return valueOpt;
	}

	protected MiOpt<Long> getOptionAsLong(String key) {
		MiOpt<Long> valueOpt;
		try {
			MiOpt<String> valueAsString = getOption(key);
			// As with the integer reader, absent, malformed and overflowing values all yield none.
			valueOpt = McOpt.opt(Long.parseLong(valueAsString.getElse("")));
		} catch (NumberFormatException e) {
			valueOpt = McOpt.none();
		}
		return valueOpt;
	}

	protected boolean getOptionAsBoolean(String key) {
		return getOptionAsBoolean(key, false);
	}

	protected boolean getOptionAsBoolean(String key, boolean defaultValue) {
		// The default applies only when the option is absent. A present value other than "true"
		// gives false, even when the default is true.
		return Boolean.parseBoolean(getOption(key).getElse(Boolean.toString(defaultValue)));
	}

	protected List<String> getOptionAsList(String key) {
		// Splits on commas and strips whitespace around them. For example, " a , b,c " gives [a,
		// b, c]. An absent option gives an empty list, and the list from Arrays.asList has a fixed
		// size.
		MiOpt<String[]> optList = getOption(key).map(v -> v.trim().split("\\s*,\\s*"));
		return optList.map(parts -> Arrays.asList(parts)).getElseSupply(Collections::emptyList);
	}

	///////////////////////////////////////////////////////////////////////
	// principal reading utility methods
	///////////////////////////////////////////////////////////////////////

	/**
	 * Will call the login module's callback handler to get an existing Zalralix principal.
	 *
	 * @return an optional Zalralix principal of the given type
	 */
	protected final <T extends Principal> MiOpt<T> getOptPrincipal(Class<T> principalType) {
		McSilentPrincipalCallback<T> pCallback = new McSilentPrincipalCallback<>(principalType);
		try {
			// A handler failure is logged and returns none, the same result as when no principal
			// was found.
			getCallbackHandler().handle(new Callback[] { pCallback });
		} catch (LoginException | IOException | UnsupportedCallbackException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Callback to obtain existing Zalralix principal failed", e);
			}
			return McOpt.none();
		}
		return pCallback.getPrincipal();
	}

	/**
	 * Will call the login module's callback handler to get the system principal.
	 *
	 * @return the system principal, or the default system principal if none could be obtained
	 */
	protected final McZalralixSystemPrincipal getSystemPrincipal() {
		McZalralixSystemPrincipalCallback spCallback = new McZalralixSystemPrincipalCallback();
		try {
			// A failed handler call is only logged. The callback is still read and may then hold
			// no principal.
			getCallbackHandler().handle(new Callback[] { spCallback });
		} catch (LoginException | IOException | UnsupportedCallbackException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Callback to obtain system principal failed", e);
			}
		}
		MiOpt<McZalralixSystemPrincipal> optSystemPrincipal = spCallback.getSystemPrincipal();
		if (optSystemPrincipal.isNone()) {
			if (logger.isWarnEnabled()) {
				logger.warn("No Zalralix system principal could be obtained (falling back to default) for login module ID: {}", getLoginModuleId());
			}
		}
		// Falls back to DEFAULT_SYSTEM_PRINCIPAL after the warning, so callers always receive the
		// default rather than an empty value.
		return optSystemPrincipal.getElse(McZalralixSystemPrincipal.DEFAULT_SYSTEM_PRINCIPAL);
	}

	///////////////////////////////////////////////////////////////////////
	// Private Utility Methods
	///////////////////////////////////////////////////////////////////////

	/**
	 * Extract the login module's ID from the map of initialization options.
	 *
	 * @return the login module's unique ID, or null if there is none
	 */
	private String getLoginModuleId() {
		MiOpt<String> idOpt = McOpt.getPrioritized(options.getOptTS(MODULE_ID), options.getOptTS(EXTENSION_ID));
		if (idOpt.isDefined()) {
			String str = idOpt.get();
			// remove path from a full class name:
			int lastDot = str.lastIndexOf('.');
			if (lastDot != -1) {
				str = str.substring(lastDot + 1, str.length());
			}
			return str;
		}
		return null;
	}

	private static String formatOptions(MiMap<MiKey, String> opts) {
		// Each entry goes on its own indented line after a leading newline, so it reads well in
		// multi-line debug output.
		if (opts.isEmpty()) return "";
		return opts.entrySetTS().stream().map(entry -> String.format("%s = '%s'", entry.getKey().asString(), entry.getValue())).collect(Collectors.joining("\n  ", "\n  ", ""));
	}

	/**
	 * Read server property options based on the supplied login module ID and add these to the map of options used by this login module. It is up to the login modules themselves to pick up the options that should apply.
	 *
	 * @param loginModuleId
	 *          the ID of the login module instance
	 */
	private void readServerPropertyOptions(String loginModuleId) {
		try {
			McServerPropertyHandler properties = McServerPropertyHandler.get();
			// Without an ID no prefix can be built, so property options are skipped with a
			// warning.
			if (loginModuleId == null) {
				if (logger.isWarnEnabled()) {
					logger.warn("Cannot read server property options, no ID for login module: {}", getClass().getSimpleName());
				}
				return;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Reading server property options for login module ID: {}", loginModuleId);
			}
			MiMap<MiKey, String> settings = McTypeSafe.createHashMap();
			// The property prefix is derived from the module ID. Matching keys are stored with the
			// prefix removed.
			MiKey prefix = McKey.key(McSystemProperty.LOGIN_MODULE_OPTION_PREFIX_FUNC.apply(loginModuleId));
			properties.getSettingsWithPrefix(prefix).stream().forEach(settingKey -> {
				// Properties whose value is null are skipped.
				McOpt.opt(properties.getProperty(settingKey, null)).ifDefined(value -> {
					String setting = settingKey.substring(prefix.length());
					settings.put(McKey.key(setting), value);
				});

			});
			if (logger.isDebugEnabled()) {
				logger.debug("Server property options: {}", formatOptions(settings));
			}
			// Entries are collected first and merged at the end. An exception while collecting
			// leaves the options untouched.
			options.putAll(settings);
		} catch (Exception e) {
			logger.error("Error while reading server property options", e);
		}
	}

	private void readServerSpecifiedOptions(String loginModuleId, McZalralixSystemPrincipal systemPrincipal) {
		try {
			if (loginModuleId == null) {
				if (logger.isWarnEnabled()) {
					logger.warn("Cannot read server specified options, no ID for login module: {}", getClass().getSimpleName());
				}
				return;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Reading server specified options for ({}, {})", loginModuleId, systemPrincipal.getName());
			}
			McFileResource serverConfFile;
			try {
				// The resource is loaded while running as a subject built from the system
				// principal. Checked exceptions from run come back wrapped in
				// PrivilegedActionException.
				serverConfFile = Subject.doAs(McJaasUtil.createSubject(systemPrincipal), new PrivilegedExceptionAction<McFileResource>() {
					@Override
					public McFileResource run() throws McResourceNotFoundException {
						return McCachingResourceProvider.getResourceProvider().getResource(SERVER_CONF_FILE, MeResourceType.CONF);
					}
				});
			} catch (PrivilegedActionException e) {
				if (e.getCause() instanceof McResourceNotFoundException) {
					// Unwrapped so that the catch below treats a missing file as a debug-level
					// case. Other causes are rethrown through McError.create and logged as errors.
					throw (McResourceNotFoundException) e.getCause();
				} else {
					throw McError.create(e.getCause());
				}
			}
			McConfigurationFile serverConf = new McConfigurationFile(new ByteArrayInputStream(serverConfFile.getContents()));
			if (logger.isDebugEnabled()) {
				logger.debug("Server configuration file: {}\n{}", serverConfFile, serverConfFile.getStringContents());
			}
			// The trailing dot keeps IDs from matching as partial names. For ID "Ldap", "Ldap.url"
			// becomes option "url", but "LdapX.url" is ignored.
			String entryKey = new StringBuilder().append(loginModuleId).append(".").toString();
			for (Map.Entry<Object, Object> entry : serverConf.entrySet()) {
				MiKey key = McKey.key(entry.getKey().toString());
				if (key.startsWith(entryKey)) {
					MiKey optionKey = McKey.key(key.asString().substring(entryKey.length(), key.length()));
					// Overwrites any option of the same name from the earlier merge steps.
					options.put(optionKey, entry.getValue().toString());
				}
			}
		} catch (McResourceNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Could not find server file '{}': {}", SERVER_CONF_FILE.asString(), McErrorUtil.getAllMessagesFrom(e));
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error while reading server specified options", e);
			}
		}
	}

}
