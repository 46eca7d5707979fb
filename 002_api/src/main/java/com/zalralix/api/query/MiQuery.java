package com.zalralix.api.query;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * A query is used to search and sort the rows in a container.
 */
public interface MiQuery extends Serializable {
	/**
	 *
	 * {@link MiBuilder} interface used to build queries
	 *
	 */
	public static interface MiBuilder {
		/**
		 * Each builder call returns a builder so calls can be chained before build. The expression
		 * may be a query expression or a bare boolean-valued expression.
		 */
		MiBuilder setExpression(MiQueryExpression expression);

		MiBuilder setExpression(MiExpression<McBooleanDataValue> bfExpression);

		/**
		 * The row range may be given directly or as an optional.
		 */
		MiBuilder setRowRange(McRowRange rowRange);

		MiBuilder setRowRange(MiOpt<McRowRange> rowRange);

		/**
		 * Both replaceSortOrders and addSortOrders accept either varargs or any Iterable.
		 */
		MiBuilder replaceSortOrders(McSortOrder... sortOrders);

		MiBuilder replaceSortOrders(Iterable<McSortOrder> sortOrders);

		MiBuilder addSortOrders(McSortOrder... sortOrders);

		MiBuilder addSortOrders(Iterable<McSortOrder> sortOrders);

		MiQuery build();
	}

	/**
	 * Join this query with another query
	 *
	 * @param that
	 * @return the joined query
	 */
	MiQuery joinWith(MiQuery that);

	/**
	 * @return the query expression of this query
	 */
	MiQueryExpression getExpression();

	/**
	 * @return the row range of this query, or empty if not set
	 */

	MiOpt<McRowRange> getRowRange();

	/**
	 * @return an ordered list of sort orders
	 */
	MiList<McSortOrder> getSortOrders();
	
	/**
	 * filter copy of the query against a list of column names
	 * @param columnNames
	 * @return copy of the query with removed query expressions referencing column names that does not exist in the filter
	 */
	MiQuery filter(MiCollection<MiKey> columnNames);
}
