/*
 * Holds table rows as lists of data values laid out by a fixed record spec, each row holding one
 * value per spec field in spec index order. Rows entering through the main constructor, insert or
 * replace are size-checked against the spec and rebuilt by normalizeRecordData, which places each
 * value at its field's index. Readers such as getRecordData and getRecord wrap the stored row with
 * the spec on every call instead of keeping wrapper objects. The spec never changes after
 * construction, while the row list is changed in place.
 */
package com.zalralix.api.data.recordvalue;

import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordData;
import com.zalralix.api.data.collection.MiRecordDataValue;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.api.data.recordvalue.internal.McRecordDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class McRecordCollection implements MiRecordCollection {

	private static final long serialVersionUID = 1L;

	// Instance fields
	private final MiList<MiRecordDataValue> data;
	/**
	 * Every stored row is expected to have exactly recordSpec.size() values, which check enforces
	 * on each path that adds or replaces rows.
	 */
	private final MiRecordSpec recordSpec;

	/**
	 * Creates a new empty record collection.
	 */
	public McRecordCollection() {
		// The EMPTY spec has no fields, so only rows with zero values pass check.
		this(McRecordSpec.EMPTY);
	}

	/**
	 * Creates a new empty record collection using the given record specification.
	 *
	 * @param recordSpec
	 */
	public McRecordCollection(final MiRecordSpec recordSpec) {
		this(recordSpec, McTypeSafe.<MiRecordData> createArrayList());
	}

	/**
	 * Creates a new record collection with the given record specification and data.
	 *
	 * @param recordSpec
	 * @param data
	 */
	public McRecordCollection(final MiRecordSpec recordSpec, final MiList<MiRecordData> data) {
		final MiList<MiRecordDataValue> rdData = McTypeSafe.createArrayList();
		// Must be assigned before the loop, because normalizeRecordData reads this.recordSpec.
		this.recordSpec = recordSpec;
		for (final MiRecordData recordData : data) {
			McRecordCollection.check(recordSpec, recordData, "create");
			// A new list is built, so the caller's list is not kept by this collection.
			rdData.add(normalizeRecordData(recordData));
		}
		this.data = rdData;
	}

	@Deprecated
	public McRecordCollection(final MiList<MiRecordDataValue> data, final MiRecordSpec recordSpec) {
		final MiList<MiRecordDataValue> rdData = McTypeSafe.createArrayList();
		for (final MiRecordDataValue datum : data) {
			// Rows here are only size-checked and stored as given, not reordered by field name, so
			// they are taken to be in spec index order already.
			McRecordCollection.check(recordSpec, datum, "create (raw)");
			rdData.add(datum);
		}
		this.data = rdData;
		this.recordSpec = recordSpec;
	}

	@Override
	public int getRowCount() {
		return this.data.size();
	}

	/**
	 * Only value counts are compared, not field names; e.g. a three-field spec rejects a two-value
	 * row, with the action word in the message.
	 */
	protected static void check(final MiRecordSpec recordSpec, final MiRecordDataValue recordDataValue, final String action) {
		if (recordSpec.size() != recordDataValue.size()) {
			throw new IllegalArgumentException("Error " + action + " record data: "
					+ "Record of size " + recordDataValue.size() + " doesn't match collection of size " + recordSpec.size()
					+ ": " + recordDataValue + " <-> " + recordSpec);
		}
	}

	@Override
	public MiRecordSpec getRecordSpec() {
		return this.recordSpec;
	}

	@Override
	public MiRecordData getRecordData(final int index) {
		return new McRecordData(this.recordSpec, this.data.get(index));
	}

	@Override
	public MiOpt<MiRecordData> getRecordDataOpt(final int index) {
		// Indices at or past the row count give none; e.g. with 3 rows, index 3 gives none and
		// index 2 a wrapped row.
		if (index >= getRowCount()) {
			return McOpt.none();
		}
		return McOpt.opt(getRecordData(index));
	}

	@Override
	public MiRecordValue getRecord(final int index) {
		return new McRecordValue(this.recordSpec, getRecordData(index));
	}

	@Override
	public MiRecordCollection getSubset(final Iterable<Integer> columns) throws IndexOutOfBoundsException, IllegalArgumentException {

		final MiList<MiKey> fields = McTypeSafe.createArrayList(this.data.size());
		for (final Integer index : columns) {
			// Each column index is mapped to its field name first, so a column past the spec's
			// fields fails before any row is read.
			fields.add(this.recordSpec.getFieldAt(index));
		}

		// The subset spec lists fields in the order the columns were given; for a McRecordSpec,
		// key fields carry over only when all of them are among the chosen columns.
		final MiRecordSpec subsetSpec = this.recordSpec.getSubset(fields);
		final MiList<MiRecordData> subsetData = McTypeSafe.createArrayList();
		for (final MiRecordDataValue recordData : this.data) {
			// Each row is cut to the same column indices, then the main constructor checks and
			// reorders it against subsetSpec.
			subsetData.add(new McRecordData(subsetSpec, recordData.getSubsetByIndex(columns)));
		}
		return new McRecordCollection(subsetSpec, subsetData);
	}

	@Override
	public MiOpt<Integer> findRow(final MiDataValueMap rowKey) {
		final int keySize = rowKey.size();
		final MiList<McDataValue> keyValues = McTypeSafe.createArrayList(keySize);
		final MiList<MiKey> keyNames = McTypeSafe.createArrayList(keySize);

		// The key map is split once into parallel name and value lists so each row is compared by
		// position.
		for (final Map.Entry<MiKey, McDataValue> keyField : rowKey.entrySetTS()) {
			keyValues.add(keyField.getValue());
			keyNames.add(keyField.getKey());
		}

		int index = 0;
		for (final MiRecordDataValue recordData : this.data) {
			boolean found = true;
			for (int i = 0; i < keySize; ++i) {
				// Each key name is resolved to a column through the spec; the row matches only if
				// every key value equals its column. An empty key map matches row 0 whenever rows
				// exist.
				found &= keyValues.get(i).equalsTS(recordData.get(this.recordSpec.getIndex(keyNames.get(i))));
			}

			if (found) {
				return McOpt.opt(index);
			}

			index++;
		}
		return McOpt.none();
	}

	@Override
	public void insertRecordData(final int index, final MiRecordData newRecordData) {
		McRecordCollection.check(this.recordSpec, newRecordData, "inserting");
		// normalizeIndex turns a negative or too-large index into an append; e.g. with 4 rows,
		// index -1 or 9 both insert at position 4.
		this.data.add(normalizeIndex(index), normalizeRecordData(newRecordData));
	}

	@Override
	public void insertRecord(final int index, final MiRecordValue record) {
		// The record's values are copied and wrapped with this spec, then go through the same
		// check and normalization as record data.
		insertRecordData(index, new McRecordData(this.recordSpec, record.copyValues()));
	}

	@Override
	public void replaceRecordData(final int rowIndex, final MiRecordData newRecordData) {
		McRecordCollection.check(this.recordSpec, newRecordData, "updating");
		// Unlike insert, the index is not clamped here.
		this.data.set(rowIndex, normalizeRecordData(newRecordData));
	}

	/**
	 * Normalize the record data
	 */
	private MiRecordDataValue normalizeRecordData(final MiRecordData recordData) {
		// Starts from spec.size() placeholder FALSE values and fills every slot by field name, so
		// the stored order follows the spec even when the incoming data orders fields differently.
		final MiList<McDataValue> normalizedValues = McTypeSafe.createArrayList(this.recordSpec.size(), McBooleanDataValue.FALSE);
		for (final MiKey fieldName : this.recordSpec.getFields()) {
			normalizedValues.set(this.recordSpec.getIndex(fieldName), recordData.get(fieldName));
		}
		return new McRecordDataValue(normalizedValues);
	}

	private int normalizeIndex(final int index) {
		if (index < 0) {
			return this.data.size();
		}
		else {
			// An index past the end is clamped to the end, so no gap can appear.
			return Math.min(index, this.data.size());
		}
	}

	@Override
	public MiRecordData removeRecordData(final int index) {
		// The removed row is returned wrapped with the current spec.
		final MiRecordDataValue rdv = this.data.remove(index);
		return new McRecordData(this.recordSpec, rdv);
	}

	@Override
	public void replaceRange(final int offset, final MiRecordCollection newData) {
		// Rows are written from index offset. Existing rows outside that range are left
		// unchanged.
		final int replaceRowCount = newData.getRowCount();
		final int currentRowCount = getRowCount();
		// Replace as many records as possible in-place and insert additional records.
		for (int i = 0; i < replaceRowCount; i++) {
			// E.g. 3 rows, offset 2, 3 new rows: row 2 is replaced and the rest append as rows 3
			// and 4; with offset 5 they append at 3, 4 and 5, since insertion clamps the index.
			if (offset + i < currentRowCount) {
				replaceRecordData(offset + i, newData.getRecordData(i));
			}
			else {
				// At this point the target index is at or past the end, so the insert appends.
				insertRecordData(offset + i, newData.getRecordData(i));
			}
		}
	}

	@Override
	public int getColumnCount() {
		return this.recordSpec.size();
	}

	@Override
	public void clear() {
		this.data.clear();
	}

	@Override
	public MiOpt<McDataValue> getFieldValue(final MiKey fieldName, final int index) {
		// An unknown field gives none; the row index itself is not range-checked here.
		if (!this.recordSpec.containsField(fieldName)) {
			return McOpt.none();
		}
		else {
			return McOpt.opt(getRecordData(index).get(fieldName));
		}
	}

	@Override
	public int getFieldIndex(final MiKey fieldName) {
		if (this.recordSpec.containsField(fieldName)) {
			return this.recordSpec.getIndex(fieldName);
		}
		else {
			// -1 marks a field that is not in the spec.
			return -1;
		}
	}

	@Override
	public boolean containsField(final MiKey fieldName) {
		return this.recordSpec.containsField(fieldName);
	}

	/**
	 * Smallest width of each text column in toString; longer headers get their length plus one.
	 */
	private static final int MIN_COLUMN_WIDTH = 20;

	@Override
	public String toString() {
		final StringBuilder res = new StringBuilder();
		final int columnCount = getColumnCount();
		final String[] columnNames = new String[columnCount];
		final int[] columnWidths = new int[columnCount];
		// Spec indices run from 0 to size minus 1, so each header lands in its column slot.
		for (final Map.Entry<MiKey, Integer> entry : this.recordSpec.entrySet()) {
			final String header = entry.getKey().asString();
			final int index = entry.getValue();
			columnNames[index] = header;
			// E.g. header "id" gets width 20, while a 25-character header gets 26.
			columnWidths[index] = Math.max(McRecordCollection.MIN_COLUMN_WIDTH, header.length() + 1);
		}

		formatRow(res, Arrays.asList(columnNames), columnWidths);

		for (final MiRecordDataValue recordData : this.data) {
			formatRow(res, recordData, columnWidths);
		}

		return res.toString();
	}

	private void formatRow(final StringBuilder res, final Iterable<?> columns, final int[] columnWidths) {
		int index = 0;
		for (final Object column : columns) {
			// Data values print through getAsString and header strings through toString.
			final String string = column instanceof McDataValue ? ((McDataValue)column).getAsString() : column.toString();

			// Cells as long as or longer than the width are cut to width minus one characters plus
			// a space, e.g. width 20 keeps 19 characters; shorter cells are left-justified and
			// padded by the format.
			if (string.length() >= columnWidths[index]) {
				res.append(string.substring(0, columnWidths[index] - 1)).append(' ');
			}
			else {
				res.append(String.format("%1$-" + columnWidths[index] + "s", string));
			}
			index++;
		}
		res.append('\n');
	}

	@Override
	public Iterator<MiRecordDataValue> iterator() {
		// Yields the stored rows themselves, not wrapped with the spec.
		return this.data.iterator();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match is required, so a subclass instance never equals a plain collection.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McRecordCollection other = (McRecordCollection)obj;
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		}
		else if (!this.data.equals(other.data)) {
			return false;
		}
		if (this.recordSpec == null) {
			if (other.recordSpec != null) {
				return false;
			}
		}
		else if (!this.recordSpec.equals(other.recordSpec)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, keeping the two methods consistent.
		result = prime * result + ((this.data == null) ? 0 : this.data.hashCode());
		result = prime * result + ((this.recordSpec == null) ? 0 : this.recordSpec.hashCode());
		return result;
	}
}
