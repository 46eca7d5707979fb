/*
 * Holds an immutable map from keys to data values, sorted by key. Values come from fromMap,
 * fromValues or a mutable McBuilder. Each of these paths copies the entries into a TreeMap ordered
 * by McKeys' natural-order comparator, so later changes to the source map or builder do not reach
 * the built value. Integer and string-value keys become MiKey through keyOf, so put(3, v) and
 * get(3) both use the key text "3". Equality, hashing and the string form walk the entries in that
 * sorted order. Ordering treats any two maps as equal, and the expression language rejects this
 * type.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McDataMapDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.McKey;
import com.zalralix.util.McKeys;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSortedMap;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class McDataMapDataValue extends McDataValue {

	/**
	 * Stateless function that turns a map entry into an MiPair; labelValuePairs uses it through
	 * its single enum constant.
	 */
	private static enum McEntryToPair implements MiFunction<Map.Entry<MiKey, McDataValue>, MiPair<MiKey, McDataValue>> {
		INSTANCE;

		@Override
		public MiPair<MiKey, McDataValue> apply(Map.Entry<MiKey, McDataValue> entry) {
			return McPair.create(entry.getKey(), entry.getValue());
		}
	}


	private static final long serialVersionUID = 1L;

	/**
	 * Handy static factory methods for fast forwarding the (conversion from List of DataValues to DataMap)
	 */

	public static <K extends MiKey, V extends McDataValue> McDataMapDataValue fromMap(MiMap<K, V> map) {
		return new McDataMapDataValue(map);
	}

	public static McDataMapDataValue fromValues(Iterable<? extends McDataValue> values) {
		final McBuilder builder = builder();
		int index = 0;
		for(McDataValue value : values) {
			// Positions become the keys "0", "1", "2" and so on in iteration order, so the first
			// value is read back with get(0).
			builder.put(index++, value);
		}
		return builder.build();
	}

	/**
	 * Builder/factory for the class for those cases where you don't actually want to use the map feature of the datamap.
	 */
	public static McBuilder builder() {
		return new McBuilder();
	}

	public final static class McBuilder {

		/**
		 * Backed by a hash map, so repeated puts under an equal key overwrite each other and only
		 * the last value reaches build.
		 */
		private final MiMap<MiKey, McDataValue> mapping = McTypeSafe.createHashMap();

		private McBuilder() {}

		public McBuilder put(int key, McDataValue value) {
			mapping.put(keyOf(key), value);
			return this;
		}

		public McBuilder put(McStringDataValue key, McDataValue value) {
			mapping.put(keyOf(key), value);
			return this;
		}

		public McBuilder put(MiKey key, McDataValue value) {
			mapping.put(key, value);
			return this;
		}

		public McDataMapDataValue build() {
			// The builder keeps its own map after build; copyMapping gives the new value a
			// separate copy, so later puts do not change values already built.
			return new McDataMapDataValue(mapping);
		}
	}

	private static final McDataMapDataValue UNDEFINED = new McDataMapDataValue(false);

	private static final McDataMapDataValue NULL = new McDataMapDataValue(true);


	public static McDataMapDataValue getNull() {
		return NULL;
	}

	public static McDataMapDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	private final MiSortedMap<MiKey, McDataValue> mapping;

	private McDataMapDataValue(boolean isNull) {
		super(isNull);
		// Only the two static singletons may use this constructor: once NULL is assigned, any
		// further call trips this assertion. Both singletons hold an empty map.
		McAssert.assertNull(NULL, "Singleton invariant violated.");
		this.mapping = McTypeSafe.unmodifiableSortedMap(new TreeMap<MiKey, McDataValue>());
	}

	private McDataMapDataValue(MiMap<? extends MiKey, ? extends McDataValue> mapping) {
		super(false);
		this.mapping = copyMapping(mapping);
	}

	private static MiSortedMap<MiKey, McDataValue> copyMapping(MiMap<? extends MiKey, ? extends McDataValue> mapping) {
		// A fixed comparator gives every built map the same entry order for equal keys, and
		// dataValueEquals and dataValueHashCode depend on that order.
		final TreeMap<MiKey, McDataValue> result = new TreeMap<MiKey, McDataValue>(McKeys.naturalOrderComparator());
		result.putAll(mapping);
		return McTypeSafe.unmodifiableSortedMap(result);
	}

	@Override
	protected int doCompare(McDataValue otherDataValue) {
		// Data maps have no ordering; all compare as equal
		return 0;
	}

	@Override
	public MiDataType getType() {
		return McDataMapDataType.get();
	}

	// ---- Accessors ----

	public MiOpt<McDataValue> getOpt(int index) {
		return mapping.getOptTS(keyOf(index));
	}

	public MiOpt<McDataValue> getOpt(McStringDataValue label) {
		return mapping.getOptTS(keyOf(label));
	}

	public MiOpt<McDataValue> getOpt(MiKey label) {
		return mapping.getOptTS(label);
	}

	public McDataValue get(int index) {
		return mapping.getTS(keyOf(index));
	}

	public McDataValue get(McStringDataValue label) {
		return mapping.getTS(keyOf(label));
	}

	public McDataValue get(MiKey label) {
		return mapping.getTS(label);
	}

	@Override
	protected boolean dataValueEquals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final McDataMapDataValue that = (McDataMapDataValue)obj;
		// Sizes are checked first, so the lockstep walk below only needs to compare entries in
		// pairs.
		if(that.mapping.size() != mapping.size()) {
			return false;
		}
		final Iterator<Map.Entry<MiKey, McDataValue>> thisEntries = mapping.entrySetTS().iterator();
		final Iterator<Map.Entry<MiKey, McDataValue>> thatEntries = that.mapping.entrySetTS().iterator();
		// Both entry sets are sorted the same way, so equal maps line up entry by entry; the first
		// key or value that differs ends the check.
		while(thisEntries.hasNext() && thatEntries.hasNext()) {
			final Map.Entry<MiKey, McDataValue> thisEntry = thisEntries.next();
			final Map.Entry<MiKey, McDataValue> thatEntry = thatEntries.next();
			if(!thisEntry.getKey().equalsTS(thatEntry.getKey())) {
				return false;
			}
			if(!thisEntry.getValue().equalsTS(thatEntry.getValue())) {
				return false;
			}
		}
		final boolean bothAtEnd = !thisEntries.hasNext() && !thatEntries.hasNext();
		return bothAtEnd;
	}

	@Override
	protected int dataValueHashCode() {
		// Folds each key hash and each value hash in sorted order: starting at 17, each step
		// multiplies the running result by 37 and adds the next hash, so equal maps give equal
		// codes.
		int result = HASH_BASEVALUE;
		for(Map.Entry<MiKey, McDataValue> entry : mapping.entrySetTS()) {
			final MiKey key = entry.getKey();
			final McDataValue value = entry.getValue();
			result = HASH_MULTIPLIER * result + (key == null ? 0 : key.hashCode());
			result = HASH_MULTIPLIER * result + (value == null ? 0 : value.hashCode());
		}
		return result;
	}

	@Override
	protected String dataValueToString() {
		// Produces text such as {a : x, b : y}, with keys in canonical form and a separator only
		// between entries; an empty map gives {}.
		final StringBuilder sb = new StringBuilder();
		sb.append('{');
		final Iterator<Map.Entry<MiKey, McDataValue>> values = mapping.entrySetTS().iterator();
		if(values.hasNext()) {
			appendEntry(sb, values.next());
			while(values.hasNext()) {
				sb.append(", ");
				appendEntry(sb, values.next());
			}
		}
		sb.append('}');
		return sb.toString();
	}

	private static void appendEntry(StringBuilder sb, Map.Entry<MiKey, McDataValue> entry) {
		sb.append(entry.getKey().asCanonical());
		sb.append(" : ");
		sb.append(entry.getValue().dataValueToString());
	}

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitDataMap(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitDataMap(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitDataMap(this);
	}

	public MiRichIterable<McDataValue> values() {
		// Values come back in key order.
		return McRichIterable.wrap(mapping.valuesTS());
	}

	public MiRichIterable<MiPair<MiKey, McDataValue>> labelValuePairs() {
		// Pairs come back in key order, each one built by McEntryToPair.
		return McRichIterable.wrap(mapping.entrySetTS()).map(McEntryToPair.INSTANCE);
	}

	/**
	 * Gets the underlying map structure.
	 */
	public MiSortedMap<MiKey, McDataValue> toMap() {
		// Returns the map this value holds, not a copy.
		return mapping;
	}


	// --- helper methods ----

	private static MiKey keyOf(int i) {
		return McKey.key(String.valueOf(i));
	}

	private static MiKey keyOf(McStringDataValue stringValue) {
		return McKey.key(stringValue.stringValue());
	}

	@Override
	public String asExprString() {
		// Every call fails, so a data map can never be written into an expression.
		throw McError.createNotSupported("Value of type: " + McDataMapDataValue.class.getName() + " is not supported by the expression language.");
	}

}
