/*
 * Declares a table of records: rows of data values addressed by row index, with columns described
 * by a single record spec, iterable as row value lists. Lookups come as plain getters and as
 * optional-returning variants. The table can be edited in place by inserting, replacing or
 * removing rows, replacing a range, or clearing it.
 */
package com.zalralix.api.data.recordvalue;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordData;
import com.zalralix.api.data.collection.MiRecordDataValue;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public interface MiRecordCollection extends Serializable, Iterable<MiRecordDataValue> {

	MiOpt<McDataValue> getFieldValue(MiKey fieldName, int rowIndex);

	int getFieldIndex(MiKey fieldKey);

	boolean containsField(MiKey fName);

	MiRecordSpec getRecordSpec();

	MiRecordData getRecordData(int row);

	MiOpt<MiRecordData> getRecordDataOpt(int row);

	MiRecordValue getRecord(int rowIndex);

	/**
	 * Selects rows by index. Callers must be ready for an IndexOutOfBoundsException or an
	 * IllegalArgumentException, because both are declared.
	 */
	MiRecordCollection getSubset(Iterable<Integer> indices) throws IndexOutOfBoundsException, IllegalArgumentException;

	MiOpt<Integer> findRow(MiDataValueMap values);

	void insertRecordData(int index, MiRecordData record);

	void insertRecord(int index, MiRecordValue record);

	void replaceRecordData(int index, MiRecordData record);

	MiRecordData removeRecordData(int index);

	void replaceRange(int fromIndex, MiRecordCollection records);

	int getRowCount();

	int getColumnCount();

	void clear();
}
