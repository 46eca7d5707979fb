/*
 * Pairs an immutable list of data values with the record spec that maps field keys to positions,
 * so a value can be read by index or by key. Constructors accept positional lists, named values,
 * key-value maps, value inspectors or another row. The keyed forms build a list sized to the spec,
 * pre-filled with the boolean NULL value, and put each value at the index the spec gives its key.
 * A subset picks columns by key, turns them into indices, and pairs the narrowed values with a
 * narrowed spec.
 */
package com.zalralix.api.data.recordvalue.internal;

import com.zalralix.api.data.collection.McNamedDataValue;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiRecordData;
import com.zalralix.api.data.collection.MiRecordDataValue;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Map;

public class McRecordData extends McRecordDataValue implements MiRecordData {

	private static final long serialVersionUID = 1L;

	public static final McRecordData EMPTY = new McRecordData(McTypeSafe.<McDataValue> emptyList(), McRecordSpec.EMPTY);

	private final MiRecordSpec recordSpec;

	public McRecordData(final MiRecordSpec recordSpec, final MiRecordDataValue values) {
		super(values);
		this.recordSpec = recordSpec;
	}

	public McRecordData(final MiList<McDataValue> values, final MiRecordSpec recordSpec) {
		super(values);
		this.recordSpec = recordSpec;
	}

	public McRecordData(final MiRecordSpec recordSpec, final MiList<McNamedDataValue> values) {
		super(createRecordDataValueMap(values, recordSpec));
		this.recordSpec = recordSpec;
	}

	/**
	 * Builds a one-column row, passing the single key as both lists to the spec builder.
	 */
	public McRecordData(final MiKey fieldName, final McDataValue value) {
		super(Arrays.asList(new McDataValue[] {
			value
		}));
		final MiList<MiKey> fieldList = McTypeSafe.createArrayList(fieldName);
		this.recordSpec = new McRecordSpec.McBuilder(fieldList, fieldList).build();
	}

	@Deprecated
	public McRecordData(final MiList<MiKey> fieldNames, final MiList<McDataValue> values) {
		super(values);
		this.recordSpec = new McRecordSpec.McBuilder(fieldNames, fieldNames).build();
	}

	@Deprecated
	public McRecordData(final MiRecordSpec recordSpec, final McDataValue... values) {
		this(McTypeSafe.createArrayList(values), recordSpec);
	}

	public McRecordData(final MiRecordSpec recordSpec, final MiDataValueMap recordData) {
		super(createRecordDataValueMap(recordData, recordSpec));
		this.recordSpec = recordSpec;
	}

	public McRecordData(MiRecordSpec recordSpec, MiValueInspector values) {
		super(createRecordValues(values, recordSpec));
		this.recordSpec = recordSpec;
	}

	public McRecordData(MiRecordSpec recordSpec, MiDataValues values) {
		super(createRecordDataValueMap(values, recordSpec));
		this.recordSpec = recordSpec;
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			res.append(get(i)).append('\t');
		}
		return res.toString();
	}

	/**
	 * Positions come from the spec, so the list length equals the spec's entry count. Spec fields
	 * with no named value keep the NULL filler, and a later value with the same key overwrites an
	 * earlier one. Example: spec {a=0, b=1, c=2} with named value b=5 gives [NULL, 5, NULL].
	 */
	private static MiList<McDataValue> createRecordDataValueMap(final MiList<McNamedDataValue> recordData, final MiRecordSpec recordSpec) {
		final MiSet<Map.Entry<MiKey, Integer>> recordSpecEntries = recordSpec.entrySet();
		final MiList<McDataValue> values = McTypeSafe.createArrayList(recordSpecEntries.size(), McBooleanDataValue.NULL);
		for (final McNamedDataValue namedValue : recordData) {
			values.set(recordSpec.getIndex(namedValue.getKey()), namedValue.getData());
		}
		return values;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the spec into the value-list hash, so the hash depends on the same two parts that
		// equals compares.
		result = (prime * result) + ((this.recordSpec == null) ? 0 : this.recordSpec.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Values must first match by the superclass's equality. After that, the exact runtime
		// class and then the spec decide.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McRecordData other = (McRecordData)obj;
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

	/**
	 * Walks the spec rather than the map. Every spec field gets whatever the map returns for its
	 * key, and map entries outside the spec are ignored.
	 */
	private static MiList<McDataValue> createRecordDataValueMap(final MiDataValueMap recordData, final MiRecordSpec recordSpec) {
		final MiSet<Map.Entry<MiKey, Integer>> recordSpecEntries = recordSpec.entrySet();
		final MiList<McDataValue> values = McTypeSafe.createArrayList(recordSpecEntries.size(), McBooleanDataValue.NULL);
		for (final Map.Entry<MiKey, Integer> entry : recordSpecEntries) {
			values.set(entry.getValue(), recordData.getTS(entry.getKey()));
		}
		return values;
	}

	/**
	 * Same spec-driven fill as the map form, with each value read through the inspector's getVal.
	 */
	private static MiList<McDataValue> createRecordValues(final MiValueInspector dataValues, final MiRecordSpec recordSpec) {
		final MiSet<Map.Entry<MiKey, Integer>> recordSpecEntries = recordSpec.entrySet();
		final MiList<McDataValue> values = McTypeSafe.createArrayList(recordSpecEntries.size(), McBooleanDataValue.NULL);
		for (final Map.Entry<MiKey, Integer> entry : recordSpecEntries) {
			values.set(entry.getValue(), dataValues.getVal(entry.getKey()));
		}
		return values;
	}

	@Override
	public MiRecordData getSubset(final Iterable<MiKey> columns) throws IndexOutOfBoundsException, IllegalArgumentException {
		// Indices are gathered in the order the keys are iterated, so the subset keeps the
		// caller's column order. Repeated keys give repeated indices, which getSubsetByIndex
		// rejects with IllegalArgumentException.
		final MiList<Integer> indices = McTypeSafe.createArrayList();
		for (final MiKey name : columns) {
			indices.add(getRecordSpec().getIndex(name));
		}
		return new McRecordData(getRecordSpec().getSubset(columns), getSubsetByIndex(indices));
	}

	@Override
	public McDataValue get(MiKey name) {
		return get(getRecordSpec().getIndex(name));
	}

	@Override
	public MiRecordValue getRecordValue() {
		return new McRecordValue(this);
	}

	@Override
	public MiRecordSpec getRecordSpec() {
		return recordSpec;
	}
}
