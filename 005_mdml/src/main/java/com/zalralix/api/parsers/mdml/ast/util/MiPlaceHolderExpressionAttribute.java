/*
 * Marks a string-valued expression attribute as a placeholder without adding methods.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.data.datavalue.McStringDataValue;

public interface MiPlaceHolderExpressionAttribute extends MiExpressionAttribute<McStringDataValue> {
	// Marker interface
}
