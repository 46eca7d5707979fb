/*
 * Holds the shared state of a pane value (pane name, pane state, action-state map and optional
 * input restriction) and builds row, field, key, iteration and copy operations on top of the
 * record collection returned by getData and on row methods such as getRecord and getRowOffset. The
 * nested builder collects the four shared fields, the constructor copies them out, and toPaneValue
 * asks for a builder of another pane type, renames it and builds a new pane. Read-only status and
 * action enablement combine the action-state map with the current pane state. Iteration methods
 * return iterables that create a fresh iterator on each call, and key lookups first check that the
 * key is complete, then scan the rows outward from a hint.
 */
package com.zalralix.api.data.panevalue;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyInspector;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordData;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.panevalue.internal.McRecordInspectorIterator;
import com.zalralix.api.data.recordvalue.MiRecordCollection;
import com.zalralix.api.data.toolkit.McExpr;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;

import java.util.Iterator;
import java.util.function.Predicate;

public abstract class McAbstractPaneValue implements MiPaneValue {

	/**
	 * The standard Java constant that tells how a serializable object should be loaded
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fluent builder whose setters return getThis, so a concrete builder can chain calls and keep
	 * its own type. The constructors either start from a pane name (EMPTY state, new action map,
	 * no restriction), copy another builder, or copy an existing pane. The copies take the action
	 * map by reference and do not clone it.
	 */
	public static abstract class McBuilder<ActualType extends MiPaneValue.MiBuilder, PaneType extends MiPaneValue> implements MiPaneValue.MiBuilder<ActualType, PaneType>,
		MiInternalBuilder<ActualType, PaneType> {
		/**
		 * The unchecked cast is correct only if each concrete builder binds ActualType to its own
		 * class.
		 */
		@SuppressWarnings("unchecked")
		private ActualType getThis() {
			return (ActualType)this;
		}

		/**
		 * Kept as an option because the copy constructors wrap whatever name they receive.
		 * getPaneName unwraps it with get.
		 */
		private MiOpt<MiPaneName> paneName = McOpt.none();
		private MePaneState paneState = MePaneState.EMPTY;
		private McActionStateMap actionStateMap;
		private MiRestriction inputRestriction;

		protected McBuilder(final MiPaneName paneName) {
			this.paneName = McOpt.opt(paneName);
			// Each builder created from a name gets its own map, so panes built from separate
			// builders do not share action states.
			actionStateMap = new McActionStateMap();
		}

		@SuppressWarnings("rawtypes")
		protected McBuilder(final McBuilder builder) {
			paneName = McOpt.opt(builder.getPaneName());
			actionStateMap = builder.getActionState();
			paneState = builder.getPaneState();
			inputRestriction = builder.getInputRestriction();
		}

		protected McBuilder(final McAbstractPaneValue pane) {
			paneName = McOpt.opt(pane.paneName);
			paneState = pane.paneState;
			actionStateMap = pane.actionStateMap;
			// The pane holds its restriction as an option while the builder holds it as a nullable
			// field, so an absent restriction becomes null here.
			inputRestriction = pane.inputRestriction.getElse(null);
		}

		@Override
		public ActualType setPaneState(final MePaneState state) {
			paneState = state;
			return getThis();
		}

		@Override
		public ActualType setActions(final McActionStateMap actions) {
			actionStateMap = actions;
			return getThis();
		}

		@Override
		public ActualType setInputRestriction(final MiRestriction restriction) {
			inputRestriction = restriction;
			return getThis();
		}

		protected void reassignPaneName(final MiPaneName aPaneName) {
			paneName = McOpt.opt(aPaneName);

		}

		/**
		 * Package-private so the pane constructor and the builder copy constructor can read the
		 * name. It unwraps the option with get.
		 */
		MiPaneName getPaneName() {
			return paneName.get();
		}

		McActionStateMap getActionState() {
			return actionStateMap;
		}

		MePaneState getPaneState() {
			return paneState;
		}

		MiRestriction getInputRestriction() {
			return inputRestriction;
		}
	}

	/**
	 * Adds setPaneName to the public builder contract; toPaneValue uses it to rename the builder
	 * returned by getPaneBuilder before building.
	 */
	public interface MiInternalBuilder<ActualType extends MiPaneValue.MiBuilder, V extends MiPaneValue> extends MiPaneValue.MiBuilder<ActualType, V> {
		ActualType setPaneName(MiPaneName aPaneName);
	}

	protected final MiPaneName paneName;
	protected MePaneState paneState;
	protected McActionStateMap actionStateMap;
	/**
	 * Optional because a pane need not have an input restriction; the builder constructor maps a
	 * null restriction to none.
	 */
	protected MiOpt<MiRestriction> inputRestriction;

	/**
	 * Reads the builder's private fields directly, which Java permits because McBuilder is nested
	 * in this class.
	 */
	protected McAbstractPaneValue(final McBuilder builder) {
		paneName = builder.getPaneName();
		paneState = builder.paneState;
		actionStateMap = builder.actionStateMap;
		inputRestriction = McOpt.opt(builder.inputRestriction);

	}

	/**
	 * Gives a pane with no data state: EMPTY state, an empty action map and no restriction.
	 */
	protected McAbstractPaneValue(final MiPaneName paneName) {
		this.paneName = paneName;
		paneState = MePaneState.EMPTY;
		actionStateMap = McActionStateMap.empty();
		inputRestriction = McOpt.none();
	}

	@Override
	public MiPaneName getPaneName() {
		return paneName;
	}

	@Override
	public MePaneType getPaneType() {
		return paneName.getPaneType();
	}

	/**
	 * The pane is editable only in EXIST state when UPDATE is enabled, or in INIT state when
	 * CREATE is enabled. An action with no entry in the map, or any other state, makes it
	 * read-only. Example: INIT with CREATE mapped to true gives false, while INIT with no CREATE
	 * entry gives true.
	 */
	@Override
	public boolean isPaneReadOnly() {
		if(getPaneState()==MePaneState.EXIST) {
			final MiOpt<Boolean> updateActionState = isActionEnabled(MeStandardPaneAction.UPDATE);
			if(updateActionState.isDefined()) {
				return !updateActionState.get().booleanValue();
			} else {
				return true;
			}
		} else if(getPaneState()==MePaneState.INIT) {
			final MiOpt<Boolean> createActionState = isActionEnabled(MeStandardPaneAction.CREATE);
			if(createActionState.isDefined()) {
				return !createActionState.get().booleanValue();
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	@Override
	public MePaneState getPaneState() {
		return paneState;
	}

	/**
	 * A current row that points past the data yields none instead of passing the
	 * IndexOutOfBoundsException to the caller.
	 */
	@Override
	public MiOpt<MiRecordValue> getCurrentRecord() {
		final MiOpt<Integer> currentRow = getCurrentRow();
		if(currentRow.isDefined()) {
			try {
				return McOpt.opt(getRecord(currentRow.get()));
			} catch(final IndexOutOfBoundsException e) {
				return McOpt.none();
			}
		} else {
			return McOpt.none();
		}

	}

	@Override
	public MiOpt<MiRecordInspector> getCurrentRecordInspector() {
		return McClassUtil.upCastOpt(MiRecordInspector.class, getCurrentRecord());
	}

	@Override
	public Iterable<MiPaneInspector.MiRecordInspectorEntry> getRecordInspectorEntries() {
		return McClassUtil.convertIterable(getRecordEntries());
	}

	/**
	 * The map's answer is forced to false when the pane state disables the action. An undefined
	 * answer stays undefined, even when the state would disable it. Example: in INIT state an
	 * UPDATE entry of true is reported as false.
	 */
	@Override
	public MiOpt<Boolean> isActionEnabled(final MiKey actionServerName) {
		final MiOpt<Boolean> actionEnabled = actionStateMap.isActionEnabled(actionServerName);
		if(isActionDisabledByState(actionServerName) && actionEnabled.isDefined()) {
			return McOpt.opt(false);
		}
		return actionEnabled;
	}

	/**
	 * A standard action with no server action counts as enabled, so it never makes the pane
	 * read-only.
	 */
	private MiOpt<Boolean> isActionEnabled(final MiOpt<MeServerAction> serverAction) {
		if(serverAction.isDefined()) {
			return isActionEnabled(serverAction.get().getToken());
		} else {
			return McOpt.opt(true);
		}
	}

	@Override
	public MiOpt<Boolean> isActionEnabled(final MeStandardPaneAction action) {
		return isActionEnabled(action.getServerAction());
	}

	@Override
	public McActionStateMap getActionStateMap() {
		return actionStateMap;
	}

	@Override
	public final MiOpt<MiRestriction> getPaneRestriction() {
		return inputRestriction;
	}

	@Override
	public int getRowCount() {
		return getData().getRowCount();
	}

	@Override
	public int getFieldCount() {
		return getData().getColumnCount();
	}

	@Override
	public int getFieldIndex(final MiKey fieldName) {
		return getRecordSpec().getIndex(fieldName);
	}

	@Override
	public boolean hasRecordData(final int rowNumber) {
		return getDataIndex(rowNumber).isDefined();
	}

	/**
	 * hasRecordData depends entirely on this mapping; a row with no data index counts as having no
	 * record data.
	 */
	protected abstract MiOpt<Integer> getDataIndex(final int rowNumber);

	/**
	 * The caller's row number is shifted by the row offset before the collection is indexed.
	 * Example: with offset 100, row 105 reads collection row 5.
	 */
	@Override
	public MiRecordData getRecordData(final int rowNumber) {
		return getData().getRecordData(rowNumber - getRowOffset());
	}

	/**
	 * A field missing from the record spec yields none, so the record data is queried only for
	 * fields the spec declares.
	 */
	private MiOpt<McDataValue> getRecordDataValue(final MiRecordData recordData, final MiKey fieldName) {
		if(getRecordSpec().containsField(fieldName)) {
			return McOpt.opt(recordData.get(fieldName));
		} else {
			return McOpt.none();
		}
	}

	/**
	 * Final so that every field read goes through getRecordData and the spec check.
	 */
	@Override
	final public MiOpt<McDataValue> getFieldValue(final MiKey fieldName, final int rowNumber) {
		final MiRecordData recordData = getRecordData(rowNumber);
		return getRecordDataValue(recordData, fieldName);
	}

	private MiKeyFieldsInspector getKeyFieldsInspector() {
		final MiRecordSpec recordSpec = getRecordSpec();
		return recordSpec.getKeyFieldsInspector();
	}

	@Override
	public MiKeyValues getKeyValues(final int rowNumber) {
		final MiRecordValue recordValue = getRecord(rowNumber);
		return recordValue.asKeyValuesCopy(getKeyFieldsInspector());
	}

	/**
	 * The offset is fixed when the iterable is created, and -1 is passed for non-sequential panes.
	 * Each iterator re-reads getData, so it sees the collection that is current when iteration
	 * starts.
	 */
	@Override
	public Iterable<MiPaneAdmission.MiRecordValueEntry> getRecordEntries() {
		final int rowOffset = isSequential() ? getRowOffset() : -1;
		return new Iterable<MiPaneAdmission.MiRecordValueEntry>() {

			@Override
			public Iterator<MiPaneAdmission.MiRecordValueEntry> iterator() {
				return new McRecordValueEntry(rowOffset, getData());
			}
		};
	}

	@Override
	public Iterable<MiPaneAdmission.MiRecordDataEntry> getRecordDataEntries() {
		// Same offset rule as getRecordEntries, but the iterator yields raw record data entries.
		final int rowOffset = isSequential() ? getRowOffset() : -1;
		return new Iterable<MiPaneAdmission.MiRecordDataEntry>() {

			@Override
			public Iterator<MiPaneAdmission.MiRecordDataEntry> iterator() {
				return new McRecordDataEntry(rowOffset, getData());
			}
		};
	}

	/**
	 * Transient, so it is null after Java deserialization; getIteratorSetup rebuilds it on demand
	 * instead of relying on this initializer.
	 */
	private transient McRecordInspectorIterator.MiCallback iteratorSetup = newIteratorSetup();

	private McRecordInspectorIterator.MiCallback newIteratorSetup() {
		return new McRecordInspectorIterator.MiCallback() {

			// Gives the record iterator this pane as the peeker it reads rows from.
			@Override
			public MiOpt<MiPanePeeker> getPanePeekerOpt() {
				return McOpt.opt(McAbstractPaneValue.this);
			}

		};
	}

	private McRecordInspectorIterator.MiCallback getIteratorSetup() {
		if(iteratorSetup == null) {
			iteratorSetup = newIteratorSetup();
		}
		return iteratorSetup;
	}

	/**
	 * Filtering by the constant TRUE expression yields every record through the same iterator path
	 * as matchBy.
	 */
	@Override
	public Iterable<MiRecordInspector> matchAll() {
		return matchBy(McExpr.TRUE);
	}

	@Override
	public Iterable<MiRecordInspector> matchBy(final MiValueInspector values) {
		return matchBy(values.asExpression());
	}

	/**
	 * Create an iterable that filters over the records using the expr filter.
	 *
	 * @param expr
	 *            Filter expression
	 */
	@Override
	public Iterable<MiRecordInspector> matchBy(final MiExpression<McBooleanDataValue> expr) {
		// Each call to iterator() builds a new McRecordInspectorIterator, so the returned iterable
		// can be walked more than once.
		return new Iterable<MiRecordInspector>() {

			@Override
			public Iterator<MiRecordInspector> iterator() {
				return new McRecordInspectorIterator(getIteratorSetup(), expr);
			}
		};
	}

	@Override
	public Iterable<MiRecordInspector> matchBy(final Predicate<MiValueInspector> predicate) {
		return new Iterable<MiRecordInspector>() {

			@Override
			public Iterator<MiRecordInspector> iterator() {
				return new McRecordInspectorIterator(getIteratorSetup(), predicate);
			}
		};
	}

	@Override
	public MiOpt<MiRecordInspector> anyRecord() {
		final Iterator<MiRecordInspector> iterator = allRecords().iterator();
		if(iterator.hasNext()) {
			final MiRecordInspector recordInspector = iterator.next();
			return McOpt.opt(recordInspector);
		} else {
			return McOpt.none();
		}
	}

	@Override
	public Iterable<MiRecordInspector> allRecords() {
		// Guava's transform is lazy: records are extracted from the entries only as the iterator
		// advances.
		return Iterables.transform(getRecordEntries(), new Function<MiPaneAdmission.MiRecordValueEntry, MiRecordInspector>() {

			@Override
			public MiRecordInspector apply(final MiPaneAdmission.MiRecordValueEntry recordValueEntry) {
				return recordValueEntry.getRecord();
			}
		});
	}

	/**
	 * Make the pane value itself iterable. Default behavior is to iterate all records, possible to override to support
	 * virtual panes or other panes that do not contain the records but should be iterable.
	 */
	@Override
	public Iterator<MiRecordInspector> iterator() {
		return allRecords().iterator();
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords() {
		// Each record is copied through copyValues, so the returned collection does not follow
		// later changes to the pane.
		final MiCollection<MiRecordValue> col = McTypeSafe.collection();
		for(final MiRecordInspector recordInspector : allRecords()) {
			col.add(recordInspector.copyValues());
		}
		return col;
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords(final MiExpression<McBooleanDataValue> expr) {
		final MiCollection<MiRecordValue> col = McTypeSafe.collection();
		// Uses the same filtering as matchBy, then copies each matching record.
		for(final MiRecordInspector recordInspector : matchBy(expr)) {
			col.add(recordInspector.copyValues());
		}
		return col;
	}

	@Override
	public MiCollection<MiRecordValue> copyRecords(final MiValueInspector values) {
		return copyRecords(values.asExpression());
	}

	@Override
	public String toString() {
		// An unseeded pane prints a fixed marker and getData is not called.
		if(isUnseeded()) {
			return "<empty pane>";
		}
		return getData().toString();
	}

	@Override
	public boolean isSequential() {
		// Every response type except CHANGED_ROWS counts as sequential, and this choice decides
		// whether the entry iterables receive the real row offset or -1.
		return ((getResponseType() != MiPaneInspector.MeResponseType.CHANGED_ROWS));
	}

	protected abstract MiInternalBuilder<?, ? extends MiPaneValue> getPaneBuilder(MePaneType paneType);

	/**
	 * The target builder comes from the target pane type, and its name is then replaced by the
	 * exact name passed in before build.
	 */
	@Override
	public MiPaneValue toPaneValue(final MiPaneName aPaneName) {
		final MiInternalBuilder<?, ?> builder = getPaneBuilder(aPaneName.getPaneType());
		builder.setPaneName(aPaneName);
		return builder.build();
	}

	@Override
	public MiPaneValue toPaneValue(final MePaneType paneType) {
		return toPaneValue(paneType.getPaneName());
	}

	/**
	 * clazz.cast throws ClassCastException if the built pane is not a PV.
	 */
	@Override
	public <PV extends MiPaneValue> PV toPaneValue(final MiPaneName aPaneName, final Class<PV> clazz) {
		final MiInternalBuilder<?, ?> builder = getPaneBuilder(aPaneName.getPaneType());
		builder.setPaneName(aPaneName);
		return clazz.cast(builder.build());
	}

	@Override
	public <PV extends MiPaneValue> PV toPaneValue(final MePaneType paneType, final Class<PV> clazz) {
		return toPaneValue(paneType.getPaneName(), clazz);
	}

	/**
	 * Uses only the four shared fields, so panes that differ only in their row data get the same
	 * hash.
	 */
	@SuppressWarnings("all")
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionStateMap == null) ? 0 : actionStateMap.hashCode());
		result = prime * result + ((inputRestriction == null) ? 0 : inputRestriction.hashCode());
		result = prime * result + ((paneName == null) ? 0 : paneName.hashCode());
		result = prime * result + ((paneState == null) ? 0 : paneState.hashCode());
		return result;
	}

	@SuppressWarnings("all")
	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		final McAbstractPaneValue other = (McAbstractPaneValue)obj;
		if(actionStateMap == null) {
			if(other.actionStateMap != null) {
				return false;
			}
		} else if(!actionStateMap.equals(other.actionStateMap)) {
			return false;
		}
		if(inputRestriction == null) {
			if(other.inputRestriction != null) {
				return false;
			}
		} else if(!inputRestriction.equals(other.inputRestriction)) {
			return false;
		}
		if(paneName == null) {
			if(other.paneName != null) {
				return false;
			}
		} else if(!paneName.equalsTS(other.paneName)) {
			return false;
		}
		if(paneState == null) {
			if(other.paneState != null) {
				return false;
			}
		} else if(!paneState.equals(other.paneState)) {
			return false;
		}
		return true;
	}

	protected abstract MiRecordCollection getData();

	/**
	 * In INIT state every action except CREATE is disabled. This assumes that CREATE always has a
	 * server action, because get is called on it without a check.
	 */
	protected boolean isActionDisabledByState(final MiKey actionServerName) {

		if(getPaneState() == MePaneState.INIT) {
			return !actionServerName.equalsTS(MeStandardPaneAction.CREATE.getServerAction().get().getToken());
		}
		return false;
	}

	/**
	 * NO_ROW maps to the shared OPT_NO_ROW value; any other number is wrapped as a defined row.
	 */
	protected static MiOpt<Integer> rowPtr(final int rowNumber) {
		if(rowNumber == NO_ROW) {
			return OPT_NO_ROW;
		} else {
			return McOpt.opt(rowNumber);
		}
	}

	/**
	 * A key is complete when its field names equal the record spec's key fields exactly, or when
	 * they are just the instance key field with a defined, non-undefined value. When throwError is
	 * set, an incomplete key raises an McError listing both field sets.
	 */
	private boolean checkKey(final MiValueInspector keyInspector, final boolean throwError) {
		final MiKeyFieldsInspector keyFieldInspector = keyInspector.asKeyValuesCopy().fieldNames();
		final MiKeyFieldsInspector recordKeyFields = getKeyFieldsInspector();
		boolean isKey;
		if(recordKeyFields.equalsTS(keyFieldInspector)) {
			isKey = true;
		} else {
			// Only the instance key field also counts as a key, if its value is defined
			final MiOpt<McDataValue> instanceKeyValOpt = keyInspector.getValOpt(McRecordValue.INSTANCE_KEY_FIELD_NAME);
			isKey = (keyFieldInspector.equalsTS(McRecordValue.INSTANCE_KEY_INSPECTOR) && instanceKeyValOpt.isDefined() && !instanceKeyValOpt.get().isUndefined());
		}
		if(!isKey && throwError) {
			throw McError.create("Fields: " + keyInspector.asLogString() + " are not a complete key. Fields: " + recordKeyFields + " was expected.");
		}
		return isKey;
	}

	/**
	 * Rows are scanned in absolute numbering, from hint + offset (clamped to the data range)
	 * upward, then from just below that point downward, and the first match is returned relative
	 * to the offset. Example: offset 10 with 5 rows gives range 10..14, and hint 7 clamps to 14,
	 * so rows 14, then 13..10 are checked. An empty pane makes both loops exit at once, so the
	 * result is none.
	 */
	@Override
	public MiOpt<Integer> getRowIndexOpt(final MiValueInspector keyInspector, final int hintRowIndex) {
		checkKey(keyInspector, true);
		MiOpt<Integer> currentRow = McOpt.none();
		int rowOffset = getRowOffset();
		int minRow = rowOffset;
		int maxRow = rowOffset + getRowCount() - 1;
		int splitRow = hintRowIndex + rowOffset;
		splitRow = Math.max(minRow, splitRow);
		splitRow = Math.min(splitRow, maxRow);
		boolean found = false;
		for(int row = splitRow; !found && row >= minRow && row <= maxRow; row++) {
			if(getRecord(row).containsAllVals(keyInspector)) {
				found = true;
				currentRow = McOpt.opt(row);
			}
		}
		for(int row = splitRow - 1; !found && row >= minRow; row--) {
			if(getRecord(row).containsAllVals(keyInspector)) {
				found = true;
				currentRow = McOpt.opt(row);
			}
		}
		return currentRow.map(cr -> cr - rowOffset);
	}

	@Override
	public MiOpt<MiRecordInspector> getRecordOpt(final MiValueInspector keyInspector) {
		// The row comes from the key scan with hint 0 and is then read through getRecordValueOpt.
		final MiOpt<Integer> rowOpt = getRowIndexOpt(keyInspector);
		if(rowOpt.isDefined()) {
			final MiOpt<MiRecordValue> record = getRecordValueOpt(rowOpt.get());
			return McClassUtil.upCastOpt(MiRecordInspector.class, record);
		} else {
			return McOpt.none();
		}
	}

	@Override
	public MiOpt<Integer> getRowIndexOpt(final MiValueInspector keyInspector) {
		return getRowIndexOpt(keyInspector, 0);
	}

	/**
	 * The row number is checked only against getRowCount. An unseeded pane always yields none.
	 */
	protected MiOpt<MiRecordValue> getRecordValueOpt(final int rowNumber) {
		if(!isUnseeded() && rowNumber < getRowCount()) {
			return McOpt.opt(getData().getRecord(rowNumber));
		} else {
			return McOpt.none();
		}
	}

	@Override
	public MiOpt<MiRecordInspector> getRecordOpt(final int rowNumber) {
		final MiOpt<MiRecordValue> recordValueOpt = getRecordValueOpt(rowNumber);
		return McClassUtil.upCastOpt(MiRecordInspector.class, recordValueOpt);
	}

	/**
	 * Keeps only the values of the alternative key fields for the row, copied and viewed as key
	 * values.
	 */
	private MiOpt<MiValueInspector> getUniqueKeyValuesOpt(final int rowNumber) {
		final MiOpt<MiRecordValue> recordOpt = getRecordValueOpt(rowNumber);
		if(recordOpt.isNone()) {
			return McOpt.none();
		} else {
			return McOpt.opt(recordOpt.get().copyValues(getAlternativeKeyFields()).asKeyValues());
		}
	}

	/**
	 * Decided from row 0 alone: if that record has a defined instance key, the instance key
	 * inspector is used for the whole pane. An empty pane falls back to the spec's key fields.
	 */
	@Override
	public MiKeyFieldsInspector getAlternativeKeyFields() {
		final MiOpt<MiRecordValue> recordOpt = getRecordValueOpt(0);
		if(recordOpt.isNone()) {
			return getKeyFieldsInspector();
		} else {
			final MiOpt<McDataValue> instanceValOpt = recordOpt.get().getValOpt(McRecordValue.INSTANCE_KEY_FIELD_NAME);
			final boolean instanceKeyDefined = instanceValOpt.isDefined() && !instanceValOpt.get().isUndefined();
			if(instanceKeyDefined) {
				return McRecordValue.INSTANCE_KEY_INSPECTOR;
			} else {
				return getKeyFieldsInspector();
			}
		}
	}

	/**
	 * A row with no record raises a not-supported McError instead of returning an empty key.
	 */
	@Override
	public MiKeyInspector getAlternativeKeyValues(final int rowNumber) {
		final MiOpt<MiValueInspector> uniqueKeyValuesOpt = getUniqueKeyValuesOpt(rowNumber);
		if(uniqueKeyValuesOpt.isDefined()) {
			return uniqueKeyValuesOpt.get().asKeyValuesCopy();
		} else {
			throw McError.createNotSupported();
		}
	}

}
