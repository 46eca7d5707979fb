package com.zalralix.api.query;

import com.zalralix.util.MiKey;

import java.io.Serializable;

/**
 * A sort order is specified by a column name and a sort type. Typically, this
 * would be {@code something ASC} or {@code something DESC}.
 */
public class McSortOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The sort type specifies whether to sort a given column ascending,
	 * descending, inherently or in the standard order.
	 */
	public static enum MeSortType {
		/**
		 * Each constant carries the short token returned by toSql, for example DESCENDING gives
		 * "DESC".
		 */
		ASCENDING("ASC"), DESCENDING("DESC"), INHERENT("INH"), STANDARD("STD");

		private final String sql;

		public String toSql() {
			return this.sql;
		}

		private MeSortType(final String sql) {
			this.sql = sql;
		}
	}

	private final MiKey columnName;
	private final MeSortType sortType;

	public McSortOrder(final MiKey columnName, final MeSortType sortType) {
		this.columnName = columnName;
		this.sortType = sortType;
	}

	/**
	 * @return A key of the column name
	 */
	public MiKey getColumnName() {
		return this.columnName;
	}

	/**
	 * @return The sort type
	 */
	public MeSortType getSortType() {
		return this.sortType;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McSortOrder [columnName=");
		sb.append(this.columnName.asString());
		sb.append(", sortType=");
		sb.append(this.sortType);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.columnName == null ? 0 : this.columnName.hashCode());
		result = prime * result + (this.sortType == null ? 0 : this.sortType.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so an instance of a subclass never equals an McSortOrder.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McSortOrder other = (McSortOrder)obj;
		if (this.columnName == null) {
			if (other.columnName != null) {
				return false;
			}
		} else if (!this.columnName.equalsTS(other.columnName)) {
			return false;
		}
		if (this.sortType != other.sortType) {
			return false;
		}
		return true;
	}

}
