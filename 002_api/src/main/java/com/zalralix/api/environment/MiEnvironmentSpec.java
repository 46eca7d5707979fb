/*
 * Describes one environment entry as an entity key, a path expression, a set of column keys,
 * columns paired with value expressions, and a boolean restriction expression.
 */
package com.zalralix.api.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.MiSet;

public interface MiEnvironmentSpec {
	public MiKey getEntity();

	public MiExpression<McStringDataValue> getPath();

	public MiSet<MiKey> getColumns();

	public MiSet<MiPair<MiKey, MiExpression<McDataValue>>> getColumnsWithValues();

	public MiExpression<McBooleanDataValue> getRestriction();
}
