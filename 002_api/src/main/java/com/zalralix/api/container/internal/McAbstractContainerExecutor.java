/*
 * Carries out reads and record events on one pane of a container and keeps all of its data in the
 * shared provider: the container value, the row index of each pane, the set of panes already read,
 * the latest patches and the control. Every event goes through event(), which refreshes the
 * headless pane from the container value and gives it the restore data of the current row. It then
 * runs the provider with a seeder callback and hands the returned value to apply(), which merges
 * it and clamps each returned pane's row. Looking at the data goes through paneValueOpt(), which
 * rereads the pane once until it is known; the _NoRead paths and the event code use the held state
 * as it is. Subclasses supply self() so that each event returns the public executor type.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.MiRecordExecutor;
import com.zalralix.api.container.launcher.internal.McContainerExecutorPane;
import com.zalralix.api.container.launcher.internal.MiContainerUpdater;
import com.zalralix.api.container.specs.MiPaneSpecInspector;
import com.zalralix.api.container.specs.internal.MiRecordExecutorInternal;
import com.zalralix.api.data.collection.MiKeyInspector;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.panevalue.McDataPartitionValue;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPanePeeker;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.data.panevalue.internal.McRecordExecutorIterator;
import com.zalralix.api.data.panevalue.internal.McRecordInspectorIterator;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerPaneContext;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McTableRowKeyRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * An executor on one pane of its provider's container. Its events run the container's pane
 * events through the contribution chain (a seeder of the opened container, inside the container's
 * transaction); the pane value they give back is what the executor shows, at its row index.
 * <ul>
 * <li>Events on the current record (update, delete, action, print, move) are restricted by the
 * record's key on a card and by the row (within the control's restriction) on other panes. Without
 * data they go with the control's restriction, and the seeder re-reads the record.</li>
 * <li>The seeder's pre-event record is the restore data the pane value gives for the row
 * (MiPaneValue.getRestoreData, as McContainerPaneNode takes it).</li>
 * <li>insert starts a new record at the row index, add after the last row; create stores it.</li>
 * <li>Looking at the data (records, row index, row count, key values) reads the pane first if it
 * has not been read, or given a value, since the last restriction; the internal..._NoRead
 * methods do not.</li>
 * </ul>
 */
abstract class McAbstractContainerExecutor<X extends MiContainerExecutorBase> implements MiContainerExecutorBase.MiContainerExecutorBaseInternal<X> {

	/**
	 * Shared with every executor derived from the same container, so values, row indexes and the
	 * control are the same objects for all of them.
	 */
	final McContainerExecutorProvider provider;
	final MiPaneName paneName;
	/**
	 * Checked only for changing events in event(); print and reread still run on a read-only
	 * executor.
	 */
	final boolean readOnly;
	/**
	 * Wraps a headless pane that holds nothing itself; event() refreshes it from the container
	 * value and the restore data before each run.
	 */
	private final McContainerExecutorPane pane;
	/**
	 * Handed to the seeder on create, update, delete, action, move and print. Any container value
	 * it receives is applied with this pane's row as it stands at that moment, not with the
	 * event's row.
	 */
	private final MiContainerUpdater updater = value -> apply(value, rowNoRead());

	McAbstractContainerExecutor(final McContainerExecutorProvider provider, final MiPaneName paneName, final boolean readOnly) {
		this.provider = provider;
		this.paneName = paneName;
		this.readOnly = readOnly;
		this.pane = new McContainerExecutorPane(new McHeadlessPane(paneName));
	}

	/**
	 * Lets the shared event code return the subclass's public executor type, so calls can be
	 * chained.
	 */
	abstract X self();

	// ---- state

	private MiOpt<MiPaneValue> paneValueNoRead() {
		// The value held in the provider, without any read; none before this pane was read or
		// given a value.
		return this.provider.containerValue.getPaneValueOpt(this.paneName);
	}

	private MiOpt<Integer> rowNoRead() {
		// This pane's current row; none before any value or when the pane's last value had no
		// rows.
		return this.provider.rowIndexes.getOptTS(this.paneName);
	}

	/**
	 * A pane not yet in knownPanes is first read with the control's restriction. Checked
	 * exceptions from that read come out wrapped in McError and runtime ones unchanged, so the
	 * accessors need no throws clause.
	 */
	private MiOpt<MiPaneValue> paneValueOpt() {
		if (!this.provider.knownPanes.contains(this.paneName)) {
			try {
				reread();
			} catch (final RuntimeException e) {
				throw e;
			} catch (final Exception e) {
				throw McError.create(e);
			}
		}
		return paneValueNoRead();
	}

	/**
	 * Takes what an event gave: each pane's value replaces the one held, and its row is the pane
	 * value's current row, else (for this pane) the row the event was for, within the rows there
	 * are.
	 */
	private void apply(final MiContainerValue value, final MiOpt<Integer> eventRow) {
		// A fresh map of only this event's pane values, so getLatestPanePatches never mixes in
		// panes from earlier events.
		this.provider.latestPatches = McTypeSafe.createLinkedHashMap(value.getPaneValues());
		this.provider.containerValue.merge(value);
		// Every returned pane, not only this one, becomes known and gets its row adjusted.
		for (final MiPaneName name : value.getPaneNames()) {
			this.provider.knownPanes.add(name);
			final MiPaneValue paneValue = value.getPaneValue(name);
			// The pane value's own current row wins; otherwise this pane takes the event's row and
			// any other pane keeps the row it had.
			final MiOpt<Integer> row = paneValue.getCurrentRow().isDefined() ? paneValue.getCurrentRow()
					: name.equalsTS(this.paneName) ? eventRow : this.provider.rowIndexes.getOptTS(name);
			// A pane without rows has no current row, so getRowIndexOpt gives none afterwards.
			if (paneValue.getRowCount() == 0) {
				this.provider.rowIndexes.removeTS(name);
			} else {
				// The row is clamped into 0..rowCount-1, with none counting as 0: with 3 rows, a
				// row of 5 becomes 2 and -1 becomes 0.
				this.provider.rowIndexes.putTS(name, Math.max(0, Math.min(row.getElse(0), paneValue.getRowCount() - 1)));
			}
		}
	}

	/**
	 * The restore data must be taken from the held value before the run, because apply replaces
	 * that value afterwards. Example: update on row 2 gives the seeder the restore data of row 2;
	 * the returned value is then merged, and row 2 is kept if the pane still has three rows.
	 */
	private X event(final boolean changing, final MiOpt<Integer> eventRow, final McContainerExecutorProvider.MiEvent event) throws Exception {
		if (changing && this.readOnly) {
			throw McError.create("The executor of " + asUserString() + " is read-only");
		}
		// The headless pane is brought up to the current container value before the seeder sees
		// it.
		this.pane.updateWith(this.provider.containerValue);
		final MiOpt<Integer> row = rowNoRead();
		// Gives none when the pane holds no value, as happens after reread drops it.
		this.pane.updateRestoreData(paneValueNoRead().map(value -> value.getRestoreData(row)));
		apply(this.provider.run(this.pane, event), eventRow);
		return self();
	}

	/**
	 * A card goes by the control's restriction, any other pane by the given row within it.
	 */
	private MiContainerRestriction restrictionAt(final int row) {
		final MiRestriction restriction = this.provider.control.getRestriction();
		// On a card the row is ignored, so a move whose target is a card goes by the control's
		// restriction alone.
		return McContainerRestriction.create(this.paneName.isPaneType(MePaneType.CARD) ? restriction : new McTableRowKeyRestriction(restriction, row));
	}

	private MiContainerRestriction currentRestriction() {
		final MiOpt<Integer> row = rowNoRead();
		// Without a current row (nothing read, or no rows) the event goes by the whole control
		// restriction.
		if (row.isNone()) {
			return McContainerRestriction.create(this.provider.control.getRestriction());
		}
		if (this.paneName.isPaneType(MePaneType.CARD)) {
			// A card addresses its current record by that record's key values rather than by
			// position.
			return McContainerRestriction.create(new McKeyValuesRestriction(paneValueNoRead().get().getKeyValues(row.get())));
		}
		return restrictionAt(row.get());
	}

	// ---- events

	private X initialize(final int row, final MiParameters parameters) throws Exception {
		// Insert, add and initialize differ only in the row passed: the new record's restriction
		// and the event row are both this row.
		final MiOpt<MiContainerRestriction> restriction = McOpt.opt(restrictionAt(row));
		return event(true, McOpt.opt(row), seeder -> seeder.initialize(restriction, parameters));
	}

	@Override
	public X insert() throws Exception {
		return insert(McParameters.create());
	}

	@Override
	public X insert(final MiParameters parameters) throws Exception {
		// Uses the held row without reading; with no current row the record is inserted at row 0.
		return initialize(rowNoRead().getElse(0), parameters);
	}

	@Override
	public X add() throws Exception {
		return add(McParameters.create());
	}

	@Override
	public X add(final MiParameters parameters) throws Exception {
		// getRowCount reads the pane first if needed. With 4 rows the new record goes at row 4,
		// and apply then clamps the row to what the returned value holds.
		return initialize(getRowCount(), parameters);
	}

	@Override
	public X create(final MiValueInspector recordTuple) throws Exception {
		return create(recordTuple, McParameters.create());
	}

	@Override
	public X create(final MiValueInspector recordTuple, final MiParameters parameters) throws Exception {
		// Create targets the same row as insert: the current one, else 0.
		final int row = rowNoRead().getElse(0);
		final MiOpt<MiContainerRestriction> restriction = McOpt.opt(restrictionAt(row));
		final MiRecordValue values = recordTuple.copyValues();
		return event(true, McOpt.opt(row), seeder -> seeder.create(restriction, values, parameters, this.updater));
	}

	@Override
	public X update(final MiValueInspector recordTuple) throws Exception {
		return update(recordTuple, McParameters.create());
	}

	@Override
	public X update(final MiValueInspector recordTuple, final MiParameters parameters) throws Exception {
		// The restriction is fixed before event() touches the pane, so it describes the record
		// that was current when update was called.
		final MiContainerRestriction restriction = currentRestriction();
		final MiRecordValue values = recordTuple.copyValues();
		return event(true, rowNoRead(), seeder -> seeder.update(restriction, values, parameters, this.updater));
	}

	@Override
	public X delete() throws Exception {
		return delete(McParameters.create());
	}

	@Override
	public X delete(final MiParameters parameters) throws Exception {
		final MiContainerRestriction restriction = currentRestriction();
		return event(true, rowNoRead(), seeder -> seeder.delete(restriction, parameters, this.updater));
	}

	@Override
	public X action(final MiKey actionKey) throws Exception {
		return action(actionKey, McParameters.create());
	}

	@Override
	public X action(final String actionKey) throws Exception {
		return action(McKey.key(actionKey), McParameters.create());
	}

	@Override
	public X action(final String actionKey, final MiParameters parameters) throws Exception {
		return action(McKey.key(actionKey), parameters);
	}

	@Override
	public X action(final MiKey actionKey, final MiParameters parameters) throws Exception {
		final MiContainerRestriction restriction = currentRestriction();
		return event(true, rowNoRead(), seeder -> seeder.action(actionKey, restriction, parameters, this.updater));
	}

	/**
	 * Moves the current row before, after or into the row of the given index (the record executor
	 * passes the row it is relative to).
	 */
	@Override
	public X move(final MeMoveOperation operation, final int step) throws Exception {
		return move(operation, step, McParameters.create());
	}

	@Override
	public X move(final MeMoveOperation operation, final int step, final MiParameters parameters) throws Exception {
		// The source is the current record and the target is the row at index step. The event row
		// is step, so after apply this pane's row becomes step (clamped) unless the returned value
		// sets its own.
		final MiContainerRestriction source = currentRestriction();
		final MiContainerRestriction target = restrictionAt(step);
		return event(true, McOpt.opt(step), seeder -> seeder.move(operation, source, target, parameters, this.updater));
	}

	@Override
	public X print() throws Exception {
		return print(McParameters.create());
	}

	@Override
	public X print(final MiParameters parameters) throws Exception {
		final MiContainerRestriction restriction = currentRestriction();
		// Print passes false as changing, so it also runs on a read-only executor.
		return event(false, rowNoRead(), seeder -> seeder.print(restriction, parameters, this.updater));
	}

	@Override
	@Deprecated
	public X read() throws Exception {
		// Each deprecated read delegates to the matching reread.
		return reread();
	}

	@Override
	@Deprecated
	public boolean read(final boolean countStats) throws Exception {
		return reread(countStats);
	}

	@Override
	@Deprecated
	public X read(final MiParameters parameters) throws Exception {
		return reread(parameters);
	}

	@Override
	@Deprecated
	public boolean read(final boolean countStats, final MiParameters parameters) throws Exception {
		return reread(countStats, parameters);
	}

	@Override
	public X reread() throws Exception {
		return reread(McParameters.create());
	}

	/**
	 * Reads the pane with the control's restriction; what it held before is dropped.
	 */
	@Override
	public X reread(final MiParameters parameters) throws Exception {
		// Computed first; for a query restriction this also sets the query the control's getQuery
		// returns.
		final MiContainerRestriction restriction = this.provider.control.readRestriction(this);
		// Dropping the held value and row means the read gets no restore data and no event row, so
		// the row afterwards is the returned current row or 0.
		this.provider.containerValue.getPaneValues().removeTS(this.paneName);
		this.provider.rowIndexes.removeTS(this.paneName);
		event(false, McOpt.none(), seeder -> seeder.read(restriction, parameters));
		// The pane is marked known even if the event returned no value for it, so later accessors
		// do not read again.
		this.provider.knownPanes.add(this.paneName);
		this.provider.hasBeenRead = true;
		// True only when a non-empty key restriction read no rows.
		this.provider.unknownKeyRead = this.provider.control.getValueKeyOpt().isDefined() && internalGetRowCount_NoRead() == 0;
		// Offset plus count of the rows held: 20 rows held from offset 40 give 60; 0 when no value
		// is held.
		this.provider.control.nextRowIndex = paneValueNoRead().map(value -> value.getRowOffset() + value.getRowCount()).getElse(0);
		return self();
	}

	/**
	 * The read event has no counting of its own: the result tells whether records were read.
	 */
	@Override
	public boolean reread(final boolean countStats) throws Exception {
		return reread(countStats, McParameters.create());
	}

	@Override
	public boolean reread(final boolean countStats, final MiParameters parameters) throws Exception {
		reread(parameters);
		// True when at least one row is held after the read.
		return internalGetRowCount_NoRead() > 0;
	}

	// ---- information

	@Override
	public int getRowIndex() {
		// Reads the pane first if needed, and throws when there is no current row.
		return getRowIndexOpt().getElseThrow(() -> McError.create("No current record in " + asUserString()));
	}

	@Override
	public MiOpt<Integer> getRowIndexOpt() {
		// Called only for its read side effect.
		paneValueOpt();
		return rowNoRead();
	}

	@Override
	public MiOpt<Integer> getRowIndexOpt(final MiValueInspector record) {
		// The record's row in the held value, after reading if needed; none when there is no value
		// or no match.
		return paneValueOpt().flatMap(value -> value.getRowIndexOpt(record));
	}

	@Override
	public MiKeyInspector getKeyValues() {
		// Throws when the pane has no value or no current row; both calls read first if needed.
		return getPaneValue().getKeyValues(getRowIndex());
	}

	@Override
	public MiOpt<MiRecordExecutor> getRecordExecutorOpt() {
		// The record executor is bound to the row index at this call and does not follow later row
		// changes.
		return getRowIndexOpt().map(row -> new McRecordExecutor<X>(this, row));
	}

	@Override
	public MiRecordExecutor getRecordExecutor() {
		return new McRecordExecutor<X>(this, getRowIndex());
	}

	@Override
	public MiOpt<MiRecordInspector> getRecordOpt() {
		return getRowIndexOpt().flatMap(row -> paneValueNoRead().get().getRecordOpt(row));
	}

	@Override
	public MiRecordInspector getRecord() throws McError {
		return getRecordOpt().getElseThrow(() -> McError.create("No current record in " + asUserString()));
	}

	@Override
	public MiPaneName getPaneName() {
		return this.paneName;
	}

	@Override
	public MiContainerName getContainerName() {
		return this.provider.getContainerName();
	}

	@Override
	public MePaneState getPaneState() {
		// A pane with no value reports EMPTY.
		return paneValueOpt().map(MiPaneValue::getPaneState).getElse(MePaneState.EMPTY);
	}

	@Override
	public MiPaneSpecInspector inspect() throws Exception {
		// Looks this pane up in the provider's container spec, which may throw.
		return this.provider.specify().container().panes().get(this.paneName);
	}

	@Override
	public String asUserString() {
		return getContainerName().asString() + '/' + this.paneName.asString();
	}

	@Override
	public Iterator<MiRecordInspector> iterator() {
		return allRecords().iterator();
	}

	@Override
	public Iterable<MiRecordInspector> allRecords() {
		// Reads the pane if needed; a pane with no value gives an empty iterable.
		return paneValueOpt().map(MiPaneValue::allRecords).getElse(Collections.emptyList());
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords() {
		// Without a value, each call returns a new empty list.
		return paneValueOpt().map(value -> value.copyRecords()).getElse(McTypeSafe.createArrayList());
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords(final MiValueInspector valueInspector) {
		return paneValueOpt().map(value -> value.copyRecords(valueInspector)).getElse(McTypeSafe.createArrayList());
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords(final MiExpression<McBooleanDataValue> expression) {
		return paneValueOpt().map(value -> value.copyRecords(expression)).getElse(McTypeSafe.createArrayList());
	}

	@Override
	public MiRecordExecutor.MiIterable matchAll() {
		// Forward order; reverse() on the result flips it.
		return new McRecordExecutors(McRecordInspectorIterator::new, false);
	}

	@Override
	public MiRecordExecutor.MiIterable matchBy(final MiValueInspector valueInspector) {
		return matchBy(valueInspector.asExpression());
	}

	@Override
	public MiRecordExecutor.MiIterable matchBy(final MiExpression<McBooleanDataValue> expression) {
		return new McRecordExecutors(callback -> new McRecordInspectorIterator(callback, expression), false);
	}

	@Override
	public MiRecordExecutor.MiIterable matchBy(final Predicate<MiValueInspector> inspector) {
		return new McRecordExecutors(callback -> new McRecordInspectorIterator(callback, inspector), false);
	}

	@Override
	public MiOpt<MiPaneInspector> getPaneValueOpt() {
		return McOpt.safecast(paneValueOpt());
	}

	@Override
	public MiPaneValue getPaneValue() throws McError {
		return paneValueOpt().getElseThrow(() -> McError.create("No value for " + asUserString()));
	}

	@Override
	public MiContainerValue getContainerValue() {
		return this.provider.containerValue;
	}

	@Override
	public MiMap<MiPaneName, MiPaneValue> getLatestPanePatches() {
		// Holds only the panes of the latest event applied by any executor of this provider.
		return this.provider.latestPatches;
	}

	@Override
	public int getRowCount() {
		// Returns 0 when the pane still has no value after reading.
		return paneValueOpt().map(MiPaneValue::getRowCount).getElse(0);
	}

	@Override
	public boolean setRowIndex(final int rowIndex) {
		// Reads first, so a row can be set on a pane that has not been read yet.
		paneValueOpt();
		return internalSetRowIndex_NoRead(rowIndex);
	}

	@Override
	public boolean incRowIndex() {
		// No current row gives -1 + 1 = 0, the first row. Past the last row the set is refused:
		// the result is false and the row stays unchanged.
		return setRowIndex(getRowIndexOpt().getElse(-1) + 1);
	}

	@Override
	public boolean decRowIndex() {
		// False when there is no current row; at row 0 the target -1 is refused.
		return getRowIndexOpt().isDefined() && setRowIndex(getRowIndexOpt().get() - 1);
	}

	@Override
	public boolean isUnknownKeyRead() {
		// Set by the latest reread of any executor of the provider.
		return this.provider.unknownKeyRead;
	}

	@Override
	@Deprecated
	public MiOpt<Integer> internalGetRowIndexOpt_NoRead(final MiValueInspector valueInspector) {
		return paneValueNoRead().flatMap(value -> value.getRowIndexOpt(valueInspector));
	}

	@Override
	@Deprecated
	public MiOpt<Integer> internalGetRowIndexOpt_NoRead() {
		return rowNoRead();
	}

	@Override
	@Deprecated
	public int internalGetRowCount_NoRead() {
		return paneValueNoRead().map(MiPaneValue::getRowCount).getElse(0);
	}

	/**
	 * Only a row there is can be current.
	 */
	@Override
	@Deprecated
	public boolean internalSetRowIndex_NoRead(final int rowIndex) {
		// With no held value the count is 0, so every index is refused.
		if (rowIndex < 0 || rowIndex >= internalGetRowCount_NoRead()) {
			return false;
		}
		this.provider.rowIndexes.putTS(this.paneName, rowIndex);
		return true;
	}

	@Override
	@Deprecated
	public MiOpt<MiPaneInspector> internalGetPaneValueOpt_NoRead() {
		return McOpt.safecast(paneValueNoRead());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + asUserString();
	}

	/**
	 * Record executors of the records a record iterator finds, in order or reversed.
	 */
	private final class McRecordExecutors implements MiRecordExecutor.MiIterable, McRecordExecutorIterator.MiCallback {

		/**
		 * Builds the record-inspector iterator for a given callback, so each iteration starts
		 * afresh.
		 */
		private final Function<McRecordInspectorIterator.MiCallback, McRecordInspectorIterator> records;
		/**
		 * Whether iterator() hands back the records from last to first.
		 */
		private final boolean reversed;

		McRecordExecutors(final Function<McRecordInspectorIterator.MiCallback, McRecordInspectorIterator> records, final boolean reversed) {
			this.records = records;
			this.reversed = reversed;
		}

		@Override
		public MiOpt<MiPanePeeker> getPanePeekerOpt() {
			// Reads the pane if needed before the record iterator looks at it.
			return McOpt.safecast(paneValueOpt());
		}

		@Override
		public MiRecordExecutorInternal buildRecordExecutor(final MiRecordInspector record, final int rowNum) {
			// Only the row number is used; the record executor acts through this pane's executor
			// at that row.
			return new McRecordExecutor<X>(McAbstractContainerExecutor.this, rowNum);
		}

		@Override
		public Iterator<MiRecordExecutor> iterator() {
			// All executors are collected up front, so the iterator reflects the pane as it is at
			// this call and can be reversed.
			final McRecordExecutorIterator forward = new McRecordExecutorIterator(this, this.records.apply(this));
			final MiList<MiRecordExecutor> all = McTypeSafe.createArrayList();
			forward.forEachRemaining(all::add);
			if (this.reversed) {
				Collections.reverse(all);
			}
			return all.iterator();
		}

		@Override
		public MiRecordExecutor.MiIterable reverse() {
			// Shares the record factory, so both directions see the same records.
			return new McRecordExecutors(this.records, !this.reversed);
		}

		@Override
		public MiOpt<MiRecordExecutor> getAny() {
			// Builds the full list and takes its first element.
			final Iterator<MiRecordExecutor> iterator = iterator();
			return iterator.hasNext() ? McOpt.opt(iterator.next()) : McOpt.none();
		}

		@Override
		public int size() {
			// Counts by running a full iteration on each call.
			int size = 0;
			for (final Iterator<MiRecordExecutor> iterator = iterator(); iterator.hasNext(); iterator.next()) {
				size++;
			}
			return size;
		}
	}

	/**
	 * The pane an executor's pane stands on: no workspace shows or navigates it, so it holds
	 * nothing; the executor keeps what the events give.
	 */
	private static final class McHeadlessPane implements MiContainerPane {

		private static final long serialVersionUID = 1L;

		private final MiPaneName paneName;

		McHeadlessPane(final MiPaneName paneName) {
			this.paneName = paneName;
		}

		@Override
		public MiPaneName getPaneName() {
			return this.paneName;
		}

		@Override
		public void setPaneValue(final MiPaneValue paneValue) {
			// the executor keeps the values
		}

		/**
		 * No navigation: the restriction alone decides what a filter pane reads.
		 */
		@Override
		public MiNavigationCommand getNavigationCommand(final MiOpt<MiRestriction> mdslRestrictionOpt) {
			return null;
		}

		@Override
		@Deprecated
		public MiOpt<MiRestriction> getPreviousRestriction() {
			return McOpt.none();
		}

		@Override
		@Deprecated
		public MiOpt<MiRestoreData> getRestoreData() {
			return McOpt.none();
		}

		@Override
		@Deprecated
		public MiDataPartitionValue getDataPartitionValue() {
			return McDataPartitionValue.EMPTY;
		}

		@Override
		@Deprecated
		public MiCollection<MiContainerPaneContext> getWithBoundPanes() {
			// The pane is bound only to itself.
			return McTypeSafe.createSingletonList(this);
		}
	}
}
