/*
 * Immutable row of data values built on a constant list, with column selection by position and a
 * tab-separated string form.
 */
package com.zalralix.api.data.recordvalue.internal;

import com.zalralix.api.data.collection.MiRecordDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.constlist.McConstList;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collections;
import java.util.List;

public class McRecordDataValue extends McConstList<McDataValue> implements MiRecordDataValue {

	private static final long serialVersionUID = 1L;
	public static final McRecordDataValue EMPTY = new McRecordDataValue(Collections.<McDataValue> emptyList());

	public McRecordDataValue(final MiRecordDataValue values) {
		super(values.asUnmodifiableList());
	}

	public McRecordDataValue(final List<McDataValue> values) {
		super(values);
	}

	@Override
	public MiRecordDataValue getSubsetByIndex(Iterable<Integer> columns) throws IndexOutOfBoundsException, IllegalArgumentException {
		final MiList<McDataValue> subset = McTypeSafe.createArrayList();
		// Tracks indices already taken, so a repeated index throws instead of copying a column
		// twice. Example: columns [2, 0, 2] append the values at 2 and 0, then throw on the second
		// 2.
		final MiSet<Integer> uniqueColumns = McTypeSafe.createHashSet();
		for (final Integer index : columns) {
			if (!uniqueColumns.add(index)) {
				throw new IllegalArgumentException("Duplicate column index: " + index);
			}
			subset.append(get(index));
		}
		return new McRecordDataValue(subset);
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		// Each value is followed by a tab, including the last one.
		for (int i = 0; i < size(); i++) {
			res.append(get(i)).append('\t');
		}
		return res.toString();
	}
}
