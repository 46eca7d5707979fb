/*
 * Holds one client preference as final fields: its key, a default, the allowed values, and the
 * open and hidden flags. Equality and hashing cover all five.
 */
package com.zalralix.api.configuration.client;

import com.zalralix.util.MiKey;

import java.io.Serializable;

import org.apache.commons.lang.ArrayUtils;

/**
 * This class represents a default values and value ranges for a client preferences.
 * It is represented by a name (the preference key), a default value and list of values.
 */
public class McClientPreferenceSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MiKey name;
	private final String defaultValue;
	private final String[] values;
	private final boolean open;
	private final boolean hidden;

	public McClientPreferenceSetting(MiKey name, String defaultValue, String[] values, boolean open, boolean hidden) {
		this.name = name;
		this.defaultValue = defaultValue;
		// The array is stored and returned by reference, not copied, so a caller that changes it
		// after construction also changes this setting and its hash code.
		this.values = values;
		this.open = open;
		this.hidden = hidden;
	}

	public MiKey getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String[] getValues() {
		return values;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isHidden() {
		return hidden;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// name and defaultValue are dereferenced directly, so both must be non-null for hashCode
		// and equals to work; values may be null because ArrayUtils accepts a null array.
		result = prime * result + (this.name.hashCode());
		result = prime * result + (this.defaultValue.hashCode());
		result = prime * result + ArrayUtils.hashCode(this.values);
		result = prime * result + Boolean.hashCode(this.open);
		result = prime * result + Boolean.hashCode(this.hidden);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance is never equal to a plain setting,
		// even with the same fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McClientPreferenceSetting other = (McClientPreferenceSetting)obj;
		if (!this.name.equalsTS(other.getName())) {
			return false;
		}
		if (!this.defaultValue.equals(other.getDefaultValue())) {
			return false;
		}
		// Arrays are compared element by element, so two settings built from separate arrays
		// holding the same strings in the same order are equal.
		if (!ArrayUtils.isEquals(this.values, other.getValues())) {
			return false;
		}
		if (this.open != other.isOpen()) {
			return false;
		}
		if (this.hidden != other.isHidden()) {
			return false;
		}
		return true;
	}

}
