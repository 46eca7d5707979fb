/*
 * Declares how to read, store and remove key store entries, each selected by a Filter that holds
 * only a key type string. Filters come from static factories: a given type, the fixed Zalralix
 * type, or all(), which carries an empty type.
 */
package com.zalralix.api.keystore;

import com.zalralix.util.MiOpt;

public interface MiKeyStoreApi {

	public MiOpt<McKeyStoreEntry> get(Filter filter);

	public void set(McKeyStoreEntry keyStoreEntry);

	public int remove(Filter keyFilter);

	public final static class Filter {

		public final static String ZALRALIX = "Zalralix";

		private final String keyType;

		/**
		 * The private constructor makes the static factories the only way to build a filter.
		 */
		private Filter(String keyType) {
			this.keyType = keyType;
		}

		public static Filter zalralixType() {
			return withType(ZALRALIX);
		}

		public static Filter withType(String keyType) {
			return new Filter(keyType);
		}

		public static Filter all() {
			return new Filter(new String());
		}

		public String getKeyType() {
			return keyType;
		}

		@Override
		public String toString() {
			return String.format("MiKeyStoreApi.Filter [keyType='%s']", keyType);
		}

	}

}
