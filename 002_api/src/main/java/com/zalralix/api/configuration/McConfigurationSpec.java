/*
 * Holds the three parts of a configuration spec: update sites, dictionary configuration and popup
 * configuration. Its fields are final and set once from the nested builder. Any part left unset in
 * the builder keeps its default: a new empty list, McDictionaryConfiguration.EMPTY or
 * McPopupConfiguration.EMPTY.
 */
package com.zalralix.api.configuration;

import com.zalralix.util.MiBuilder;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * configuration spec class.
 * <p/>
 * This class holds the configured update sites, dictionary configuration and popup configuration.
 */

public final class McConfigurationSpec implements MiConfigurationSpec {
	/**
	 * Builder class for the configuration spec class.
	 */
	public static class Builder implements MiBuilder {
		private MiList<MiUpdateSite> updateSites = McTypeSafe.createArrayList();
		private MiDictionaryConfiguration dictionaries = McDictionaryConfiguration.EMPTY;
		private MiPopupConfiguration popupConfiguration = McPopupConfiguration.EMPTY;

		public Builder setUpdateSites(MiList<MiUpdateSite> theUpdateSites) {
			// The list is stored as given, not copied, so the built spec holds the same instance.
			this.updateSites = theUpdateSites;
			return this;
		}

		public Builder setDictionaryConfiguration(final MiDictionaryConfiguration dictionaryConfiguration) {
			this.dictionaries = dictionaryConfiguration;
			return this;
		}

		public Builder setPopupConfiguration(final MiPopupConfiguration thePopupConfiguration) {
			this.popupConfiguration = thePopupConfiguration;
			return this;
		}

		@Override
		public McConfigurationSpec build() {
			return new McConfigurationSpec(this);
		}
	}

	private final MiList<MiUpdateSite> updateSites;
	private final MiDictionaryConfiguration dictionaryConfiguration;
	private final MiPopupConfiguration popupConfiguration;

	private McConfigurationSpec(final Builder builder) {
		// The fields take the builder's references directly, so one builder built twice yields
		// specs that share the same list and configuration objects.
		this.updateSites = builder.updateSites;
		this.dictionaryConfiguration = builder.dictionaries;
		this.popupConfiguration = builder.popupConfiguration;
	}

	@Override
	public MiList<MiUpdateSite> getUpdateSites() {
		return this.updateSites;
	}

	@Override
	public MiDictionaryConfiguration getDictionaryConfiguration() {
		return this.dictionaryConfiguration;
	}

	@Override
	public MiPopupConfiguration getPopupConfiguration() {
		return this.popupConfiguration;
	}
}
