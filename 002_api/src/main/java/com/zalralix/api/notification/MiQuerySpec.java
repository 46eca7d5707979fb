/*
 * Query over one entity: the column keys to read and a boolean expression restricting the result.
 */
package com.zalralix.api.notification;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

public interface MiQuerySpec {

	MiKey getEntity();

	MiList<MiKey> getColumns();

	MiExpression<McBooleanDataValue> getRestriction();

}
