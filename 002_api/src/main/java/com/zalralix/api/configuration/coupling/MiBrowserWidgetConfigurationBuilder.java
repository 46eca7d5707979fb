/*
 * Builds a browser widget configuration. The source and argument methods set values and return the
 * builder for chaining. The getters expose the source and a multimap that can hold several values
 * under one argument name.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMultiMap;

public interface MiBrowserWidgetConfigurationBuilder extends MiBuilder<MiBrowserWidgetConfiguration> {

	MiKey getSource();

	MiMultiMap<MiKey, McDataValue> getArguments();

	MiBrowserWidgetConfigurationBuilder source(MiKey source);

	MiBrowserWidgetConfigurationBuilder argument(MiKey name, McDataValue value);
}
