package com.zalralix.api.environment;

import com.zalralix.api.McSerializableExceptions;
import com.zalralix.api.cache.McCacheMetrics;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.environment.debug.McEnvironmentDump;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.api.security.McZalralixSystemPrincipal;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.equinox.McCachedExtensionPoint;
import com.zalralix.equinox.McClassExtensionHandler;
import com.zalralix.equinox.McExtensionPointManager;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.equinox.MiExtensionPointHandler;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McLazyReference;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.debug.McDebugEnvironmentDump;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds, caches and hands out MiEnvironment instances assembled from contributions to the
 * EXTENSION_POINT extension point.
 */
public final class McEnvironmentManager {

	/**
	 * Manages the {@link MiEnvironment} contributions (through {@link MiExtensionPoint} {@link #EXTENSION_POINT}) by transforming
	 * {@link MiEnvironmentFactory} contributions into {@link MiEnvironment} contributions.
	 * <p>
	 * Static values are read from the <code>values</code> children of a contribution; the element name of each value gives its type.
	 *
	 * @see MiEnvironmentFactory
	 * @see MiExtensionPoint
	 */
	private static class McEnvironmentContributionHandler implements MiExtensionPointHandler<MiEnvironment> {

		private static final String VALUE_ATTRIBUTE = "value";
		private static final String YEAR_ATTRIBUTE = "year";
		private static final String MONTH_ATTRIBUTE = "month";
		private static final String DAY_ATTRIBUTE = "day";
		private static final String HOURS_ATTRIBUTE = "hours";
		private static final String MINUTES_ATTRIBUTE = "minutes";
		private static final String SECONDS_ATTRIBUTE = "seconds";

		/**
		 * The upper-cased element name selects the constant, e.g. element "date" maps to DATE.
		 * Each constant reads its own attributes from the element.
		 */
		private static enum ValueTypes {
			STRING {
				@Override
				Serializable read(final IConfigurationElement valueElement) {
					return McStringDataValue.createUnlimited(valueElement.getAttribute(VALUE_ATTRIBUTE));
				}
			},
			BOOLEAN {
				@Override
				public Serializable read(final IConfigurationElement valueElement) {
					// Boolean.parseBoolean yields false for anything but "true" in any case,
					// including a missing attribute.
					return McBooleanDataValue.create(Boolean.parseBoolean(valueElement.getAttribute(VALUE_ATTRIBUTE)));
				}
			},
			INTEGER {
				@Override
				public Serializable read(final IConfigurationElement valueElement) {
					// A missing or non-numeric attribute throws NumberFormatException. That is an
					// IllegalArgumentException, so readValue reports it as an invalid element.
					return McIntegerDataValue.create(Integer.parseInt(valueElement.getAttribute(VALUE_ATTRIBUTE)));
				}
			},
			DECIMAL {
				@Override
				public Serializable read(final IConfigurationElement valueElement) {
					return McRealDataValue.create(Double.parseDouble(valueElement.getAttribute(VALUE_ATTRIBUTE)));
				}
			},
			DATE {
				@Override
				public Serializable read(final IConfigurationElement valueElement) {
					final int year = Integer.parseInt(valueElement.getAttribute(YEAR_ATTRIBUTE));
					final int month = Integer.parseInt(valueElement.getAttribute(MONTH_ATTRIBUTE));
					final int day = Integer.parseInt(valueElement.getAttribute(DAY_ATTRIBUTE));
					return McDateDataValue.create(year, month, day);
				}
			},
			TIME {
				@Override
				public Serializable read(final IConfigurationElement valueElement) {
					final int hours = Integer.parseInt(valueElement.getAttribute(HOURS_ATTRIBUTE));
					final int minutes = Integer.parseInt(valueElement.getAttribute(MINUTES_ATTRIBUTE));
					final int seconds = Integer.parseInt(valueElement.getAttribute(SECONDS_ATTRIBUTE));
					return McTimeDataValue.create(hours, minutes, seconds);
				}
			};

			abstract Serializable read(IConfigurationElement valueElement);
		}

		private final MiExtensionPointHandler<MiEnvironmentFactory> factoryHandler = McClassExtensionHandler.create(MiEnvironmentFactory.class, CLASS_ELEMENT);

		@Override
		public MiOpt<MiEnvironment> handleExtensionContribution(final MiExtensionPoint.MiExtensionContribution ec) {
			final IConfigurationElement contribution = ec.getConfigurationElement();
			// Only elements named "contribution" are handled; any other element yields no
			// environment.
			if (!contribution.getName().equals(EXTENSION_ELEMENT)) {
				// Contribution must be a *contribution*
				return McOpt.none();
			}
			final MiEnvironment.Path path = this.readPath(contribution);
			final MiPluginId pluginId = ec.getContributionId();
			final McEnvironment environment = new McEnvironment(pluginId);

			// factory
			final MiOpt<MiEnvironmentFactory> factory = this.factoryHandler.handleExtensionContribution(ec);
			// A failing factory does not abort the contribution. The exception is logged at debug
			// level and stored under the "#error" path prefix followed by the contribution path,
			// and the static values below are still read.
			if (factory.isDefined()) {
				try {
					final MiEnvironment environmentContribution = factory.get().getEnvironment();
					// A factory may return null, which adds nothing.
					if (environmentContribution != null) {
						environment.addEnvironment(path, environmentContribution);
					}
				} catch (final Throwable cause) {
					if (logger.isDebugEnabled()) {
						logger.debug("Error in environment contribution: " + pluginId, cause);
					}
					environment.addValue(
							McEnvironmentPath.builder().append(ERROR).append(path).build(),
							McSerializableExceptions.safeException(cause));
				}
			}

			// *values*
			for (final IConfigurationElement ce : contribution.getChildren(VALUES_ELEMENT)) {
				environment.addEnvironment(path, this.readValues(ce));
			}
			return McOpt.opt(environment);
		}

		public MiCollection<MiEnvironment> handleExtensionContributions(final MiExtensionPoint.MiExtensionContribution ec) {
			return McTypeSafe.createCollection(this.handleExtensionContribution(ec));
		}

		/**
		 * Reads a *values* element of a contribution.
		 * @param ce the values
		 * @return the environment from the *values*
		 */
		private MiEnvironment readValues(final IConfigurationElement ce) {
			final McEnvironment environment = new McEnvironment();

			final MiEnvironment.Path valuesPath = this.readPath(ce);

			// Every child is taken as a value regardless of its name. Its own path is appended to
			// the path of the enclosing values element.
			for (final IConfigurationElement valueElement : ce.getChildren()) {
				final MiEnvironment.Path path = this.readPath(valueElement);
				final Serializable value = this.readValue(valueElement);
				environment.addValue(
						McEnvironmentPath.builder(valuesPath).append(path).build(),
						value);
			}
			return environment;
		}

		/**
		 * Reads a path from an environment contribution (path attribute)
		 */
		private MiEnvironment.Path readPath(final IConfigurationElement valueElement) {
			return McEnvironmentPath.create(valueElement.getAttribute(PATH_ATTRIBUTE));
		}

		/**
		 * Reads a value from an environment contribution (the element name gives the value type)
		 */
		private Serializable readValue(final IConfigurationElement valueElement) {
			final String typeName = valueElement.getName();
			try {
				return ValueTypes.valueOf(typeName.toUpperCase()).read(valueElement);
			} catch (final IllegalArgumentException e) {
				throw McError.create("Invalid environment value element '" + typeName + "' "
						+ "from contributor '" + valueElement.getContributor().getName() + "'");
			} catch (final Exception e) {
				throw McError.create("Error reading environment value element '" + typeName + "' "
						+ "from contributor '" + valueElement.getContributor().getName() + "': " + e.getMessage());
			}
		}
	}

	/**
	 * Creates a user's environment on a cache miss, running the creation as the captured subject.
	 */
	private static class UserEnvironmentInitializer implements MiReference.MiInitializer<MiEnvironment> {

		private final Subject subject;

		public UserEnvironmentInitializer(final Subject subject) {
			this.subject = subject;
		}

		@Override
		public MiEnvironment initialize() {
			return createEnvironment(this.subject);
		}


	}

	private static final Logger logger = LoggerFactory.getLogger(McEnvironmentManager.class);

	public static final String ERROR = "#error";

	/**
	 * Returns the thread local specific *current* {@link MiEnvironment} as set by the {@link #setEnvironment(MiEnvironment)} method.
	 *
	 * @return the thread local specific *current* {@link MiEnvironment}
	 * @see #getEnvironment(Subject)
	 * @see #setEnvironment(MiEnvironment)
	 */
	public static MiEnvironment getEnvironment() {
		// Threads that never called setEnvironment get McEnvironment.UNDEFINED from the thread
		// local's initial value.
		return ENVIRONMENT.get();
	}

	/**
	 * Returns the {@link MiEnvironment} for the given subject, created through {@link #createEnvironment(Subject)}
	 * and cached on a user level (subject).
	 * <p>
	 * <b>Note:</b> The returned {@link MiEnvironment} should <b>not</b> be stored, as the cached {@link MiEnvironment} for a user might
	 * be replaced.
	 *
	 * @return the {@link MiEnvironment} of the subject
	 * @see #setEnvironment(MiEnvironment)
	 */
	public static MiEnvironment getEnvironment(final Subject subject) {
		final MiKey key = getKey(subject);
		if (logger.isDebugEnabled()) {
			logger.debug("Getting environment for '{}': {}", key, subject);
		}
		// The initializer runs only when no entry for the key exists. The created environment is
		// kept for ENVIRONMENT_CACHE_LIFETIME_SEC seconds.
		return ENVIRONMENT_CACHE.get(key, McCacheInitializers.semiPermanentCache(ENVIRONMENT_CACHE_LIFETIME_SEC, new UserEnvironmentInitializer(subject)));
	}

	/**
	 * Subjects sharing a principal key share one cached environment.
	 */
	private static MiKey getKey(final Subject subject) {
		McZalralixPrincipal keyPrincipal = null;
		for (final McZalralixPrincipal zalralixPrincipal : subject.getPrincipals(McZalralixPrincipal.class)) {
			// ignore system, if user is also defined
			if (keyPrincipal == null || keyPrincipal instanceof McZalralixSystemPrincipal || zalralixPrincipal instanceof McZalralixUserPrincipal) {
				keyPrincipal = zalralixPrincipal;
			}
		}
		if (keyPrincipal != null) {
			return keyPrincipal.getKey();
		}
		// Without any Zalralix principal the key is based on object identity, so only the same
		// Subject instance finds its cached entry again.
		return McKey.key(Integer.toString(System.identityHashCode(subject)));
	}

	public static void removeEnvironment(final Subject subject) {
		final MiKey key = getKey(subject);
		if (logger.isDebugEnabled()) {
			logger.debug("Removing environment for '{}': {}", key, subject);
		}
		ENVIRONMENT_CACHE.remove(key);
	}

	/**
	 * Sets *current* {@link MiEnvironment} - as used by {@link #getEnvironment()}.
	 *
	 * @param environment the *current* {@link MiEnvironment}
	 * @see #getEnvironment()
	 */
	public static void setEnvironment(final MiEnvironment environment) {
		ENVIRONMENT.set(environment);
	}

	/**
	 * Returns the {@link MiEnvironment} contributions for the given id, using the subject of the current context.
	 *
	 * @param ID   the id of the contributed {@link MiEnvironment}
	 * @return all contributions for the given id
	 */
	static MiSet<MiEnvironment> getEnvironmentContributions(final MiPluginId ID) {
		return getEnvironmentContributions(ID, McJaasUtil.getSubject());
	}

	/**
	 * Returns the {@link MiEnvironment} contributions for the given id, taken from the thread local environment if it is defined,
	 * otherwise from {@link #EXTENSION_POINT}.
	 *
	 * @param ID   the id of the contributed {@link MiEnvironment}
	 * @param subject the subject the contributions are retrieved for
	 * @return all contributions for the given id
	 */
	static MiSet<MiEnvironment> getEnvironmentContributions(final MiPluginId ID, final Subject subject) {
		if (logger.isDebugEnabled()) {
			// The subject is only logged. Contributions come from the thread-local environment
			// when one is set, otherwise from the shared extension point.
			logger.debug("Getting environment contribution '{}' for: {}", ID, subject);
		}

		final MiSet<MiEnvironment> contributions;
		final MiOpt<MiEnvironment> environment = McOpt.opt(ENVIRONMENT.get());
		if (environment.isDefined()) {
			// thread local environment is already defined
			contributions = environment.get().getContributions(ID);
		} else {
			// environment is not defined
			contributions = EXTENSION_POINT_REFERENCE.get().getExtensions(ID);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("Returning environment contribution '{}' for: {}\n =>\n{}", new Object[] {ID, subject, contributions});
		}
		return contributions;
	}

	/**
	 * Creates a new {@link MiEnvironment}, by collecting {@link MiEnvironment} contributions from the {@link #EXTENSION_POINT} and
	 * transforming {@link MiEnvironmentFactory} contributions to static {@link MiEnvironment} contributions.
	 * <p>
	 * The {@link MiEnvironment} creation takes place in the context of the given {@link Subject}.
	 * <p>
	 * The given subject is not used beyond the method.
	 *
	 * @return a new {@link MiEnvironment}
	 * @see #EXTENSION_POINT
	 * @see McEnvironmentContributionHandler
	 * @see MiEnvironmentFactory
	 * @see McJaasUtil
	 */
	public static MiEnvironment createEnvironment(final Subject subject) {
		// Running inside doAs makes McJaasUtil.getSubject() return this subject during creation,
		// so factories see it as the current subject.
		return Subject.doAs(subject, new PrivilegedAction<MiEnvironment>() {

			@Override
			public MiEnvironment run() {
				return createEnvironment();
			}

		});
	}

	private static MiEnvironment createEnvironment() {
		final Subject subject = McJaasUtil.getSubject();
		if (logger.isDebugEnabled()) {
			logger.debug("Creating environment for '{}': {}", getKey(subject), subject);
		}
		final McEnvironmentContributionHandler handler = new McEnvironmentContributionHandler();
		final Iterable<MiExtensionPoint.MiExtensionContribution> contributions = EXTENSION_POINT_REFERENCE.get().findAllExtensionContributions();
		final MiEnvironment environmentContributions = createEnvironment(contributions, handler);
		if (logger.isTraceEnabled()) {
			logger.trace("Returning environment for: {}\n =>\n{}", subject, environmentContributions);
		}
		McEnvironmentPath.logEnvironmentPathCache();
		return environmentContributions;
	}

	/**
	 * Each contribution is merged at the empty path in iteration order. Contributions that the
	 * handler rejects are skipped.
	 */
	private static <EC extends MiExtensionPoint.MiExtensionContribution> McEnvironment createEnvironment(final Iterable<EC> contributions, final McEnvironmentContributionHandler handler) {
		final McEnvironment environmentContributions = new McEnvironment();
		for (final MiExtensionPoint.MiExtensionContribution contribution : contributions) {
			final MiOpt<MiEnvironment> environmentPtr = handler.handleExtensionContribution(contribution);
			if (environmentPtr.isDefined()) {
				environmentContributions.addEnvironment(McEnvironmentPath.EMPTY, environmentPtr.get());
			}
		}
		return environmentContributions;
	}

	/**
	 * Starts as UNDEFINED rather than null; setEnvironment(null) would make getEnvironment()
	 * return null.
	 */
	private static final ThreadLocal<MiEnvironment> ENVIRONMENT = new ThreadLocal<MiEnvironment>() {

		@Override
		protected MiEnvironment initialValue() {
			return McEnvironment.UNDEFINED;
		}

	};

	private static final MiCacheMap<MiKey, MiEnvironment> ENVIRONMENT_CACHE = McCacheMap.create();

	/**
	 * Defaults to 600 seconds when the system property is not set.
	 */
	private static final int ENVIRONMENT_CACHE_LIFETIME_SEC = Integer.valueOf(McSystemProperty.getInteger(McSystemProperty.CACHE_ENVIRONMENT_LIFETIME).getElse(Integer.valueOf(10 * 60))); // 10 min

	static {
		if (McSystemProperty.getBoolean(McSystemProperty.CACHE_METRICS_ENABLED).getElse(Boolean.FALSE)) {
			ENVIRONMENT_CACHE.setCacheEventCallback(new McCacheMetrics("environment-cache"));
		}
	}
	static {
		McDebugEnvironmentDump.setDebugEnvironmentDump(new McDebugEnvironmentDump.MiDebugEnvironmentDump() {

			public String getEnvironment(final String indentation, final String indentationDelta) {
				final McEnvironmentDump debugEnvironmentDumper = new McEnvironmentDump();
				final StringBuilder sb = new StringBuilder();
				debugEnvironmentDumper.write(sb);
				return sb.toString();
			}
		});
	}

	public static final MiPluginId EXTENSION_POINT = McPluginId.create("com.zalralix.api.environment");
	/**
	 * Initializer of the environment extension point
	 *
	 * @see #EXTENSION_POINT
	 */
	private static MiReference.MiInitializer<MiExtensionPoint<MiEnvironment>> extensionPointInitializer = new MiReference.MiInitializer<MiExtensionPoint<MiEnvironment>>() {

		@Override
		public MiExtensionPoint<MiEnvironment> initialize() {
			final McEnvironmentContributionHandler handler = new McEnvironmentContributionHandler();
			return McCachedExtensionPoint.create(McExtensionPointManager.createExtensionPoint(EXTENSION_POINT, handler));
		}
	};

	/**
	 * The lazy reference to the current environment extension point
	 */
	private static final MiLazyReference<MiExtensionPoint<MiEnvironment>> EXTENSION_POINT_REFERENCE = McLazyReference.create(extensionPointInitializer);

	private static final String EXTENSION_ELEMENT = "contribution";
	private static final String PATH_ATTRIBUTE = "path";
	private static final MiKey CLASS_ELEMENT = McKey.key("factory");
	private static final String VALUES_ELEMENT = "values";

}
