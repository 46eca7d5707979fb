package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;

import java.util.Map;

/**
 * This interface is a union of the {@link MiDataValueMap} and {@link MiValueInspector} interfaces,
 * where a number of methods are deprecated.
 */
public interface MiDataValueMapAdmission extends MiDataValueMap, MiValueInspector {
	
	/**
	 * Deprecated only on this union type, so callers reaching it through MiDataValueMap get no
	 * deprecation warning.
	 */
	@Deprecated
	@Override
	boolean isSameSetAs(MiDataValueMap other);

	/**
	 * @deprecated Use {@link MiValueAdmission#setVal(MiKey, McDataValue)} instead.
	 */
	@Deprecated
	MiRecordValue assign(MiKey key, McDataValue value);

	/**
	 * @deprecated Use {@link MiValueAdmission#setAll(MiValueInspector)} instead.
	 */
	@Deprecated
	MiRecordValue assignAll(Map<? extends MiKey, ? extends McDataValue> in);
	
}
