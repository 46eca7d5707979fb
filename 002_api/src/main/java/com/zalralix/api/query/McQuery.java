package com.zalralix.api.query;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

import java.util.Collection;

/**
 * Represents a container query command. The query expresses constraints on the
 * container. A query consists of
 * <ul>
 * <li>a Boolean expression to apply to the container</li>
 * <li>an optional row range to only return a subset of the records returned by
 * the query expression</li>
 * <li>an optional sort order to order the records returned by the query expression</li>
 * </ul>
 * Instances of this class can be created using McQuery.builder() or the values
 * of another query.
 */
public final class McQuery implements MiQuery {

	/** Serial version UID used to control compatibility with old instances when de-serializing. */
	private static final long serialVersionUID = 1;

	/**
	 * Built from the builder defaults: the empty expression, no row range and no sort orders.
	 * Shared by every call to empty().
	 */
	private static final MiQuery EMPTY = McQuery.builder().build();

	public static MiBuilder builder() {
		return new McBuilder();
	}

	/**
	 * Copies the expression, row range and sort orders of another query into a new builder. Sort
	 * orders are copied into a new list, so builder changes leave the source unchanged.
	 */
	public static MiBuilder builder(final MiQuery restriction) {
		return McQuery.builder()
				.setExpression(restriction.getExpression())
				.setRowRange(restriction.getRowRange())
				.replaceSortOrders(restriction.getSortOrders());
	}

	public static MiQuery create(final MiExpression<McBooleanDataValue> query) {
		return McQuery.builder().setExpression(query).build();
	}

	public static MiQuery create(final MiQueryExpression query) {
		return McQuery.builder().setExpression(query).build();
	}

	/**
	 * The Boolean expression is wrapped with no container-specific expressions.
	 */
	public static MiQuery create(final MiExpression<McBooleanDataValue> query, final McRowRange rowRange, final Collection<McSortOrder> sortOrders) {
		return McQuery.create(McQueryExpression.queryExpression(query), rowRange, sortOrders);
	}

	public static MiQuery create(final MiQueryExpression query, final McRowRange rowRange, final Collection<McSortOrder> sortOrders) {
		return McQuery.builder().setExpression(query).setRowRange(rowRange).replaceSortOrders(sortOrders).build();
	}

	public static MiQuery create(final MiQueryExpression query, final MiOpt<McRowRange> rowRange, final Collection<McSortOrder> sortOrders) {
		return McQuery.builder().setExpression(query).setRowRange(rowRange).replaceSortOrders(sortOrders).build();
	}

	public static MiQuery empty() {
		return EMPTY;
	}

	/** Expression defining the subset of records from the container */
	private final MiQueryExpression		expression;
	/** Optional subset of the subset of records to retrieve from the container */
	private final MiOpt<McRowRange>		rowRange;
	/** Optional sort order of the retrieved records */
	private final MiList<McSortOrder>	sortOrders;

	/**
	 * @param expression
	 *            the subset of records from the container defined by the query
	 *            expression over the fields of the container (never # null)
	 * @param rowRange
	 *            a range of records to return from the subset of the container
	 *            (may be # none)
	 * @param sortOrders
	 *            the sort order of the returned records (may be empty)
	 */
	private McQuery(final MiQueryExpression expression, final MiOpt<McRowRange> rowRange, final Iterable<McSortOrder> sortOrders) {
		// The builder starts from the empty expression, so null only arrives here through an
		// explicit setExpression(null).
		McAssert.assertNotNull(expression, "Query does not accept a null value as its expression");
		this.expression = expression;
		this.rowRange = rowRange;
		// Copied so that later builder edits do not change a built query. The copy is
		// unmodifiable.
		this.sortOrders = McTypeSafe.createArrayList(sortOrders).asUnmodifiableList();
	}

	/** joins this query with that and create a new instance of MiQuery */
	@Override
	public MiQuery joinWith(final MiQuery that) {
		// The expressions are ANDed and both lists of container-specific expressions are kept.
		// This query's sort orders come before that's. If this has a row range it is joined with
		// that's; otherwise that's range, possibly none, is used as is.
		final MiBuilder builder = builder();
		final MiQueryExpression newExpression = McQueryExpression.queryExpressionAdmission(this.expression)
				.and(that.getExpression())
				.toQueryExpression();
		builder.setExpression(newExpression);
		builder.addSortOrders(this.getSortOrders());
		builder.addSortOrders(that.getSortOrders());
		final MiOpt<McRowRange> thisRowRangeOpt = this.getRowRange();
		final MiOpt<McRowRange> thatRowRangeOpt = that.getRowRange();
		if (thisRowRangeOpt.isDefined()) {
			final McRowRange resultRowRange = thisRowRangeOpt.get().joinWith(thatRowRangeOpt);
			builder.setRowRange(resultRowRange);
		} else {
			builder.setRowRange(thatRowRangeOpt);
		}
		return builder.build();
	}

	/**
	 * The Boolean expression defining the condition for the subset of records
	 * from the container. Never #null
	 */
	@Override
	public MiQueryExpression getExpression() {
		return this.expression;
	}

	/**
	 * The Optional row range to only return a subset of the records returned by
	 * the query expression
	 */
	@Override
	public MiOpt<McRowRange> getRowRange() {
		return this.rowRange;
	}

	/** The optional sort order of the retrieved records */
	@Override
	public MiList<McSortOrder> getSortOrders() {
		return this.sortOrders;
	}

	@Override
	public MiQuery filter(final MiCollection<MiKey> knownFieldNameList) {
		// Expression and row range are kept. Sort orders on columns not in the list are dropped
		// and the rest keep their order, so an empty list drops every sort order.
		final MiBuilder builder = McQuery.builder(this);
		final MiList<McSortOrder> filteredSortOrders = McTypeSafe.createArrayList();
		for (final McSortOrder sortOrder : this.sortOrders) {
			if (knownFieldNameList.containsTS(sortOrder.getColumnName())) {
				filteredSortOrders.add(sortOrder);
			}
		}
		builder.replaceSortOrders(filteredSortOrders);
		return builder.build();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// @formatter:off
		return new StringBuilder()
				.append("McQuery [")
				.append("expression=").append(this.expression)
				.append(", rowRange=").append(this.rowRange)
				.append(", sortOrders=").append(this.sortOrders)
				.append("]")
				.toString();
		// @formatter:on
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.expression == null ? 0 : this.expression.hashCode());
		result = prime * result + (this.rowRange == null ? 0 : this.rowRange.hashCode());
		result = prime * result + (this.sortOrders == null ? 0 : this.sortOrders.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// All three fields take part, and the sort order sequence must match. The class check
		// means another MiQuery implementation is never equal.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McQuery other = (McQuery)obj;
		if (this.expression == null) {
			if (other.expression != null) {
				return false;
			}
		} else if (!this.expression.equals(other.expression)) {
			return false;
		}
		if (this.rowRange == null) {
			if (other.rowRange != null) {
				return false;
			}
		} else if (!this.rowRange.equals(other.rowRange)) {
			return false;
		}
		if (this.sortOrders == null) {
			if (other.sortOrders != null) {
				return false;
			}
		} else if (!this.sortOrders.equals(other.sortOrders)) {
			return false;
		}
		return true;
	}

	private static final class McBuilder implements MiBuilder {

		/**
		 * Defaults to the shared empty expression, whose condition is TRUE.
		 */
		private MiQueryExpression			expression	= McQueryExpression.emptyQueryExpression();

		private MiList<McSortOrder>			sortOrders	= McTypeSafe.<McSortOrder> createArrayList();

		private MiOpt<McRowRange>			rowRange	= McOpt.none();

		@Override
		public MiBuilder setExpression(final MiQueryExpression newExpression) {
			this.expression = newExpression;
			return this;
		}

		@Override
		public MiBuilder setExpression(final MiExpression<McBooleanDataValue> newExpression) {
			this.expression = McQueryExpression.queryExpression(newExpression);
			return this;
		}

		@Override
		public MiBuilder setRowRange(final McRowRange newRowRange) {
			this.rowRange = McOpt.opt(newRowRange);
			return this;
		}

		@Override
		public MiBuilder setRowRange(final MiOpt<McRowRange> optRowRange) {
			this.rowRange = optRowRange;
			return this;
		}

		@Override
		public MiBuilder replaceSortOrders(final McSortOrder... newSortOrders) {
			this.sortOrders = McTypeSafe.createArrayList(newSortOrders);
			return this;
		}

		@Override
		public MiBuilder replaceSortOrders(final Iterable<McSortOrder> newSortOrders) {
			// A defensive copy is created by the constructor
			this.sortOrders = McTypeSafe.createArrayList(newSortOrders);
			return this;
		}

		@Override
		public MiBuilder addSortOrders(final McSortOrder... sortOrdersToAppend) {
			for (final McSortOrder sortOrder : sortOrdersToAppend) {
				// Appended after the existing sort orders. Duplicates are kept.
				this.sortOrders.add(sortOrder);
			}
			return this;
		}

		@Override
		public MiBuilder addSortOrders(final Iterable<McSortOrder> sortOrdersToAppend) {
			this.sortOrders.addAll(sortOrdersToAppend);
			return this;
		}

		@Override
		public MiQuery build() {
			return new McQuery(this.expression, this.rowRange, this.sortOrders);
		}

	}

}
