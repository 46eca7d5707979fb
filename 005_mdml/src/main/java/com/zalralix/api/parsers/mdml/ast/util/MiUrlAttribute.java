/*
 * Names a string-valued expression attribute type for URLs without adding any methods.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.data.datavalue.McStringDataValue;

public interface MiUrlAttribute extends MiExpressionAttribute<McStringDataValue> {
	// Marker interface
}
