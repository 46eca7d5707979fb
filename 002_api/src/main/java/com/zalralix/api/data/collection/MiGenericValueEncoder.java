package com.zalralix.api.data.collection;

/**
 * Represents an encoder
 * which encodes some value of type V (or a subtype thereof) into a successor-type R.
 *
 * @param <V> the value domain type
 */
public interface MiGenericValueEncoder<V extends MiValueInspector, R extends MiValueInspector> {
	/**	encodes the given values into the target value type. */
	R encode(V nonEncodedValues);
}
