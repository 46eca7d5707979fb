package com.zalralix.api.query;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;

/**
 * A query expression builder is used to build an expression used to search rows in a container.
 */
public interface MiQueryExpressionAdmission {

	/**
	 * Erases all expression currently registered in the queryAdmission
	 */
	MiQueryExpressionAdmission clear();

	/**
	 * @param expression the expression to add to the queryAdmission
	 */
	MiQueryExpressionAdmission and(MiExpression<McBooleanDataValue> expression);

	/**
	 * Takes any object, since container-specific expressions have no common type; they come back
	 * through getContainerSpecificExpressions as MiList<?>.
	 */
	MiQueryExpressionAdmission andContainerSpecific(final Object containerSpecificExpression);
	
	/**
	 * @param queryExpression the query expression to add to the query admission
	 */
	MiQueryExpressionAdmission and(MiQueryExpression queryExpression);

	/**
	 * Builds a query expression from everything registered so far.
	 */
	MiQueryExpression toQueryExpression();
}
