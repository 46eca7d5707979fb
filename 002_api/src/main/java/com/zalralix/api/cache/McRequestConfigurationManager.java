/*
 * Loads the client configuration from the server through a leased server API and passes each
 * freshly fetched copy to the observers via changed(). While started, every
 * getCurrentConfiguration call fetches the configuration again and keeps the result. When stopped,
 * it returns the last value it kept. Construction does one fetch that never throws.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.api.MiServerApi;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.services.MiServiceProvider;

import org.joda.time.DateTimeZone;

public final class McRequestConfigurationManager extends McObservedConfigurationManager {
	private volatile boolean started = false;
	/**
	 * Filled at construction with reporting off, so a server failure here yields beginning-of-time
	 * data instead of an exception.
	 */
	private McClientConfigurationData lastConfigurationData = initConfiguration(false);

	@Override
	public void start() {
		this.started = true;
		super.start();
	}

	@Override
	public void stop() {
		this.started = false;
		super.stop();
	}

	@Override
	public MiClientConfigurationData getCurrentConfiguration() {
		// When not started, no server call is made and the value from construction or the last
		// started call is returned unchanged.
		if(this.started) {
			this.lastConfigurationData = requestConfiguration();
		}
		return this.lastConfigurationData;
	}

	private McClientConfigurationData requestConfiguration() {
		final McClientConfigurationData newConfigurationData = initConfiguration(true);
		// Observers are told about every fetch, even when the data is the same as before.
		changed(newConfigurationData);
		return newConfigurationData;
	}

	/**
	 * With reportError true, a failure other than a missing resource is rethrown through McError;
	 * with false, it becomes beginning-of-time data.
	 */
	private McClientConfigurationData initConfiguration(boolean reportError) {
		McClientConfigurationData newConfigurationData = null;
		try {
			final MiServiceProvider.MiLease<MiServerApi> lease = McServerApiServices.get().getServerLease();
			try {
				final MiResourceProvider resourceProvider = lease.get().getResourceProvider();
				final McFileResource configuration = resourceProvider.getResource(McClientConfigurationData.CONFIGURATION, MeResourceType.MCIL);
				newConfigurationData = new McClientConfigurationData(configuration, DateTimeZone.getDefault());
			} catch (final McResourceNotFoundException e) {
				// A missing configuration resource is not an error: it yields default-constructed
				// data, even when reportError is true.
				newConfigurationData = new McClientConfigurationData();
			} finally {
				// Releasing in finally returns the lease whether the fetch succeeded, found
				// nothing or failed.
				lease.release();
			}
		} catch (final Exception e) {
			if(reportError) {
				throw McError.create(e);
			}
			newConfigurationData = McClientConfigurationData.getBeginningOfTimeConfigurationData();
		}
		return newConfigurationData;
	}
}
