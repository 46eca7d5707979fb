/*
 * Holds a dictionary selection made of an all-dictionaries flag and a list of dictionary names,
 * built through the nested builder. The builder collects names in insertion order, and build turns
 * them into a type-safe list. EMPTY is a shared instance with the flag false and no names.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.util.MiBuilder;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;
import java.util.LinkedHashSet;

public final class McDictionaryConfiguration implements MiDictionaryConfiguration, Serializable {

	private static final long serialVersionUID = -8116976759012830155L;

	public static class Builder implements MiBuilder<McDictionaryConfiguration> {

		private boolean all = false;
		/**
		 * An insertion-ordered set, so adding the same name twice keeps only its first position.
		 */
		private final LinkedHashSet<String> dictionaries = new LinkedHashSet<String>();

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

	public final static McDictionaryConfiguration EMPTY = new McDictionaryConfiguration.Builder().build();

	private final boolean all;
	private final MiList<String> dictionaries;

	private McDictionaryConfiguration(final McDictionaryConfiguration.Builder builder) {
		this.all = builder.all;
		// The list is built from the builder's set, so it follows that set's order and holds no
		// duplicates.
		this.dictionaries = McTypeSafe.createArrayList(builder.dictionaries);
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
