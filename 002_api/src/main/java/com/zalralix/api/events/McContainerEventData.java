/*
 * Holds the data passed to container event handlers, with one private subclass for each event
 * kind, each built through a static factory method. The abstract base stores the event id,
 * context, optional original record, optional key and optional row number. When both an original
 * record and a user delta are given, it also wraps the delta in a user-data view. The restriction
 * type is worked out from these: no key gives MOUNT, a key gives SEED, and a read with a filter
 * query gives FILTER. Read data is the only kind whose query, fields and row range can still
 * change after it is built. Callers make those changes before they read getFilterPropertiesOpt,
 * and every other kind ignores them.
 */
package com.zalralix.api.events;

import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiUserData;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.events.local.McUserData;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.McQueryExpression;
import com.zalralix.api.query.McRowRange;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpressionAdmission;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Event data passed to container events, with one nested implementation per event type.
 */
public abstract class McContainerEventData implements MiContainerEventData, MiContainerEventData.MiGeneric,
		MiContainerEventData.MiPopulate, MiContainerEventData.MiTransform, MiContainerEventData.MiUserChange {
	private static final long serialVersionUID = 1L;

	/**
	 * Used only by the read-data warnings that are logged when a sort or page-size change cannot
	 * be applied.
	 */
	private static Logger logger = LoggerFactory.getLogger(McContainerEventData.class);

	/**
	 * Record the event acts on; empty for initialize, read and restrict events.
	 */
	private final MiOpt<MiValueInspector> originalData;
	/**
	 * Defined only when both an original record and a user delta were given, which among the
	 * factories here means create and update events.
	 */
	private final MiOpt<MiUserData> userData;
	private final MiContainerRunner.MeEventId eventId;
	/**
	 * Presence of the key alone separates MOUNT from SEED in the base restriction checks.
	 */
	private final MiOpt<MiKeyValues> key;
	/**
	 * Row the event refers to; a move stores its source row here, and create, read and restrict
	 * events have none.
	 */
	private final MiOpt<Integer> rowNumber;
	private final MiContainerContextData containerContextData;

	private McContainerEventData(
			final MiContainerRunner.MeEventId eventId,
			final MiOpt<MiValueInspector> originalData,
			final MiOpt<MiValueInspector> userDelta,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final MiOpt<Integer> rowNumber) {
		this.eventId = eventId;
		this.originalData = originalData;
		// The user-data wrapper is given this event as well as the delta, so it needs the original
		// record to exist. Without an original record the delta is dropped rather than wrapped.
		if (userDelta.isDefined() && originalData.isDefined()) {
			this.userData = McOpt.<MiUserData> opt(new McUserData(this, userDelta.get()));
		} else {
			this.userData = McOpt.none();
		}
		this.containerContextData = containerContextData;
		this.key = key;
		this.rowNumber = rowNumber;
	}

	@Override
	public MiGeneric getGeneric() {
		return this;
	}

	@Override
	public MiOpt<MiValueInspector> getOriginalDataOpt() {
		return this.originalData;
	}

	@Override
	public MiOpt<MiValueInspector> getUserDataOpt() {
		// The stored optional is re-wrapped rather than returned because its element type is
		// MiUserData, while the method must return an optional of MiValueInspector.
		if (this.userData.isDefined()) {
			return McOpt.<MiValueInspector> opt(this.userData.get());
		}
		return McOpt.none();
	}

	@Override
	public MiContainerContextData getContext() {
		return this.containerContextData;
	}

	/**
	 * In the base class this and isRestrictedBySeedKey are exact opposites, so for every
	 * key-restricted event exactly one of them is true.
	 */
	protected boolean isRestrictedByMountKey() {
		return !this.key.isDefined();
	}

	protected boolean isRestrictedBySeedKey() {
		return this.key.isDefined();
	}

	/**
	 * Only read data can return true here; the key-restricted subclasses always return false.
	 */
	abstract boolean isRestrictedByFilterRestriction();

	@Override
	public MiOpt<MiKeyValues> getKeyOpt() {
		return this.key;
	}

	@Override
	public MiOpt<Integer> getRowNumberOpt() {
		return this.rowNumber;
	}

	// BEGIN - Restriction ////////////////////////////////////////
	@Override
	public MeRestrictionType getRestrictionType() {
		// The order matters because read data overrides both key checks to return false when a
		// filter is present. For a filtered read, the checks therefore fall through to the filter
		// test. The error is thrown only if no check matches.
		if (this.isRestrictedByMountKey()) {
			return MeRestrictionType.MOUNT;
		} else if (this.isRestrictedBySeedKey()) {
			return MeRestrictionType.SEED;
		} else if (this.isRestrictedByFilterRestriction()) {
			return MeRestrictionType.FILTER;
		}
		throw McError.create("MeRestrictionType is undefined");

	}

	@Override
	public MiOpt<MeKeyRestrictionType> getKeyRestrictionTypeOpt() {
		// A FILTER restriction maps to no key restriction type, since the read-data constructors
		// reject a key and a filter together.
		switch (this.getRestrictionType()) {
		case MOUNT:
			return McOpt.opt(MeKeyRestrictionType.MOUNT);
		case SEED:
			return McOpt.opt(MeKeyRestrictionType.SEED);
		case FILTER:
			return McOpt.none();
		default:
			throw McError.create("MeKeyRestrictionType is undefined");
		}
	}

	// END - Restriction ////////////////////////////////////////

	// BEGIN - Factory methods for all event data types ////////////////////////

	public static MiDelete deleteData(
			final MiRecordValue deleteRecord,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final int rowNumber) {
		return new McContainerDeleteData(deleteRecord, containerContextData, key, rowNumber);
	}

	/**
	 * An initialize event carries no original record, so it never has user data even though it has
	 * a row number.
	 */
	public static MiInitialize initData(
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final int rowNumber) {
		return new McContainerInitData(containerContextData, key, rowNumber);
	}

	public static MiRead readData(
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final MiOpt<MiFilterProperties> filterProperties) {
		return new McContainerReadData(containerContextData, key, filterProperties);
	}

	/**
	 * General read factory that the overloads below feed into. Without output properties, the read
	 * counts as having its result used and its row count fixed.
	 */
	public static MiRead readData(
			final MiOpt<MiContainerRestriction.MiRestrictionProperties> outputPropertiesOpt,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final MiOpt<MiQuery> filterRestriction,
			final MiList<MiKey> filterFields) {
		return new McContainerReadData(outputPropertiesOpt, containerContextData, key, filterRestriction, filterFields);
	}

	public static MiRead readData(
			final MiContainerContextData containerContextData,
			final MiQuery filterRestriction,
			final MiList<MiKey> filterFields) {
		// Read restricted only by a query: no key and default output properties. This means
		// overwriteRangeSize is refused for reads built this way.
		return readData(McOpt.none(), containerContextData, McOpt.none(), McOpt.opt(filterRestriction), filterFields);
	}

	public static MiRead readData(
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key) {
		// Key-only read with no filter query and an empty field list, so its restriction type is
		// SEED when a key is present and MOUNT otherwise.
		return readData(McOpt.none(), containerContextData, key, McOpt.none(), McTypeSafe.emptyList());
	}

	public static MiRead readData(
			final MiContainerContextData containerContextData,
			final MiKeyValues key) {
		return readData(containerContextData, McOpt.opt(key));
	}

	public static MiAction actionData(
			final MiRecordValue actionRecord,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final int rowNumber) {
		return new McContainerActionData(actionRecord, containerContextData, key, rowNumber);
	}

	public static MiMove moveData(
			final MiRecordValue moveRecord,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final int sourceRowNumber,
			final int destinationRowNumber) {
		return new McContainerMoveData(moveRecord, containerContextData, key, sourceRowNumber, destinationRowNumber);
	}

	public static MiPrint printData(
			final MiRecordValue printRecord,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final int rowNumber) {
		return new McContainerPrintData(printRecord, containerContextData, key, rowNumber);
	}

	/**
	 * The only factory that passes a user delta without a row number; a create event refers to no
	 * existing row.
	 */
	public static MiCreate createData(
			final MiRecordValue initRecord,
			final MiDataValues userDelta,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key) {
		return new McContainerCreateData(initRecord, userDelta, containerContextData, key);
	}

	public static MiUpdate updateData(
			final MiRecordValue updateRecord,
			final MiValueInspector userDelta,
			final MiContainerContextData containerContextData,
			final MiOpt<MiKeyValues> key,
			final int rowNumber) {
		return new McContainerUpdateData(updateRecord, userDelta, containerContextData, key, rowNumber);
	}

	/**
	 * The record is reduced to its values. The event gets no context, key or row, so its
	 * restriction type is MOUNT.
	 */
	public static MiRestrict restrictData(final MiKey foreignKeyName, final MiRecordValue restrictionData) {
		return new McContainerRestrictData(foreignKeyName, restrictionData.getValues());
	}

	// END - Factory methods for all event data types ////////////////////////

	@Override
	public String toString() {
		// Only the parts that are defined are printed. The original record goes on the header line
		// and each later part on its own line, for example "EventData (DELETE): Original = …"
		// followed by "RowNumber = 3".
		final StringBuilder sb = new StringBuilder();
		sb.append("EventData (").append(this.eventId).append("): ");
		if (this.originalData.isDefined()) {
			sb.append("Original = ").append(this.originalData.get());
		}
		if (this.userData.isDefined()) {
			sb.append("\nUserData = ").append(this.userData.get());
		}
		if (this.key.isDefined()) {
			sb.append("\nKey = ").append(this.key.get());
		}
		if (this.rowNumber.isDefined()) {
			sb.append("\nRowNumber = ").append(this.rowNumber.get());
		}
		return sb.toString();
	}

	@Override
	public MiValueInspector getOriginalData() {
		// Use getOriginalDataOpt for events that may carry no original record, such as initialize,
		// read and restrict.
		return this.originalData.get();
	}

	@Override
	public MiUserData getUserData() {
		// Only create and update events built by the factories here have user data; for the
		// others, check getUserDataOpt first.
		return this.userData.get();
	}

	private static final class McContainerActionData extends McKeyFilteredContainerData implements MiAction {
		private static final long serialVersionUID = 1L;
		private final int rowNumber;

		private McContainerActionData(
				final MiValueInspector originalData,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final int rowNumber) {
			// An action event carries the record and row, but never a user delta.
			super(MiContainerRunner.MeEventId.ACTION, McOpt.opt(originalData), McOpt.none(), containerContextData, key, McOpt.<Integer> opt(rowNumber));
			this.rowNumber = rowNumber;
		}

		@Override
		public int getRowNumber() {
			return this.rowNumber;
		}
	}

	private static final class McContainerCreateData extends McKeyFilteredContainerData implements MiCreate {
		private static final long serialVersionUID = 1L;

		private McContainerCreateData(
				final MiValueInspector originalData,
				final MiValueInspector userDelta,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key) {
			// Both the record and the delta are passed, so this event always gets a user-data
			// view.
			super(MiContainerRunner.MeEventId.CREATE, McOpt.opt(originalData), McOpt.opt(userDelta), containerContextData, key, McOpt.<Integer> none());
		}
	}

	private static final class McContainerDeleteData extends McKeyFilteredContainerData implements MiDelete {
		private static final long serialVersionUID = 1L;
		private final int rowNumber;

		private McContainerDeleteData(
				final MiValueInspector originalData,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final int rowNumber) {
			// A delete event keeps its row both in the base optional and in this primitive field,
			// so that getRowNumber needs no unwrapping.
			super(MiContainerRunner.MeEventId.DELETE, McOpt.opt(originalData), McOpt.none(), containerContextData, key, McOpt.<Integer> opt(rowNumber));
			this.rowNumber = rowNumber;
		}

		@Override
		public int getRowNumber() {
			return this.rowNumber;
		}
	}

	private static final class McContainerInitData extends McKeyFilteredContainerData implements MiInitialize {
		private static final long serialVersionUID = 1L;
		private final int rowNumber;

		private McContainerInitData(
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final int rowNumber) {
			// Both data optionals are empty; only the key and the row describe the new row.
			super(MiContainerRunner.MeEventId.INITIALIZE, McOpt.none(), McOpt.none(), containerContextData, key, McOpt.<Integer> opt(rowNumber));
			this.rowNumber = rowNumber;
		}

		@Override
		public int getRowNumber() {
			return this.rowNumber;
		}
	}

	private static final class McContainerMoveData extends McKeyFilteredContainerData implements MiMove {
		private static final long serialVersionUID = 1L;
		private final int sourceRowNumber;
		private final int destinationRowNumber;

		private McContainerMoveData(
				final MiValueInspector originalData,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final int sourceRowNumber,
				final int destinationRowNumber) {
			// Only the source row goes into the base row optional, so getRowNumberOpt and toString
			// show the source. The destination is available only through getTargetRowNumber.
			super(MiContainerRunner.MeEventId.MOVE, McOpt.opt(originalData), McOpt.none(), containerContextData, key, McOpt.<Integer> opt(sourceRowNumber));
			this.sourceRowNumber = sourceRowNumber;
			this.destinationRowNumber = destinationRowNumber;
		}

		@Override
		public int getSourceRowNumber() {
			return this.sourceRowNumber;
		}

		@Override
		public int getTargetRowNumber() {
			return this.destinationRowNumber;
		}
	}

	private static final class McContainerPrintData extends McKeyFilteredContainerData implements MiPrint {
		private static final long serialVersionUID = 1L;
		private final int rowNumber;

		private McContainerPrintData(
				final MiValueInspector originalData,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final int rowNumber) {
			super(MiContainerRunner.MeEventId.PRINT, McOpt.opt(originalData), McOpt.none(), containerContextData, key, McOpt.<Integer> opt(rowNumber));
			this.rowNumber = rowNumber;
		}

		@Override
		public int getRowNumber() {
			return this.rowNumber;
		}
	}

	private static final class McContainerReadData extends McContainerEventData implements MiRead {
		private static final long serialVersionUID = 1L;
		/**
		 * Set once from whether a filter was supplied. It controls whether later sort, field and
		 * range changes are kept; in both constructors it matches whether filterRestriction is
		 * defined.
		 */
		private final boolean isFilter;
		/**
		 * Base query given at construction. Later edits go into customFilterRestriction, and the
		 * two are joined on every getQuery call.
		 */
		final MiOpt<MiQuery> filterRestriction;
		/**
		 * Starts empty and grows as sort orders and row ranges are joined in front of it.
		 */
		MiQuery customFilterRestriction;
		final MiSet<MiKey> filterFields;
		/**
		 * Insertion-ordered set, so fields added more than once keep their first position and
		 * appear only once.
		 */
		final MiSet<MiKey> customFilterFields = McTypeSafe.<MiKey> createLinkedHashSet();
		private final boolean isReadResultUsed;
		/**
		 * Must be true, together with a filter, for overwriteRangeSize to take effect.
		 */
		private final boolean isRowCountChangable;

		private McContainerReadData(
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final MiOpt<MiFilterProperties> filterProperties) {
			super(MiContainerRunner.MeEventId.READ, McOpt.none(), McOpt.none(), containerContextData, key, McOpt.<Integer> none());
			// A read may have a key or a filter but not both; the assertion below rejects the
			// combination.
			this.isFilter = filterProperties.isDefined();
			this.isReadResultUsed = true;
			this.isRowCountChangable = false;
			McAssert.assertFalse(key.isDefined() && this.isFilter, "Ambiguous read data. Both key and filter restriction are defined");
			if (this.isFilter) {
				this.filterRestriction = McOpt.opt(filterProperties.get().getQuery());
				this.customFilterRestriction = McQuery.empty();
				// The caller's field names are copied into an ordered set, so duplicates collapse
				// and the original list is not held.
				this.filterFields = McTypeSafe.createLinkedHashSet(filterProperties.get().getFieldNames());
			} else {
				this.filterRestriction = McOpt.none();
				this.customFilterRestriction = McQuery.empty();
				this.filterFields = McTypeSafe.<MiKey> emptySet();
			}
		}

		private McContainerReadData(
				final MiOpt<MiContainerRestriction.MiRestrictionProperties> outputPropertiesOpt,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final MiOpt<MiQuery> filterRestriction,
				final MiList<MiKey> filterFields) {
			super(MiContainerRunner.MeEventId.READ, McOpt.none(), McOpt.none(), containerContextData, key, McOpt.<Integer> none());
			this.isFilter = filterRestriction.isDefined();
			// With no output properties, the defaults are result used true and row count
			// changeable false.
			this.isReadResultUsed = outputPropertiesOpt.mapElse(op -> op.isResultUsed(), true);
			this.isRowCountChangable = outputPropertiesOpt.mapElse(op -> op.isRowCountChangable(), false);
			McAssert.assertFalse(key.isDefined() && this.isFilter, "Ambiguous read data. Both key and filter restriction are defined");
			this.filterRestriction = filterRestriction;
			this.customFilterRestriction = McQuery.empty();
			this.filterFields = McTypeSafe.createLinkedHashSet(filterFields);
		}

		@Override
		public boolean isRestrictedByMountKey() {
			// Mount needs both no key and no filter, so a filtered read without a key is not
			// reported as MOUNT.
			if (super.isRestrictedByMountKey() && !this.getFilterPropertiesOpt().isDefined()) {
				return true; // no key and no filter properties
			}
			return false;
		}

		@Override
		public boolean isRestrictedBySeedKey() {
			// A keyed read can only be SEED when no filter is present; the constructors already
			// forbid the other case.
			if (super.isRestrictedBySeedKey() && !this.getFilterPropertiesOpt().isDefined()) {
				return true;
			}
			return false;
		}

		@Override
		public boolean isRestrictedByFilterRestriction() {
			return this.filterRestriction.isDefined();
		}

		@Override
		public MiOpt<MiFilterProperties> getFilterPropertiesOpt() {
			if (!this.isFilter) {
				return McOpt.none();
			}
			// Returns a live view rather than a snapshot. Sort orders, fields or ranges added
			// after this call show up in later getQuery and getFieldNames calls on the same
			// object.
			final MiFilterProperties properties = new MiFilterProperties() {
				@Override
				public MiQuery getQuery() {
					// Custom edits are the receiver of the join and the base query is the
					// argument, so every call rebuilds the combined query from the current state.
					return McContainerReadData.this.customFilterRestriction.joinWith(McContainerReadData.this.filterRestriction.get());
				}

				@Override
				public MiList<MiKey> getFieldNames() {
					// Base fields come first, then custom ones, with repeats removed. For example,
					// base [a, b] and custom [b, c] give [a, b, c]. A new unmodifiable list is
					// built on each call.
					return McTypeSafe.arrayList(McTypeSafe.createLinkedHashSet(McContainerReadData.this.filterFields).appendAll(McContainerReadData.this.customFilterFields)).asUnmodifiableList();
				}
			};
			return McOpt.<MiFilterProperties> opt(properties);
		}

		@Override
		public boolean isReadResultUsed() {
			return this.isReadResultUsed;
		}

		@Override
		public void ensureFilterFields(final MiCollection<MiKey> extraFilterFields) {
			// Extra fields only matter for a filtered read, since key reads expose no field names.
			if (!this.isFilter) { // do nothing - no filter fields to ensure
			} else {
				if (!extraFilterFields.isEmpty()) {
					this.customFilterFields.addAll(extraFilterFields);
				}
			}
		}

		@Override
		public void prioritizedSortOrders(final MiList<McSortOrder> sortOrders) {
			if (!sortOrders.isEmpty()) {
				if (this.isFilter) {
					// Each sort column is added to the filter fields, so it appears in
					// getFieldNames.
					this.ensureFilterFields(sortOrders.stream().map(so -> so.getColumnName()).collect(McCollectors.<MiKey> toCollection()));
					final MiQuery customQuery = McQuery.builder() //
							.addSortOrders(sortOrders)
							.build();
					// The new sort query becomes the receiver of the join, ahead of any earlier
					// custom sorts or ranges.
					this.customFilterRestriction = customQuery.joinWith(this.customFilterRestriction);
				} else {
					// An exception is built only to record the caller's stack trace in the
					// warning. It is created only when warnings are enabled.
					if (McContainerEventData.logger.isWarnEnabled()) {
						final Exception e = new Exception("Log Warning Exception");
						McContainerEventData.logger.warn("Tried to change sort-order on pane read where result is used. This is not possible", e);
					}
				}
			}
		}

		@Override
		public void overwriteRangeSize(final int rangeSize) {
			// Both conditions are required; reads built by the three-argument constructor or
			// without output properties always take the warning path.
			if (this.isFilter && this.isRowCountChangable) {
				final McRowRange customRowRange;
				// A size of 0 means no limit, so the range becomes ALL; any other value, for
				// example 50, becomes new McRowRange(50) with no range check here.
				if (rangeSize == 0) {
					customRowRange = McRowRange.ALL;
				} else {
					customRowRange = new McRowRange(rangeSize);
				}
				final MiQuery customQuery = McQuery.builder() //
						.setRowRange(customRowRange)
						.build();
				// Like sort orders, the range query is joined in front of the custom restriction
				// that was built so far.
				this.customFilterRestriction = customQuery.joinWith(this.customFilterRestriction);
			} else {
				if (McContainerEventData.logger.isWarnEnabled()) {
					final Exception e = new Exception("Log Warning Exception");
					McContainerEventData.logger.warn("Tried to change page-size on pane read where result is going to be used. This is not possible", e);
				}
			}
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(super.toString());
			// Filter details are printed only for filtered reads; key reads show only the base
			// text.
			if (this.filterRestriction.isDefined()) {
				sb.append("\nFilterRestriction = ").append(this.filterRestriction.get());
				sb.append("\nCustomFilterRestriction = ").append(this.customFilterRestriction);
				sb.append("\nFilterFields = ").append(this.filterFields);
				sb.append("\nCustomFilterFields = ").append(this.customFilterFields);
			}
			return sb.toString();
		}
	}

	private static final class McContainerRestrictData extends McKeyFilteredContainerData implements MiRestrict {
		private static final long serialVersionUID = 1L;

		private final MiKey foreignKeyName;
		private final MiValueInspector restrictionData;
		private final MiQueryExpressionAdmission restrictionExpressionAdmission;

		private McContainerRestrictData(final MiKey foreignKeyName, final MiValueInspector restrictionData) {
			// Restrict events carry no context, key, row or record of their own, only the foreign
			// key name and its values.
			super(MiContainerRunner.MeEventId.RESTRICT, McOpt.none(), McOpt.none(), McContainerContextData.NO_CONTEXT, McOpt.none(), McOpt.none());
			this.foreignKeyName = foreignKeyName;
			this.restrictionData = restrictionData;
			// The admission always starts from an empty query expression and is the same kind of
			// object for every restrict event.
			this.restrictionExpressionAdmission = McQueryExpression.queryExpressionAdmission(McQueryExpression.emptyQueryExpression());
		}

		@Override
		public MiKey getForeignKeyName() {
			return this.foreignKeyName;
		}

		@Override
		public MiValueInspector getRestrictionValues() {
			return this.restrictionData;
		}

		@Override
		public MiQueryExpressionAdmission getQueryExpressionAdmission() {
			return this.restrictionExpressionAdmission;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(super.toString());
			sb.append("\nForeignKeyName = ").append(this.foreignKeyName);
			sb.append("\nRestrictionData = ").append(this.restrictionData);
			sb.append("\nRestrictionExpression = ").append(this.restrictionExpressionAdmission);
			return sb.toString();
		}
	}

	private static final class McContainerUpdateData extends McKeyFilteredContainerData implements MiUpdate {
		private static final long serialVersionUID = 1L;
		private final int rowNumber;

		private McContainerUpdateData(
				final MiValueInspector originalData,
				final MiValueInspector userDelta,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final int rowNumber) {
			// Like create, this passes both the record and the delta, so user data is defined. It
			// also records the row being updated.
			super(MiContainerRunner.MeEventId.UPDATE, McOpt.opt(originalData), McOpt.opt(userDelta), containerContextData, key, McOpt.<Integer> opt(rowNumber));
			this.rowNumber = rowNumber;
		}

		@Override
		public int getRowNumber() {
			return this.rowNumber;
		}
	}

	/**
	 * Shared base for every event kind except read. Here the key alone decides the restriction,
	 * and every filter-related operation either does nothing or returns a fixed default.
	 */
	private static class McKeyFilteredContainerData extends McContainerEventData implements MiKeyRestrictableEvent {
		private static final long serialVersionUID = 1L;

		protected McKeyFilteredContainerData(
				final MiContainerRunner.MeEventId eventId,
				final MiOpt<MiValueInspector> originalData,
				final MiOpt<MiValueInspector> userDelta,
				final MiContainerContextData containerContextData,
				final MiOpt<MiKeyValues> key,
				final MiOpt<Integer> rowNumber) {
			super(eventId, originalData, userDelta, containerContextData, key, rowNumber);
		}

		@Override
		public boolean isRestrictedByFilterRestriction() {
			return false;
		}

		@Override
		public MiOpt<MiFilterProperties> getFilterPropertiesOpt() {
			return McOpt.none();
		}

		@Override
		public MeKeyRestrictionType getKeyRestrictionType() {
			// Safe to unwrap because for these events the restriction type is only MOUNT or SEED,
			// and both map to a key restriction type.
			return this.getKeyRestrictionTypeOpt().get();
		}

		@Override
		public void ensureFilterFields(final MiCollection<MiKey> extraFilterFields) {
		}

		@Override
		public void prioritizedSortOrders(final MiList<McSortOrder> sortOrders) {
		}

		@Override
		public void overwriteRangeSize(final int pageSize) {
		}

		@Override
		public boolean isReadResultUsed() {
			// These events always count as having their result used, since nothing here can switch
			// that off.
			return true;
		}
	}
}
