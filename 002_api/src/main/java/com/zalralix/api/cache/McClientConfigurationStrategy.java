/*
 * Chooses and owns the one active update manager that supplies client configuration data. A policy
 * is picked from two system properties and from whether a server connection exists, then turned
 * into a fresh manager. setCurrentUpdateManager installs that manager and moves the one shared
 * listener from the old manager to the new one. The listener passes each CHANGED configuration to
 * the resource cache, so whichever manager is current drives the cache's configuration. Class
 * initialisation installs a default that treats the process as runtime, and
 * initConfigurationStrategy can replace it later.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.connection.McServerConnectionInfo;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.configuration.McSystemPropertyGetters;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.listener.McAbstractChangeId;
import com.zalralix.util.listener.McSimpleChangeId;
import com.zalralix.util.listener.McValueChange;
import com.zalralix.util.listener.McValueChangeId;
import com.zalralix.util.listener.MiChange;
import com.zalralix.util.listener.MiListener;
import com.zalralix.util.listener.MiObserved;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents which strategy is currently active for fetching client-configuration data
 */
public class McClientConfigurationStrategy {

	public enum MeUpdatePolicy {
		NEVER_UPDATE,
		BACKGROUND_UPDATE,
		ALL_REQUEST_UPDATE;

		/**
		 * Without a server connection the result is NEVER_UPDATE, whatever the properties say.
		 * Otherwise the on-request property wins over the background one. With both false, a
		 * runtime process gets BACKGROUND_UPDATE and any other keeps ALL_REQUEST_UPDATE.
		 */
		private static MeUpdatePolicy getDefaultPolicy(final boolean isRuntime, final boolean hasServerConnection) {
			final boolean updateInBackground = McSystemPropertyGetters.getSystemProperty(McSystemProperty.CACHE_CONFIGURATION_UPDATE_IN_BACKGROUND, false, logger);
			final boolean updateOnRequest = McSystemPropertyGetters.getSystemProperty(McSystemProperty.CACHE_CONFIGURATION_UPDATE_ON_REQUEST, false, logger);
			MeUpdatePolicy result = ALL_REQUEST_UPDATE;
			if (hasServerConnection == false) {
				result = NEVER_UPDATE;
				if (logger.isDebugEnabled()) {
					logger.debug("Update policy: {}. Process has no server-connection", result);
				}
				return result;
			}
			if (updateOnRequest) {
				result = ALL_REQUEST_UPDATE;
			} else if (updateInBackground) {
				result = BACKGROUND_UPDATE;
			} else {
				if (isRuntime) {
					// the runtime ends up updating in the background
					result = NEVER_UPDATE;
					result = BACKGROUND_UPDATE;
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Update policy: {}", result);
			}
			return result;
		}
		/**
		 * Each call builds a new manager, so installing the same policy twice still swaps
		 * managers. BACKGROUND_UPDATE wraps a fresh request manager.
		 */
		public MiUpdateManager getConfigurationManager() {
			switch (this) {
				case NEVER_UPDATE:
					return new McRuntimeConfigurationManager();

				case BACKGROUND_UPDATE:
					return new McBackgroundConfigurationManager(ALL_REQUEST_UPDATE.getConfigurationManager());


				case ALL_REQUEST_UPDATE:
					return new McRequestConfigurationManager();

				default:
			}
			throw McError.createUnreachableAbstractMethod("Unknown litteral: " + this + " for " + MeUpdatePolicy.class.getName());
		}

	}

	private static final Logger logger = LoggerFactory.getLogger(McClientConfigurationStrategy.class);
	/**
	 * The static block replaces this during class initialisation, before any caller can read it.
	 */
	private static MiUpdateManager currentConfigurationManager = new McRequestConfigurationManager();
	private static final MiSet<MeResourceType> COMPARE_TYPES;

	/**
	 * A REMOTE connection is passed in as the runtime case. With no property set it therefore
	 * selects background updating, while other connection types select request updating.
	 */
	public static void initConfigurationStrategy(final McServerConnectionInfo.MeConnectionType connectionType) {
		final boolean hasServerConnection = McServerApiServices.isDefined();
		final boolean isRemote = connectionType == McServerConnectionInfo.MeConnectionType.REMOTE;
		setCurrentUpdateManager(MeUpdatePolicy.getDefaultPolicy(isRemote, hasServerConnection));
	}

	static {
		final boolean hasServerConnection = McServerApiServices.isDefined();
		final MeUpdatePolicy defaultPolicy = MeUpdatePolicy.getDefaultPolicy(true, hasServerConnection);
		setCurrentUpdateManager(defaultPolicy);
		COMPARE_TYPES = McTypeSafe.createHashSet();
		for (final MeResourceType type : MeResourceType.values()) {
			if (type.invalidateCache()) {
				COMPARE_TYPES.add(type);
			}
		}
	}

	public interface MiUpdateManager extends MiObserved {
		public final static McSimpleChangeId STARTED = new McSimpleChangeId("STARTED");
		public final static McSimpleChangeId STOPPED = new McSimpleChangeId("STOPPED");
		public final static McValueChangeId<MiClientConfigurationData> CHANGED = new McValueChangeId<MiClientConfigurationData>(
				"CHANGED");

		public void start();
		public void stop();
		MiClientConfigurationData getCurrentConfiguration();
	}

	/************************************************************************************************************************************************************************************************************************************
	 * Implements the listener-interface to be used to set the actual configuration data in the resource-cache
	 ************************************************************************************************************************************************************************************************************************************
	 */

	private static class ConfigurationListenerHolder {
		/**
		 * One instance is shared across all managers, so removeListener receives the same
		 * reference that addListener was given. The holder class delays creating it until the
		 * first call of getConfigurationListener.
		 */
		final static MiListener configurationListener = new MiListener() {
			@Override
			public void changed(final Map<McAbstractChangeId<?>, MiChange> changes) {
				for (final Map.Entry<McAbstractChangeId<?>, MiChange> entry : changes.entrySet()) {
					// Change ids are compared by identity, so only the CHANGED constant triggers
					// an update and entries such as STARTED or STOPPED are ignored.
					if (entry.getKey() == MiUpdateManager.CHANGED) {
						final McValueChange<MiClientConfigurationData> valueChange = (McValueChange<MiClientConfigurationData>)entry.getValue();
						final MiClientConfigurationData newConfigurationData = valueChange.getNewValue();
						if (logger.isDebugEnabled()) {
							logger.debug("Setting client configuration data in resource cache. File updated at: {} ",
									McClientConfigurationData.format(newConfigurationData.getLatestUpdate()));
						}
						if (logger.isTraceEnabled()) {
							logger.trace("File content:\n{}", newConfigurationData);
						}
						McCacheHandler.getCache().setCacheConfiguration(newConfigurationData);
					}
				}
			}
		};
	}
	private static MiListener getConfigurationListener() {
		return ConfigurationListenerHolder.configurationListener;
	}

	/************************************************************************************************************************************************************************************************************************************
	 * Below is functions used to access the configuration
	 ************************************************************************************************************************************************************************************************************************************
	 */

	public static void setCurrentUpdateManager(final MeUpdatePolicy configuration) {
		McClientConfigurationStrategy.setCurrentUpdateManager(configuration.getConfigurationManager());
	}

	/**
	 * Does nothing when the installed instance is passed again. The old manager loses the listener
	 * before it is stopped, so nothing it reports while stopping reaches the cache. The listener
	 * is added before start, so the new manager's first change does reach the cache.
	 */
	static void setCurrentUpdateManager(final MiUpdateManager newConfigurationManager) {
		if (newConfigurationManager != currentConfigurationManager) {
			if (currentConfigurationManager != null) {
				currentConfigurationManager.removeListener(getConfigurationListener());
				currentConfigurationManager.stop();
			}
			currentConfigurationManager = newConfigurationManager;
			currentConfigurationManager.addListener(getConfigurationListener());
			currentConfigurationManager.start();
		}
	}

	public static MiUpdateManager getCurrentUpdateManager() {
		return currentConfigurationManager;
	}

	/**
	 * Delegates to whichever manager was installed last.
	 */
	public static MiClientConfigurationData getClientConfigurationData() {
		return currentConfigurationManager.getCurrentConfiguration();
	}

}
