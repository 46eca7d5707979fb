/*
 * Fluent builder contract for browser widget configurations. The setters return the builder for
 * chaining, and the getters expose the collected source and argument multimap for the built object
 * to read.
 */
package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMultiMap;

/**
 * Builder for BrowserWidgetConfiguration
 */
public interface MiBrowserWidgetConfigurationBuilder extends MiBuilder<MiBrowserWidgetConfiguration> {
	MiKey getSource();
	MiMultiMap<MiKey, McDataValue> getArguments();
	
	MiBrowserWidgetConfigurationBuilder source(final MiKey source);
	MiBrowserWidgetConfigurationBuilder argument(final MiKey name, final McDataValue value);
}
