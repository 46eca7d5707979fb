/*
 * Answers argument lookups for a browser widget from a multimap of keys to data values. Named
 * arguments sit under their own key and positional ones under McKey.undefined(). Both lookups fall
 * back to an empty server-limited string value rather than null. Equality and hash code look only
 * at the value lists, in the map's iteration order, and never at the keys.
 */
package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMultiMap;

public class McBrowserWidgetArguments implements MiBrowserWidgetArguments {

	/**
	 * Holds the reference the constructor was given, so it is shared with the caller.
	 */
	final MiMultiMap<MiKey, McDataValue> arguments;

	public McBrowserWidgetArguments(final MiMultiMap<MiKey, McDataValue> arguments) {
		this.arguments = arguments;
	}

	@Override
	public McDataValue get(final MiKey name) {
		final MiOpt<MiList<McDataValue>> valuesPtr = arguments.get(name);
		// A name counts only when it holds exactly one value. A name with values [a, b], a name
		// with no values and an absent name all yield the empty value.
		boolean isUniqueValueForName = valuesPtr.isDefined() && valuesPtr.get().size() == 1;
		if (isUniqueValueForName) {
			return valuesPtr.get().get(0);
		}
		return McStringDataValue.emptyServerLimited();
	}

	@Override
	public McDataValue get(final int index) {
		final MiOpt<MiList<McDataValue>> valuesPtr = arguments.get(McKey.undefined());
		// Positional values are read by list position. With two unnamed values, index 1 returns
		// the second one, while index 2 or -1 returns the empty value.
		boolean isValueForIndex = index >= 0 && valuesPtr.isDefined() && valuesPtr.get().size() > index;
		if(isValueForIndex) {
			return valuesPtr.get().get(index);
		}
		return McStringDataValue.emptyServerLimited();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McBrowserWidgetArguments)) {
			return false;
		}
		final McBrowserWidgetArguments other = (McBrowserWidgetArguments)obj;
		if (this.arguments != null) {
			if (other.arguments == null) {
				return false;
			}
			// The lists are compared pairwise by position, so two maps holding equal lists under
			// different keys count as equal.
			final MiList<MiList<McDataValue>>[] argumentValues = this.arguments.values().toArray(new MiList[0]);
			final MiList<MiList<McDataValue>>[] otherArgumentValues = other.arguments.values().toArray(new MiList[0]);
			if (argumentValues.length != otherArgumentValues.length) {
				return false;
			}
			for (int i = 0; i < argumentValues.length; ++i) {
				if (!argumentValues[i].equals(otherArgumentValues[i])) {
					return false;
				}
			}
			return true;
		}
		else if (other.arguments != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return argumentsHashCode();
	}

	private int argumentsHashCode() {
		// Seed 17 and multiplier 31 fold each value list in the same order that equals walks them,
		// so equal objects hash alike.
		int result = 17;
		if (this.arguments != null) {
			final MiList<MiList<McDataValue>>[] argumentValues = this.arguments.values().toArray(new MiList[0]);
			for (MiList<MiList<McDataValue>> argument : argumentValues) {
				result = 31 * result + argument.hashCode();
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McBrowserWidgetArguments: [").append("arguments= ").append(argumentsToString()).append("]");
		return sb.toString();
	}

	private String argumentsToString() {
		final StringBuilder sb = new StringBuilder();
		for (final MiKey key : this.arguments.keys()) {
			sb.append('{').append(key).append('}').append("->").append('{').append(this.arguments.get(key)).append('}');
		}
		return sb.toString();
	}

}
