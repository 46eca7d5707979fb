/*
 * Bundles the update sites, dictionary configuration and popup configuration of one configuration.
 * Its Builder starts each part at an empty default, the setters replace those defaults, and build
 * hands all three references to the private constructor.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.util.MiBuilder;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McConfigurationSpec implements MiConfigurationSpec {

	public static class Builder implements MiBuilder {

		/**
		 * Thanks to these defaults, a spec built with no setter calls has an empty site list and
		 * the EMPTY dictionary and popup configurations rather than nulls.
		 */
		private MiList<MiUpdateSite> updateSites = McTypeSafe.createArrayList();
		private MiDictionaryConfiguration dictionaries = McDictionaryConfiguration.EMPTY;
		private MiPopupConfiguration popupConfiguration = McPopupConfiguration.EMPTY;

		public Builder() {}

		public Builder setUpdateSites(MiList<MiUpdateSite> theUpdateSites) {
			// The list is kept by reference, not copied, so later changes to it by the caller show
			// in every spec built from it.
			this.updateSites = theUpdateSites;
			return this;
		}

		public Builder setDictionaryConfiguration(MiDictionaryConfiguration dictionaryConfiguration) {
			this.dictionaries = dictionaryConfiguration;
			return this;
		}

		public Builder setPopupConfiguration(MiPopupConfiguration thePopupConfiguration) {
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

	private McConfigurationSpec(Builder builder) {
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
