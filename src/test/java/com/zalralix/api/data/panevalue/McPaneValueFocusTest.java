/*
 * Checks pane values, focus strategies, data partitions and action state maps. orders() builds a
 * three-row query pane keyed by No. row() applies a strategy to that pane, asserts that the
 * focused record sits on the matching row, and returns the row index. The first test walks
 * strategies over the pane, then a partition that resolves its focus from a result record, then
 * panes without rows. The second test layers local action states and disabled categories over a
 * parent map.
 */
package com.zalralix.api.data.panevalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.collection.McKeyValues;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.McActionStateMap.MeActionCategory;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.toolkit.McExpr;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.api.db.internal.McQueryPaneValue;
import com.zalralix.api.pane.strategy.McFocusStrategyFactory;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.workspace.request.strategy.McPaneFocus;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategy;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategyFactory;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang.SerializationUtils;
import org.junit.jupiter.api.Test;

class McPaneValueFocusTest {

	/**
	 * One factory serves every strategy. NO_CHILD is passed wherever a strategy has no child data.
	 */
	private static final MiFocusStrategyFactory FOCUS = McFocusStrategyFactory.getInstance();
	private static final MiOpt<MiDataValueMap> NO_CHILD = McOpt.none();

	/** Orders No=1..3 in a table pane keyed by No. */
	private static MiPaneValue orders() {
		// The builder takes the field list and then the key fields, so No is both a field and the
		// only key.
		final McRecordSpec spec = new McRecordSpec.McBuilder(Arrays.asList(McKey.key("No"), McKey.key("Name")), Arrays.asList(McKey.key("No"))).build();
		final McRecordCollection records = new McRecordCollection(spec);
		for(int row = 0; row < 3; row++) {
			// Row i holds No = i + 1 and Name "n" followed by i + 1, so row 0 is No 1 and row 2 is
			// No 3.
			records.insertRecordData(row, new McRecordData(spec, McRecordValue.create().setInt("No", row + 1).setStr("Name", "n" + (row + 1))));
		}
		return new McQueryPaneValue(records, McPaneName.TABLE);
	}

	private static int row(final MiFocusStrategy strategy, final MiPaneValue pane) {
		final McPaneFocus focus = strategy.applyToRecords(pane, NO_CHILD).get();
		// the focus carries the record of its row
		assertEquals(focus.getRowNumber() + 1, focus.getRecordValue().getInt("No"));
		return focus.getRowNumber();
	}

	@Test
	void focusStrategiesPickRowsAndPartitionsKeepTheFocus() {
		final MiPaneValue pane = orders();
		assertEquals(0, row(FOCUS.createSetFocusFirst(), pane));
		assertEquals(2, row(FOCUS.createSetFocusLast(), pane));
		// next after row 1, and next after the last row stays on the last
		assertEquals(2, row(FOCUS.createSetFocusNearLine(McOpt.opt(2)), pane));
		assertEquals(2, row(FOCUS.createSetFocusNearLine(McOpt.opt(3)), pane));
		// previous before row 1, and before the first row there is none
		assertEquals(0, row(FOCUS.createFocusOnSpecificRow(0), pane));
		assertTrue(FOCUS.createFocusOnSpecificRow(-1).applyToRecords(pane, NO_CHILD).isNone());
		// The record with No 2 sits on row 1.
		assertEquals(1, row(FOCUS.createFocusOnMatchingRecord(McRecordValue.create().setInt("No", 2), McOpt.none()), pane));
		assertEquals(1, pane.getRowIndexOpt(McKeyValues.create().setInt("No", 2)).get().intValue());
		// Name is not a key field, so looking up a row index without the key throws.
		assertThrows(McError.class, () -> pane.getRowIndexOpt(McRecordValue.create().setStr("Name", "n2")));
		// records matched by values, by an expression and by a predicate
		assertEquals("n2", pane.copyRecords(McRecordValue.create().setInt("No", 2)).iterator().next().getStr("Name"));
		// No > 1 matches the rows with No 2 and 3.
		assertEquals(2, pane.copyRecords(McExpr.gt("No").integer(1)).size());
		assertEquals(3, pane.copyRecords().size());
		assertEquals("n1", pane.matchBy(values -> values.getInt("No") < 2).iterator().next().getStr("Name"));

		// no current row: the record's key fields find the focus, the later strategy is not asked
		final MiRecordValue result = McRecordValue.create().setInt("No", 3).setStr("Name", "changed");
		final McDataPartitionValue partition = new McDataPartitionValue(pane, McOpt.opt(result),
				Arrays.asList(FOCUS.createFocusOnCurrentRecord(), FOCUS.createSetFocusFirst()));
		assertTrue(partition.isFocusResolved());
		// Key No=3 finds row 2. The focus record is the pane's stored one, named n3, not the
		// result's "changed".
		assertEquals(2, partition.getFocusedRow().get().intValue());
		assertEquals("n3", partition.getFocusRecord().get().getStr("Name"));
		// Row 7 lies past the three rows, and the focus stays on row 2, as the next check shows.
		partition.setFocusedRow(7);
		assertEquals(2, partition.getFocusedRow().get().intValue());
		// NoFocus comes first and yields none; the partition's focus still counts as resolved.
		assertTrue(partition.applyFocusStrategies(Arrays.asList(FOCUS.createNoFocus(), FOCUS.createSetFocusLast()), NO_CHILD).isNone());
		assertTrue(partition.isFocusResolved());
		// An empty strategy list leaves the focus unresolved.
		partition.applyFocusStrategies(Collections.<MiFocusStrategy> emptyList(), NO_CHILD);
		assertFalse(partition.isFocusResolved());
		// The fixed focus record No=3 becomes a key restriction equal to one built from No=3.
		assertTrue(McDataPartitionValue.paneValueWithFixedFocusRecord(pane, McOpt.opt(result.copyValues("No")), McOpt.opt(2)).getFocusRestriction().get()
				.equalsTS(new McKeyValuesRestriction(McRecordValue.create().setInt("No", 3))));

		// a pane without rows finds no row for a complete key
		final MiPaneValue noRows = new McQueryPaneValue(new McRecordCollection(pane.getRecordSpec()), McPaneName.TABLE);
		assertTrue(noRows.getRowIndexOpt(McKeyValues.create().setInt("No", 2)).isNone());
		assertTrue(noRows.getRecordOpt(McKeyValues.create().setInt("No", 2)).isNone());

		// an empty pane has no row to focus and is read-only
		final MiPaneValue empty = McEmptyPaneValue.create(McPaneName.CARD);
		assertEquals(McPaneName.CARD, empty.getPaneName());
		// A serialization clone keeps the CARD pane name.
		assertEquals(McPaneName.CARD, ((MiPaneValue)SerializationUtils.clone((Serializable)empty)).getPaneName());
		// An undefined pane name gives the shared empty instance.
		assertSame(McEmptyPaneValue.getInstance(), McEmptyPaneValue.create(McPaneName.undefined()));
		// On an empty pane the strategy returns the NO_ROW_HAS_FOCUS constant rather than none.
		assertSame(MiFocusStrategy.NO_ROW_HAS_FOCUS, FOCUS.createSetFocusLast().applyToRecords(empty, NO_CHILD).get());
		assertTrue(empty.isPaneReadOnly() && pane.isPaneReadOnly());
		// Asking an empty pane for a field subset throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> empty.getSubset(Arrays.asList(McKey.key("No"))));
	}

	@Test
	void actionStatesLayerOverTheirParent() {
		// The parent enables UPDATE, CREATE and Approve.
		final MiMap<MiKey, Boolean> parentActions = McTypeSafe.createHashMap();
		parentActions.put(McKey.key("UPDATE"), true);
		parentActions.put(McKey.key("CREATE"), true);
		parentActions.put(McKey.key("Approve"), true);
		final McActionStateMap parent = new McActionStateMap(parentActions);
		final MiMap<MiKey, Boolean> local = McTypeSafe.createHashMap();
		// The local false for UPDATE overrides the parent's true.
		local.put(McKey.key("UPDATE"), false);
		final MiMap<MeActionCategory, Boolean> disabled = McActionStateMap.createActionCategoryMap();
		// Disabling APP_ACTION affects the non-standard actions checked below.
		disabled.put(MeActionCategory.APP_ACTION, true);
		final McActionStateMap actions = new McActionStateMap(McOpt.opt(parent), local, disabled);

		// The local state wins over the parent, so UPDATE is off.
		assertFalse(actions.isActionEnabled(MeStandardPaneAction.UPDATE).get());
		assertTrue(actions.isActionEnabled(MeStandardPaneAction.CREATE).get());
		// a disabled category turns off what the parent enabled, and also what nobody mentioned
		assertFalse(actions.isActionEnabled(McKey.key("Approve")).get());
		assertFalse(actions.isActionEnabled(McKey.key("Other")).get());
		// No map and no category covers REFRESH, so no state is given.
		assertTrue(actions.isActionEnabled(MeStandardPaneAction.REFRESH).isNone());
		// a standard action without a server action is always enabled
		assertTrue(actions.isActionEnabled(MeStandardPaneAction.REVERT).get());
		// The child's disabled category does not change the parent's own answer.
		assertTrue(parent.isActionEnabled(McKey.key("Approve")).get());
		// equality compares the effective states, not the parent chains
		assertEquals(actions, new McActionStateMap(McOpt.<McActionStateMap> none(), toMap(actions), disabled));
		// merging gives a new map; the merged entries win over the local ones
		assertTrue(actions.mergeActionStateMap(parentActions).isActionEnabled(MeStandardPaneAction.UPDATE).get());
		assertFalse(actions.isActionEnabled(MeStandardPaneAction.UPDATE).get());
	}

	/**
	 * Copies the effective entries of the map into a plain hash map, without any parent.
	 */
	private static MiMap<MiKey, Boolean> toMap(final McActionStateMap actions) {
		final MiMap<MiKey, Boolean> map = McTypeSafe.createHashMap();
		actions.entrySet().forEach(entry -> map.put(entry.getKey(), entry.getValue()));
		return map;
	}
}
