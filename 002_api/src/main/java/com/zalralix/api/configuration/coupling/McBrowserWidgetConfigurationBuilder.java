/*
 * Gathers a source key and named argument values through chained calls. build then passes the
 * builder itself to McBrowserWidgetConfiguration, which can read them through getSource and
 * getArguments.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMultiMap;

public class McBrowserWidgetConfigurationBuilder implements MiBrowserWidgetConfigurationBuilder {

	/**
	 * Stays McKey.undefined() when source is never called.
	 */
	private MiKey source = McKey.undefined();
	private final MiMultiMap<MiKey, McDataValue> arguments = McTypeSafe.createMultiMap();

	@Override
	public McBrowserWidgetConfigurationBuilder source(MiKey _source) {
		this.source = _source;
		return this;
	}

	@Override
	public McBrowserWidgetConfigurationBuilder argument(MiKey name, McDataValue value) {
		this.arguments.put(name, value);
		return this;
	}

	@Override
	public MiBrowserWidgetConfiguration build() {
		return new McBrowserWidgetConfiguration(this);
	}

	@Override
	public MiKey getSource() {
		return this.source;
	}

	@Override
	public MiMultiMap<MiKey, McDataValue> getArguments() {
		// Returns this builder's own map, not a copy.
		return this.arguments;
	}
}
