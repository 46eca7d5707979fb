/*
 * Represents a pane value with no rows. Its counts are zero, its current row and restrictions are
 * none, and record access or patching throws a not-supported error. A shared INSTANCE covers the
 * nameless case, while each defined pane name gets its own instance through the builder. The
 * builder keeps only the pane name and drops state, actions and restrictions, which an empty value
 * has no place to hold.
 */
package com.zalralix.api.data.panevalue;

import static com.zalralix.util.McOpt.none;
import static com.zalralix.util.McOpt.opt;

import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.api.data.recordvalue.MiRecordCollection;
import com.zalralix.api.events.McContainerContextData;
import com.zalralix.api.events.MiContainerContextData;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

// This is an immutable class.
public final class McEmptyPaneValue extends McAbstractPaneValue implements MiEmptyPaneValue {
	private static final long serialVersionUID = 1L;

	private static final class McBuilder implements MiInternalBuilder<MiPaneValue.MiBuilder, McEmptyPaneValue> {
		private MiPaneName paneName = McPaneName.undefined();

		/**
		 * The state, action and restriction setters do nothing but return the builder, so chained
		 * calls still work.
		 */
		@Override
		public MiBuilder<MiPaneValue.MiBuilder, McEmptyPaneValue> setPaneState(final MePaneState state) {
			return this;
		}

		@Override
		public MiBuilder<MiPaneValue.MiBuilder, McEmptyPaneValue> setActions(final McActionStateMap actions) {
			return this;
		}

		@Override
		public MiBuilder<MiPaneValue.MiBuilder, McEmptyPaneValue> setInputRestriction(final MiRestriction restriction) {
			return this;
		}

		@Override
		public MiBuilder<MiPaneValue.MiBuilder, McEmptyPaneValue> setPaneName(final MiPaneName aPaneName) {
			this.paneName = aPaneName;
			return this;
		}

		@Override
		public McEmptyPaneValue build() {
			// An undefined name always collapses to the shared INSTANCE, so only named empty
			// values are allocated.
			if(!this.paneName.isDefined()) return McEmptyPaneValue.INSTANCE;
			return new McEmptyPaneValue(this.paneName);
		}
	}

	private static final McDataValueMap KEY_VALUES = new McDataValueMap();
	private static final McEmptyPaneValue INSTANCE = new McEmptyPaneValue();

	private McEmptyPaneValue() {
		super(McPaneName.undefined());
	}

	private McEmptyPaneValue(final MiPaneName paneName) {
		super(paneName);
	}

	public static McEmptyPaneValue getInstance() {
		return INSTANCE;
	}

	static public MiEmptyPaneValue create(final MiPaneName paneName) {
		final MiBuilder<MiBuilder, McEmptyPaneValue> paneValueBuilder = new McBuilder().setPaneName(paneName);
		return paneValueBuilder.build();
	}

	@Override
	public MiBuilder<MiBuilder, McEmptyPaneValue> getBuilder() {
		return createBuilder();
	}

	private static MiBuilder<MiBuilder, McEmptyPaneValue> createBuilder() {
		return new McBuilder();
	}

	@Override
	public MiRecordSpec getRecordSpec() {
		return McRecordSpec.EMPTY;
	}

	@Override
	public MePaneState getPaneState() {
		return MePaneState.EMPTY;
	}

	@Override
	public MiRestoreData getRestoreData(final MiOpt<Integer> rowNumber) {
		return MiRestoreData.EMPTY;
	}

	@Override
	public MiOpt<MiRestriction> getRestriction(final MiOpt<Integer> rowNumber) {
		return none();
	}

	@Override
	public boolean isUnseeded() {
		return true;
	}

	@Override
	public boolean isPartialData() {
		return false;
	}

	@Override
	public MiOpt<Integer> getCurrentRow() {
		return none();
	}

	@Override
	public int getRowOffset() {
		return 0;
	}

	@Override
	public MeResponseType getResponseType() {
		return MeResponseType.ALL_ROWS;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	/**
	 * The total is a known zero rather than none, unlike getCurrentRow, because there are no rows
	 * to count.
	 */
	@Override
	public MiOpt<Integer> getTotalRowCount() {
		return opt(0);
	}

	/**
	 * Fails for every row number since there are no records; callers should check getRowCount
	 * first.
	 */
	@Override
	public MiRecordValue getRecord(final int rowNumber) {
		throw McError.createNotSupported();
	}

	@Override
	public MiDataValueMap getPaneKeyValues() {
		return KEY_VALUES;
	}

	@Override
	public void patchWith(final MiPaneValue paneValue) {
		throw McError.createNotSupported();
	}

	@Override
	protected MiOpt<Integer> getDataIndex(final int rowNumber) {
		return none();
	}

	/**
	 * A fresh empty collection on each call, so no two callers share one.
	 */
	@Override
	protected MiRecordCollection getData() {
		return new McRecordCollection();
	}

	@Override
	public MiOpt<McDialogLock> getLock() {
		return none();
	}

	/**
	 * Every pane type gets the same builder, so a value rebuilt from an empty value is again an
	 * empty value.
	 */
	@Override
	protected MiInternalBuilder<? extends MiBuilder, ? extends MiPaneValue> getPaneBuilder(final MePaneType paneType) {
		@SuppressWarnings("rawtypes") final MiInternalBuilder val = new McBuilder();
		return val;
	}

	// Keep the singleton INSTANCE across deserialization; a named value keeps its pane name
	private Object readResolve() {
		return getPaneName().isDefined() ? this : INSTANCE;
	}

	/**
	 * Returning this suffices because the instance holds nothing beyond its pane name.
	 */
	@Override
	public MiPaneValue deepCopy() {
		return this;
	}

	/**
	 * Only an empty column list is accepted; the result is then the nameless INSTANCE, even when
	 * this value carries a pane name.
	 */
	@Override
	public MiPaneValue getSubset(final Iterable<MiKey> columns) throws IllegalArgumentException {
		if(columns.iterator().hasNext()) {
			final MiList<MiKey> columnList = McTypeSafe.createArrayList(columns);
			throw new IllegalArgumentException("Cannot take non-empty subset of empty pane value: " + columnList);
		}
		return INSTANCE;
	}

	@Override
	public MiContainerContextData getContextData() {
		return McContainerContextData.NO_CONTEXT;
	}

}
