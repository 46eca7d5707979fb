/*
 * Anything that exposes a configuration spec through a single getter.
 */
package com.zalralix.api.configuration.coupling;

public interface MiConfiguration {

	MiConfigurationSpec getConfigurationSpec();

}
