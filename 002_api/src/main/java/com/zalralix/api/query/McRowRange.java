package com.zalralix.api.query;

import com.zalralix.util.MiOpt;

import java.io.Serializable;

/**
 * A window of result rows: the first row (zero-based) and how many rows from there. {@link #ALL}
 * has no limit.
 */
public final class McRowRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int UNLIMITED = -1;

	/** Every row, from the first. */
	public static final McRowRange ALL = new McRowRange(0, UNLIMITED);

	private final int firstRow;
	private final int rowCount;

	/**
	 * The first rowCount rows.
	 */
	public McRowRange(final int rowCount) {
		this(0, rowCount);
	}

	/**
	 * rowCount rows from firstRow (zero-based).
	 */
	public McRowRange(final int firstRow, final int rowCount) {
		this.firstRow = firstRow;
		this.rowCount = rowCount;
	}

	/**
	 * All rows from firstRow (zero-based).
	 */
	public static McRowRange from(final int firstRow) {
		return new McRowRange(firstRow, UNLIMITED);
	}

	public int getFirstRow() {
		return this.firstRow;
	}

	/**
	 * False for a range with no limit on the number of rows.
	 */
	public boolean isLimited() {
		return this.rowCount != UNLIMITED;
	}

	/**
	 * The number of rows; only meaningful when {@link #isLimited()}.
	 */
	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * This range's row count from the other range's first row: a query that sets a new page size
	 * (McContainerEventData.overwriteRangeSize) keeps the position of the query it is joined with.
	 * Without another range this range is returned.
	 */
	public McRowRange joinWith(final MiOpt<McRowRange> other) {
		if (other.isNone()) {
			return this;
		}
		return new McRowRange(other.get().firstRow, this.rowCount);
	}

	@Override
	public int hashCode() {
		return 31 * this.firstRow + this.rowCount;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McRowRange)) {
			return false;
		}
		final McRowRange other = (McRowRange)obj;
		return this.firstRow == other.firstRow && this.rowCount == other.rowCount;
	}

	@Override
	public String toString() {
		return "McRowRange [firstRow=" + this.firstRow + ", rowCount=" + (isLimited() ? String.valueOf(this.rowCount) : "all") + "]";
	}

}
