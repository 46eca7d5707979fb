package com.zalralix.api.configuration;

import com.zalralix.util.MiKey;

/**
 * Immutable browser widget configuration: the source and the arguments taken from the builder.
 * It is defined when a source is given.
 */
public final class McBrowserWidgetConfiguration implements MiBrowserWidgetConfiguration {

	private final MiKey source;
	private final MiBrowserWidgetArguments arguments;

	McBrowserWidgetConfiguration(final McBrowserWidgetConfigurationBuilder builder) {
		this.source = builder.getSource();
		this.arguments = new McBrowserWidgetArguments(builder.getArguments());
	}

	@Override
	public MiKey getSource() {
		return this.source;
	}

	@Override
	public MiBrowserWidgetArguments getArguments() {
		return this.arguments;
	}

	@Override
	public boolean isDefined() {
		return this.source.isDefined();
	}

	@Override
	public String toString() {
		return "McBrowserWidgetConfiguration: [source= " + this.source + ", " + this.arguments + "]";
	}
}
