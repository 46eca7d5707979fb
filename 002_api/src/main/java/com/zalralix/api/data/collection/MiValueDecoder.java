/*
 * Declares a decoder from one MiValueInspector to another, plus a factory for an identity decoder
 * that returns its input unchanged.
 */
package com.zalralix.api.data.collection;

/**
 * Represents a decoder
 * which decodes a MiValueInspector.
 */
public interface MiValueDecoder extends MiGenericValueDecoder<MiValueInspector, MiValueInspector> {

	static MiValueDecoder getDefaultDecoder() {
		return new MiValueDecoder() {
			@Override
			public MiValueInspector decode(MiValueInspector encodedValues) {
				return encodedValues;
			}
		};
	}

}
