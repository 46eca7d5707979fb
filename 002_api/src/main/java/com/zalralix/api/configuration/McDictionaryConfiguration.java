/*
 * Holds the all flag and a list of dictionary source strings, built through a nested builder that
 * collects them in call order. EMPTY comes from an untouched builder, so its flag is false and its
 * list is empty.
 */
package com.zalralix.api.configuration;

import com.zalralix.util.MiBuilder;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * DictionaryConfiguration class.
 * <p/>
 * This class holds all configured information about a configuration, in particular usage of dictionaries.
 */
public final class McDictionaryConfiguration implements MiDictionaryConfiguration, Serializable {
	/**
	 * Builder class for the dictionaries class.
	 */
	public static class Builder implements MiBuilder<McDictionaryConfiguration> {
		/**
		 * Stays false when setAll is never called.
		 */
		private boolean all = false;
		private final MiList<String> dictionaries = McTypeSafe.createArrayList();

		public Builder setAll(final boolean allDictionaries) {
			this.all = allDictionaries;
			return this;
		}

		public Builder addDictionary(final String dictionary) {
			this.dictionaries.add(dictionary);
			return this;
		}

		@Override
		public McDictionaryConfiguration build() {
			return new McDictionaryConfiguration(this);
		}
	}

	public static final McDictionaryConfiguration EMPTY = new Builder().build();

	private static final long serialVersionUID = -8116976759012830155L;

	private final boolean all;
	private final MiList<String> dictionaries;

	private McDictionaryConfiguration(final Builder builder) {
		this.all = builder.all;
		// Keeps the builder's own list instance, so dictionaries added to the same builder after
		// build also appear in objects built from it.
		this.dictionaries = builder.dictionaries;
	}

	@Override
	public boolean isAll() {
		return this.all;
	}

	@Override
	public MiList<String> getDictionaries() {
		return this.dictionaries;
	}
}
