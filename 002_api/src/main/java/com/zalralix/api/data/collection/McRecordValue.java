/*
 * A record: data values keyed by field name, built either from a map or from a record spec plus
 * record data whose sizes must match. createThis and getThis keep results as McRecordValue, so
 * derived sets stay records. The numbered static factories do the work, and the unnumbered
 * overloads at the end forward to them. Copy factories that take an interface defer to the
 * source's copyValues. getInstanceKey extracts the InstanceKey field as its own record unless that
 * field holds the empty string value.
 */
package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.constlist.MiConstList;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

public class McRecordValue extends McDataValues implements MiRecordValue {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared record over McDataValueMap.EMPTY, whose backing map rejects puts.
	 */
	public static final MiRecordValue EMPTY = new McRecordValue(McDataValueMap.EMPTY);

	public static final MiKey INSTANCE_KEY_FIELD_NAME = McKey.key("InstanceKey");
	public static final MiKeyFieldsInspector INSTANCE_KEY_INSPECTOR = McKeyFieldsInspector.create(INSTANCE_KEY_FIELD_NAME);

	public McRecordValue(final MiDataValueMap map) {
		super(map);
	}

	public McRecordValue(final MiRecordSpec recordSpec, final MiRecordData values) {
		// init runs before the superclass constructor, so an invalid spec and data pair fails
		// before the object holds any values.
		this(init(recordSpec, values));
	}

	public McRecordValue(final MiRecordData values) {
		// Takes the spec from the data itself, so this form fails only when the data's size
		// differs from that of its own spec.
		this(values.getRecordSpec(), values);
	}

	@Deprecated
	public McRecordValue(final MiRecordSpec recordSpec, final MiRecordDataValue values) {
		// Wraps the raw values in McRecordData against the same spec before init checks the sizes.
		this(recordSpec, new McRecordData(recordSpec, values));
	}

	public static MiRecordValue create_2() {
		return new McRecordValue(McDataValueMap.create());
	}

	public static MiRecordValue recordValue() {
		return create_2();
	}

	public static MiRecordValue create_3(final MiDataValueMap dataValueMap) {
		return new McRecordValue(dataValueMap);
	}

	public static MiRecordValue createCopy_2(final MiValueInspector valueInspector) {
		// does NOT call create() explicitly - will be polymorphic
		return valueInspector.copyValues();
	}

	public static MiRecordValue createCopy_3(final MiKeyValues keyValues) {
		// does NOT call create() explicitly - will be polymorphic
		return keyValues.copyValues();
	}

	public static MiRecordValue createCopy_4(final MiDataValues containerDataValue) {
		// does NOT call create() explicitly - will be polymorphic
		return containerDataValue.copyValues();
	}

	public static MiRecordValue createCopy(final MiRecordValue recordValues) {
		// does NOT call create() explicitly - will be polymorphic
		return recordValues.copyValues();
	}

	public static MiRecordValue createCopy_5(final MiDataValueMap dataValues) {
		return create_3(McDataValueMap.createCopy(dataValues));
	}

	public static MiRecordValue createCopy(final MiMap<MiKey, McDataValue> dataValues) {
		return create_3(McDataValueMap.createCopy(dataValues));
	}

	@Override
	protected MiRecordValue createThis(final MiDataValueMap dataValueMap) {
		return new McRecordValue(dataValueMap);
	}

	@Override
	protected MiRecordValue getThis() {
		return this;
	}

	/**
	 * Compares only sizes, not field names: a two-field spec with two values passes, whatever
	 * those values are.
	 */
	protected static void check(final MiRecordSpec recordSpec, final MiConstList<McDataValue> values) {
		if(recordSpec.size() != values.size()) {
			throw McError.create("Not a valid record!");
		}
	}

	/**
	 * Copies each spec field into a new map in spec order; a spec with fields a and b paired with
	 * data of size 3 throws before anything is copied.
	 */
	private static MiDataValueMap init(final MiRecordSpec recordSpec, final MiRecordData recordData) {
		if(recordSpec.size() != recordData.size()) {
			throw McError.create("Not a valid record!");
		}
		final MiDataValueMap map = McDataValueMap.create();
		for(final MiKey name : recordSpec.getFields()) {
			map.put(name, recordData.get(name));
		}
		return map;
	}

	public static MiOpt<MiRecordValue> getInstanceKey(final MiRecordValue recordValue) {
		// The field list holds exactly one element, the InstanceKey name, so the copy holds that
		// field at most.
		final MiList<MiKey> instanceKeyFieldList = McTypeSafe.createArrayList(1);
		instanceKeyFieldList.add(INSTANCE_KEY_FIELD_NAME);

		// get InstanceKey field from the record value
		final MiOpt<MiRecordValue> instanceKeyValue = recordValue.copyValuesOpt(instanceKeyFieldList);
		// A copy whose InstanceKey holds the server-limited empty string value counts as having no
		// key and gives none; in every other case the result of copyValuesOpt is returned
		// unchanged, none included.
		if(instanceKeyValue.isDefined() && instanceKeyValue.get().containsValueTS(McStringDataValue.createServerLimited(""))) {
			return McOpt.none();
		} else {
			if(instanceKeyValue.isNone()) {
				return McOpt.none();
			} else {
				return instanceKeyValue;
			}
		}
	}

	@Override
	public String toString() {
		// Adds Record- in front of the inherited Data- prefix.
		return new StringBuilder("Record-").append(super.toString()).toString();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	/**
	 * These overloads hide the McDataValues statics with the same signatures and, like the
	 * numbered variants, return MiRecordValue.
	 */
	public static MiRecordValue create(final MiDataValueMap map) {
		return create_3(map);
	}

	public static MiRecordValue create() {
		return create_2();
	}

	public static MiRecordValue createCopy(final MiDataValueMap map) {
		return createCopy_5(map);
	}

	public static MiRecordValue createCopy(final MiDataValues values) {
		return createCopy_4(values);
	}

	public static MiRecordValue createCopy(final MiKeyValues values) {
		return createCopy_3(values);
	}

	public static MiRecordValue createCopy(final MiValueInspector inspector) {
		return createCopy_2(inspector);
	}
}
