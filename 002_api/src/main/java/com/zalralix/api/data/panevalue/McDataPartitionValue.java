/*
 * Pairs an optional pane value with the focused row, the record at that row, and whether focus has
 * been settled. Focus is settled in one of two ways. Focus strategies can run in order, with the
 * first match winning. A caller can also fix a record and a row, and that record's key values then
 * become the focus restriction. Instances are mutable: setFocusedRow and applyFocusStrategies
 * replace the focus in place. The shared EMPTY instance has no pane value and ignores
 * setFocusedRow.
 */
package com.zalralix.api.data.panevalue;

import static com.zalralix.util.McOpt.none;
import static com.zalralix.util.McOpt.opt;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.workspace.request.strategy.McPaneFocus;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategy;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

import java.io.Serializable;

/** Class to hold pane value plus additional data (focused row) associated with this
 */
public class McDataPartitionValue implements MiDataPartitionValue, Serializable {
	private static final long serialVersionUID = 1L;

	private final MiOpt<MiPaneValue> paneValue;
	private MiOpt<McPaneFocus> focusedRow = none();
	private boolean focusResolved = false;
	private MiOpt<MiRestriction> fixedFocusRestriction;

	public static final MiDataPartitionValue EMPTY = new McDataPartitionValue();

	public McDataPartitionValue(final MiPaneValue paneValue) {
		McAssert.assertNotNull(paneValue, "Illegal NONE pane value in data partition");
		this.paneValue = opt(paneValue);
		this.fixedFocusRestriction = none();
	}

	public McDataPartitionValue(final MiPaneValue paneValue, final MiOpt<MiRecordValue> resultingRecord, final Iterable<MiFocusStrategy> focusStrategies) {
		this.paneValue = McOpt.opt(paneValue);
		this.fixedFocusRestriction = none();

		// Key values of the resulting record, limited to the pane's key fields, handed to every
		// strategy so one can look for the matching row; without a resulting record null is
		// wrapped and passed on.
		final MiDataValueMap childFocusKeyValues = resultingRecord.isDefined() ? resultingRecord.get().copyValuesIfExist(paneValue.getRecordSpec()
				.getKeyFields()) : null;
		this.resolveFocus(focusStrategies, paneValue, McOpt.<MiDataValueMap> opt(childFocusKeyValues));
	}

	private McDataPartitionValue() {
		this.paneValue = none();
		this.focusedRow = none();
		this.fixedFocusRestriction = none();
	}

	private McDataPartitionValue(final MiPaneValue paneValue, final MiOpt<MiRecordValue> focusRecord, final MiOpt<Integer> focusRow) {
		this.paneValue = opt(paneValue);

		// Focus is set only when both record and row are given, yet focus counts as resolved even
		// when either is missing.
		this.focusedRow = focusRecord.flatMap(record -> focusRow.map(row -> new McPaneFocus(row, record)));

		this.focusResolved = true;

		if(focusRecord.isDefined()) {
			this.fixedFocusRestriction = opt(new McKeyValuesRestriction(focusRecord.get()));
		}
		else this.fixedFocusRestriction = none();
	}

	public static McDataPartitionValue paneValueWithFixedFocusRecord(
			final MiPaneValue paneValue,
			final MiOpt<MiRecordValue> focusRecord,
			final MiOpt<Integer> focusRow) {
		return new McDataPartitionValue(paneValue, focusRecord, focusRow);
	}

	@Override
	public MiOpt<MiPaneValue> getPaneValue() {
		return this.paneValue;
	}

	@Override
	public MePaneState getPaneState() {
		return this.paneValue.isDefined() ? this.paneValue.get().getPaneState() : MePaneState.EMPTY;
	}

	/** {@inheritDoc} */
	@Override
	public MiOpt<Integer> getFocusedRow() {
		if(this.focusedRow.isDefined()) {
			return opt(this.focusedRow.get().getRowNumber());
		}
		return none();
	}

	/** {@inheritDoc} */
	@Override
	public void setFocusedRow(final int rowNumber) {
		// Skipped for EMPTY, for a missing pane value and for a row without record data, so focus
		// never points at a row that has no record.
		if(this != EMPTY && this.paneValue.isDefined() && this.paneValue.get().hasRecordData(rowNumber)) {
			this.focusedRow = opt(new McPaneFocus(rowNumber, this.paneValue.get().getRecord(rowNumber)));
			this.focusResolved = true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public MiOpt<Integer> applyFocusStrategies(final Iterable<MiFocusStrategy> focusStrategies, final MiOpt<MiDataValueMap> childFocusKeyValues) {
		if(this.paneValue.isDefined()) {
			this.resolveFocus(focusStrategies, this.paneValue.get(), childFocusKeyValues);
		}
		return this.getFocusedRow();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("DataPartitionValue(FocusedRow: ").append(this.focusedRow);
		sb.append(", Data: ").append(this.paneValue).append(')');
		return sb.toString();
	}

	/**
	 * Each strategy sees the same pane value and child key values, and the first to return a
	 * defined focus ends the loop. The NO_ROW_HAS_FOCUS marker, matched by identity, means focus
	 * is resolved but no row holds it. If no strategy answers, an empty iterable included, focus
	 * is cleared and marked unresolved.
	 */
	private void resolveFocus(final Iterable<MiFocusStrategy> focusStrategies, final MiPaneValue thePaneValue, final MiOpt<MiDataValueMap> childFocusKeyValues) {
		for(final MiFocusStrategy focusStrategy : focusStrategies) {
			final MiOpt<McPaneFocus> focusRow = focusStrategy.applyToRecords(thePaneValue, childFocusKeyValues);
			if(focusRow.isDefined()) {
				this.focusResolved = true;
				if(focusRow.get() == MiFocusStrategy.NO_ROW_HAS_FOCUS) {
					this.focusedRow = none();
				}
				else {
					this.focusedRow = focusRow;
				}
				return;
			}
		}
		this.focusResolved = false;
		this.focusedRow = none();
	}

	@Override
	public boolean isFocusResolved() {
		return this.focusResolved;
	}

	@Override
	public MiOpt<MiRecordValue> getFocusRecord() {
		if(this.focusedRow.isDefined()) {
			return opt(this.focusedRow.get().getRecordValue());
		}
		return none();
	}

	/**
	 * A fixed restriction from paneValueWithFixedFocusRecord wins; otherwise the pane value
	 * derives one from the current focused row, which may be none.
	 */
	@Override
	public MiOpt<MiRestriction> getFocusRestriction() {
		if(this.fixedFocusRestriction.isDefined()) {
			return this.fixedFocusRestriction;
		}
		if(this.paneValue.isDefined()) {
			return this.paneValue.get().getRestriction(this.getFocusedRow());
		}
		return none();
	}

	@Override
	public MiOpt<MiRestriction> getInputRestriction() {
		if(this.paneValue.isDefined()) {
			return this.paneValue.get().getPaneRestriction();
		}
		return none();
	}

	@Override
	public boolean isReuseData() {
		return false;
	}

}
