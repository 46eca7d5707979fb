/*
 * Holds the read settings shared by the executors of one provider and turns them into the
 * restriction a reread sends. A key-value restriction goes through unchanged, and selection,
 * order, row range and request configuration are then unused. A query restriction is rebuilt with
 * the sort orders and row range and sent with the selected fields. Each restricting call except
 * the keeping-data ones also calls the provider's clearData; setters return this for chaining, and
 * the query and nextRowIndex are what the latest reread left.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.McRowRange;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;

/**
 * The restriction, selection, order and row range the executors of a provider read with. Key
 * values (restrictBy, restrictBySome: no key) go to the events as a key; a filter expression or
 * query goes as a query with the selected fields (all fields of the pane unless some were
 * selected), order and row range. Restricting anew forgets what was read, unless "keeping data".
 */
final class McContainerExecutorControl implements MiContainerExecutor.MiControl, MiContainerExecutor.MiControlInspector {

	private final McContainerExecutorProvider provider;
	/**
	 * Starts as the empty key restriction, which getValueKeyOpt treats as no key.
	 */
	private MiRestriction restriction = McKeyValuesRestriction.EMPTY;
	/**
	 * None means no explicit selection: the query's own fields are used, else all fields of the
	 * pane.
	 */
	private MiOpt<MiList<MiKey>> fields = McOpt.none();
	private MiList<McSortOrder> sortOrders = McTypeSafe.createArrayList();
	private MiOpt<McRowRange> rowRange = McOpt.none();
	/**
	 * Passed on only with a query restriction.
	 */
	private boolean resultUsed = true;
	private boolean rowCountChangable = false;
	/**
	 * The query of the last read restriction; reset to none by a read that goes by key values.
	 */
	private MiOpt<MiQuery> lastQuery = McOpt.none();
	/**
	 * Written by the executor's reread as the offset plus the row count of what it read.
	 */
	int nextRowIndex;

	McContainerExecutorControl(final McContainerExecutorProvider provider) {
		this.provider = provider;
	}

	MiRestriction getRestriction() {
		return this.restriction;
	}

	MiOpt<MiKeyValues> getValueKeyOpt() {
		// An empty key set counts as no key, so after restrictBySome an empty read does not set
		// unknownKeyRead.
		if (this.restriction instanceof McKeyValuesRestriction && !((McKeyValuesRestriction)this.restriction).getKeyValues().isEmpty()) {
			return McOpt.opt(((McKeyValuesRestriction)this.restriction).getKeyValues());
		}
		return McOpt.none();
	}

	/**
	 * The restriction an executor reads its pane with.
	 */
	MiContainerRestriction readRestriction(final McAbstractContainerExecutor<?> executor) throws Exception {
		// Without a query, the selection, order, range and request configuration are left out.
		if (!(this.restriction instanceof McQueryRestriction)) {
			this.lastQuery = McOpt.none();
			return McContainerRestriction.create(this.restriction);
		}
		final McQueryRestriction queryRestriction = (McQueryRestriction)this.restriction;
		// The sort orders are added to the query's builder; a row range is set only if one was
		// given.
		final MiQuery.MiBuilder query = McQuery.builder(queryRestriction.getQuery()).addSortOrders(this.sortOrders);
		if (this.rowRange.isDefined()) {
			query.setRowRange(this.rowRange.get());
		}
		this.lastQuery = McOpt.opt(query.build());
		// Explicit select wins, then the query's own field names if it has any, else every field
		// of the pane's spec, which is why this method can throw.
		final Iterable<MiKey> selected = this.fields.isDefined() ? this.fields.get()
				: queryRestriction.getFieldNames().iterator().hasNext() ? queryRestriction.getFieldNames() : executor.inspect().fields().getNames();
		return McContainerRestriction.create(new McQueryRestriction(this.lastQuery.get(), selected), this.resultUsed, this.rowCountChangable);
	}

	private MiContainerExecutor.MiControl restrict(final MiRestriction newRestriction, final boolean clearData) {
		this.restriction = newRestriction;
		// The keeping-data variants skip this; the provider's known panes are untouched, so panes
		// already read are not read again until reread.
		if (clearData) {
			this.provider.clearData();
		}
		return this;
	}

	@Override
	public MiContainerExecutor executor() {
		// The provider's last opened executor, which the deprecated reads go through.
		return this.provider.lastOpened();
	}

	@Override
	@Deprecated
	public MiContainerExecutor.MiControl restrictBy(final MiContainerRestriction containerRestriction) {
		return restrict(containerRestriction.getRestriction(), true);
	}

	/**
	 * A filter event restricts by its filter, any other by its key (no key: some).
	 */
	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiContainerEventData eventData) {
		final MiOpt<MiContainerEventData.MiFilterProperties> filter = eventData.getGeneric().getFilterPropertiesOpt();
		// A filter restriction type without filter properties falls through to the key.
		if (eventData.getRestrictionType() == MiContainerEventData.MeRestrictionType.FILTER && filter.isDefined()) {
			return restrict(new McQueryRestriction(filter.get()), true);
		}
		return restrict(eventData.getKeyOpt().isDefined() ? new McKeyValuesRestriction(eventData.getKeyOpt().get()) : McKeyValuesRestriction.EMPTY, true);
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiKey fieldName1, final McDataValue value1) {
		// The field and value pairs become a record value and then key values, as in
		// restrictBy(MiValueInspector).
		return restrictBy(McRecordValue.create().setVal(fieldName1, value1));
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiKey fieldName1, final McDataValue value1, final MiKey fieldName2, final McDataValue value2) {
		return restrictBy(McRecordValue.create().setVal(fieldName1, value1).setVal(fieldName2, value2));
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiKey fieldName1, final McDataValue value1, final MiKey fieldName2, final McDataValue value2, final MiKey fieldName3,
			final McDataValue value3) {
		return restrictBy(McRecordValue.create().setVal(fieldName1, value1).setVal(fieldName2, value2).setVal(fieldName3, value3));
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiKey fieldName1, final McDataValue value1, final MiKey fieldName2, final McDataValue value2, final MiKey fieldName3,
			final McDataValue value3, final MiKey fieldName4, final McDataValue value4) {
		return restrictBy(McRecordValue.create().setVal(fieldName1, value1).setVal(fieldName2, value2).setVal(fieldName3, value3).setVal(fieldName4, value4));
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiValueInspector restrictAnyValues) {
		return restrict(new McKeyValuesRestriction(restrictAnyValues.asKeyValuesCopy()), true);
	}

	@Override
	public MiContainerExecutor.MiControl restrictByKeepingData(final MiValueInspector restrictAnyValues) {
		// Same restriction as restrictBy, but the provider keeps what it holds.
		return restrict(new McKeyValuesRestriction(restrictAnyValues.asKeyValuesCopy()), false);
	}

	@Override
	public MiContainerExecutor.MiControl restrictBySome() {
		return restrict(McKeyValuesRestriction.EMPTY, true);
	}

	@Override
	public MiContainerExecutor.MiControl restrictBySomeKeepingData() {
		return restrict(McKeyValuesRestriction.EMPTY, false);
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiExpression<McBooleanDataValue> filterExpression) {
		return restrict(McQueryRestriction.create(filterExpression), true);
	}

	@Override
	public MiContainerExecutor.MiControl restrictBy(final MiQuery query) {
		// The query carries no fields of its own, so readRestriction uses the selection or the
		// pane's fields.
		return restrict(new McQueryRestriction(query, McTypeSafe.<MiKey>emptyList()), true);
	}

	@Override
	public MiContainerExecutor.MiControl select(final MiKey... selectedFields) {
		return select(Arrays.asList(selectedFields));
	}

	@Override
	public MiContainerExecutor.MiControl select(final String... selectedFields) {
		final MiList<MiKey> keys = McTypeSafe.createArrayList();
		for (final String field : selectedFields) {
			keys.add(McKey.key(field));
		}
		return select(keys);
	}

	@Override
	public MiContainerExecutor.MiControl selectAll() {
		this.fields = McOpt.none();
		return this;
	}

	@Override
	public MiContainerExecutor.MiControl select(final Iterable<MiKey> selectedFields) {
		this.fields = McOpt.opt(McTypeSafe.createArrayList(selectedFields));
		return this;
	}

	@Override
	public MiContainerExecutor.MiControl orderBy(final MiKey field, final McSortOrder.MeSortType type) {
		return orderBy(new McSortOrder(field, type));
	}

	@Override
	public MiContainerExecutor.MiControl orderBy(final String field, final McSortOrder.MeSortType type) {
		return orderBy(McKey.key(field), type);
	}

	@Override
	public MiContainerExecutor.MiControl orderBy(final MiKey field1, final McSortOrder.MeSortType type1, final MiKey field2, final McSortOrder.MeSortType type2) {
		return orderBy(new McSortOrder(field1, type1), new McSortOrder(field2, type2));
	}

	@Override
	public MiContainerExecutor.MiControl orderBy(final String field1, final McSortOrder.MeSortType order1, final String field2, final McSortOrder.MeSortType order2) {
		return orderBy(McKey.key(field1), order1, McKey.key(field2), order2);
	}

	@Override
	public MiContainerExecutor.MiControl orderBy(final McSortOrder... sortOrder) {
		// Replaces any earlier orders; calling it with no argument leaves no orders.
		this.sortOrders = McTypeSafe.createArrayList(sortOrder);
		return this;
	}

	@Override
	public MiContainerExecutor.MiControl rowRange(final int rowFrom, final int rowTo) {
		// Both ends are included: rowRange(10, 19) stores start 10 with a count of 10.
		this.rowRange = McOpt.opt(new McRowRange(rowFrom, rowTo - rowFrom + 1));
		return this;
	}

	@Override
	public MiContainerExecutor.MiControl allRows() {
		this.rowRange = McOpt.none();
		return this;
	}

	@Override
	public MiContainerExecutor.MiControl setRequestConfiguration(final boolean resultUsed, final boolean rowCountChangable) {
		// Takes effect only when the restriction is a query.
		this.resultUsed = resultUsed;
		this.rowCountChangable = rowCountChangable;
		return this;
	}

	@Override
	@Deprecated
	public MiContainerExecutor read() throws Exception {
		// The deprecated reads go to the last opened executor's reread.
		return executor().reread();
	}

	@Override
	@Deprecated
	public boolean read(final boolean countStats) throws Exception {
		return executor().reread(countStats);
	}

	@Override
	@Deprecated
	public MiContainerExecutor read(final MiParameters parameters) throws Exception {
		return executor().reread(parameters);
	}

	@Override
	@Deprecated
	public boolean read(final boolean countStats, final MiParameters parameters) throws Exception {
		return executor().reread(countStats, parameters);
	}

	@Override
	public MiOpt<MiQuery> getQuery() {
		// None before any read and after a read that went by key values.
		return this.lastQuery;
	}

	@Override
	public int nextRowIndex() {
		return this.nextRowIndex;
	}
}
