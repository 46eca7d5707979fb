/*
 * Enablement condition made of a field name and an optional data value.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

@SuppressWarnings("javadoc")
public interface MiEnablementSpecInspector {

	MiKey getFieldName();

	MiOpt<McDataValue> getValueOpt();
}
