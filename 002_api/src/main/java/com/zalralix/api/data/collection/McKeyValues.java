/*
 * Key-field values backed by an McRecordValue, which acts as the MiDataValueMap of this wrapper.
 * The factories wrap a given map or a new empty record, and createCopy first copies the entries
 * into a new map. fieldNames wraps the inherited names in an McKeyFieldsInspector, giving callers
 * the unmodifiable key-field set.
 */
package com.zalralix.api.data.collection;

public final class McKeyValues extends McAbstractGenericDataValues<MiKeyValues> implements
		MiKeyValues {

	private static final long serialVersionUID = 1L;

	public static MiKeyValues create() {
		return new McKeyValues(McRecordValue.create_2());
	}

	public static MiKeyValues keyValues() {
		return create();
	}

	public static MiKeyValues create(final MiDataValueMap vals) {
		return new McKeyValues(McRecordValue.create_3(vals));
	}

	@Override
	protected MiKeyValues getThis() {
		return this;
	}

	public static MiKeyValues createCopy(final MiDataValueMap vals) {
		return new McKeyValues(McRecordValue.createCopy_5(vals));
	}

	private McKeyValues(final MiRecordValue values) {
		// The cast relies on the record value also being an MiDataValueMap.
		super((MiDataValueMap) values);
	}

	@Override
	protected MiKeyValues createThis(final MiDataValueMap dataValueMap) {
		return create(dataValueMap);
	}

	@Override
	public MiKeyFieldsInspector fieldNames() {
		return McKeyFieldsInspector.create(super.fieldNames());
	}

	@Override
	public boolean equalsTS(final MiKeyValues that) {
		return equals(that);
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder("Key-").append(super.toString()).toString();
	}
}
