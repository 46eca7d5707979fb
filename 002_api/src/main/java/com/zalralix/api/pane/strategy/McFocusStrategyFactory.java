/*
 * Builds the strategies that choose which row of a pane value gets focus. One shared factory
 * instance hands out a new strategy object on each call. Each strategy is a private nested class
 * whose applyToRecords reads row count, row offset, loaded records and response type from the pane
 * value, and returns a focus that pairs a row number with its record. A defined NO_ROW_HAS_FOCUS
 * result states that nothing is focused, while none means the strategy found no row. The
 * added-record strategy delegates to the current-record strategy, which can fall back to matching
 * on the child focus key values.
 */
package com.zalralix.api.pane.strategy;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.MiPaneAdmission;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.field.MiFieldList;
import com.zalralix.api.workspace.request.strategy.McPaneFocus;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategy;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategyFactory;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;

/*
 * Factory for creation of {@link MiFocusStrategy}.
 */
public final class McFocusStrategyFactory implements MiFocusStrategyFactory {

	/**
	 * The private constructor prevents other instances, and getInstance returns this object.
	 */
	private static MiFocusStrategyFactory INSTANCE = new McFocusStrategyFactory();

	private McFocusStrategyFactory() {
	}

	public static MiFocusStrategyFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public MiFocusStrategy createNoFocus() {
		return new McFocusStrategyNone();
	}

	@Override
	public MiFocusStrategy createSingletonFocus() {
		return new McFocusStrategySingleton();
	}

	/**
	 * First row without page offset is row 0. It is computed only when the pane holds all data, so
	 * with partial data this strategy yields none.
	 */
	@Override
	public MiFocusStrategy createSetFocusFirst() {
		return new McFocusStrategyBoundary(true, false);
	}

	/**
	 * First row of the page is the row at rowOffset, for example row 40 at offset 40. Unlike the
	 * non-page-relative variants, this one also applies to partial data.
	 */
	@Override
	public MiFocusStrategy createSetFocusAtTopOfPage() {
		return new McFocusStrategyBoundary(true, true);
	}

	/**
	 * Last row is rowCount + rowOffset - 1. As with createSetFocusFirst, it is computed only when
	 * the pane holds all data.
	 */
	@Override
	public MiFocusStrategy createSetFocusLast() {
		return new McFocusStrategyBoundary(false, false);
	}

	/**
	 * The hint row, if given, is tried before the scan over all record entries.
	 */
	@Override
	public MiFocusStrategy createFocusOnMatchingRecord(MiDataValueMap requiredValue, MiOpt<Integer> rowIndexHint) {
		return new McFocusStrategyMatchValues(requiredValue, rowIndexHint);
	}

	/**
	 * An undefined line number makes this strategy yield none.
	 */
	@Override
	public MiFocusStrategy createKeepFocusOnLine(MiOpt<Integer> lineNum) {
		return new McFocusStrategyKeep(lineNum);
	}

	@Override
	public MiFocusStrategy createSetFocusNearKey() {
		return new McFocusStrategyNear();
	}

	@Override
	public MiFocusStrategy createSetFocusNearLine(MiOpt<Integer> nearLineNumber) {
		return new McFocusStrategyNearLine(nearLineNumber);
	}

	/**
	 * Focuses the current row, but only for ADDED_ROW responses.
	 */
	@Override
	public MiFocusStrategy createFocusOnAddedRecord(MiFieldList keyFields) {
		return new McFocusStrategyAddedRecord();
	}

	@Override
	public MiFocusStrategy createFocusOnCurrentRecord() {
		return new McFocusStrategyCurrentRecord();
	}

	/**
	 * The row number is used as given, with no offset added.
	 */
	@Override
	public MiFocusStrategy createFocusOnSpecificRow(int row) {
		return new McFocusStrategySpecificRow(row);
	}

	/**
	 * Focuses the first or last row. The first row is row 0, or the row offset at top of page. The last
	 * row is rowCount + rowOffset - 1, for example 20 rows at offset 40 give row 59.
	 */
	private static final class McFocusStrategyBoundary implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * focusFirst chooses the first row over the last; pageRelative makes the first row
		 * rowOffset and allows partial data.
		 */
		private final boolean focusFirst;
		private final boolean pageRelative;

		private McFocusStrategyBoundary(boolean focusFirst, boolean pageRelative) {
			this.focusFirst = focusFirst;
			this.pageRelative = pageRelative;
		}

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {

			// A DELETED_ROW response skips this early exit even with zero rows and reaches the
			// lookup below: for an empty page at offset 10 with all data, the last row is 9.
			if((paneValue.getRowCount() == 0) && (paneValue.getResponseType() != MiPaneInspector.MeResponseType.DELETED_ROW)) {
				/* If there is no data there is no row that could get focus. */
				return McOpt.opt(MiFocusStrategy.NO_ROW_HAS_FOCUS);
			}

			// Without pageRelative, a row is computed only when the pane holds all data; otherwise
			// control falls through to none.
			if(this.pageRelative || !paneValue.isPartialData()) {
				final int rowNumber = this.focusFirst ? (this.pageRelative ? paneValue.getRowOffset() : 0) : (paneValue.getRowCount() + paneValue.getRowOffset()) - 1;
				// The computed row is focused only if its record is loaded.
				if(paneValue.hasRecordData(rowNumber)) {
					return McOpt.opt(new McPaneFocus(rowNumber, paneValue.getRecord(rowNumber)));
				}
			}

			return McOpt.none();

		}

		@Override
		public String toString() {
			if(this.focusFirst) {
				return "BoundaryFocus(First)";
			} else {
				return "BoundaryFocus(Last)";
			}
		}

	}

	private static class McFocusStrategyKeep implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;
		final MiOpt<Integer> rowNumber;

		protected McFocusStrategyKeep(MiOpt<Integer> rowNumber) {
			this.rowNumber = rowNumber;
		}

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			// Needs both a defined row and loaded record data at that row; the row is used as
			// given.
			if(this.rowNumber.isDefined() && paneValue.hasRecordData(this.rowNumber.get())) {
				return McOpt.opt(new McPaneFocus(this.rowNumber.get(), paneValue.getRecord(this.rowNumber.get())));
			}
			return McOpt.none();
		}

		@Override
		public String toString() {
			return new StringBuilder("FocusLineNumber(").append(this.rowNumber).append(")").toString();
		}
	}

	private static class McFocusStrategyMatchValues implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Filled once from valuesToMatch in the constructor and not changed elsewhere in this
		 * class.
		 */
		private final MiDataValueMap matchValues = new McDataValueMap();
		private final MiOpt<Integer> hintRowNumber;

		protected McFocusStrategyMatchValues(MiDataValueMap valuesToMatch, MiOpt<Integer> hintRowNumber) {
			this.matchValues.putAll(valuesToMatch);
			this.hintRowNumber = hintRowNumber;
		}

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {

			// The hint row is tried first, so it wins over other matches: with hint 12, and rows 4
			// and 12 both matching, row 12 gets focus.
			int attemptRowIndexBeforeOthers = -1;
			if(this.hintRowNumber.isDefined()) {
				attemptRowIndexBeforeOthers = this.hintRowNumber.get();
				if(paneValue.hasRecordData(attemptRowIndexBeforeOthers)) {
					final MiRecordValue recordValue = paneValue.getRecord(attemptRowIndexBeforeOthers);
					if(recordValueMatches(recordValue)) {
						return McOpt.opt(new McPaneFocus(this.hintRowNumber.get(), recordValue));
					}
				}
			}

			// Otherwise entries are scanned in the order getRecordEntries returns them, and the
			// first matching record is used.
			for(final MiPaneAdmission.MiRecordValueEntry recordEntry : paneValue.getRecordEntries()) {
				final MiRecordValue record = recordEntry.getRecord();

				if(recordValueMatches(record)) {
					final MiOpt<Integer> recordRowNumber = recordEntry.getRowNumber();
					// Without a hint, a matching entry that has no row number is skipped. With
					// hint 3, such an entry gets row 3, even when the record at row 3 did not
					// match or was not loaded.
					if(!recordRowNumber.isDefined() && !this.hintRowNumber.isDefined()) {
						continue;
					}
					return McOpt.opt(new McPaneFocus(recordRowNumber.getElse(this.hintRowNumber.getElse(null)), record));
				}
			}
			return McOpt.none();
		}

		/**
		 * Delegates to isSubSetOf of the match map against the record.
		 */
		private boolean recordValueMatches(MiRecordValue recordValue) { return this.matchValues.isSubSetOf(recordValue); }

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("FocusMatch(");
			sb.append(this.matchValues.toString());
			sb.append(")[hint=");
			sb.append(this.hintRowNumber);
			sb.append("]");
			return sb.toString();
		}
	}

	private static final class McFocusStrategyNear implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			throw McError.createNotYetImplemented();
		}
	}

	private static final class McFocusStrategyNone implements MiFocusStrategy, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			// Returns the defined no-focus result whatever the pane value holds.
			return McOpt.opt(MiFocusStrategy.NO_ROW_HAS_FOCUS);
		}
		
		@Override
		public String toString() {
			return "NoFocus";
		}
	}

	private static final class McFocusStrategySingleton implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			// Only a pane with exactly one row qualifies. That row is at rowOffset, so one row at
			// offset 7 gives row 7 if its record is loaded.
			if(paneValue.getRowCount() == 1) {
				final int rowOffset = paneValue.getRowOffset();
				if(paneValue.hasRecordData(rowOffset)) {
					return McOpt.opt(new McPaneFocus(rowOffset, paneValue.getRecord(rowOffset)));
				}
			}
			return McOpt.none();
		}
		
		@Override
		public String toString() {
			return "FocusSingleton";
		}
	}

	private static final class McFocusStrategyAddedRecord implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			// Any other response type yields none. A new current-record strategy is created on
			// each call.
			if(paneValue.getResponseType() == MiPaneInspector.MeResponseType.ADDED_ROW) {
				return new McFocusStrategyCurrentRecord().applyToRecords(paneValue, childFocusKeyValues);
			} else {
				return McOpt.none();
			}
		}
		
		@Override
		public String toString() {
			return "FocusAddedRecord";
		}
	}

	private static final class McFocusStrategyCurrentRecord implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			final MiOpt<Integer> currentRow = paneValue.getCurrentRow();
			// A defined current row is paired with getCurrentRecord().get(), so the pane must have
			// a current record whenever it has a current row.
			if(currentRow.isDefined()) {
				return McOpt.opt(new McPaneFocus(currentRow.get(), paneValue.getCurrentRecord().get()));
			} else if(childFocusKeyValues.isDefined()) {
				return McFocusStrategyFactory.getInstance().createFocusOnMatchingRecord(childFocusKeyValues.get(), McOpt.<Integer> none()).applyToRecords(paneValue, childFocusKeyValues);
			} else {
				return McOpt.none();
			}
		}
		
		@Override
		public String toString() {
			return "FocusCurrentRecord";
		}
	}

	private static final class McFocusStrategySpecificRow implements MiFocusStrategy, Serializable {
		private static final long serialVersionUID = 1L;

		private final int rowNumber;

		McFocusStrategySpecificRow(int row) {
			this.rowNumber = row;
		}

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			// The fixed row gets focus only if its record is loaded.
			if(paneValue.hasRecordData(this.rowNumber)) {
				final MiRecordValue recordValue = paneValue.getRecord(this.rowNumber);
				return McOpt.opt(new McPaneFocus(this.rowNumber, recordValue));
			}
			return McOpt.none();
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("FocusStrategyOnSpecificRow: ").append(this.rowNumber);
			return sb.toString();
		}
	}

	private static final class McFocusStrategyNearLine implements MiFocusStrategy, Serializable {

		private static final long serialVersionUID = 1L;

		private final MiOpt<Integer> nearLineNumber;

		public McFocusStrategyNearLine(MiOpt<Integer> nearLineNumber) {
			this.nearLineNumber = nearLineNumber;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("FocusNearLine: ").append(this.nearLineNumber);
			return sb.toString();
		}

		@Override
		public MiOpt<McPaneFocus> applyToRecords(MiPaneValue paneValue, MiOpt<MiDataValueMap> childFocusKeyValues) {
			// maxLineNumber counts from rowOffset, so the last row is rowOffset + maxLineNumber.
			final int maxLineNumber = paneValue.getRowCount() - 1;

			if((maxLineNumber >= 0) && this.nearLineNumber.isDefined()) {
				// Clamps the line to the first row, rowOffset, and the last row, rowOffset + rowCount - 1. For example, 10 rows
				// at offset 30 turn a request for 50 into 39, while 35 stays 35. An empty pane or
				// an undefined line gives none.
				final int rowNumber = Math.max(paneValue.getRowOffset(), Math.min(this.nearLineNumber.get(), paneValue.getRowOffset() + maxLineNumber));
				return McOpt.opt(new McPaneFocus(rowNumber, paneValue.getRecord(rowNumber)));
			}
			return McOpt.none();
		}
	}

}
