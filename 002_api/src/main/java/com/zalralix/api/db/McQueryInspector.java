/*
 * Read-only view of query results over a pane value, which can come from a record collection, a
 * collection of value inspectors or an existing pane. Public row indices are relative: each lookup
 * adds the pane's row offset before asking the pane, so row 0 is the first row at the offset.
 * Iteration moves forward from that offset until the pane reports no record data. The projector
 * inner class gathers column values across every record the pane yields, optionally de-duplicated.
 */
package com.zalralix.api.db;

import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.panevalue.MiPaneAdmission;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.recordvalue.MiRecordCollection;
import com.zalralix.api.db.internal.McQueryPaneValue;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Iterator;

public final class McQueryInspector implements MiQueryInspector {

	/**
	 * Relative index of the first row; lookups turn it into the pane's row offset.
	 */
	public static final int FIRST_ROW = 0;

	/**
	 * Walks rows by absolute pane index, starting at the row offset, and stops at the first index
	 * where the pane has no record data.
	 */
	private final class McRecordIterator implements Iterator<MiRecordInspector> {
		private int nextIndex = paneValue.getRowOffset();
		private boolean potentialRemoveState = false;

		@Override
		public boolean hasNext() {
			return paneValue.hasRecordData(nextIndex);
		}

		@Override
		public MiRecordInspector next() {
			// Records that next has been called, so remove can tell an illegal call from an
			// unsupported one.
			potentialRemoveState = true;
			return paneValue.getRecord(nextIndex++);
		}

		@Override
		public void remove() {
			// Before any call to next, remove throws IllegalStateException. After one, removal is
			// still refused with UnsupportedOperationException.
			if (!potentialRemoveState) {
				throw new IllegalStateException("Remove called in illegal state");
			}
			potentialRemoveState = false;
			throw new UnsupportedOperationException("Remove not supported for record iterator");
		}

	}

	private final MiPaneValue paneValue;

	private McQueryInspector(MiPaneValue paneValue) {
		this.paneValue = paneValue;
	}

	public static MiQueryInspector create(MiRecordCollection recordCollection) {
		return new McQueryInspector(new McQueryPaneValue(recordCollection));
	}

	public static MiQueryInspector create(MiCollection<MiValueInspector> records) {
		return new McQueryInspector(new McQueryPaneValue(records));
	}

	public static MiQueryInspector create(MiPaneValue paneValue) {
		return new McQueryInspector(paneValue);
	}

	@Override
	public String toString() {
		// Rebuilds the rows into a record collection that uses the pane's spec, inserting them in
		// entry order at 0, 1, 2 and so on, so that the collection's string form prints them.
		MiRecordCollection recordCollection = new McRecordCollection(paneValue.getRecordSpec());
		int row = FIRST_ROW;
		for (MiPaneAdmission.MiRecordDataEntry dataEnty : paneValue.getRecordDataEntries()) {
			recordCollection.insertRecordData(row++, dataEnty.getRecord());
		}

		StringBuilder sb = new StringBuilder();
		sb.append("McQueryInspector:\n").append(recordCollection.toString());

		return sb.toString();
	}

	@Override
	public Iterator<MiRecordInspector> iterator() {
		return new McRecordIterator();
	}

	@Override
	public MiCollection<MiKey> fieldNames() {
		return paneValue.getRecordSpec().getFields();
	}

	@Override
	public int getRowCount() {
		return paneValue.getRowCount();
	}

	@Override
	public boolean containsRow(int rowIndex) {
		// Example: with a row offset of 10, containsRow(0) asks the pane about index 10.
		return paneValue.hasRecordData(rowIndex + paneValue.getRowOffset());
	}

	@Override
	public boolean isEmpty() {
		// Emptiness comes from the pane's row count, not from probing for row data.
		if (paneValue.getRowCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MiOpt<MiRecordInspector> getRecordOpt(int rowIndex) {
		if (containsRow(rowIndex)) {
			return McOpt.opt(getRecord(rowIndex));
		} else {
			return McOpt.none();
		}
	}

	@Override
	public MiOpt<MiRecordInspector> getAnyRecord() {
		// After the empty check, getRecordOpt still yields none if the pane has no data at its
		// offset.
		if (isEmpty()) {
			return McOpt.none();
		}
		return getRecordOpt(FIRST_ROW);
	}

	@Override
	public MiRecordInspector getRecord(int rowIndex) {
		return paneValue.getRecord(rowIndex + paneValue.getRowOffset());
	}

	@Override
	public Iterable<MiRecordInspector> allRecords() {
		// Iterates over the values copyRecords collects from each record.
		return McClassUtil.convertIterable(copyRecords());
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords() {
		// The row count only sets the initial capacity; the result's length is set by how many
		// records allRecords yields.
		MiList<MiRecordValue> records = McTypeSafe.createArrayList(getRowCount());
		for (MiRecordInspector re : paneValue.allRecords()) {
			records.add(re.copyValues());
		}
		return records;
	}

	@Override
	public MiPaneValue asPaneValue() {
		return paneValue;
	}

	@Override
	public MiPaneValue asPaneValue(MiPaneName paneName) {
		return paneValue.toPaneValue(paneName);
	}

	@Override
	public MiProjector getProjector() {
		return new McProjector();
	}

	/**
	 * Builds column projections from every record the pane's allRecords yields. The unique
	 * variants keep first occurrences in insertion order, and the others keep one entry per
	 * record, duplicates included.
	 */
	private class McProjector implements MiProjector {

		@Override
		public MiCollection<McDataValue> getUniqueVals(MiKey fieldName) {
			// Example: values a, b, a across three records give [a, b], because containsTS skips a
			// value already seen.
			MiSet<McDataValue> uniqueValues = McTypeSafe.createLinkedHashSet();
			for (MiRecordInspector re : paneValue.allRecords()) {
				McDataValue val = re.getVal(fieldName);
				if (!uniqueValues.containsTS(val)) {
					uniqueValues.add(val);
				}
			}
			return uniqueValues;
		}

		@Override
		public MiCollection<McDataValue> getUniqueVals(String fieldName) {
			return getUniqueVals(McKey.key(fieldName));
		}

		@Override
		public MiCollection<McDataValue> getVals(MiKey fieldName) {
			MiList<McDataValue> values = McTypeSafe.createArrayList();
			for (MiRecordInspector re : paneValue.allRecords()) {
				McDataValue val = re.getVal(fieldName);
				values.add(val);
			}
			return values;
		}

		@Override
		public MiCollection<McDataValue> getVals(String fieldName) {
			return getVals(McKey.key(fieldName));
		}

		@Override
		public MiCollection<MiValueInspector> getUniqueValues(MiKey... fieldNames) {
			MiSet<MiValueInspector> uniqueValues = McTypeSafe.createLinkedHashSet();
			for (MiRecordInspector re : paneValue.allRecords()) {
				MiValueInspector vals = re.copyValues(fieldNames);
				if (!uniqueValues.containsTS(vals)) {
					uniqueValues.add(vals);
				}
			}
			return uniqueValues;
		}

		@Override
		public MiCollection<MiValueInspector> getUniqueValues(String... fieldNames) {
			// String names become keys in a linked set, so repeated names collapse into one column
			// and the given order is kept.
			MiSet<MiKey> fields = convertToIterable(fieldNames);
			return getUniqueValues(fields);
		}

		private MiSet<MiKey> convertToIterable(String... fieldNames) {
			MiSet<MiKey> fields = McTypeSafe.createLinkedHashSet();
			for (String field : fieldNames) {
				fields.add(McKey.key(field));
			}
			return fields;
		}

		@Override
		public MiCollection<MiValueInspector> getUniqueValues(Iterable<MiKey> fieldNames) {
			MiSet<MiValueInspector> uniqueValues = McTypeSafe.createLinkedHashSet();
			for (MiRecordInspector re : paneValue.allRecords()) {
				MiValueInspector vals = re.copyValues(fieldNames);
				if (!uniqueValues.containsTS(vals)) {
					uniqueValues.add(vals);
				}
			}
			return uniqueValues;
		}

		@Override
		public MiCollection<MiValueInspector> getValues(MiKey... fieldNames) {
			MiList<MiValueInspector> values = McTypeSafe.createArrayList();
			for (MiRecordInspector re : paneValue.allRecords()) {
				MiValueInspector vals = re.copyValues(fieldNames);
				values.add(vals);
			}
			return values;
		}

		@Override
		public MiCollection<MiValueInspector> getValues(String... fieldNames) {
			// As in the unique variant, repeated names collapse before the per-record copies are
			// taken.
			MiSet<MiKey> fields = convertToIterable(fieldNames);
			return getValues(fields);
		}

		@Override
		public MiCollection<MiValueInspector> getValues(Iterable<MiKey> fieldNames) {
			MiList<MiValueInspector> values = McTypeSafe.createArrayList();
			for (MiRecordInspector re : paneValue.allRecords()) {
				MiValueInspector vals = re.copyValues(fieldNames);
				values.add(vals);
			}
			return values;
		}

	}

}
