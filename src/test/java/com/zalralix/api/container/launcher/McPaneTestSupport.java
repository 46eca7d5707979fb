/*
 * Builds what a container receives from the workspace and the server. cardNode wraps a
 * McCardDescriptor in a McContainerPaneNode. That descriptor is one object that serves as the
 * request descriptor, its only data partition, its navigation strategy and its navigation
 * properties. pane and card put the given records into a McRecordCollection and wrap it in
 * McServerPaneValue, which reports a chosen current row. For a given row, that pane value returns
 * McRowRestoreData holding a second pane value over the same records with that row current.
 * Several descriptor and restore methods throw UnsupportedOperationException, so code that reaches
 * them fails at once.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.McContainerPaneNode;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.api.db.internal.McQueryPaneValue;
import com.zalralix.api.field.MiFieldList;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.MeConnectionType;
import com.zalralix.api.workspace.request.MiWorkspacePaneRequestDescriptor;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategy;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand;
import com.zalralix.api.workspace.request.strategy.MiNavigationProperties;
import com.zalralix.api.workspace.request.strategy.MiNavigationStrategy;
import com.zalralix.expression.MiExpression;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.util.McIdentifier;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-ins for what the workspace and the server hand a container: the request descriptor of a
 * card pane (one data partition, no navigation of its own) and pane values with a current record
 * and restore data.
 */
public final class McPaneTestSupport {

	/**
	 * Static helpers only; no instances.
	 */
	private McPaneTestSupport() {
	}

	/**
	 * A card pane of the container, as the workspace builds it for a request.
	 */
	public static McContainerPaneNode cardNode(final String containerName) {
		// Always the CARD pane of the named container; each call builds a new descriptor with
		// fresh identifiers.
		return new McContainerPaneNode(new McCardDescriptor(McContainerPaneName.create(McContainerName.create(containerName), McPaneName.CARD)), McOpt.none());
	}

	/**
	 * A card pane value whose current record is its first one.
	 */
	public static MiPaneValue card(final List<MiKey> fields, final List<MiKey> keyFields, final MiRecordValue... records) {
		// Row 0 is current; with no records getCurrentRow gives none, because 0 is not below a row
		// count of 0.
		return pane(McPaneName.CARD, fields, keyFields, 0, records);
	}

	/**
	 * A pane value as the server gives it: the records with one current (none when there are
	 * none), and for a row the restore data that holds the same records with that row current.
	 */
	public static MiPaneValue pane(final MiPaneName paneName, final List<MiKey> fields, final List<MiKey> keyFields, final int currentRow, final MiRecordValue... records) {
		// Records are inserted through this spec, so their values are read by the given field and
		// key-field keys.
		final McRecordSpec spec = new McRecordSpec.McBuilder(fields, keyFields).build();
		final McRecordCollection collection = new McRecordCollection(spec);
		for (int row = 0; row < records.length; row++) {
			// Record n is inserted at row n, so the row numbers match the argument order.
			collection.insertRecordData(row, new McRecordData(spec, records[row]));
		}
		return new McServerPaneValue(collection, paneName, currentRow);
	}

	public static List<MiKey> keys(final String... names) {
		// keys("No", "Name") gives two keys in that order.
		return Arrays.stream(names).map(McKey::key).collect(java.util.stream.Collectors.toList());
	}

	/**
	 * Keeps its own reference to the collection so restore data can build another pane value over
	 * the same records.
	 */
	private static final class McServerPaneValue extends McQueryPaneValue {

		private static final long serialVersionUID = 1L;

		private final McRecordCollection records;
		private final int currentRow;

		McServerPaneValue(final McRecordCollection records, final MiPaneName paneName, final int currentRow) {
			super(records, paneName);
			this.records = records;
			this.currentRow = currentRow;
		}

		@Override
		public MiOpt<Integer> getCurrentRow() {
			// Reports the chosen row only while it is below the row count: with two records, row 1
			// gives opt(1) and row 2 gives none.
			return this.currentRow < getRowCount() ? McOpt.opt(this.currentRow) : McOpt.none();
		}

		@Override
		public MiRestoreData getRestoreData(final MiOpt<Integer> rowNumber) {
			// A defined row gives restore data over the same records with that row current; no row
			// gives MiRestoreData.EMPTY. The row is not checked here, but an out-of-range one
			// makes the new value's current row none.
			return rowNumber.isDefined() ? new McRowRestoreData(new McServerPaneValue(this.records, getPaneName(), rowNumber.get())) : MiRestoreData.EMPTY;
		}
	}

	/**
	 * What the client hands back to restore a pane: its records with the row it was on current.
	 */
	private static final class McRowRestoreData implements MiRestoreData {

		private final MiPaneValue paneValue;

		McRowRestoreData(final MiPaneValue paneValue) {
			this.paneValue = paneValue;
		}

		@Override
		public boolean isDefined() {
			// Always reports restore data present and never a lock.
			return true;
		}

		@Override
		public boolean hasLock() {
			return false;
		}

		@Override
		public MiCollection<MiPaneName> getPaneNames() {
			// A one-element list: the wrapped pane's name.
			return McTypeSafe.createArrayList(List.of(this.paneValue.getPaneName()));
		}

		@Override
		public void updateWith(final MiRestoreData otherRestoreData) {
			// Merging restore data is not supported and throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public MiOpt<MiRecordValue> getRestoredRecord() {
			// The restored record is the wrapped pane value's current record, none when its row is
			// out of range.
			return this.paneValue.getCurrentRecord();
		}

		@Override
		public MiOpt<MiRecordValue> getCurrentRecordOfPane(final MiPaneName paneName) {
			// Answers only for the wrapped pane's name; any other pane gets none.
			return this.paneValue.getPaneName().equals(paneName) ? this.paneValue.getCurrentRecord() : McOpt.none();
		}

		@Override
		public MiOpt<Integer> getCurrentRowOfPane(final MiPaneName paneName) {
			// Same rule as the current record: the row comes only for the wrapped pane's name.
			return this.paneValue.getPaneName().equals(paneName) ? this.paneValue.getCurrentRow() : McOpt.none();
		}

		@Override
		public MiOpt<MiPaneValue> asPaneValue() {
			return McOpt.opt(this.paneValue);
		}

		@Override
		public Object getAdapter(@SuppressWarnings("rawtypes") final Class adapter) {
			// Offers no adapters.
			return null;
		}
	}

	/**
	 * One object implements four interfaces, and each getter for the others returns this, so the
	 * data partition and navigation share its state.
	 */
	private static final class McCardDescriptor implements MiWorkspacePaneRequestDescriptor, MiWorkspacePaneRequestDescriptor.MiDataPartition, MiNavigationStrategy, MiNavigationProperties {

		private static final long serialVersionUID = 1L;

		/**
		 * Fresh identifiers per descriptor; id also serves as the data partition's id.
		 */
		private final MiIdentifier id = new McIdentifier();
		private final MiIdentifier containerId = new McIdentifier();
		private final MiContainerPaneName containerPaneName;

		McCardDescriptor(final MiContainerPaneName containerPaneName) {
			this.containerPaneName = containerPaneName;
		}

		@Override
		public MiIdentifier getId() {
			return this.id;
		}

		@Override
		public MiContainerPaneName getContainerPaneName() {
			return this.containerPaneName;
		}

		@Override
		public MiIdentifier getContainerId() {
			return this.containerId;
		}

		/**
		 * One data partition: the descriptor itself, with the same id.
		 */
		@Override
		public Iterable<MiDataPartition> getDataPartitionDescriptors() {
			// The descriptor is its own only data partition.
			return List.of(this);
		}

		@Override
		public MiOpt<MiIdentifier> getPrimaryDataPartitionId() {
			// The primary partition id is the descriptor's id, so a lookup by it finds this same
			// object.
			return McOpt.opt(this.id);
		}

		@Override
		public MiFieldList getKeyFields() {
			// Key fields are not provided; asking for them throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public MiSet<MiKey> getLoginRules() {
			// A new empty set on each call: no login rules.
			return McTypeSafe.createHashSet();
		}

		@Override
		public MiExpression<McBooleanDataValue> getPruningExpression() {
			// No pruning expression is provided; asking for one throws.
			throw new UnsupportedOperationException();
		}

		// data partition (this descriptor's own)

		@Override
		public MiNavigationStrategy getNavigationStrategy() {
			return this;
		}

		@Override
		public MiOpt<MiRestriction> getCurrentRestriction() {
			// No current restriction, previous input restriction or read restore data, so a read
			// starts only from what the caller passes in.
			return McOpt.none();
		}

		@Override
		public MiOpt<MiRestriction> getPreviousInputRestriction() {
			return McOpt.none();
		}

		@Override
		public MiOpt<MiRestoreData> getReadRestoreData() {
			return McOpt.none();
		}

		// navigation: a pane of its own, restricted by what it is asked for

		@Override
		public MiNavigationProperties getNavigationProperties() {
			return this;
		}

		@Override
		public void addHigherPrioritizedFocusStrategies(final Collection<MiFocusStrategy> strategies) {
			// Focus strategies cannot be added and the navigation command is not provided; both
			// throw.
			throw new UnsupportedOperationException();
		}

		@Override
		public MiNavigationCommand getNavigationCommand(final boolean mounted) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Iterable<MiFocusStrategy> getFocusStrategies() {
			// An empty list: no focus strategies of its own.
			return List.of();
		}

		@Override
		public MeConnectionType getConnectionType() {
			// A restriction connection: the pane is restricted by what it is asked for.
			return MeConnectionType.RESTRICTION;
		}

		@Override
		public MiDataValueMap computeInputSeedFromParentRecord(final MiDataValueMap recordValues, final boolean withKeysOnly) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean isMounted() {
			// Neither mounted nor bound.
			return false;
		}

		@Override
		public boolean isWithBound() {
			return false;
		}
	}
}
