package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;

/**
 * Represents a single record (fieldname-to-value mapping) as a collection of field/value pairs.
 * I.e.: a homogenous collection of (named) McDataValues
 *
 * @see MiRecordSpec
 */
public interface MiRecordData extends MiRecordDataValue {

	/**	get a subset of this record (by name) */
	MiRecordData getSubset(Iterable<MiKey> fieldNames) throws IndexOutOfBoundsException, IllegalArgumentException;

	/** Get the value of the named field in this record. */
	McDataValue get(MiKey fieldName);

	/** Get the record value that holds the values for this record data */
	MiRecordValue getRecordValue();

	/**	get the spec of this record */
	MiRecordSpec getRecordSpec();
}
