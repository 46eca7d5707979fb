package com.zalralix.api.configuration;

import com.zalralix.util.MiBuilder;

/**
 * application configuration class.
 * <p/>
 * This class holds the configuration spec of an application.
 */
public final class McConfiguration implements MiConfiguration {
	/**
	 * Builder class for the configuration class.
	 */
	public static class Builder implements MiBuilder {
		/**
		 * Null until setConfigurationSpecs is called; build() before that gives a configuration
		 * whose spec is null.
		 */
		MiConfigurationSpec configurationSpec;

		/**
		 * Build the configuration, return it as an opaque.
		 *
		 * @return configuration opaque
		 */
		@Override
		public MiConfiguration build() {
			// Each call makes a new instance from the current spec, so one builder can produce
			// several configurations.
			return new McConfiguration(this);
		}

		/**
		 * Set the configuration specs.
		 *
		 * @param theConfigurationSpecs configuration specs.
		 * @return this builder.
		 */
		public Builder setConfigurationSpecs(final MiConfigurationSpec theConfigurationSpecs) {
			this.configurationSpec = theConfigurationSpecs;
			return this;
		}
	}

	MiConfigurationSpec configurationSpec;

	/**
	 * Private, so instances are only made through Builder.
	 */
	private McConfiguration(final Builder builder) {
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
