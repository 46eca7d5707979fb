/*
 * Plain data values whose derived sets are McRecordValue instances: createThis, getThis and
 * asUnmodifiable each wrap a map in McRecordValue through create_3. The static factories wrap a
 * given map, start from a new empty McDataValueMap, or defer to the source's own copy methods so
 * the copy keeps the source's type. EMPTY is built through asUnmodifiable, so it is an
 * unmodifiable McRecordValue.
 */
package com.zalralix.api.data.collection;

public class McDataValues extends McAbstractGenericDataValues<MiRecordValue> implements
		MiDataValues {

	@SuppressWarnings("unused")
    boolean removeSuppressWarnings = true;

	private static final long serialVersionUID = 1L;

	public static final MiDataValues EMPTY = createEmpty().asUnmodifiable();

	protected McDataValues(final MiDataValueMap dataValueMap) {
		super(dataValueMap);
	}

	public static MiDataValues create() {
		return createEmpty();
	}

	private static McDataValues createEmpty() {
		return new McDataValues(McDataValueMap.create());
	}

	public static MiDataValues create(final MiDataValueMap dataValueMap) {
		return new McDataValues(dataValueMap);
	}

	public static MiDataValues dataValues() {
		return create();
	}

	public static MiDataValues dataValues(final MiDataValueMap dataValueMap) {
		return create(dataValueMap);
	}

	public static MiDataValues createCopy(final MiValueInspector valueInspector) {
		// does NOT call create() explicitly - will be polymorphic
		return valueInspector.copyValues();
	}

	public static MiDataValues createCopy(final MiKeyValues keyValues) {
		return keyValues.asDataValues();
	}

	public static MiDataValues createCopy(final MiDataValues containerDataValue) {
		// does NOT call create() explicitly - will be polymorphic
		return containerDataValue.copyValues();
	}

	/**
	 * Copies the entries into a new McDataValueMap before wrapping, so the result does not wrap
	 * the caller's map.
	 */
	public static MiDataValues createCopy(final MiDataValueMap dataValues) {
		return create(McDataValueMap.createCopy(dataValues));
	}

	@Override
	protected MiRecordValue getThis() {
		return createThis(this);
	}

	@Override
	protected MiRecordValue createThis(final MiDataValueMap dataValueMap) {
		return McRecordValue.create_3(dataValueMap);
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
	public boolean equalsTS(final MiDataValues that) {
		return equals(that);
	}

	@Override
	public String toString() {
		// Prefixes the inherited text with Data-; McRecordValue puts Record- in front of that,
		// giving Record-Data-.
		return new StringBuilder("Data-").append(super.toString()).toString();
	}

	@Override
	public MiRecordValue asUnmodifiable() {
		return createThis(getDataValueMap().asUnmodifiable());
	}

}
