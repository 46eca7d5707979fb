/*
 * Exposes a clump's default hide condition as a boolean-valued expression.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;

public interface MiClumpBase {

	MiExpression<McBooleanDataValue> getDefaultHideExpression();

}
