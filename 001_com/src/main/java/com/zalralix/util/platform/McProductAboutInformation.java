package com.zalralix.util.platform;

import com.zalralix.util.MiText;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * "About" information of a product: a title and entries by key, each a titled value or nested
 * about information.
 */
public class McProductAboutInformation {

	/** Entry value. */
	public static class McKeyValue<V> {
		private final V value;

		public McKeyValue(V value) {
			this.value = value;
		}

		public V getValue() {
			return value;
		}
	}

	/** Entry with a value and its title. */
	public static class McKeyValueTitle extends McKeyValue<Object> {
		private final MiText title;

		public McKeyValueTitle(Object value, MiText title) {
			super(value);
			this.title = title;
		}

		public MiText getTitle() {
			return title;
		}
	}

	/** Entry holding nested about information. */
	public static class McKeyProductAboutInformation extends McKeyValue<McProductAboutInformation> {

		public McKeyProductAboutInformation(McProductAboutInformation productAboutInformation) {
			super(productAboutInformation);
		}

		public McProductAboutInformation getProductAboutInformation() {
			return getValue();
		}
	}

	private final String productKey;
	private final MiText productTitle;
	private final Map<String, McKeyValue<?>> values = new LinkedHashMap<>();

	public McProductAboutInformation(String productKey, MiText productTitle) {
		this.productKey = productKey;
		this.productTitle = productTitle;
	}

	public MiText getProductTitle() {
		return productTitle;
	}

	/** Keys of all entries. */
	public Set<String> keySet() {
		return values.keySet();
	}

	/** Entry of key, null if there is none. */
	public McKeyValue<?> getValue(String key) {
		return values.get(key);
	}

	/** Adds (or replaces) the entry of key: value with its title. */
	public void addKeyValueTitle(String key, Object value, MiText title) {
		values.put(key, new McKeyValueTitle(value, title));
	}

	@Override
	public String toString() {
		return "McProductAboutInformation[" + productKey + ", " + values.keySet() + "]";
	}
}
