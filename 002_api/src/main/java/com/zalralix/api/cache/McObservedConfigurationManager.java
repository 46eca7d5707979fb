/*
 * Turns start, stop and configuration updates into McObserved events; changed fires with no old
 * value and returns the new data so callers can hand it straight back.
 */
package com.zalralix.api.cache;

import com.zalralix.util.listener.McObserved;

/**
 * Observable class that fires when configuration has changed.
 */
public abstract class McObservedConfigurationManager extends McObserved implements McClientConfigurationStrategy.MiUpdateManager {

	@Override
	public void start() {
		fireSimpleChanged(STARTED);
	}

	@Override
	public void stop() {
		fireSimpleChanged(STOPPED);
	}

	protected MiClientConfigurationData changed(final MiClientConfigurationData newConfigurationData) {
		fireValueChanged(CHANGED, null, newConfigurationData);
		return newConfigurationData;
	}

}
