/*
 * Holds the server-side debug settings read from server properties and, for each thread, a stack
 * of debug contexts used to decide whether debug logging applies. Settings are built at class load
 * and rebuilt by a property listener, then shared by all threads; each thread lazily gets its own
 * instance whose stack starts with a default context. Callers push contexts with addContext and
 * close them in reverse order, and isActive requires every configured filter key to match some
 * context on the stack. A separate thread-local reference count lets StateLogger scopes record
 * whether enabled or active checks returned true.
 */
package com.zalralix.api.serverconfig;

import static com.zalralix.util.McKey.key;
import static com.zalralix.util.McOpt.opt;
import static com.zalralix.util.configuration.McSystemProperty.SERVER_DEBUG_ENABLED;
import static com.zalralix.util.configuration.McSystemProperty.SERVER_DEBUG_FILTERS_PREFIX;
import static com.zalralix.util.configuration.McSystemProperty.SERVER_DEBUG_LOGGER_PREFIX;
import static com.zalralix.util.configuration.McSystemProperty.SERVER_DEBUG_SEND_TO_LOGBACK;
import static java.util.stream.Collectors.toMap;

import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.configuration.McServerPropertyHandler;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.access.McListMatcher;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Interface to server-side debug configuration.
 */
public final class McDebugConfiguration {
	/**
	 * Allows to activate server-side debug logging incrementally.
	 * If the enabled state needs to be propagated to other threads (taskthread), use newStateLogger and set the enabled state there again.
	 */
	public static interface StateLogger extends AutoCloseable {
		/**
		 * OFF until a check returns true inside an open logger; ENABLED after isEnabled returned
		 * true; ACTIVE after isActive returned true, which outranks ENABLED.
		 */
		public static enum Value { OFF, ENABLED, ACTIVE }

		public Value getState();
		@Override
		public void close();
	}

	/**
	 * Instances count towards the thread-local state of the thread they run on; nested loggers
	 * share one state, so it is reset only when the last one closes.
	 */
	private static final class StateLoggerImpl implements StateLogger {
		private static final class ThreadLocalState {
			private Value value = Value.OFF;
			private int refCount = 0;
		}

		/**
		 * Each thread starts with OFF and a count of zero, so checks made outside any open logger
		 * leave the state at OFF.
		 */
		private static final ThreadLocal<ThreadLocalState> STATE = ThreadLocal.withInitial(() -> new ThreadLocalState());

		private final AtomicBoolean isClosed = new AtomicBoolean();
		private final String threadName = Thread.currentThread().getName();

		/**
		 * Passes its argument through unchanged so isEnabled can wrap it; it only upgrades OFF to
		 * ENABLED, so an ACTIVE state is never lowered.
		 */
		static boolean setEnabled(final boolean value) {
			if (value) {
				ThreadLocalState state = STATE.get();
				if (state.refCount > 0 && state.value == Value.OFF) {
					state.value = Value.ENABLED;
				}
			}
			return value;
		}

		/**
		 * Sets ACTIVE from either OFF or ENABLED; a false value leaves the recorded state as it
		 * is.
		 */
		static boolean setActive(final boolean value) {
			if (value) {
				ThreadLocalState state = STATE.get();
				if (state.refCount > 0 && state.value != Value.ACTIVE) {
					state.value = Value.ACTIVE;
				}
			}
			return value;
		}

		static Value getLoggedState() {
			return STATE.get().value;
		}

		/**
		 * Raising the count here is what lets the set methods record anything; for example, two
		 * nested loggers give a count of 2.
		 */
		StateLoggerImpl() {
			ThreadLocalState state = STATE.get();
			state.refCount += 1;
		}

		@Override
		public Value getState() {
			return getLoggedState();
		}

		@Override
		public void close() {
			// getAndSet makes close idempotent, so a second close or the finalizer cannot
			// decrement the count twice for one instance.
			if (!isClosed.getAndSet(true)) {
				ThreadLocalState state = STATE.get();
				// With a count of 2, the first close leaves the state intact and the second resets
				// it to OFF; the greater-than check keeps the count from going below zero.
				if (state.refCount > 0 && --state.refCount == 0) {
					state.value = Value.OFF;
				}
			}
		}

		@Override
		protected void finalize() {
			if (!isClosed.get()) {
				logger.warn("An instance of StateLogImpl created on thread '{}' was not closed properly", threadName);
				close();
			}
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(McDebugConfiguration.class);

	/**
	 * Whether the server debugging feature is enabled for this session/thread.
	 */
	public static boolean isEnabled() {
		// Reads the shared settings, so the value follows the latest property change; a true
		// result is recorded as ENABLED in this thread's state when a state logger is open.
		return StateLoggerImpl.setEnabled(settings.enabled);
	}

	/**
	 * Whether server-side debugging is active for this session/thread, i.e. if logging should actually be done.
	 * @return true, if the configuration is enabled and matches the context.
	 */
	public static boolean isActive() {
		// Short-circuits so filters are only matched when enabled; with no filters configured,
		// allMatch over an empty map is true and active equals enabled.
		return StateLoggerImpl.setActive(isEnabled() && get().matchFilters());
	}

	/**
	 * The current debug context as single string.
	 */
	public static String getDebugContextString(String delimiter) {
		return get().contextsToString(delimiter);
	}

	/**
	 * Whether to send events to logback or not.
	 */
	public static boolean sendToLogback() {
		return settings.sendToLogback;
	}

	/**
	 * The masks for test purposes to enable the relevant debug events logging.
	 */
	public static MeDebugLogger.TestMasks getTestMasks() {
		return settings.testMasks;
	}

	@Override
	public String toString() {
		return String.format("DebugConfiguration(contexts=%s, %s)", contextsToString(","), settings);
	}

	/**
	 * Creates a new state logger.
	 * Once closed, the object cannot be reused.
	 */
	public static StateLogger newStateLogger() {
		return new StateLoggerImpl();
	}

	/**
	 * @return The current state logger state.
	 */
	public static StateLogger.Value getLoggedState() {
		return StateLoggerImpl.getLoggedState();
	}

	/**
	 * The principal is captured now and stored in the context; when disabled nothing is pushed and
	 * the shared default context, whose close does nothing, is returned so callers can close
	 * unconditionally.
	 */
	static MiDebugContext addContext(final MiKey key, final String format, final Object... args) {
		if (settings.enabled) {
			McDebugConfiguration conf = get();
			final String principalString = getCurrentPrincipalString();
			return conf.pushNewContext(key, principalString, format, args);
		} else {
			return DEFAULT_CONTEXT;
		}
	}

	static MiDebugContext defaultContext() {
		return DEFAULT_CONTEXT;
	}

	static String getCurrentPrincipalString() {
		return McZalralixPrincipal.getFromSubject(McJaasUtil.getSubject()).map(McZalralixPrincipal::getName).getElse("");
	}

	static String getCurrentClientName() {
		return opt(MDC.get("Client")).getElse("");
	}

	static String getCurrentThreadName() {
		return Thread.currentThread().getName();
	}

	/**
	 * One instance per thread, created on first use, so context stacks of different threads never
	 * mix.
	 */
	private static final ThreadLocal<McDebugConfiguration> INSTANCES = ThreadLocal.withInitial(McDebugConfiguration::new);

	private static McDebugConfiguration get() {
		return INSTANCES.get();
	}

	private static final McServerPropertyHandler props = McServerPropertyHandler.get();
	/**
	 * Replaced as a whole by initSettings, so readers get either the old or the new settings
	 * object rather than a mix of fields.
	 */
	private static Settings settings;
	private static final MiDebugContext DEFAULT_CONTEXT;

	private static final class Settings {
		final boolean enabled;
		final boolean sendToLogback;
		final Map<MiKey, List<String>> filterLists;
		final Map<MiKey, McListMatcher> filters;
		final Set<String> serverDebugLoggers;
		final MeDebugLogger.TestMasks testMasks;

		@Override
		public String toString() {
			return String.format("enabled=%b, sendToLogback=%b, filters=%s", enabled, sendToLogback, filters);
		}

		/**
		 * Matchers are built here once for each settings object rather than on every match; any
		 * exception while building them reaches initSettings, where the previous settings are
		 * kept.
		 */
		Settings(
				boolean enabled, boolean sendToLogback,
				Map<MiKey, List<String>> filterLists, Set<String> serverDebugLoggers) throws IllegalArgumentException {
			this.enabled = enabled;
			this.sendToLogback = sendToLogback;
			this.filterLists = filterLists;
			this.filters = filterLists.entrySet().stream()
					.collect(toMap(
							Map.Entry::getKey, entry -> matchPatterns(entry.getValue())
							));
			this.serverDebugLoggers = serverDebugLoggers;
			this.testMasks = getTestMasks(serverDebugLoggers);
		}

		private static McListMatcher matchPatterns(List<String> stringPatterns) {
			return McListMatcher.createCaching(stringPatterns);
		}

		private static MeDebugLogger.TestMasks getTestMasks(Set<String> serverDebugLoggers) throws IllegalArgumentException {
			MeDebugLogger.TestMasks testMasks = new MeDebugLogger.TestMasks();
			for (String debugLoggerSetting: serverDebugLoggers) {
				// A setting named with the logger prefix followed by foo yields logger name foo,
				// with that setting's property value as the level string.
				String debugLogger = debugLoggerSetting.substring(SERVER_DEBUG_LOGGER_PREFIX.length());
				String debugLevelString = props.getProperty(debugLoggerSetting, "");
				if (debugLogger.isEmpty() || debugLevelString.isEmpty()) {
					logger.warn("Ignoring empty server debug logger setting: {} = {}", debugLoggerSetting, debugLevelString);
				} else {
					testMasks.add(MeDebugLogger.toTestMasks(debugLogger, debugLevelString));
				}
			}
			return testMasks;
		}
	}

	/**
	 * Runs at class load and on every property change. On any exception, the previous settings
	 * stay in place, or disabled defaults are used if there are none yet.
	 */
	private static void initSettings() {
		try {
			boolean enabled = props.getBoolean(SERVER_DEBUG_ENABLED, false);
			boolean sendToLogback = props.getBoolean(SERVER_DEBUG_SEND_TO_LOGBACK, true);
			Set<String> filterKeys = props.getSettingsWithPrefix(key(SERVER_DEBUG_FILTERS_PREFIX));
			// Filter setting names become keys by stripping the prefix, so the prefix followed by
			// Client becomes key Client; if two names map to the same key, toMap throws and the
			// old settings stay.
			Map<MiKey, List<String>> filterLists = filterKeys.stream()
					.collect(toMap(
							setting -> key(setting).substring(SERVER_DEBUG_FILTERS_PREFIX.length()),
							setting -> props.getList(setting, Collections::emptyList)
							));
			Set<String> serverDebugLoggers = props.getSettingsWithPrefix(key(SERVER_DEBUG_LOGGER_PREFIX));
			// Settings are rebuilt on every change, so sendToLogback and logger level values take
			// effect. They are logged only when enabled, sendToLogback, the filter lists or the
			// set of logger setting names change.
			Settings newSettings = new Settings(enabled, sendToLogback, filterLists, serverDebugLoggers);
			if (settings == null || settings.enabled != enabled || settings.sendToLogback != sendToLogback || !settings.filterLists.equals(filterLists) || !settings.serverDebugLoggers.equals(serverDebugLoggers)) {
				logger.info("Server debug configuration: {}", newSettings);
			}
			settings = newSettings;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.error("Error in debug configuration: {}", e.toString());
			} else {
				logger.error("Error in debug configuration", e);
			}
			// Only a failure on the first load can leave settings null, so this keeps settings
			// non-null for all later readers.
			if (settings == null) {
				settings = new Settings(false, true, Collections.emptyMap(), Collections.emptySet());
			}
		}
	}

	/**
	 * An inner class so that close reaches the stack of the configuration instance that created
	 * it, which belongs to the creating thread.
	 */
	private final class DebugContextImpl implements MiDebugContext {
		private final MiKey key;
		private final String principalString;
		private final String format;
		private final Object[] args;
		private final MiLazy<String> contextString;

		/**
		 * Formatting is deferred through the lazy value and done at most once, only when the
		 * string is requested for matching or printing.
		 */
		private String formatContextString() {
			try {
				return String.format(format, args);
			} catch (Throwable cause) {
				logger.error("Error in debug context: \"{}\" {}", format, args, cause);
				// Falls back to the raw format plus the exception, so a broken format string does
				// not stop filtering or printing.
				return String.format("%s (%s)", format, cause);
			}
		}

		private DebugContextImpl(final MiKey key, final String zalralixPrincipalString, final String format, final Object... args) {
			this.key = key;
			this.principalString = zalralixPrincipalString;
			this.format = format;
			this.args = args;
			this.contextString = McLazy.immutable(this::formatContextString);
		}

		@Override
		public MiKey key() {
			return key;
		}

		@Override
		public MiOpt<String> get(final MiKey aKey) {
			// Answers its own key with the formatted text and the principal key with the principal
			// captured at creation; other keys, such as thread or client name, go to the default
			// context and reflect the current call.
			if (aKey.equalsTS(key)) {
				return opt(contextString.get());
			} else if (aKey.equalsTS(PRINCIPAL_NAME_KEY)) {
				return opt(principalString);
			} else {
				return DEFAULT_CONTEXT.get(aKey);
			}
		}

		private volatile boolean closed = false;

		/**
		 * Removes this context from the stack, dropping any cleared references met on the way.
		 */
		@Override
		public void close() {
			if (!closed) {
				closed = true;
				// Example: with the stack [default, A, B], closing A passes over B at index 2,
				// removes A at index 1 with an out-of-sequence warning, and leaves [default, B].
				for (int index = contexts.size() - 1; index >= 0; index--) {
					MiDebugContext context = contexts.get(index).get();
					// A null means the weakly held context was garbage collected without close;
					// such slots above this context are removed on the way down.
					if (context == this || context == null) {
						if (context == null) {
							logger.debug("Null reference encountered on debug context stack at index {} in: {}", index, McDebugConfiguration.this);
						} else if (index != contexts.size() - 1) {
							logger.warn("The debug context object was closed out-of-sequence: {} at index {} in: {}", this, index, McDebugConfiguration.this);
						}
						contexts.remove(index);
						if (context == this) {
							break;
						}
					}
				}
			}
		}

		@Override
		public String toString() {
			return String.format("DebugContext(%s=%s, principal=%s)", key.asString(), contextString.get(), principalString);
		}

		@Override
		protected void finalize() {
			if (!closed) {
				// Runs on the finalizer thread, so the owning thread's stack is left alone; its
				// cleared slot is pruned by a later close on the owning thread.
				closed = true;
			}
		}
	}

	/**
	 * Weak references let a context that is dropped without close be collected; the default
	 * context stays reachable through the static field, so its slot never clears.
	 */
	private static Reference<MiDebugContext> ref(MiDebugContext context) {
		return new WeakReference<MiDebugContext>(context);
	}

	/**
	 * The bottom element is the default context pushed by the constructor.
	 */
	private final Stack<Reference<MiDebugContext>> contexts = new Stack<>();

	static {
		// Runs after logger and props have been set, since static initializers run in textual
		// order; the listener is added after the first load, so each later property change
		// rebuilds the settings.
		initSettings();
		props.addListener(McDebugConfiguration::initSettings);
		// Looks up principal, thread and client name at the time of each call instead of storing
		// them, so the one shared object gives correct values on every thread.
		DEFAULT_CONTEXT = new MiDebugContext() {

			@Override
			public MiKey key() {
				return McKey.undefined();
			}

			@Override
			public MiOpt<String> get(MiKey key) {
				if (key.equalsTS(PRINCIPAL_NAME_KEY)) {
					return opt(getCurrentPrincipalString());
				} else if (key.equalsTS(THREAD_NAME_KEY)) {
					return opt(getCurrentThreadName());
				} else if (key.equalsTS(CLIENT_NAME_KEY)) {
					return opt(getCurrentClientName());
				} else {
					return McOpt.none();
				}
			}

			@Override
			public void close() {
			}

			@Override
			public String toString() {
				return String.format("DefaultContext(principal=%s, thread=%s, client=%s)", getCurrentPrincipalString(), getCurrentThreadName(), getCurrentClientName());
			}
		};
	}

	private McDebugConfiguration() {
		contexts.push(ref(DEFAULT_CONTEXT));
	}

	private MiDebugContext pushNewContext(final MiKey key, final String zalralixPrincipalString, final String format, final Object... args) {
		MiDebugContext context = newContext(key, zalralixPrincipalString, format, args);
		contexts.push(ref(context));
		return context;
	}

	private MiDebugContext newContext(final MiKey key, final String zalralixPrincipalString, final String format, final Object... args) {
		return new DebugContextImpl(key, zalralixPrincipalString, format, args);
	}

	private Stream<MiDebugContext> contextStream() {
		// May yield nulls for collected contexts; contextsToString prints them as null, while
		// filter matching skips them.
		return contexts.stream().map(ref -> ref.get());
	}

	private Stream<MiDebugContext> contextStreamNonNull() {
		return contextStream().filter(Objects::nonNull);
	}

	private String contextsToString(String delimiter) {
		return contextStream().map(String::valueOf).collect(Collectors.joining(delimiter));
	}

	private boolean matchFilters() {
		if (logger.isDebugEnabled()) {
			logger.debug("Matching filters ({}) against context ({})", settings.filters, getDebugContextString(","));
		}
		// Every filter key must match; for example, with filters for keys X and Y, if some context
		// matches X but none matches Y, the result is false.
		return settings.filters.entrySet().stream()
				.allMatch(entry -> matchFilter(entry.getKey(), entry.getValue()));
	}

	private boolean matchFilter(final MiKey key, final McListMatcher matcher) {
		// Any non-null context on the stack may satisfy the key, so a match in an outer context
		// also covers contexts pushed after it.
		boolean res = contextStreamNonNull()
				.anyMatch(context -> matchContext(context, key, matcher));
		if (logger.isDebugEnabled()) {
			logger.debug("Filter {}match ({} = {})", res ? "" : "mis", key.asString(), matcher);
		}
		return res;
	}

	private boolean matchContext(final MiDebugContext context, final MiKey key, final McListMatcher matcher) {
		MiOpt<String> optStr = context.get(key);
		if (optStr.isDefined() && matcher.matches(optStr.get(), true)) {
			return true;
		}
		return false;
	}
}
