/*
 * Defines the base read-only contract of a pane. A pane is iterable over record inspectors and can
 * look up records by row number or by key values. It exposes its key field sets, row positioning
 * data (offset, count, optional total) and state flags. It also returns its action state map and a
 * builder. McRecordInspectorIterator uses the iteration, getAlternativeKeyFields, getRowIndexOpt,
 * getRowOffset and getRecord together to walk filtered records.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyInspector;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.recordvalue.MiRecordPeeker;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.io.Serializable;

/**
 * Because this extends Iterable, a pane can be used directly in a for-each loop over its record
 * inspectors.
 */
public interface MiPanePeeker extends MiRecordPeeker, Serializable, Iterable<MiRecordInspector> {

	public MiPaneValue.MiBuilder<?, ? extends MiPaneValue> getBuilder();

	public MiOpt<MiRecordInspector> anyRecord();

	public Iterable<MiRecordInspector> allRecords();

	public MiCollection<MiRecordValue> copyRecords();

	public MiCollection<MiRecordValue> copyRecords(MiValueInspector values);

	public MiCollection<MiRecordValue> copyRecords(MiExpression<McBooleanDataValue> expression);

	public MiPanePeeker deepCopy();

	public MiPanePeeker getSubset(Iterable<MiKey> fields) throws IllegalArgumentException;

	public MiPaneName getPaneName();

	public MePaneType getPaneType();

	public MiRecordSpec getRecordSpec();

	public int getFieldIndex(MiKey fieldName);

	public boolean hasRecordData(int recordNumber);

	public MiRecordInspector getRecord(int recordNumber);

	public MiOpt<MiRecordInspector> getRecordOpt(int recordNumber);

	public MiOpt<MiRecordInspector> getRecordOpt(MiValueInspector keyValues);

	public MiKeyInspector getAlternativeKeyValues(int recordNumber);

	/**
	 * McRecordInspectorIterator copies these fields from each matching record to identify it again
	 * later.
	 */
	public MiKeyFieldsInspector getAlternativeKeyFields();

	public MiKeyInspector getKeyValues(int recordNumber);

	public MiOpt<MiRecordInspector> getCurrentRecordInspector();

	public MiOpt<Integer> getCurrentRow();

	public MiOpt<Integer> getRowIndexOpt(MiValueInspector keyValues);

	/**
	 * McRecordInspectorIterator passes a moving hint row here. An empty result makes it skip that
	 * key.
	 */
	public MiOpt<Integer> getRowIndexOpt(MiValueInspector keyValues, int hintRowIndex);

	/**
	 * McRecordInspectorIterator adds this value to the index from getRowIndexOpt before it calls
	 * getRecord.
	 */
	public int getRowOffset();

	public MiPaneInspector.MeResponseType getResponseType();

	public int getRowCount();

	/**
	 * Optional, unlike getRowCount, so a pane can report its row count without knowing a total.
	 */
	public MiOpt<Integer> getTotalRowCount();

	public boolean isUnseeded();

	public boolean isPartialData();

	public boolean isSequential();

	public MePaneState getPaneState();

	public boolean isPaneReadOnly();

	public McActionStateMap getActionStateMap();

}
