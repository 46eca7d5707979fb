/*
 * An update site: a location expression that yields a string, and a list of argument expressions
 * of any data value type.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.typesafe.MiList;

public interface MiUpdateSite {

	MiExpression<McStringDataValue> getLocation();

	MiList<MiExpression<McDataValue>> getArguments();

}
