package com.zalralix.api.query;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * A queryExpression is an expression used to search rows in a container.
 * The {@link MiQueryExpression}'s expression is a generic mathematical expression specifying the columns, operators and values
 * used for such a search.
 */
public interface MiQueryExpression extends Serializable {

	/**
	 * @return the expression
	 */
	MiExpression<McBooleanDataValue> getExpression();

	/**
	 * Extra expressions held beside the boolean expression; the element type is unspecified, so
	 * callers must check it themselves.
	 */
	MiList<?> getContainerSpecificExpressions();
}
