/*
 * A HashMap-backed, type-safe map from keys to data values that adds entry-level set comparison,
 * field selection and chainable assignment. Both set checks compare whole entries, so a key
 * holding a different value counts as missing. getSubSet builds a new map of the requested fields.
 * Instances come from create, createCopy and the public constructor; the private wrapping
 * constructor serves EMPTY and unmodifiable views.
 */
package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.McToStringBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.McTypeSafeMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class McDataValueMap extends McTypeSafeMap<MiKey, McDataValue> implements MiDataValueMap {
	private static final long serialVersionUID = 1L;

	public static McDataValueMap createCopy(final Map<? extends MiKey, ? extends McDataValue> original) {
		final McDataValueMap copy = create();
		copy.putAll(original);
		return copy;
	}

	@Override
	public McDataValueMap asUnmodifiable() {
		// Rewraps the superclass's unmodifiable result so callers keep the McDataValueMap type and
		// its set operations.
		return new McDataValueMap(super.asUnmodifiable());
	}

	/**
	 * Wraps Collections.emptyMap, which rejects any put, so the shared empty constant cannot gain
	 * entries through its backing map.
	 */
	public static final McDataValueMap EMPTY = new McDataValueMap(Collections.<MiKey, McDataValue> emptyMap());

	private static final int NUMBER_OF_ELEMENTS_ON_ONE_LINE = 5;

	public McDataValueMap() {
		super(new HashMap<MiKey, McDataValue>());
	}

	public static McDataValueMap create() {
		return new McDataValueMap();
	}

	private McDataValueMap(final Map<MiKey, McDataValue> map) {
		super(map);
	}

	@Override
	public MiDataValueMap assignAll(final Map<? extends MiKey, ? extends McDataValue> m) {
		super.assignAll(m);
		return this;
	}

	@Override
	public McDataValueMap assign(final MiKey key, final McDataValue value) {
		super.assign(key, value);
		return this;
	}

	@Override
	public boolean isSubSetOf(final MiDataValueMap checkAgainstDataValueMap) {
		// Entries are matched by key and value: {a=1} is a subset of {a=1, b=2}, but not of {a=2}.
		final MiSet<Map.Entry<MiKey, McDataValue>> mySet = entrySetTS();
		final MiSet<Map.Entry<MiKey, McDataValue>> checkAgainstSet = checkAgainstDataValueMap.entrySetTS();
		return checkAgainstSet.containsAllTS(mySet);
	}

	@Override
	public boolean isSameSetAs(final MiDataValueMap checkAgainstDataValueMap) {
		final MiSet<Map.Entry<MiKey, McDataValue>> mySet = entrySetTS();
		final MiSet<Map.Entry<MiKey, McDataValue>> checkAgainstSet = checkAgainstDataValueMap.entrySetTS();
		// Equal size together with containment means the same entries, because neither set can
		// hold duplicates.
		if(mySet.size() == checkAgainstSet.size()) {
			return checkAgainstSet.containsAllTS(mySet);
		}
		return false;
	}

	@Override
	public MiDataValueMap getSubSet(final Iterable<MiKey> fields, final MiDataValueMap.Mode mode) {
		final McDataValueMap subSet = create();
		for(final MiKey field : fields) {
			// LOOSE leaves out fields this map lacks, so fields [a, c] on {a=1, b=2} give {a=1}.
			// Any other mode sends every field through getTS.
			if(mode == MiDataValueMap.Mode.LOOSE) {
				final MiOpt<McDataValue> optValue = getOptTS(field);
				if(optValue.isDefined()) {
					subSet.assign(field, optValue.get());
				}
			} else {
				subSet.assign(field, getTS(field));
			}
		}
		return subSet;
	}

	@Override
	public MiDataValueMap getSubSet(final MiKey field, final MiDataValueMap.Mode mode) {
		// Wraps the single field in a one-element collection and reuses the multi-field path.
		return getSubSet(McTypeSafe.createCollection(new MiKey[] {field}), mode);
	}

	@Override
	public String toString() {
		final McToStringBuilder sb = McToStringBuilder.classBasedBuilder(getClass());
		sb.appendMap(this, NUMBER_OF_ELEMENTS_ON_ONE_LINE);
		return sb.build();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	@Deprecated
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public boolean equalsTS(final MiDataValueMap that) {
		return equals(that);
	}
}
