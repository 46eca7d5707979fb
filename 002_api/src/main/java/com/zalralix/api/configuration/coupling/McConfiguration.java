/*
 * Holds one configuration spec and can only be created through its nested Builder, because the
 * constructor is private. build copies whatever spec reference the builder holds at that moment.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.util.MiBuilder;

public final class McConfiguration implements MiConfiguration {

	public static class Builder implements MiBuilder {
		
		MiConfigurationSpec configurationSpec;

		@Override
		public MiConfiguration build() {
			return new McConfiguration(this);
		}

		public Builder setConfigurationSpecs(MiConfigurationSpec theConfigurationSpecs) {
			this.configurationSpec = theConfigurationSpecs;
			return this;
		}
	}
	
	/**
	 * Left null if build is called before setConfigurationSpecs.
	 */
	MiConfigurationSpec configurationSpec;

	private McConfiguration(Builder builder) {
		this.configurationSpec = builder.configurationSpec;
	}

	@Override
	public MiConfigurationSpec getConfigurationSpec() {
		return this.configurationSpec;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("McConfiguration [configurationSpec=");
		builder.append(this.configurationSpec);
		builder.append("]");
		return builder.toString();
	}

}
