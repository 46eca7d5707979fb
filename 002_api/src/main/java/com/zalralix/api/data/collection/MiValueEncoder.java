package com.zalralix.api.data.collection;

/**
 * Represents an encoder
 * which encodes a MiRecordInspector.
 */
public interface MiValueEncoder extends MiGenericValueEncoder<MiRecordInspector, MiRecordInspector> {

	static MiValueEncoder getDefaultEncoder() {
		// Identity encoder; a lambda works because encode is the only abstract method.
		return nonEncodedValues -> nonEncodedValues;
	}


}
