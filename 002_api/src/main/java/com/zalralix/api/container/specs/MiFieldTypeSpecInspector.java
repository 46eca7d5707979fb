/*
 * Type details of a field: data type, optional sub-type, optional maximum length, multi-line flag.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

@SuppressWarnings("javadoc")
public interface MiFieldTypeSpecInspector {
	MiDataType getType();

	MiOpt<MiKey> getSubType();

	MiOpt<Integer> getMaxLength();

	boolean isMultiLine();
}
