/*
 * Wraps one container event together with optional result values and a context, giving a single
 * event object for each kind of container operation: read, read-pane, inject, init, create,
 * update, move, print, action, action-state, delete, restrict, transform-pane and result. Each
 * kind is built through a static factory. Most kinds have two factories: one starts from raw
 * container event data with an empty placeholder context, and the other re-wraps an existing event
 * under a new context while sharing its container data and result values. Queries about
 * restriction, keys, filters, sort orders and row numbers are forwarded to the wrapped container
 * event, usually through its getGeneric() view. Whether result values exist is fixed per kind by
 * the constructor each subclass chooses.
 */
package com.zalralix.api.events;

import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.data.collection.McDataValues;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiUserData;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.panevalue.McPaneTransformation;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneTransformation;
import com.zalralix.api.events.internal.MiActionStateAdmission;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQueryExpressionAdmission;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

/**
 * Serves as its own generic view (getGeneric returns this), so one instance answers the result,
 * generic, transform and user-change views at once.
 */
public abstract class McEventData<E extends MiContainerEventData> implements MiEventData, MiEventData.MiResult, MiEventData.MiGeneric, MiEventData.MiTransform, MiEventData.MiUserChange {

	/**
	 * Read event whose result is a container value rather than data values, so getResultDataOpt is
	 * none and toString shows no Result line.
	 */
	public static final class McReadPaneData extends McEventData<MiContainerEventData.MiRead> implements MiEventData.MiReadPane {

		private static final long serialVersionUID = 1L;

		final private MiContainerValue containerValue;

		private McReadPaneData(final MiContainerEventData.MiRead containerReadData, final MiContainerValue containerValue) {
			// No result values for this kind; the answer is the containerValue returned by
			// getResult.
			super(containerReadData, McOpt.<MiDataValues> none());
			this.containerValue = containerValue;
		}

		@Override
		public MiContainerValue getResult() {
			return this.containerValue;
		}

	}

	/**
	 * Private, so callers only get it as MiEventData.MiTransformPane from transformPaneData; it
	 * holds the candidate pane and no result values.
	 */
	private final static class McTransformPaneData extends McEventData<MiContainerEventData> implements MiEventData.MiTransformPane {

		private static final long serialVersionUID = 1L;

		private final MiPaneTransformation paneTransformation;
		private final MiPaneInspector paneData;

		private McTransformPaneData(final MiContainerEventData containerEventData, final MiPaneInspector paneData, final MiContextData contextData) {
			// Uses the caller's context and no result values, unlike the container-only
			// constructors, which install the empty placeholder context.
			super(contextData, containerEventData);
			this.paneData = paneData;
			// Each event gets its own new McPaneTransformation, and getResult hands back that same
			// instance every time.
			this.paneTransformation = new McPaneTransformation();
		}

		@Override
		public MiPaneInspector getPane() {
			return this.paneData;
		}

		@Override
		public MiPaneTransformation getResult() {
			return this.paneTransformation;
		}

	}

	/**
	 * Base for events that carry result values by default and expose the container event's key
	 * restriction type.
	 */
	public static abstract class McKeyRestrictableData<E extends MiContainerEventData> extends McEventData<E> implements MiEventData.MiTransform, MiContainerEventData.MiKeyRestrictableEvent {

		private static final long serialVersionUID = 1L;

		private McKeyRestrictableData(final E containerEventData) {
			// The default result is a freshly created, empty McDataValues.
			super(containerEventData, McOpt.opt(McDataValues.<MiDataValues> create()));
		}

		private McKeyRestrictableData(final E containerEventData, final MiOpt<MiDataValues> resultData) {
			super(containerEventData, resultData);
		}

		private McKeyRestrictableData(final McEventData<E> eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		/**
		 * Unwraps the optional key restriction type, so this only works when the wrapped container
		 * event defines one.
		 */
		@Override
		public MiContainerEventData.MeKeyRestrictionType getKeyRestrictionType() {
			return this.getKeyRestrictionTypeOpt().get();
		}

	}

	/**
	 * Base for create, update, move, print and action events, whose result values start out as the
	 * original record.
	 */
	public static abstract class McTransformData<E extends MiContainerEventData.MiTransform> extends McKeyRestrictableData<E> implements MiEventData.MiTransform {

		private static final long serialVersionUID = 1L;

		private McTransformData(final E containerEventData) {
			super(containerEventData);
			// The super call must run first so the empty result values exist. Copying the original
			// data into them lets handlers change only the fields they need. getOriginalData
			// unwraps an optional, so the container event must carry original data.
			this.getResultData().setAll(containerEventData.getOriginalData());
		}

		private McTransformData(final McEventData<E> eventData, final MiContextData eventContextData) {
			// Re-contexting does not copy again; the new event shares the result values of
			// eventData.
			super(eventData, eventContextData);
		}

	}

	public static final class McUpdateData extends McTransformData<MiContainerEventData.MiUpdate> implements MiEventData.MiUpdate {

		private static final long serialVersionUID = 1L;

		private McUpdateData(final MiContainerEventData.MiUpdate containerUpdateData) {
			super(containerUpdateData);
		}

		private McUpdateData(final McUpdateData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		/**
		 * Row number comes straight from the typed update container event.
		 */
		@Override
		public int getRowNumber() {
			return this.getContainerEventData().getRowNumber();
		}

	}

	public static final class McCreateData extends McTransformData<MiContainerEventData.MiCreate> implements MiEventData.MiCreate {

		private static final long serialVersionUID = 1L;

		private McCreateData(final MiContainerEventData.MiCreate containerCreateData) {
			super(containerCreateData);
		}

		private McCreateData(final McCreateData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

	}

	public static final class McMoveData extends McTransformData<MiContainerEventData.MiMove> implements MiEventData.MiMove {

		private static final long serialVersionUID = 1L;

		private McMoveData(final MiContainerEventData.MiMove containerMoveData) {
			super(containerMoveData);
		}

		private McMoveData(final McMoveData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		/**
		 * Source and target rows both come from the move container event.
		 */
		@Override
		public int getSourceRowNumber() {
			return this.getContainerEventData().getSourceRowNumber();
		}

		@Override
		public int getTargetRowNumber() {
			return this.getContainerEventData().getTargetRowNumber();
		}

	}

	public static final class McPrintData extends McTransformData<MiContainerEventData.MiPrint> implements MiEventData.MiPrint {

		private static final long serialVersionUID = 1L;

		private McPrintData(final MiContainerEventData.MiPrint containerPrintData) {
			super(containerPrintData);
		}

		private McPrintData(final McPrintData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		@Override
		public int getRowNumber() {
			return this.getContainerEventData().getRowNumber();
		}

	}

	public static final class McActionData extends McTransformData<MiContainerEventData.MiAction> implements MiEventData.MiAction {

		private static final long serialVersionUID = 1L;

		private McActionData(final MiContainerEventData.MiAction containerActionData) {
			super(containerActionData);
		}

		private McActionData(final McActionData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		@Override
		public int getRowNumber() {
			return this.getContainerEventData().getRowNumber();
		}

	}

	/**
	 * Wraps any event to report action states. The given event itself serves as the container
	 * data, so restriction, key and row queries are answered by it, and its context is reused.
	 */
	public static final class McActionStateData extends McEventData<MiContainerEventData> implements MiEventData.MiActionState {

		private static final long serialVersionUID = 1L;

		private final MiActionStateAdmission actionStates;

		private McActionStateData(final MiEventData eventData, final MiActionStateAdmission actionStates) {
			// No result values for this kind; getResult returns the action-state admission
			// instead.
			super(eventData.getContext(), eventData);
			this.actionStates = actionStates;
		}

		@Override
		public MiActionStates getResult() {
			return this.actionStates;
		}

		@Override
		public MiOpt<MiValueInspector> getCurrentRecord() {
			return this.actionStates.getCurrentRecord();
		}

		/**
		 * Pane state is read through the admission's pane value, not through the wrapped event.
		 */
		@Override
		public MePaneState getPaneState() {
			return this.actionStates.getPaneValue().getPaneState();
		}

	}

	/**
	 * Plain read event with fresh, empty result values; unlike transform events, nothing is copied
	 * into them.
	 */
	public static final class McReadData extends McEventData<MiContainerEventData.MiRead> implements MiEventData.MiRead {

		private static final long serialVersionUID = 1L;

		private McReadData(final MiContainerEventData.MiRead containerReadData) {
			super(containerReadData, McOpt.opt(McDataValues.<MiDataValues> create()));
		}

		private McReadData(final McReadData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

	}

	/**
	 * Delete events carry no result values, so getResultDataOpt is none.
	 */
	public static final class McDeleteData extends McKeyRestrictableData<MiContainerEventData.MiDelete> implements MiEventData.MiDelete {

		private static final long serialVersionUID = 1L;

		private McDeleteData(final MiContainerEventData.MiDelete containerDeleteData) {
			super(containerDeleteData, McOpt.<MiDataValues> none());
		}

		private McDeleteData(final McDeleteData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		@Override
		public int getRowNumber() {
			return this.getContainerEventData().getRowNumber();
		}

	}

	/**
	 * Init events start with empty result values to be filled.
	 */
	public static final class McInitData extends McKeyRestrictableData<MiContainerEventData.MiInitialize> implements MiEventData.MiInitialize {

		private static final long serialVersionUID = 1L;

		private McInitData(final MiContainerEventData.MiInitialize containerInitData) {
			super(containerInitData, McOpt.opt(McDataValues.<MiDataValues> create()));
		}

		private McInitData(final McInitData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
		}

		@Override
		public int getRowNumber() {
			return this.getContainerEventData().getRowNumber();
		}

	}

	/**
	 * Read event that also holds injected records, a row offset that starts at 0, and a total row
	 * count that starts as none.
	 */
	public static final class McInjectData extends McEventData<MiContainerEventData.MiRead> implements MiEventData.MiInject {

		private static final long serialVersionUID = 1L;

		private final MiList<MiRecordInspector> injectData;
		private int rowOffset = 0;
		private MiOpt<Integer> totalRowCount = McOpt.none();

		private McInjectData(final MiContainerEventData.MiRead containerReadData) {
			super(containerReadData, McOpt.opt(McDataValues.<MiDataValues> create()));
			this.injectData = McTypeSafe.createArrayList();
		}

		/**
		 * The re-contexted copy shares the same injectData list instance, while rowOffset and
		 * totalRowCount are copied as they are at this moment. After this, adding a record to
		 * either event's list shows in both, but setRowOffset on one does not change the other.
		 */
		private McInjectData(final McInjectData eventData, final MiContextData eventContextData) {
			super(eventData, eventContextData);
			this.injectData = eventData.injectData;
			this.rowOffset = eventData.rowOffset;
			this.totalRowCount = eventData.totalRowCount;
		}

		/**
		 * These filter, sort, range and read-result methods call the typed read container event
		 * directly, not through its generic view as the inherited versions do.
		 */
		@Override
		public MiOpt<MiContainerEventData.MiFilterProperties> getFilterPropertiesOpt() {
			return this.getContainerEventData().getFilterPropertiesOpt();
		}

		@Override
		public void ensureFilterFields(final MiCollection<MiKey> extraFilterFields) {
			this.getContainerEventData().ensureFilterFields(extraFilterFields);
		}

		@Override
		public void prioritizedSortOrders(final MiList<McSortOrder> sortOrders) {
			this.getContainerEventData().prioritizedSortOrders(sortOrders);
		}

		@Override
		public void overwriteRangeSize(final int pageSize) {
			this.getContainerEventData().overwriteRangeSize(pageSize);
		}

		@Override
		public boolean isReadResultUsed() {
			return this.getContainerEventData().isReadResultUsed();
		}

		@Override
		public MiList<MiRecordInspector> getInjectData() {
			return this.injectData;
		}

		@Override
		public void setRowOffset(final int offset) {
			this.rowOffset = offset;
		}

		@Override
		public void setTotalRowCount(final MiOpt<Integer> totalRows) {
			this.totalRowCount = totalRows;
		}

		@Override
		public int getRowOffset() {
			return this.rowOffset;
		}

		@Override
		public MiOpt<Integer> getTotalRowCount() {
			return this.totalRowCount;
		}

		/**
		 * Replaces the list contents in place, not the list reference, so events sharing this list
		 * through re-contexting see the new records. For example, with 3 old records and 5 in
		 * injectData, the list ends with exactly those 5, and offset and count are taken from
		 * injectData as well.
		 */
		@Override
		public void setInjectData(final MiEventData.MiInject injectData) {
			this.getInjectData().clear();
			this.getInjectData().addAll(injectData.getInjectData());
			this.setTotalRowCount(injectData.getTotalRowCount());
			this.setRowOffset(injectData.getRowOffset());

		}

	}

	/**
	 * Pairs an existing event with result values taken from a current row, keeping that event's
	 * context.
	 */
	public static final class McResultData extends McEventData<MiEventData> implements MiEventData.MiResult {

		private static final long serialVersionUID = 1L;

		private McResultData(final MiEventData eventData, final MiDataValues currentRow) {
			// The result is whatever currentRow.asDataValuesCopy() returns, so the event never
			// holds currentRow itself as its result.
			super(eventData, currentRow, eventData.getContext());
		}

	}

	/**
	 * Private restrict event exposed only as MiEventData.MiRestrict; it has no result values, and
	 * its foreign key, restriction values and query admission come from the container event.
	 */
	private static final class McRestrictData extends McEventData<MiContainerEventData.MiRestrict> implements MiEventData.MiRestrict {

		private static final long serialVersionUID = 1L;

		private McRestrictData(final MiContainerEventData.MiRestrict containerRestrictData) {
			super(containerRestrictData, McOpt.<MiDataValues> none());
		}

		@Override
		public MiKey getForeignKeyName() {
			return this.getContainerEventData().getForeignKeyName();
		}

		@Override
		public MiValueInspector getRestrictionValues() {
			return this.getContainerEventData().getRestrictionValues();
		}

		@Override
		public MiQueryExpressionAdmission getQueryExpressionAdmission() {
			return this.getContainerEventData().getQueryExpressionAdmission();
		}

	}

	/**
	 * Placeholder context used by event kinds created without one. Both pane lookups return none
	 * and the set of context names is empty.
	 */
	private static final class McNoContextData implements MiContextData {

		@Override
		public MiOpt<MiContextPaneData> getPaneData(final MiPaneName contextPaneName) {
			return McOpt.none();
		}

		@Override
		public MiOpt<MiContextPaneData> getPaneData() {
			return McOpt.none();
		}

		@Override
		public MiCollection<MiPaneName> getContextNames() {
			return McTypeSafe.emptySet();
		}

	}

	private static final long serialVersionUID = 1L;

	/**
	 * Shared, never replaced: re-contexted copies point at the same container event data.
	 */
	private final E containerEventData;
	/**
	 * The optional itself is final, but the values inside may be changed by handlers, and
	 * re-contexted copies share the same optional and its contents.
	 */
	private final MiOpt<MiDataValues> resultData;
	private final MiContextData eventContextData;

	/**
	 * Constructor for events built only from container data; installs the empty placeholder
	 * context.
	 */
	private McEventData(final E containerEventData, final MiOpt<MiDataValues> resultData) {
		this.containerEventData = containerEventData;
		this.resultData = resultData;
		this.eventContextData = new McNoContextData();
	}

	private McEventData(final E containerEventData, final MiDataValues resultData, final MiContextData eventContextData) {
		this.containerEventData = containerEventData;
		// Result values are taken from resultData.asDataValuesCopy(), wrapped as present.
		this.resultData = McOpt.opt(resultData.asDataValuesCopy());
		this.eventContextData = eventContextData;
	}

	/**
	 * Caller supplies the context; the event never has result values.
	 */
	private McEventData(final MiContextData eventContextData, final E containerEventData) {
		this.containerEventData = containerEventData;
		this.resultData = McOpt.none();
		this.eventContextData = eventContextData;

	}

	/**
	 * Re-contexting constructor: keeps the container data and the very same resultData optional,
	 * so result values written through either event are seen by both.
	 */
	private McEventData(final McEventData<E> eventData, final MiContextData eventContextData) {
		this.containerEventData = eventData.getContainerEventData();
		this.resultData = eventData.resultData;
		this.eventContextData = eventContextData;
	}

	@Override
	public MiEventData.MiGeneric getGeneric() {
		return this;
	}

	@Override
	public MiContainerEventData.MeRestrictionType getRestrictionType() {
		return this.containerEventData.getRestrictionType();
	}

	@Override
	public MiOpt<MiContainerEventData.MeKeyRestrictionType> getKeyRestrictionTypeOpt() {
		return this.containerEventData.getKeyRestrictionTypeOpt();
	}

	@Override
	public MiOpt<MiKeyValues> getKeyOpt() {
		return this.containerEventData.getKeyOpt();
	}

	/**
	 * Typed accessor that subclasses use to reach kind-specific data such as row numbers.
	 */
	protected E getContainerEventData() {
		return this.containerEventData;
	}

	/**
	 * Factories come in pairs: one builds an event from container data, the other re-wraps an
	 * existing event of the same kind under a new context.
	 */
	public static McDeleteData deleteData(final MiContainerEventData.MiDelete containerDeleteData) {
		return new McDeleteData(containerDeleteData);
	}

	public static McDeleteData deleteData(final McDeleteData eventDeleteData, final MiContextData eventContextData) {
		return new McDeleteData(eventDeleteData, eventContextData);
	}

	public static McInitData initData(final MiContainerEventData.MiInitialize containerInitData) {
		return new McInitData(containerInitData);
	}

	public static McInitData initData(final McInitData eventInitData, final MiContextData eventContextData) {
		return new McInitData(eventInitData, eventContextData);
	}

	/**
	 * Read-pane events have only the container-data factory; there is no re-contexting form.
	 */
	public static McReadPaneData readPaneData(final MiContainerEventData.MiRead containerReadData, final MiContainerValue containerValue) {
		return new McReadPaneData(containerReadData, containerValue);
	}

	public static McReadData readData(final MiContainerEventData.MiRead containerReadData) {
		return new McReadData(containerReadData);
	}

	public static McReadData readData(final McReadData eventReadData, final MiContextData eventContextData) {
		return new McReadData(eventReadData, eventContextData);
	}

	public static McResultData resultData(final MiEventData eventData, final MiDataValues currentRow) {
		return new McResultData(eventData, currentRow);
	}

	public static McInjectData injectData(final MiContainerEventData.MiRead containerReadData) {
		return new McInjectData(containerReadData);
	}

	public static McInjectData injectData(final McInjectData eventInjectData, final MiContextData eventContextData) {
		return new McInjectData(eventInjectData, eventContextData);
	}

	public static McActionData actionData(final MiContainerEventData.MiAction containerActionData) {
		return new McActionData(containerActionData);
	}

	public static McActionData actionData(final McActionData eventActionData, final MiContextData eventContextData) {
		return new McActionData(eventActionData, eventContextData);
	}

	/**
	 * The returned event takes its context from eventData, not from a separate argument.
	 */
	public static McActionStateData actionStateData(final MiEventData eventData, final MiActionStateAdmission actionStates) {
		return new McActionStateData(eventData, actionStates);
	}

	public static McMoveData moveData(final MiContainerEventData.MiMove containerMoveData) {
		return new McMoveData(containerMoveData);
	}

	public static McMoveData moveData(final McMoveData eventMoveData, final MiContextData eventContextData) {
		return new McMoveData(eventMoveData, eventContextData);
	}

	public static McPrintData printData(final MiContainerEventData.MiPrint containerPrintData) {
		return new McPrintData(containerPrintData);
	}

	public static McPrintData printData(final McPrintData eventPrintData, final MiContextData eventContextData) {
		return new McPrintData(eventPrintData, eventContextData);
	}

	public static McCreateData createData(final MiContainerEventData.MiCreate containerCreateData) {
		return new McCreateData(containerCreateData);
	}

	public static McCreateData createData(final McCreateData eventCreateData, final MiContextData eventContextData) {
		return new McCreateData(eventCreateData, eventContextData);
	}

	public static McUpdateData updateData(final MiContainerEventData.MiUpdate containerUpdateData) {
		return new McUpdateData(containerUpdateData);
	}

	public static McUpdateData updateData(final McUpdateData eventUpdateData, final MiContextData eventContextData) {
		return new McUpdateData(eventUpdateData, eventContextData);
	}

	/**
	 * These two return interface types because their classes are private.
	 */
	public static MiEventData.MiRestrict restrictData(final MiContainerEventData.MiRestrict containerRestrictData) {
		return new McRestrictData(containerRestrictData);
	}

	public static MiEventData.MiTransformPane transformPaneData(final MiContainerEventData containerEventData, final MiPaneInspector candidatePaneValue, final MiContextData contextData) {
		return new McTransformPaneData(containerEventData, candidatePaneValue, contextData);
	}

	/**
	 * Prints the container event, then adds a Result line only when result values exist; a delete
	 * event, for example, prints just the container text.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.containerEventData.toString());
		if (this.resultData.isDefined()) {
			sb.append("\nResult=").append(this.resultData.get());
		}
		return sb.toString();
	}

	/**
	 * Unwraps the optional original data, so it only works when the container event has some.
	 */
	@Override
	public MiValueInspector getOriginalData() {
		return this.getOriginalDataOpt().get();
	}

	/**
	 * Unwraps the result optional. Only read, inject, init, transform-based and result events are
	 * built with result values; delete, restrict, read-pane, action-state and transform-pane
	 * events are not.
	 */
	@Override
	public MiDataValues getResultData() {
		return this.resultData.get();
	}

	/**
	 * Casts the container event data to MiUserDataProvider, so the wrapped event must implement
	 * that interface or the cast throws ClassCastException.
	 */
	@Override
	public MiUserData getUserData() {
		return ((MiUserDataProvider)this.containerEventData).getUserData();
	}

	@Override
	public MiOpt<MiValueInspector> getOriginalDataOpt() {
		// Original data, user data, filter settings and row number are answered by the container
		// event's generic view.
		return this.containerEventData.getGeneric().getOriginalDataOpt();
	}

	@Override
	public MiOpt<MiValueInspector> getUserDataOpt() {
		return this.containerEventData.getGeneric().getUserDataOpt();
	}

	@Override
	public MiOpt<MiContainerEventData.MiFilterProperties> getFilterPropertiesOpt() {
		return this.containerEventData.getGeneric().getFilterPropertiesOpt();
	}

	/**
	 * Filter field, sort order and range size changes are passed on to the container event's
	 * generic view, so they take effect there and not in this object.
	 */
	@Override
	public void ensureFilterFields(final MiCollection<MiKey> extraFilterFields) {
		this.containerEventData.getGeneric().ensureFilterFields(extraFilterFields);
	}

	@Override
	public void prioritizedSortOrders(final MiList<McSortOrder> sortOrders) {
		this.containerEventData.getGeneric().prioritizedSortOrders(sortOrders);
	}

	@Override
	public void overwriteRangeSize(final int pageSize) {
		this.containerEventData.getGeneric().overwriteRangeSize(pageSize);
	}

	@Override
	public boolean isReadResultUsed() {
		return this.containerEventData.getGeneric().isReadResultUsed();
	}

	@Override
	public MiContextData getContext() {
		return this.eventContextData;
	}

	/**
	 * Re-wraps the value because Java generics are invariant: a MiOpt<MiDataValues> cannot be
	 * returned as a MiOpt<MiValueInspector>, even though the contained value can.
	 */
	@Override
	public MiOpt<MiValueInspector> getResultDataOpt() {
		if (this.resultData.isDefined()) {
			return McOpt.opt(this.resultData.get());
		} else {
			return McOpt.none();
		}
	}

	@Override
	public MiOpt<Integer> getRowNumberOpt() {
		return this.containerEventData.getGeneric().getRowNumberOpt();
	}

}
