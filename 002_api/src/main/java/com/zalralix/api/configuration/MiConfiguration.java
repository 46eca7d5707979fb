package com.zalralix.api.configuration;

/**
 * MiConfiguration interface to abstract implementation
 */
public interface MiConfiguration {

	/**
	 * Get the Configuration Spec of this application
	 *
	 * @return config spec
	 */
	MiConfigurationSpec getConfigurationSpec();

}
