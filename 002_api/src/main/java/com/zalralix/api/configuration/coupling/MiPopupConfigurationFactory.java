/*
 * Creates a popup configuration, and creation may throw any exception.
 */
package com.zalralix.api.configuration.coupling;

public interface MiPopupConfigurationFactory {

	public MiPopupConfiguration create() throws Exception;

}
