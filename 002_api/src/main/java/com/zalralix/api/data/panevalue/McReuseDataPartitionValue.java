/*
 * Describes a data partition that reuses earlier fetched data instead of holding a pane value of
 * its own. It keeps only an optional focused record and the input restriction. It reports focus as
 * resolved, an EMPTY pane state and no pane value. Every row-based focus operation is rejected
 * with UnsupportedOperationException.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategy;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

/** A data partition value, which basically reuses data from previously fetched data partitions.
 * Focused row access and focus strategies are not supported.
 */
public final class McReuseDataPartitionValue implements MiDataPartitionValue, Serializable {
	private static final long serialVersionUID = 1L;

	private final MiRestriction inputRestriction;
	private final MiOpt<MiRecordValue> focusedRecord;

	public McReuseDataPartitionValue(final MiOpt<MiRecordValue> focusedRecord, final MiRestriction inputRestriction) {
		this.inputRestriction = inputRestriction;
		this.focusedRecord = focusedRecord;
	}

	/**
	 * @return true, if the predecessor data partitions could resolve focus.
	 */
	@Override
	public boolean isFocusResolved() {
		// Always true, because the focus is the record supplied at construction rather than
		// something resolved from rows here.
		return true;
	}

	@Override
	public MiOpt<MiRecordValue> getFocusRecord() {
		return this.focusedRecord;
	}

	@Override
	public MiOpt<Integer> getFocusedRow() {
		throw new UnsupportedOperationException("getFocusedRow is not supported for reuse data partition value");
	}

	@Override
	public void setFocusedRow(final int rowNumber) {
		throw new UnsupportedOperationException("setFocusedRow is not supported for reuse data partition value");
	}

	@Override
	public MiOpt<Integer> applyFocusStrategies(final Iterable<MiFocusStrategy> focusStrategies, final MiOpt<MiDataValueMap> childFocusKeyValues) {
		throw new UnsupportedOperationException("applyFocusStrategies is not supported for reuse data partition value");
	}

	@Override
	public MiOpt<MiRestriction> getFocusRestriction() {
		// Turns a copy of the focused record's values into a key-values restriction. Without a
		// focused record, null is passed to McOpt.opt instead.
		return McOpt.opt(this.focusedRecord.isDefined() ? new McKeyValuesRestriction(this.focusedRecord.get().copyValues()) : null);
	}

	@Override
	public MiOpt<MiRestriction> getInputRestriction() {
		// Wraps the stored restriction as given, so a null restriction gets the same McOpt.opt
		// handling.
		return McOpt.opt(this.inputRestriction);
	}

	@Override
	public MiOpt<MiPaneValue> getPaneValue() {
		return McOpt.none();
	}

	@Override
	public MePaneState getPaneState() {
		return MePaneState.EMPTY;
	}

	@Override
	public boolean isReuseData() {
		return true;
	}
}
