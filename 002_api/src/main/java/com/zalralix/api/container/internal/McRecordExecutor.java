/*
 * A handle on one record of a container executor, identified by the record's key rather than by
 * its position. It runs record operations without leaving the container's cursor moved. Most
 * operations save the container's current row index on a stack, move the cursor to the row where
 * the key now sits, delegate to the container executor, and restore the saved row in a finally
 * block, clamped to the rows that remain. Insert and add instead save the prior row in a single
 * init slot and switch the handle to the key of the row the cursor lands on, and a later create
 * restores and empties that slot. Deleting clears the container holder, after which validity
 * checks throw and getRecordOpt, getRecordExecutorOpt and getRowIndexOpt yield none.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.MiRecordExecutor;
import com.zalralix.api.container.specs.MiPaneSpecInspector;
import com.zalralix.api.container.specs.internal.MiRecordExecutorInternal;
import com.zalralix.api.data.collection.MiKeyInspector;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.collection.internal.McRecordInspectorDelegator;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;
import com.zalralix.util.lazy.MiLazyInspector;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McRecordExecutor<RE extends MiExecutorCommon.MiExecutorBase> extends McRecordInspectorDelegator implements MiRecordExecutorInternal, MiOptional {

	/**
	 * Holds the container executor. Clearing it on delete is what marks this handle undefined, and
	 * the row handler receives this same holder, so both see that state.
	 */
	private final MiLazy<MiContainerExecutorBase.MiContainerExecutorBaseInternal> lazyContainerExecutorBase = McLazy.immutable();
	/**
	 * Keeps this executor's saved cursor positions. Each executor builds its own handler, so one
	 * handle's push and pop pairs never mix with another's.
	 */
	private final McRecordExecutor<RE>.McRowHandler<RE> row;

	// record-key of current inspected record
	private MiValueInspector recordKeyInspector;

	private static final Logger logger = LoggerFactory.getLogger(McRecordExecutor.class);

	/**
	 * The holder must be set before McRowHandler is built, because the handler's constructor reads
	 * the key at recordRowIndex from the container's pane value; the executor then starts out on
	 * that same key.
	 */
	public <R extends MiContainerExecutorBase> McRecordExecutor(MiContainerExecutorBase.MiContainerExecutorBaseInternal<R> containerExecutor, int recordRowIndex) {
		lazyContainerExecutorBase.set(containerExecutor);
		row = new McRowHandler<>(lazyContainerExecutorBase, recordRowIndex);
		recordKeyInspector = row.getCurrentRecordKeyInspector();
	}

	/**
	 * Static and taking the holder, so that McRowHandler, which only has an inspector view of the
	 * holder, can apply the same test.
	 */
	static boolean isDefined(MiLazyInspector<MiContainerExecutorBase.MiContainerExecutorBaseInternal> containerExecutorLazy) {
		return containerExecutorLazy.isAssigned();
	}

	static void checkValidity(MiLazyInspector<MiContainerExecutorBase.MiContainerExecutorBaseInternal> containerExecutorLazy) {
		if (!isDefined(containerExecutorLazy)) {
			throw McError.create("Methods cannot be called on a undefined record-executor (properly due to a previous call of delete())");
		}
	}

	private void checkValidity() {
		checkValidity(lazyContainerExecutorBase);
	}

	private MiContainerExecutorBase checkAndGetContainerExecutor() {
		checkValidity();
		return lazyContainerExecutorBase.get();
	}

	/**
	 * Returns none instead of throwing, for lookups that must tolerate a deleted executor.
	 */
	private MiOpt<MiContainerExecutorBase> getContainerExecutorOpt() {
		if (!isDefined()) {
			return McOpt.none();
		}
		return McOpt.opt(lazyContainerExecutorBase.get());
	}

	/**
	 * A second check used after a record lookup by key: the executor can still be defined while
	 * the lookup found nothing, and the error then names the key through its log string.
	 */
	private void checkValidity(MiOpt<MiRecordInspector> recordOpt) {
		checkValidity();
		// possibly the record can be not in sync with the container-executor (by another record-executor)
		if (recordOpt.isNone()) {
			throw McError.create("Record executor is not in sync with container-executor for record: " + recordKeyInspector.asLogString());
		}
	}

	/**
	 * Checks only the holder, not whether the record's key is still present in the pane value.
	 */
	@Override
	public void validateNext() {
		checkValidity();
	}

	@Override
	public boolean isDefined() {
		return isDefined(lazyContainerExecutorBase);
	}

	private void disableRecordExecutor() {
		// Clearing the shared holder is the single switch that makes isDefined false for both this
		// executor and its row handler.
		lazyContainerExecutorBase.clear();
	}

	/**
	 * The record is looked up by key on every call rather than cached, so it reflects the pane
	 * value's current rows. The holder is checked first, then the lookup result.
	 */
	@Override
	protected MiRecordInspector getRecordInspector() {
		MiOpt<MiRecordInspector> recordOpt = checkAndGetContainerExecutor().getPaneValue().getRecordOpt(recordKeyInspector);
		checkValidity(recordOpt);
		return recordOpt.get();
	}

	// ------------------------------------------------------------------------------------------------------------

	@Override
	public MiOpt<Integer> getRowIndexOpt(MiValueInspector key) {
		// Returns none for a deleted executor; otherwise it returns whatever the pane value
		// reports for the key.
		return getContainerExecutorOpt()
				.flatMap(ce -> ce.getPaneValue().getRowIndexOpt(key));
	}

	@Override
	public MiOpt<Integer> getRowIndexOpt() {
		// Uses the current record key, which insert, add and create replace with the key of the
		// row they land on.
		return getRowIndexOpt(recordKeyInspector);
	}

	// ------------------------------------------------------------------------------------------------------------

	@Override
	public MiRecordExecutor insert() throws Exception {
		// Every parameterless overload in this class delegates with a fresh McParameters.create().
		return insert(McParameters.create());
	}

	@Override
	public MiRecordExecutor insert(MiParameters parameters) throws Exception {
		// Saves the container's current row in the init slot rather than on the stack, and moves
		// the cursor to this record's row, so the container inserts while positioned on this
		// record.
		row.pushRowIndex(true);
		try {
			MiContainerExecutorBase containerExecutorBase = checkAndGetContainerExecutor();
			containerExecutorBase.insert(parameters);
			// From here on, getRowIndex and every later operation follow the new record, not the
			// one this executor was created for.
			recordKeyInspector = row.getContainerRecordKeyInspector(); // get first row of created record
			// The guard keeps the row and key lookups for the message off the path when debug
			// logging is off.
			if (logger.isDebugEnabled()) {
				logger.debug("Insert, line: {}, parameters: {}, key: {}", getRowIndex(), parameters, containerExecutorBase.getKeyValues());
			}
			// Overwrites the init slot with the new record's row, where the cursor already sits,
			// so the row saved before the insert is not restored; a following create finds the new
			// row in the slot.
			row.storeRowIndex();
			return this;
		} catch (Exception e) {
			// Only on failure: returns the cursor to the row saved before the call, empties the
			// init slot, then rethrows the same exception.
			row.popRowIndex(true);
			throw e;
		}
	}

	@Override
	public MiRecordExecutor add() throws Exception {
		return add(McParameters.create());
	}

	@Override
	public MiRecordExecutor add(MiParameters parameters) throws Exception {
		// Follows the same save, move, switch-key and store sequence as insert, only delegating to
		// the container's add.
		row.pushRowIndex(true);
		try {
			MiContainerExecutorBase containerExecutorBase = checkAndGetContainerExecutor();
			containerExecutorBase.add(parameters);
			recordKeyInspector = row.getContainerRecordKeyInspector(); // get first row of created record
			if (logger.isDebugEnabled()) {
				logger.debug("Add, line: {}, parameters: {}, key: {}", getRowIndex(), parameters, containerExecutorBase.getKeyValues());
			}
			row.storeRowIndex();
			return this;
		} catch (Exception e) {
			row.popRowIndex(true);
			throw e;
		}
	}

	@Override
	public MiRecordExecutor create(MiValueInspector changeValues) throws Exception {
		return create(changeValues, McParameters.create());
	}

	@Override
	public MiRecordExecutor create(MiValueInspector changeValues, MiParameters parameters) throws Exception {
		// No push here. In INIT pane state the cursor goes to the row left in the init slot by
		// insert or add; if no row was saved, the current row is saved there and the cursor moves
		// to this record's row. In any other state the cursor stays where it is.
		row.restoreRowIndex();
		try {
			MiContainerExecutorBase containerExecutorBase = checkAndGetContainerExecutor();
			containerExecutorBase.create(changeValues, parameters);
			recordKeyInspector = row.getContainerRecordKeyInspector(); // get first row of created record
			if (logger.isDebugEnabled()) {
				logger.debug("Create, line: {}, values: {}, parameters: {}, key: {}", getRowIndex(), changeValues, parameters, containerExecutorBase.getKeyValues());
			}
			return this;
		} finally {
			// Runs on success and on failure: moves the cursor to the init slot's row if one is
			// set, then empties the slot. Example: after insert left row 3 in the slot, create
			// ends with the cursor on row 3.
			row.popRowIndex(true);
		}
	}

	@Override
	public MiRecordExecutor update(MiValueInspector changeValues) throws Exception {
		return update(changeValues, McParameters.create());
	}

	@Override
	public MiRecordExecutor update(MiValueInspector changeValues, MiParameters parameters) throws Exception {
		// Pushes the current cursor and moves to the row where this record's key now sits; the
		// finally block pops it back, clamped to the rows that remain.
		row.pushRowIndex();
		try {
			MiContainerExecutorBase containerExecutorBase = checkAndGetContainerExecutor();

			containerExecutorBase.update(changeValues, parameters);
			if (logger.isDebugEnabled()) {
				logger.debug("Update, line: {}, values: {}, parameters: {}, key: {}", getRowIndex(), changeValues, parameters, containerExecutorBase.getKeyValues());
			}
			return this;
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiRecordInspector delete() throws Exception {
		return delete(McParameters.create());
	}

	@Override
	public MiRecordInspector delete(MiParameters parameters) throws Exception {
		row.pushRowIndex();
		try {
			MiExecutorCommon.MiExecutorBase executorBase = checkAndGetContainerExecutor();
			// The record is fetched before the delete so that it can still be returned once it is
			// gone from the container.
			MiRecordInspector record = executorBase.getRecord();
			if (logger.isDebugEnabled()) {
				logger.debug("Delete, line: {}, parameters: {}", getRowIndex(), parameters);
			}
			executorBase.delete(parameters);
			return record;
		} finally {
			// The restore is clamped to the reduced row count. With five rows, the cursor on row 4
			// and row 2 deleted, the maximum index becomes 3, so the cursor returns to row 3.
			row.popRowIndex();
			// disable record-executor
			disableRecordExecutor();
		}
	}

	@Override
	public MiRecordExecutor action(MiKey actionName) throws Exception {
		return action(actionName, McParameters.create());
	}

	@Override
	public MiRecordExecutor action(String actionName) throws Exception {
		// The String overloads wrap the name with McKey.key before delegating to the MiKey form.
		return action(McKey.key(actionName), McParameters.create());
	}

	@Override
	public MiRecordExecutor action(String actionName, MiParameters parameters) throws Exception {
		return action(McKey.key(actionName), parameters);
	}

	@Override
	public MiRecordExecutor action(MiKey actionName, MiParameters parameters) throws Exception {
		row.pushRowIndex();
		try {
			checkAndGetContainerExecutor().action(actionName, parameters);
			if (logger.isDebugEnabled()) {
				logger.debug("Action({}), line: {}, parameters: {}", actionName, getRowIndex(), parameters);
			}
			return this;
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiRecordExecutor move(MeMoveOperation op, int relativeToRowIndex) throws Exception {
		return move(op, relativeToRowIndex, McParameters.create());
	}

	@Override
	public MiRecordExecutor move(MeMoveOperation op, int relativeToRowIndex, MiParameters parameters) throws Exception {
		row.pushRowIndex();
		try {
			// relativeToRowIndex is passed through as given; only the cursor is moved to this
			// record's row around the call.
			checkAndGetContainerExecutor().move(op, relativeToRowIndex, parameters);
			if (logger.isDebugEnabled()) {
				logger.debug("Move, line: {}, op{}, relative-to-row: {}, parameters: {}", getRowIndex(), op, relativeToRowIndex, parameters);
			}
			return this;
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiRecordExecutor print() throws Exception {
		return print(McParameters.create());
	}

	@Override
	public MiRecordExecutor print(MiParameters parameters) throws Exception {
		row.pushRowIndex();
		try {
			checkAndGetContainerExecutor().print(parameters);
			if (logger.isDebugEnabled()) {
				logger.debug("Print, line: {}, parameters: {}", getRowIndex(), parameters);
			}
			return this;
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiPaneSpecInspector inspect() throws Exception {
		row.pushRowIndex();
		try {
			return checkAndGetContainerExecutor().inspect();
		} finally {
			row.popRowIndex();
		}
	}

	// -----------------------------------------------------------------------------------------------------------------
	// INFORMATIONAL METHODS
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	public MiKeyInspector getKeyValues() {
		// Read-only accessors also move the cursor to this record's row for the duration of the
		// call and restore it afterwards, so the container executor is queried while positioned on
		// this record.
		row.pushRowIndex();
		try {
			return checkAndGetContainerExecutor().getKeyValues();
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public int getRowIndex() {
		// The holder is checked first, so a deleted executor fails with the descriptive McError
		// rather than at the optional's get.
		checkValidity();
		return getRowIndexOpt().get();
	}

	@Override
	public int getFieldCount() {
		row.pushRowIndex();
		try {
			return checkAndGetContainerExecutor().getPaneValue().getFieldCount();
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiOpt<Boolean> isActionEnabled(MiKey actionServerName) {
		row.pushRowIndex();
		try {
			// The answer comes from the pane value while the cursor sits on this record's row.
			return getContainerExecutorOpt().flatMap(ce -> ce.getPaneValue().isActionEnabled(actionServerName));
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiOpt<Boolean> isActionEnabled(MeStandardPaneAction action) {
		row.pushRowIndex();
		try {
			return getContainerExecutorOpt().flatMap(ce -> ce.getPaneValue().isActionEnabled(action));
		} finally {
			row.popRowIndex();
		}

	}

	@Override
	public String toString() {
		// A deleted executor prints only its last key. Otherwise the record is looked up, and that
		// lookup throws if the key is no longer in the pane value.
		if (!isDefined()) {
			return "McRecordExecutor [undefined, record-key=" + recordKeyInspector + "]";
		}
		return "McRecordExecutor [recordInspector=" + getRecordInspector() + ", row=" + row + "]";
	}

	@Override
	public MiOpt<MiRecordExecutor> getRecordExecutorOpt() {
		// Unlike getRecordExecutor, this returns none instead of throwing once the executor has
		// been deleted.
		if (isDefined()) {
			return McOpt.opt(getRecordExecutor());
		}
		return McOpt.none();
	}

	@Override
	public MiRecordExecutor getRecordExecutor() {
		checkValidity();
		return this;
	}

	@Override
	public MiOpt<MiRecordInspector> getRecordOpt() {
		// Returns none only for a deleted executor; a defined executor whose key has vanished
		// still throws from the record lookup.
		if (isDefined()) {
			return McOpt.opt(getRecord());
		}
		return McOpt.none();
	}

	@Override
	public MiRecordInspector getRecord() throws McError {
		checkValidity();
		return getRecordInspector();
	}

	@Override
	public MiPaneName getPaneName() {
		row.pushRowIndex();
		try {
			return checkAndGetContainerExecutor().getPaneName();
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MiContainerName getContainerName() {
		row.pushRowIndex();
		try {
			return checkAndGetContainerExecutor().getContainerName();
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public MePaneState getPaneState() {
		row.pushRowIndex();
		try {
			return checkAndGetContainerExecutor().getPaneState();
		} finally {
			row.popRowIndex();
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the holder's hash with the row handler's, which is Object's identity hash
		// because McRowHandler does not override it.
		result = prime * result + ((lazyContainerExecutorBase == null) ? 0 : lazyContainerExecutorBase.hashCode());
		result = prime * result + ((row == null) ? 0 : row.hashCode());
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		McRecordExecutor<RE> other = (McRecordExecutor<RE>)obj;
		if (lazyContainerExecutorBase == null) {
			if (other.lazyContainerExecutorBase != null) {
				return false;
			}
		} else if (!lazyContainerExecutorBase.equals(other.lazyContainerExecutorBase)) {

			return false;
		}
		// McRowHandler keeps Object's equals, and each executor builds its own handler, so this
		// comparison holds only for the same instance; distinct executors never compare equal.
		if (row == null) {
			if (other.row != null) {
				return false;
			}
		} else if (!row.equals(other.row)) {
			return false;
		}
		return true;
	}

	/**
	 * Saves and restores the container executor's cursor around this executor's calls. It uses a
	 * stack for paired push and pop from ordinary operations and a single init slot for the
	 * insert, add and create sequence, and it finds the target row through the outer executor's
	 * current record key.
	 */
	class McRowHandler<REB extends MiExecutorCommon.MiExecutorBase> {
		private final MiLazyInspector<MiContainerExecutorBase.MiContainerExecutorBaseInternal> containerExecutorBase;
		/**
		 * A single slot, not stacked: a second insert or add before create overwrites the row
		 * saved by the first.
		 */
		private MiOpt<Integer> initRowIndex = McOpt.none();
		private final MiStack<Integer> rowIndexStack = McTypeSafe.createStack();
		/**
		 * The key at the construction row, fixed for the handler's life even after insert, add or
		 * create change the outer key.
		 */
		private final MiValueInspector currentRecordKeyInspector;

		McRowHandler(MiLazyInspector<MiContainerExecutorBase.MiContainerExecutorBaseInternal> containerExecutorBase, int recordRowIndex) {
			this.containerExecutorBase = containerExecutorBase;
			currentRecordKeyInspector = containerExecutorBase.get()
					.getPaneValue().getAlternativeKeyValues(recordRowIndex);
		}

		private <R extends MiContainerExecutorBase> MiValueInspector getCurrentRecordKeyInspector() {
			return currentRecordKeyInspector;
		}

		private <R extends MiContainerExecutorBase> MiValueInspector getContainerRecordKeyInspector() {
			return containerExecutorBase.get()
					.getPaneValue().getAlternativeKeyValues(getContainerRowIndex());
		}

		/**
		 * Reads the outer class's recordKeyInspector, not currentRecordKeyInspector, so it follows
		 * the key replaced by insert, add and create.
		 */
		private int getRecordRowIndex() {
			return containerExecutorBase.get()
					.internalGetRowIndexOpt_NoRead(recordKeyInspector).get();
		}

		private int getContainerRowIndex() {
			return containerExecutorBase.get()
					.internalGetRowIndexOpt_NoRead().get();
		}

		/**
		 * Clamps into 0..rowCount-1. For example, a saved row of 7 with five rows becomes 4; with
		 * zero rows maxIndex is -1 and the index becomes 0. Nothing happens once the holder has
		 * been cleared.
		 */
		private void setContainerRowIndex(int oldRowIndex) {
			if (isDefined(containerExecutorBase)) {
				int maxIndex = containerExecutorBase.get().internalGetRowCount_NoRead() - 1;
				final int limitedIndex = Math.max(0, Math.min(oldRowIndex, maxIndex));
				containerExecutorBase.get().internalSetRowIndex_NoRead(limitedIndex);
			}
		}

		void restoreRowIndex() {
			if (containerExecutorBase.get().getPaneValue().getPaneState() == MePaneState.INIT) {
				if (initRowIndex.isDefined()) {
					setContainerRowIndex(initRowIndex.get());
				} else {
					pushRowIndex(true);
				}
			}
		}

		/**
		 * Passes the current cursor row as the target, so the cursor does not move; only the init
		 * slot is rewritten with that row.
		 */
		void storeRowIndex() {
			pushRowIndex(getContainerRowIndex(), true);
		}

		/**
		 * With true, the cursor is restored from the init slot and the slot is emptied, leaving
		 * the stack untouched. With false, the stack is popped, which needs an entry from a
		 * matching pushRowIndex().
		 */
		void popRowIndex(boolean clearInitWasCalled) {
			if (clearInitWasCalled) {
				if (initRowIndex.isDefined()) {
					setContainerRowIndex(initRowIndex.get());
				}
				initRowIndex = McOpt.none();
			} else {
				Integer poppedIndex = rowIndexStack.pop();
				setContainerRowIndex(poppedIndex);
			}
		}

		void popRowIndex() {
			popRowIndex(false);
		}

		/**
		 * Saves the cursor before moving it, either into the init slot or onto the stack depending
		 * on the flag.
		 */
		private void pushRowIndex(int newRowIndex, boolean setInitWasCalled) {
			int curRowIndex = getContainerRowIndex();
			if (setInitWasCalled) {
				initRowIndex = McOpt.opt(curRowIndex);
			} else {
				rowIndexStack.push(curRowIndex);
			}
			setContainerRowIndex(newRowIndex);
		}

		/**
		 * Validity is checked here, so every operation that pushes fails on a deleted executor
		 * before it touches the container.
		 */
		void pushRowIndex(boolean setInitWasCalled) {
			checkValidity(containerExecutorBase);
			pushRowIndex(getRecordRowIndex(), setInitWasCalled);
		}

		void pushRowIndex() {
			pushRowIndex(false);
		}

		@Override
		public String toString() {
			// getRowIndexOpt is the outer executor's method, so this first value reflects the
			// outer executor's current key.
			return "McRowHandler [current recordRowIndex" + getRowIndexOpt() +
					", initRowIndex=" + initRowIndex +
					", current-record-key=" + getCurrentRecordKeyInspector() +
					", current-container-record-key=" + getContainerRecordKeyInspector() +
					", containerRowIndex=" + containerExecutorBase.get().getRowIndexOpt() + "]";
		}

	}

}
