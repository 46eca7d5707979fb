package com.zalralix.api.data.collection;

/**
 * Represents an encoding + decoder of MiValueInspector.
 * I.e.: MiValueDecoder.decode() must be the inverse-opertation of MiValueEncoder.encode().
 */
public interface MiValueCodec extends MiValueEncoder, MiValueDecoder {

}
