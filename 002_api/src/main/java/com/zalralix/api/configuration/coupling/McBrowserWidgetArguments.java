/*
 * Wraps a multimap of argument values that is kept by reference, not copied. Lookups fall back to
 * an empty string value instead of failing, and equality and hashing look only at the value lists,
 * never at the keys.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMultiMap;

/**
 * The arguments of a browser widget. A value is looked up by argument name, or by index
 * among the arguments stored under the undefined key.
 */
public class McBrowserWidgetArguments implements MiBrowserWidgetArguments {

	/**
	 * Package-private so equals can read the other instance's map directly; a null map is allowed
	 * for by equals and hashCode.
	 */
	final MiMultiMap<MiKey, McDataValue> arguments;

	public McBrowserWidgetArguments(MiMultiMap<MiKey, McDataValue> arguments) {
		this.arguments = arguments;
	}

	@Override
	public McDataValue get(MiKey name) {
		final MiOpt<MiList<McDataValue>> valuesPtr = this.arguments.get(name);
		// Exactly one value is required: a name with no values, or with several values under the
		// same key, yields the empty string value.
		final boolean isUniqueValueForName = valuesPtr.isDefined() &&
						valuesPtr.get().size() == 1;
		if (isUniqueValueForName) {
			return valuesPtr.get().get(0);
		}
		return McStringDataValue.emptyServerLimited();
	}

	@Override
	public McDataValue get(int index) {
		final MiOpt<MiList<McDataValue>> valuesPtr = this.arguments.get(McKey.undefined());
		// Positional arguments are those stored under McKey.undefined(). For example, with values
		// [a, b] there, index 1 gives b, while 2 or -1 give the empty string value.
		final boolean isValueForIndex = (index >= 0) &&
						valuesPtr.isDefined() &&
						valuesPtr.get().size() > index;
		if (isValueForIndex) {
			return valuesPtr.get().get(index);
		}
		return McStringDataValue.emptyServerLimited();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof McBrowserWidgetArguments)) {
			return false;
		}
		final McBrowserWidgetArguments other = (McBrowserWidgetArguments)obj;

		// Only the value lists are compared, position by position in the order values() yields
		// them. Keys are ignored, so two maps holding the same lists under different names are
		// equal.
		if (this.arguments != null) {
			final MiList<McDataValue>[] argumentValues = this.arguments.values().toArray(new MiList[0]);
			final MiList<McDataValue>[] otherArgumentValues = other.arguments.values().toArray(new MiList[0]);
			if (argumentValues.length != otherArgumentValues.length) {
				return false;
			}
			for (int i = 0; i < argumentValues.length; i++) {
				if (!argumentValues[i].equals(otherArgumentValues[i])) {
					return false;
				}
			}
			return true;
		}

		if (other.arguments != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return argumentsHashCode();
	}

	private int argumentsHashCode() {
		int result = 17;
		if (this.arguments != null) {
			final MiList<McDataValue>[] argumentValues = this.arguments.values().toArray(new MiList[0]);
			for (final MiList<McDataValue> argument : argumentValues) {
				// Folds in each value list's hash in the same order that equals compares them, so
				// equal instances get equal hashes; a null map hashes to 17.
				result = (31 * result) + argument.hashCode();
			}
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McBrowserWidgetArguments: [").append("arguments= ").append(argumentsToString()).append("]");
		return sb.toString();
	}

	private String argumentsToString() {
		final StringBuilder sb = new StringBuilder();
		for (final MiKey key : this.arguments.keys()) {
			sb.append('{').append(key).append('}')
			.append("->").append('{').append(this.arguments.get(key)).append('}');
		}
		return sb.toString();
	}
}
