package com.zalralix.api.data.collection;

/**
 * Represents a decoder
 * which decodes some value of type V (or a subtype thereof) into a successor-type R.
 *
 * @param <V> the value domain type
 */
public interface MiGenericValueDecoder<V extends MiValueInspector, R extends MiValueInspector> {
	/** Decodes the given encoded values into the target value type. */
	R decode(V encodedValues);
}
