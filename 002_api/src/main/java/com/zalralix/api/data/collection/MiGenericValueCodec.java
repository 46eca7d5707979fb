package com.zalralix.api.data.collection;

/**
 * Represents an encoding + decoder of MiValueInspector.
 * I.e.: {@link #decode(MiValueInspector)} must be the inverse-opertation of {@link #encode(MiValueInspector)}.
 *
 * @param <V> the value domain type
 */
public interface MiGenericValueCodec<V extends MiValueInspector, R extends MiValueInspector> extends MiGenericValueEncoder<V, R>, MiGenericValueDecoder<V, R> {

}
