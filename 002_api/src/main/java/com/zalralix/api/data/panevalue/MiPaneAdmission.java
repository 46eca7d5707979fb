/*
 * Widens the pane inspector contract with record values as well as read-only views. deepCopy,
 * getSubset and getBuilder are narrowed to return admission and value types. Per-row accessors
 * return record data, record values and key values for a given row. getPaneKeyValues supplies key
 * values for the whole pane, and getContainerKeyValues builds on it. The two nested entry types
 * pair each record with an optional row number for use in iteration.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordData;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public interface MiPaneAdmission extends MiPaneInspector, Serializable {

	@Override
	public MiPaneValue.MiBuilder<?, ? extends MiPaneValue> getBuilder();

	public MiPaneAdmission deepCopy();

	public MiPaneAdmission getSubset(Iterable<MiKey> fields) throws IllegalArgumentException;

	public MiRecordData getRecordData(int rowNum);

	public MiRecordValue getRecord(int recordNumber);

	public MiKeyValues getKeyValues(int recordNumber);

	public MiDataValueMap getPaneKeyValues();

	public default MiValueInspector getContainerKeyValues() {
		// Rebuilt from getPaneKeyValues on every call, so implementers supply only
		// getPaneKeyValues and inherit this view.
		return McRecordValue.create_3(getPaneKeyValues());
	}

	public Iterable<MiRecordValueEntry> getRecordEntries();

	public Iterable<MiRecordDataEntry> getRecordDataEntries();

	public MiOpt<MiRecordValue> getCurrentRecord();

	/**
	 * getRecord here overrides the inherited MiRecordInspector accessor with a MiRecordValue
	 * return type, so MiRecordValue must be a subtype of MiRecordInspector.
	 */
	public interface MiRecordValueEntry extends MiPaneInspector.MiRecordInspectorEntry {
		public MiRecordValue getRecord();
	}

	/**
	 * Does not extend MiRecordInspectorEntry, so it offers only the optional row number and no int
	 * getRowNum.
	 */
	public interface MiRecordDataEntry {
		public MiRecordData getRecord();
		public MiOpt<Integer> getRowNumber();
	}

}
