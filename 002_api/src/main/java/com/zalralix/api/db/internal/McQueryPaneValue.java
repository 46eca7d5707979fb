/*
 * Holds a complete, self-contained copy of query records as a pane value. Both constructor
 * families copy each incoming row into a record collection owned by the pane, and every row
 * accessor reads from that collection. The pane-state accessors mostly return fixed values: no
 * current row, offset 0, all rows present, and no restriction, lock or context. getSubset and
 * patchWith throw. The builder can change only the pane name and rebuilds from the same records.
 */
package com.zalralix.api.db.internal;

import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.McDataValues;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.panevalue.McAbstractPaneValue;
import com.zalralix.api.data.panevalue.McDialogLock;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.api.data.recordvalue.MiRecordCollection;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.api.events.McContainerContextData;
import com.zalralix.api.events.MiContainerContextData;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;

public class McQueryPaneValue extends McAbstractPaneValue implements MiPaneValue {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled only by the constructors and never changed afterwards.
	 */
	private final MiRecordCollection records;

	private static final class McBuilder extends McAbstractPaneValue.McBuilder<McQueryPaneValue.McBuilder, MiPaneValue> {

		/**
		 * Starts as the FILTER pane name, not the source pane's name, so build without setPaneName
		 * always yields the FILTER name.
		 */
		private MiPaneName name = MePaneType.FILTER.getPaneName();
		private final McQueryPaneValue pane;

		protected McBuilder(final McQueryPaneValue pane) {
			super(pane);
			this.pane = pane;
		}

		@Override
		public MiPaneValue build() {
			// The constructor copies the records again, so the built pane shares no record data
			// with this pane.
			return new McQueryPaneValue(this.pane.records, this.name);
		}

		@Override
		public McQueryPaneValue.McBuilder setPaneName(final MiPaneName paneName) {
			this.name = paneName;
			return this;
		}

	}

	public McQueryPaneValue(final MiRecordCollection records) {
		this(records, MePaneType.FILTER.getPaneName());
	}

	public McQueryPaneValue(final MiCollection<MiValueInspector> records) {
		this(records, MePaneType.FILTER.getPaneName());
	}

	public McQueryPaneValue(final MiRecordCollection records, final MiPaneName paneName) {
		super(paneName);
		// Each row is wrapped in new record data under the source spec and inserted at the same
		// index, so the row order is kept.
		this.records = new McRecordCollection(records.getRecordSpec());
		for (int index = 0; index < records.getRowCount(); index++) {
			final McRecordData rd = new McRecordData(records.getRecordSpec(), records.getRecord(index));
			this.records.insertRecordData(index, rd);
		}
	}

	public McQueryPaneValue(final MiCollection<MiValueInspector> records, final MiPaneName paneName) {
		super(paneName);
		// The spec is built from the field names of whichever record getAny returns, and every
		// record is stored under that one spec. An empty input gives a collection created without
		// a spec.
		final MiOpt<MiValueInspector> someRecord = records.getAny();
		if (someRecord.isDefined()) {
			final McRecordSpec.McBuilder specBuilder = new McRecordSpec.McBuilder(records.getAny().get().fieldNames(),
					McTypeSafe.emptyList());
			final MiRecordSpec recordSpec = specBuilder.build();
			this.records = new McRecordCollection(recordSpec);
			int index = 0;
			for (final MiValueInspector record : records) {
				// Rows are inserted from index 0 in the input's iteration order.
				this.records.insertRecordData(index++, new McRecordData(recordSpec, record.copyValues()));
			}
		} else {
			this.records = new McRecordCollection();
		}
	}

	@Override
	public MiRecordValue getRecord(final int rowNumber) {
		return this.records.getRecord(rowNumber);
	}

	@Override
	public MiDataValueMap getPaneKeyValues() {
		return McDataValues.EMPTY;
	}

	@Override
	public MiRecordSpec getRecordSpec() {
		// The spec comes from the owned collection, set up by the constructor.
		return getData().getRecordSpec();
	}

	@Override
	public MiOpt<Integer> getCurrentRow() {
		return McOpt.none();
	}

	@Override
	public MePaneState getPaneState() {
		return MePaneState.EXIST;
	}

	@Override
	public int getRowOffset() {
		return 0;
	}

	@Override
	public MiPaneInspector.MeResponseType getResponseType() {
		return MiPaneInspector.MeResponseType.ALL_ROWS;
	}

	@Override
	public MiOpt<Integer> getTotalRowCount() {
		// Equals the stored row count, which fits ALL_ROWS and isPartialData returning false.
		return McOpt.<Integer> opt(Integer.valueOf(this.records.getRowCount()));
	}

	@Override
	public boolean isUnseeded() {
		return false;
	}

	@Override
	public boolean isPartialData() {
		return false;
	}

	@Override
	public MiBuilder<?, ? extends MiPaneValue> getBuilder() {
		return new McQueryPaneValue.McBuilder(this);
	}

	@Override
	public MiPaneValue deepCopy() {
		// The single-argument constructor is used, so the copy carries the FILTER pane name, not
		// this pane's name.
		return new McQueryPaneValue(this.records);
	}

	@Override
	public MiPaneValue getSubset(final Iterable<MiKey> columns) throws IllegalArgumentException {
		throw McError.createNotSupported();
	}

	@Override
	public MiRestoreData getRestoreData(final MiOpt<Integer> rowNumber) {
		return MiRestoreData.EMPTY;
	}

	@Override
	public MiOpt<MiRestriction> getRestriction(final MiOpt<Integer> rowNumber) {
		return McOpt.none();
	}

	@Override
	public void patchWith(final MiPaneValue paneValue) {
		throw McError.createNotSupported("patchWith not supported");
	}

	@Override
	public MiContainerContextData getContextData() {
		return McContainerContextData.NO_CONTEXT;
	}

	@Override
	public MiOpt<McDialogLock> getLock() {
		return McOpt.none();
	}

	@Override
	protected MiOpt<Integer> getDataIndex(final int rowNumber) {
		// Row numbers map one to one to data indexes, since the row offset is 0. With 3 rows, row
		// 2 gives 2, while -1 or 3 gives none.
		final int rowCount = getRowCount();
		if ((rowNumber >= 0) && (rowNumber < rowCount)) {
			return McOpt.opt(Integer.valueOf(rowNumber));
		} else {
			return McOpt.none();
		}

	}

	@Override
	protected MiInternalBuilder<?, ? extends MiPaneValue> getPaneBuilder(final MePaneType paneType) {
		// The pane type is ignored, and the same name-only builder is returned for every type.
		return new McQueryPaneValue.McBuilder(this);
	}

	@Override
	protected MiRecordCollection getData() {
		return this.records;
	}

}
