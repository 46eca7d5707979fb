/*
 * Holds a query's filter as a Boolean expression plus a list of container-specific expressions,
 * both fixed after construction. New values come from the static factories or from an admission
 * object. An admission starts from an existing query expression, accumulates conjunctions through
 * its and methods, and produces a new value with toQueryExpression. McQuery.joinWith follows this
 * path to combine two queries. Equality and hashing use both parts.
 */
package com.zalralix.api.query;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * Implementation of the {@link MiQueryExpression}
 */
public final class McQueryExpression implements MiQueryExpression {

	/** Serial version UID used to control compatibility with old instances when de-serializing. */
	private static final long serialVersionUID = 1;

	/**
	 * The empty filter is the constant TRUE expression with no container-specific parts, so anding
	 * further terms onto it yields their conjunction with TRUE.
	 */
	private static final MiQueryExpression EMPTY = new McQueryExpression(McExpressionUtil.TRUE, McTypeSafe.<Object> emptyList());

	public static MiQueryExpression emptyQueryExpression() {
		return EMPTY;
	}

	public static MiQueryExpression queryExpression(final MiExpression<McBooleanDataValue> expression) {
		return new McQueryExpression(expression, McTypeSafe.<Object> emptyList());
	}

	public static MiQueryExpression queryExpression(final MiExpression<McBooleanDataValue> expression, final MiList<?> containerSpecificExpressions) {
		return new McQueryExpression(expression, containerSpecificExpressions);
	}

	/**
	 * Starts a mutable admission seeded with both parts of the given query expression; later and
	 * calls build on these parts.
	 */
	public static MiQueryExpressionAdmission queryExpressionAdmission(final MiQueryExpression restrictionExpression) {
		return new McQueryExpressionAdmission(restrictionExpression.getExpression(), restrictionExpression.getContainerSpecificExpressions());
	}

	private final MiExpression<McBooleanDataValue>	expression;
	private final MiList<?>							containerSpecificExpressions;

	/**
	 * The container-specific list is stored in unmodifiable form, so
	 * getContainerSpecificExpressions cannot be used to change it.
	 */
	private McQueryExpression(final MiExpression<McBooleanDataValue> expression, final MiList<?> containerSpecificExpressions) {
		this.expression = expression;
		this.containerSpecificExpressions = McTypeSafe.unmodifiableListCopy(containerSpecificExpressions);
	}

	@Override
	public MiExpression<McBooleanDataValue> getExpression() {
		return this.expression;
	}

	@Override
	public MiList<?> getContainerSpecificExpressions() {
		return this.containerSpecificExpressions;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals, container-specific list first and then the Boolean
		// expression, so equal values hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.containerSpecificExpressions == null ? 0 : this.containerSpecificExpressions.hashCode());
		result = prime * result + (this.expression == null ? 0 : this.expression.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McQueryExpression other = (McQueryExpression)obj;
		if (this.containerSpecificExpressions == null) {
			if (other.containerSpecificExpressions != null) {
				return false;
			}
		} else if (!this.containerSpecificExpressions.equals(other.containerSpecificExpressions)) {
			return false;
		}
		if (this.expression == null) {
			if (other.expression != null) {
				return false;
			}
		} else if (!this.expression.equals(other.expression)) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("McQueryExpression [expression=")
				.append(this.expression)
				.append(", containerSpecificExpressions=")
				.append(this.containerSpecificExpressions)
				.append("]")
				.toString();
	}

	/**
	 * Mutable builder for a query expression. Each mutator returns this so that calls can be
	 * chained.
	 */
	private static final class McQueryExpressionAdmission implements MiQueryExpressionAdmission {

		/**
		 * Non-final because clear and and replace it; it starts as the seed expression.
		 */
		private MiExpression<McBooleanDataValue>	expression;
		private final MiList<Object>				containerSpecificExpressions;

		private McQueryExpressionAdmission(final MiExpression<McBooleanDataValue> expression, final MiList<?> containerSpecificExpressions) {
			this.expression = expression;
			this.containerSpecificExpressions = McTypeSafe.<Object> createArrayList(containerSpecificExpressions);
		}

		@Override
		public MiQueryExpressionAdmission clear() {
			// Resets to the same state as the empty query expression: TRUE with no
			// container-specific parts.
			this.expression = McExpressionUtil.TRUE;
			this.containerSpecificExpressions.clear();
			return this;
		}

		@Override
		public MiQueryExpressionAdmission and(final MiExpression<McBooleanDataValue> newExpressionComponent) {
			// Each call nests the current expression as the left operand. For example, seeding
			// with TRUE, then calling and(a) and then and(b), gives and(and(TRUE, a), b).
			this.expression = McExpressionUtil.and(this.expression, newExpressionComponent);
			return this;
		}

		@Override
		public MiQueryExpressionAdmission andContainerSpecific(final Object containerSpecificExpression) {
			this.containerSpecificExpressions.add(containerSpecificExpression);
			return this;
		}

		@Override
		public MiQueryExpressionAdmission and(final MiQueryExpression queryExpression) {
			this.containerSpecificExpressions.addAll(queryExpression.getContainerSpecificExpressions());
			return this.and(queryExpression.getExpression());
		}

		@Override
		public MiQueryExpression toQueryExpression() {
			// Builds a new value from the current state; the admission remains usable afterwards.
			return new McQueryExpression(this.expression, this.containerSpecificExpressions);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return new StringBuilder()
					.append("McQueryExpressionAdmission [expression=")
					.append(this.expression)
					.append(", containerSpecificExpressions=")
					.append(this.containerSpecificExpressions)
					.append("]")
					.toString();
		}
	}

}
