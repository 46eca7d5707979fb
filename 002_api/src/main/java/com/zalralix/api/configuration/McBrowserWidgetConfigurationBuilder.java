/*
 * Collects a source key and named argument values in a mutable multimap. On build it hands itself
 * to McBrowserWidgetConfiguration, which reads them back through the getters. The source stays
 * McKey.undefined() until it is set.
 */
package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMultiMap;

/**
 * Builder
 */
public class McBrowserWidgetConfigurationBuilder implements MiBrowserWidgetConfigurationBuilder {
	private MiKey source = McKey.undefined();
	private final MiMultiMap<MiKey, McDataValue> arguments = McTypeSafe.createMultiMap();
	
	@Override
	public McBrowserWidgetConfigurationBuilder source(final MiKey _source) {
		source = _source;
		return this;
	}
	
	@Override
	public McBrowserWidgetConfigurationBuilder argument(final MiKey name, final McDataValue value) {
		// Returns this builder so calls can be chained.
		arguments.put(name, value);
		return this;
	}
	
	@Override
	public MiBrowserWidgetConfiguration build() {
		return new McBrowserWidgetConfiguration(this);
	}
	
	@Override
	public MiKey getSource() {
		return source;
	}
	
	@Override
	public MiMultiMap<MiKey, McDataValue> getArguments() {
		return arguments;
	}
	
}
