/*
 * Immutable, serializable pair of a row number and the record value at that row, the result type
 * of focus strategies.
 */
package com.zalralix.api.workspace.request.strategy;

import com.zalralix.api.data.collection.MiRecordValue;

import java.io.Serializable;

public class McPaneFocus implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * MiFocusStrategy.NO_ROW_HAS_FOCUS sets this to Integer.MIN_VALUE to stand for no row.
	 */
	private final int rowNumber;
	private final MiRecordValue recordValue;

	public McPaneFocus(final int rowNumber, final MiRecordValue recordValue) {
		this.rowNumber = rowNumber;
		this.recordValue = recordValue;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public MiRecordValue getRecordValue() {
		return recordValue;
	}
}
