/*
 * An update manager with no lifecycle and no listeners that fetches the client configuration from
 * the server through a leased server API on every getCurrentConfiguration call. Nothing is kept
 * between calls, so each call costs a server round trip. Failures never propagate.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.api.MiServerApi;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.listener.MiListener;
import com.zalralix.util.services.MiServiceProvider;

import org.joda.time.DateTimeZone;

final class McRuntimeConfigurationManager implements McClientConfigurationStrategy.MiUpdateManager {
	@Override
	public void start() {}
	@Override
	public void stop() {}
	@Override
	public MiClientConfigurationData getCurrentConfiguration() {
		// No caching: every call leases a server and reads the configuration again.
		return requestNewConfiguration();
	}

	@Override
	public void addListener(MiListener listener) {}
	@Override
	public void removeListener(MiListener listener) {}

	private McClientConfigurationData requestNewConfiguration() {
		McClientConfigurationData newConfigurationData = null;
		try {
			final MiServiceProvider.MiLease<MiServerApi> lease = McServerApiServices.get().getServerLease();
			try {
				final MiResourceProvider resourceProvider = lease.get().getResourceProvider();
				final McFileResource configuration = resourceProvider.getResource(McClientConfigurationData.CONFIGURATION, MeResourceType.MCIL);
				newConfigurationData = new McClientConfigurationData(configuration, DateTimeZone.getDefault());
			} catch (final McResourceNotFoundException e) {
				// A missing configuration resource gives default-constructed data rather than an
				// error.
				newConfigurationData = new McClientConfigurationData();
			} finally {
				// Releasing in finally returns the lease on success, on not-found and on any other
				// failure.
				lease.release();
			}
		} catch (final Exception e) {
			// Any other failure, including failing to get a lease, falls back to beginning-of-time
			// data instead of throwing.
			newConfigurationData = McClientConfigurationData.getBeginningOfTimeConfigurationData();
		}
		return newConfigurationData;
	}
}
