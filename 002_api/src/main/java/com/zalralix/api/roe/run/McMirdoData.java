/*
 * Holds the immutable result description of a report run: a tree of cursors, each with an ordered
 * column list and at most one child cursor, plus optional row data whose rows carry one value per
 * column and nested data for child cursors. McMirdoData ties the report template, report and run
 * ids, the cursor tree, the optional data, two optional flags and an optional report layout
 * together. Each constructor ends with `assert invariant()`, so the structural checks run only
 * when Java assertions are enabled. The top-level check resolves every cursor data block against
 * the cursor tree by cursor id, then matches row values to columns by position and type. Query
 * methods on the cursor walk the tree depth-first: a cursor's own columns come first, then its
 * child's.
 */
package com.zalralix.api.roe.run;

import static com.zalralix.api.data.type.MiDataType.MeType.AMOUNT;
import static com.zalralix.api.data.type.MiDataType.MeType.INTEGER;
import static com.zalralix.api.data.type.MiDataType.MeType.REAL;
import static com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeFunctionType.SUM;
import static com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeValueType.AGGREGATEVALUE;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn.MeSortOrderType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.McColumn;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class McMirdoData extends McRoeBase {

	public static final class McMirdoCursor extends McRoeBase {

		/**
		 * Among these, only SUM is given special handling in the code shown here, by
		 * getSubTotalColumns. getFunctionTypeAsKey turns the constant's name into a key.
		 */
		public enum MeFunctionType {
			SUM, AVG, MIN, MAX, COUNT, OTHER, NONE
		}

		/**
		 * Each constant carries three flags. VALUE and GROUPVALUE are the constants picked up by
		 * getValueAndGroupValueQualifiedColumns. AGGREGATEVALUE is the only constant with
		 * isAggregate set. The last three constants have every flag false, so no value/group-value
		 * filter selects them.
		 */
		public enum MeValueType {
			VALUE(true, false, false),
			GROUPVALUE(true, true, false),
			AGGREGATEVALUE(false, false, true),
			UNIVERSEPARAMETERVALUE,
			QUERYPARAMETERVALUE,
			SYSTEMVALUE;

			private final boolean isValue;
			private final boolean isGroupValue;
			private final boolean isAggregate;

			/**
			 * Constants declared without arguments, such as SYSTEMVALUE, get all three flags false
			 * through this delegation.
			 */
			private MeValueType() {
				this(false, false, false);
			}

			private MeValueType(final boolean isValue, final boolean isGroupValue, final boolean isAggregate) {
				this.isValue = isValue;
				this.isGroupValue = isGroupValue;
				this.isAggregate = isAggregate;
			}

			public boolean isValue() {
				return this.isValue;
			}

			public boolean isGroupValue() {
				return this.isGroupValue;
			}

			public boolean isAggregate() {
				return this.isAggregate;
			}

		}

		/**
		 * Describes one column of a cursor. Its layout and sort order are derived once, in the
		 * constructor, from optional column selection data, and never change afterwards.
		 */
		public static final class McColumn extends McRoeBase {

			/**
			 * This is the key that getColumn and getCursorAndColumn search by.
			 * getSubTotalColumnMapping also matches it against data field ids with "$sum"
			 * appended.
			 */
			private final MiKey qualifiedFieldId;
			private final MiKey qualifiedColumnId;
			private final MiDataType columnType;
			private final String title;
			private final MeFunctionType functionType;
			private final MeValueType valueType;
			/**
			 * The constructor sets sortOrderIndex and sortOrder together, so either both are
			 * defined or both are none. This is what the last assertion in invariant relies on.
			 */
			private final MiOpt<Integer> sortOrderIndex;
			private final MiOpt<MeSortOrderType> sortOrder;
			/**
			 * A 1-based position that must be greater than 0. getSubTotalColumnMapping subtracts 1
			 * from it to get a 0-based key.
			 */
			private final int index;
			/**
			 * This field has package visibility, unlike the other fields; outside callers go
			 * through getColumnSelectionColumnLayout.
			 */
			final MiOpt<McColumnSelectionColumnLayout> columnSelectionColumnLayout;

			/**
			 * Returns true so that it can sit inside an assert statement. When assertions are
			 * disabled, none of these checks run.
			 */
			private boolean invariant() {
				McAssert.assertNotNull(this.qualifiedFieldId);
				McAssert.assertNotNull(this.qualifiedColumnId);
				McAssert.assertNotNull(this.columnType);
				McAssert.assertNotNull(this.title);
				McAssert.assertNotNull(this.sortOrderIndex);
				McAssert.assertNotNull(this.sortOrder);
				McAssert.assertTrue(this.qualifiedFieldId.isDefined(), "'qualifiedFieldId' must be defined");
				McAssert.assertTrue(this.index > 0, "'index' needs to be > 0");
				// An aggregate column must be numeric. If the type is anything other than AMOUNT,
				// REAL or INTEGER, the valueType must not be AGGREGATEVALUE. For example, a text
				// column declared as AGGREGATEVALUE fails this check.
				McAssert.assertImply(!Arrays.asList(AMOUNT, REAL, INTEGER).contains(this.columnType.getType()), () -> this.valueType != AGGREGATEVALUE,
						"Column '{}' must be numeric when a {}", this.qualifiedFieldId, AGGREGATEVALUE.name());
				// A sort order index of 0 is accepted here (the check is >= 0), while the column
				// index itself must be > 0. getElse(0) only supplies a value for the message.
				McAssert.assertImply(this.sortOrderIndex.isDefined(), () -> this.sortOrderIndex.get().intValue() >= 0, "Sort order index <= 0, is: {}",
						this.sortOrderIndex.getElse(0));
				//"Sort order index undefined when sort order defined" => "Sort order defined => Sort order index defined"
				// (a => b) = (!a) v b
				McAssert.assertImply(this.sortOrder.isDefined(), () -> this.sortOrderIndex.isDefined(), "Sort order index undefined when sort order defined");
				return true;
			}

			public McColumn(final MiKey qualifiedFieldId, final MiKey qualifiedColumnId, final MiDataType columnType, final String title,
					final MeFunctionType functionType, final MeValueType valueType, final int index, final MiOpt<McColumnSelectionData> columnSelectionData,
					final MiOpt<Integer> columnSelectionDataIndex) {
				super();
				this.qualifiedFieldId = qualifiedFieldId;
				this.qualifiedColumnId = qualifiedColumnId;
				this.columnType = columnType;
				this.title = title;
				this.functionType = functionType;
				this.valueType = valueType;
				this.index = index;
				// The layout is looked up only when both the selection data and a selection index
				// are supplied. The lookup is by field id and index. If no column matches, or
				// either input is absent, the layout is none.
				if (columnSelectionData.isDefined() && columnSelectionDataIndex.isDefined()) {
					final MiOpt<McColumnSelectionColumn> columnSelectionColumn = columnSelectionData.get().getColumnSelectionColumn(qualifiedFieldId,
							columnSelectionDataIndex.get());
					if (columnSelectionColumn.isDefined()) {
						this.columnSelectionColumnLayout = columnSelectionColumn.get().getColumnSelectionColumnLayout();
					} else {
						this.columnSelectionColumnLayout = McOpt.none();
					}
				} else {
					this.columnSelectionColumnLayout = McOpt.none();
				}
				// The sort order needs only the selection data, not the selection index. Both the
				// sort-order index and the sort-order column must be found for this field id.
				// Otherwise both are set to none, which keeps the rule that a defined sort order
				// implies a defined index.
				if (columnSelectionData.isDefined()) {
					final MiOpt<Integer> columnSortOrderColumnSortOrderIndex = columnSelectionData.get().getColumnSortOrderColumnSortOrderIndex(
							qualifiedFieldId);
					final MiOpt<McColumnSortOrderColumn> columnSortOrderColumn = columnSelectionData.get().getColumnSortOrderColumn(qualifiedFieldId);
					if (columnSortOrderColumnSortOrderIndex.isDefined() && columnSortOrderColumn.isDefined()) {
						this.sortOrderIndex = columnSortOrderColumnSortOrderIndex;
						this.sortOrder = McOpt.opt(columnSortOrderColumn.get().getSortOrder());
					} else {
						this.sortOrderIndex = McOpt.none();
						this.sortOrder = McOpt.none();
					}
				} else {
					this.sortOrderIndex = McOpt.none();
					this.sortOrder = McOpt.none();
				}
				assert invariant();
			}

			public MiKey getQualifiedFieldId() {
				return this.qualifiedFieldId;
			}

			public MiKey getQualifiedColumnId() {
				return this.qualifiedColumnId;
			}

			public MiDataType getColumnType() {
				return this.columnType;
			}

			public String getTitle() {
				return this.title;
			}

			public MeFunctionType getFunctionType() {
				return this.functionType;
			}

			/**
			 * Builds a key from the enum constant's name; for example, SUM gives the key "SUM".
			 * getValueTypeAsKey works the same way for the value type.
			 */
			public MiKey getFunctionTypeAsKey() {
				return McKey.key(this.functionType.name());
			}

			public MeValueType getValueType() {
				return this.valueType;
			}

			/**
			 * @return Enumerates visual sort order, if sort order is defined.
			 */
			public MiOpt<Integer> getSortOrderIndex() {
				return this.sortOrderIndex;
			}

			public MiOpt<MeSortOrderType> getSortOrder() {
				return this.sortOrder;
			}

			public MiKey getValueTypeAsKey() {
				return McKey.key(this.valueType.name());
			}

			/**
			 * Gives none when no sort order is set. Otherwise it gives a key built from the sort
			 * order constant's name.
			 */
			public MiOpt<MiKey> getSortOrderAsKey() {
				if (this.sortOrder.isDefined()) {
					return McOpt.opt(McKey.key(this.sortOrder.get().name()));
				}
				return McOpt.none();
			}

			public int getIndex() {
				return this.index;
			}

			@SuppressWarnings("synthetic-access")
			public MiOpt<McColumnSelectionColumnLayout> getColumnSelectionColumnLayout() {
				return this.columnSelectionColumnLayout;
			}

			/**
			 * Combines all ten fields with the usual multiply-by-31 scheme, matching the fields
			 * that equals compares.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((this.columnSelectionColumnLayout == null) ? 0 : this.columnSelectionColumnLayout.hashCode());
				result = prime * result + ((this.columnType == null) ? 0 : this.columnType.hashCode());
				result = prime * result + ((this.functionType == null) ? 0 : this.functionType.hashCode());
				result = prime * result + this.index;
				result = prime * result + ((this.qualifiedColumnId == null) ? 0 : this.qualifiedColumnId.hashCode());
				result = prime * result + ((this.qualifiedFieldId == null) ? 0 : this.qualifiedFieldId.hashCode());
				result = prime * result + ((this.sortOrder == null) ? 0 : this.sortOrder.hashCode());
				result = prime * result + ((this.sortOrderIndex == null) ? 0 : this.sortOrderIndex.hashCode());
				result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
				result = prime * result + ((this.valueType == null) ? 0 : this.valueType.hashCode());
				return result;
			}

			@Override
			public boolean equals(final Object obj) {
				if (this == obj) {
					return true;
				}
				if (obj == null) {
					return false;
				}
				if (getClass() != obj.getClass()) {
					return false;
				}
				final McColumn other = (McColumn)obj;
				if (this.columnSelectionColumnLayout == null) {
					if (other.columnSelectionColumnLayout != null) {
						return false;
					}
				} else if (!this.columnSelectionColumnLayout.equals(other.columnSelectionColumnLayout)) {
					return false;
				}
				if (this.columnType == null) {
					if (other.columnType != null) {
						return false;
					}
				} else if (!this.columnType.equals(other.columnType)) {
					return false;
				}
				if (this.functionType != other.functionType) {
					return false;
				}
				if (this.index != other.index) {
					return false;
				}
				if (this.qualifiedColumnId == null) {
					if (other.qualifiedColumnId != null) {
						return false;
					}
				} else if (!this.qualifiedColumnId.equalsTS(other.qualifiedColumnId)) {
					return false;
				}
				if (this.qualifiedFieldId == null) {
					if (other.qualifiedFieldId != null) {
						return false;
					}
				} else if (!this.qualifiedFieldId.equalsTS(other.qualifiedFieldId)) {
					return false;
				}
				if (this.sortOrder == null) {
					if (other.sortOrder != null) {
						return false;
					}
				} else if (!this.sortOrder.equals(other.sortOrder)) {
					return false;
				}
				if (this.sortOrderIndex == null) {
					if (other.sortOrderIndex != null) {
						return false;
					}
				} else if (!this.sortOrderIndex.equals(other.sortOrderIndex)) {
					return false;
				}
				if (this.title == null) {
					if (other.title != null) {
						return false;
					}
				} else if (!this.title.equals(other.title)) {
					return false;
				}
				if (this.valueType != other.valueType) {
					return false;
				}
				return true;
			}

			/**
			 * A narrower equality that compares only columnType, functionType, both qualified ids
			 * and valueType. It ignores title, index, sort order and layout. The cursor invariant
			 * uses it, so two aggregate columns in the same cursor that differ only in the ignored
			 * fields are rejected.
			 */
			public boolean equalsTypesAndIds(final Object obj) {
				if (this == obj) {
					return true;
				}
				if (obj == null) {
					return false;
				}
				if (getClass() != obj.getClass()) {
					return false;
				}
				final McColumn other = (McColumn)obj;
				if (this.columnType == null) {
					if (other.columnType != null) {
						return false;
					}
				} else if (!this.columnType.equals(other.columnType)) {
					return false;
				}
				if (this.functionType != other.functionType) {
					return false;
				}
				if (this.qualifiedColumnId == null) {
					if (other.qualifiedColumnId != null) {
						return false;
					}
				} else if (!this.qualifiedColumnId.equalsTS(other.qualifiedColumnId)) {
					return false;
				}
				if (this.qualifiedFieldId == null) {
					if (other.qualifiedFieldId != null) {
						return false;
					}
				} else if (!this.qualifiedFieldId.equalsTS(other.qualifiedFieldId)) {
					return false;
				}
				if (this.valueType != other.valueType) {
					return false;
				}
				return true;
			}

		}

		// Invariants are weaker for cursor since there are no checks wrt the data
		private void recursiveInvariantCursor(final McMirdoCursor cursorOuter, final MiSet<MiKey> cursorIdsSeenOuter) {
			McAssert.assertFalse(cursorIdsSeenOuter.containsTS(cursorOuter.getCursorId()), "Cursor id: {} already found in mirdo cursor tree", cursorOuter
					.getCursorId());
			final MiSet<MiKey> cursorIdsSeenInner = McTypeSafe.hashSet(cursorIdsSeenOuter);
			cursorIdsSeenInner.add(cursorOuter.getCursorId());

			for (final McMirdoCursor cursorInner : cursorOuter.getCursorList()) {
				recursiveInvariantCursor(cursorInner, cursorIdsSeenInner);
			}
		}

		/**
		 * Returns true for use in an assert statement. Because the tree is built bottom-up, each
		 * child cursor has already passed this check when its own constructor ran.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.cursorId);
			McAssert.assertNotNull(this.index);
			McAssert.assertNotNull(this.columnList);
			McAssert.assertNotNull(this.cursorList);
			McAssert.assertTrue(this.cursorId.isDefined(), "'cursorId' to be defined");
			McAssert.assertTrue(this.count >= 0, "'count' must be >= 0, is {}", this.count);
			// The index is optional but must be > 0 when present. getElse(-1) only supplies a
			// value for the message.
			McAssert.assertImply(this.index.isDefined(), () -> this.index.get().intValue() > 0, "'index' needs to be > 0 if defined, is {}", this.index.getElse(
					-1));
			// A cursor with no columns is rejected. The list must also hold no nulls and no two
			// equal columns.
			McAssert.assertTrue(this.columnList.size() > 0, "'columnList' size expected to be > 0, is {}", this.columnList.size());
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.columnList), "All elements of 'columnList' must be != null");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.columnList), "All elements of 'columnList' must be different");
			// Checks every ordered pair of distinct list entries, so the cost is quadratic in the
			// column count. Only pairs where both columns are aggregates are compared.
			for (final McColumn column1 : this.columnList) {
				for (final McColumn column2 : this.columnList) {
					if ((column1 != column2) && (column1.getValueType() == AGGREGATEVALUE) && (column2.getValueType() == AGGREGATEVALUE)) {
						McAssert.assertFalse(column1.equalsTypesAndIds(column2),
								"Aggregate columns must be unique with respect to type's and id's within each cursor, column1: {} column2: {}", column1
										.getQualifiedFieldId().asString(),
								column2.getQualifiedFieldId().asString());
					}
				}
			}

			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.cursorList), "All elements of 'cursorList' must be != null");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.cursorList), "All elements of 'cursorList' must be different");
			// At most one child per cursor, so the cursor tree is effectively a chain of nested
			// levels.
			McAssert.assertTrue(this.cursorList.size() <= 1, "Only zero or one-branch a level tree of cursors allowed, number of branches is {}",
					this.cursorList.size());

			// Starts the duplicate-id walk at this cursor with an empty set, covering the whole
			// subtree below it.
			recursiveInvariantCursor(this, McTypeSafe.<MiKey>createHashSet());

			return true;
		}

		/**
		 * These fields are read by the tree walks below. cursorId is what getCursor and
		 * invariant_CursorData match on, and cursorList holds the child cursors.
		 */
		private final MiKey cursorId;
		private final int count;
		private final MiOpt<Integer> index;
		private final MiList<McColumn> columnList;
		private final MiList<McMirdoCursor> cursorList;

		public McMirdoCursor(final MiKey cursorId, final int count, final MiOpt<Integer> index, final MiList<McColumn> columnList,
				final MiList<McMirdoCursor> cursorList) {
			this.cursorId = cursorId;
			this.count = count;
			this.index = index;
			// The stored lists are unmodifiable views, so callers of the getters cannot add or
			// remove columns or child cursors through them.
			this.columnList = McTypeSafe.unmodifiableList(columnList);
			this.cursorList = McTypeSafe.unmodifiableList(cursorList);
			assert invariant();
		}

		public MiKey getCursorId() {
			return this.cursorId;
		}

		public int getCount() {
			return this.count;
		}

		public MiOpt<Integer> getIndex() {
			return this.index;
		}

		public MiList<McColumn> getColumnList() {
			return this.columnList;
		}

		public MiList<McMirdoCursor> getCursorList() {
			return this.cursorList;
		}

		/**
		 * Collects this cursor's id and, recursively, the ids of every descendant. The top-level
		 * invariant compares this set against the ids in the row data.
		 */
		public MiSet<MiKey> getCursorIds() {
			final MiSet<MiKey> cursorIdsInCursor = McTypeSafe.<MiKey>createHashSet();
			cursorIdsInCursor.add(getCursorId());

			for (final McMirdoCursor cursor : this.cursorList) {
				cursorIdsInCursor.addAll(cursor.getCursorIds());
			}
			return cursorIdsInCursor;
		}

		@SuppressWarnings("synthetic-access")
		public MiOpt<McColumn> getColumn(final MiKey qualifiedFieldIdToGet) {
			for (final McColumn column : this.columnList) {
				if (column.getQualifiedFieldId().equalsTS(qualifiedFieldIdToGet)) {
					return McOpt.opt(column);
				}
			}
			for (final McMirdoCursor innerCursor : this.cursorList) {
				final MiOpt<McColumn> columnFound = innerCursor.getColumn(qualifiedFieldIdToGet);
				if (columnFound.isDefined()) {
					return columnFound;
				}
			}
			return McOpt.none();
		}

		/**
		 * Returns this cursor when the id matches. Otherwise it searches the child subtrees and
		 * returns the first match, or none.
		 */
		public MiOpt<McMirdoCursor> getCursor(final MiKey cursorIdToGet) {
			if (cursorIdToGet.equalsTS(this.cursorId)) {
				return McOpt.opt(this);
			}
			for (final McMirdoCursor cursor : this.cursorList) {
				final MiOpt<McMirdoCursor> cursorFound = cursor.getCursor(cursorIdToGet);
				if (cursorFound.isDefined()) {
					return cursorFound;
				}
			}
			return McOpt.none();
		}

		@SuppressWarnings("synthetic-access")
		public MiOpt<MiPair<McMirdoCursor, McColumn>> getCursorAndColumn(final MiKey qualifiedFieldIdToGet) {
			for (final McColumn column : this.columnList) {
				if (column.getQualifiedFieldId().equalsTS(qualifiedFieldIdToGet)) {
					return McOpt.opt(McPair.create(this, column));
				}
			}
			for (final McMirdoCursor cursor : this.cursorList) {
				final MiOpt<McColumn> columnFound = cursor.getColumn(qualifiedFieldIdToGet);
				if (columnFound.isDefined()) {
					return McOpt.opt(McPair.create(cursor, columnFound.get()));
				}
			}
			return McOpt.none();
		}

		/**
		 * The result order is this cursor's matching columns in list order, followed by those of
		 * the child subtree. Example: root [a, b] with child [c] and an accept-all filter gives
		 * [a, b, c].
		 */
		public MiList<McColumn> getFilteredColumns(final Function<McColumn, Boolean> filter) {
			// Recurse filtered columns preserving order by depth first
			final MiList<McColumn> filteredColumnList = McTypeSafe.<McColumn>arrayList();
			for (final McColumn column : this.columnList) {
				if (filter.apply(column)) {
					filteredColumnList.add(column);
				}
			}
			for (final McMirdoCursor mirdoCursor : this.getCursorList()) {
				filteredColumnList.addAll(mirdoCursor.getFilteredColumns(filter));
			}
			return filteredColumnList;
		}

		/**
		 * The cursor filter decides only whether this cursor's own columns are examined. Children
		 * are always recursed into, even when their parent is rejected.
		 */
		public MiList<McColumn> getFilteredColumns(final Function<McMirdoCursor, Boolean> cursorFilter, final Function<McColumn, Boolean> columnFilter) {
			// Recurse filtered columns preserving order by depth first
			final MiList<McColumn> filteredColumnList = McTypeSafe.<McColumn>arrayList();
			if (cursorFilter.apply(this)) {
				for (final McColumn column : this.columnList) {
					if (columnFilter.apply(column)) {
						filteredColumnList.add(column);
					}
				}
			}
			for (final McMirdoCursor mirdoCursor : this.getCursorList()) {
				filteredColumnList.addAll(mirdoCursor.getFilteredColumns(cursorFilter, columnFilter));
			}
			return filteredColumnList;
		}

		/**
		 * Collects the columns whose value type has isValue or isGroupValue set, across the whole
		 * tree in depth-first order. That means VALUE and GROUPVALUE columns.
		 */
		public MiList<McColumn> getValueAndGroupValueQualifiedColumns() {
			return getFilteredColumns(c -> c.getValueType().isValue() || c.getValueType().isGroupValue());
		}

		public MiList<MiKey> getValueAndGroupValueQualifiedFieldIds() {
			return McTypeSafe.convertList(getValueAndGroupValueQualifiedColumns().stream().map(c -> c.getQualifiedFieldId()).collect(Collectors.toList()));
		}

		public MiList<MiDataType> getValueAndGroupValueDataTypes() {
			return McTypeSafe.convertList(getValueAndGroupValueQualifiedColumns().stream().map(c -> c.getColumnType()).collect(Collectors.toList()));
		}

		/**
		 * The cursor filter accepts only the cursor with the given id, so the result holds just
		 * that cursor's AGGREGATEVALUE columns. It is empty if no cursor has that id.
		 */
		public MiList<McColumn> getAggregateColumns(final MiKey cursorIdToMatch) {
			return getFilteredColumns(c -> c.getCursorId().equalsTS(cursorIdToMatch), c -> c.getValueType() == AGGREGATEVALUE);
		}

		/**
		 * Same as getAggregateColumns, but the column filter also requires the function type to be
		 * SUM.
		 */
		public MiList<McColumn> getSubTotalColumns(final MiKey cursorIdToMatch) {
			return getFilteredColumns(c -> c.getCursorId().equalsTS(cursorIdToMatch),
					c -> (c.getFunctionType() == SUM) && (c.getValueType() == AGGREGATEVALUE));
		}

		/**
		 * Maps each SUM aggregate column of the matched cursor, keyed by its 0-based index, to the
		 * 0-based positions of the data columns it totals. Data columns are the value/group-value
		 * list; each is keyed by its field id plus "$sum". Example: data columns [amount at 0, qty
		 * at 1] and an aggregate column with field id "amount$sum" and index 3 give the entry 2 ->
		 * {0}.
		 */
		public MiMap<Integer, MiSet<Integer>> getSubTotalColumnMapping(final MiKey cursorIdToMatch) {
			final MiMap<Integer, MiSet<Integer>> subTotalColumnMapping = McTypeSafe.<Integer, MiSet<Integer>>hashMap();
			final MiList<McColumn> dataColumns = getValueAndGroupValueQualifiedColumns();
			final MiMap<MiKey, MiSet<Integer>> qualifiedFieldIdWithSumToDataRowIndex = IntStream.range(0, dataColumns.size())
					.mapToObj(i -> McPair.pair(dataColumns.get(i), i)).
					map(p -> McPair.pair(McKey.key(p.getFirst().getQualifiedFieldId().asString() + "$sum"), p.getSecond()))
					.collect(
							() -> McTypeSafe.<MiKey, MiSet<Integer>>hashMap(),
							(h, p) -> {
								// Data columns that share a field id end up in one set under the
								// same "$sum" key. IntStream.range yields a sequential stream, so
								// the Map::putAll combiner is not invoked.
								if (h.containsKeyTS(p.getFirst())) {
									h.getTS(p.getFirst()).add(p.getSecond());
								} else {
									h.putTS(p.getFirst(), McTypeSafe.<Integer>createHashSet(Arrays.asList(p.getSecond())));
								}
							},
							Map::putAll);
			final MiList<McColumn> subTotalColumns = getSubTotalColumns(cursorIdToMatch);
			for (final McColumn subTotalColumn : subTotalColumns) {
				// Column indexes are 1-based, the mapping keys are 0-based
				subTotalColumnMapping.put(subTotalColumn.getIndex() - 1, qualifiedFieldIdWithSumToDataRowIndex.getTS(subTotalColumn.getQualifiedFieldId()));
			}
			return subTotalColumnMapping;
		}

		/**
		 * Compares two lists of the distinct defined sort-order indices. The visual list keeps
		 * them in depth-first column order; the logical list is the same set sorted ascending. The
		 * result is true only when the indices already appear in ascending order. Example: [2, 0,
		 * 1] against [0, 1, 2] gives false, while [0, 2, 2] becomes [0, 2] in both lists and gives
		 * true.
		 */
		public boolean isVisualSortOrderSameAsLogicalSortOrder() {
			final Function<MiList<McColumn>, Stream<Integer>> getFilteredDistinctSortOrderIndices = (MiList<McColumn> l) -> {
				return l.stream()
						.filter(column -> column.getSortOrderIndex().isDefined())
						.map(column -> column.getSortOrderIndex().get())
						.distinct();
			};

			final MiList<Integer> visualSortOrders = McTypeSafe.convertList(getFilteredDistinctSortOrderIndices.apply(getValueAndGroupValueQualifiedColumns())
					.collect(Collectors.toList()));

			final MiList<Integer> logicalSortOrders = McTypeSafe.convertList(getFilteredDistinctSortOrderIndices.apply(getValueAndGroupValueQualifiedColumns())
					.sorted((i1, i2) -> i1 - i2) // <----------- sort ascending
					.collect(Collectors.toList()));

			return visualSortOrders.equalsTS(logicalSortOrders);
		}

		/**
		 * Hashing and equality here depend only on the wrapped column's sort-order index.
		 * Stream.distinct therefore keeps just the first column seen for each index.
		 */
		private final static class McDistinctColumnWrapper extends McRoeBase {

			private final McColumn column;

			McDistinctColumnWrapper(final McColumn column) {
				this.column = column;
			}

			public McColumn getColumn() {
				return this.column;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((this.column == null) ? 0 : this.column.getSortOrderIndex().hashCode());
				return result;
			}

			@Override
			public boolean equals(final Object obj) {
				if (this == obj) {
					return true;
				}
				if (obj == null) {
					return false;
				}
				if (getClass() != obj.getClass()) {
					return false;
				}
				final McDistinctColumnWrapper other = (McDistinctColumnWrapper)obj;
				if (this.column == null) {
					if (other.column != null) {
						return false;
					}
				} else if (!this.column.getSortOrderIndex().equals(other.column.getSortOrderIndex())) {
					return false;
				}
				return true;
			}

		}

		/**
		 * Steps: keep the value/group-value columns that have a sort-order index; keep the first
		 * column per index in depth-first order; sort ascending by index. Example: a (index 1), b
		 * (index 0), c (index 1) gives [b, a].
		 */
		public MiList<McColumn> getSortOrderColumnsLogicalOrder() {

			final MiList<McColumn> logicalSortOrderIndexes = McTypeSafe.convertList(getValueAndGroupValueQualifiedColumns().stream()
					.filter(column -> column.getSortOrderIndex().isDefined())
					.map(column -> new McDistinctColumnWrapper(column))
					.distinct()
					.map(columnWrapper -> columnWrapper.getColumn())
					.sorted((column1, column2) -> column1.getSortOrderIndex().get() - column2.getSortOrderIndex().get())
					.collect(Collectors.toList()));

			return logicalSortOrderIndexes;
		}

		/**
		 * The child list is part of the hash and of equals, so both recurse through the whole
		 * subtree below this cursor.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.columnList == null) ? 0 : this.columnList.hashCode());
			result = prime * result + this.count;
			result = prime * result + ((this.cursorId == null) ? 0 : this.cursorId.hashCode());
			result = prime * result + ((this.cursorList == null) ? 0 : this.cursorList.hashCode());
			result = prime * result + ((this.index == null) ? 0 : this.index.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McMirdoCursor other = (McMirdoCursor)obj;
			if (this.columnList == null) {
				if (other.columnList != null) {
					return false;
				}
			} else if (!this.columnList.equals(other.columnList)) {
				return false;
			}
			if (this.count != other.count) {
				return false;
			}
			if (this.cursorId == null) {
				if (other.cursorId != null) {
					return false;
				}
			} else if (!this.cursorId.equalsTS(other.cursorId)) {
				return false;
			}
			if (this.cursorList == null) {
				if (other.cursorList != null) {
					return false;
				}
			} else if (!this.cursorList.equals(other.cursorList)) {
				return false;
			}
			if (this.index == null) {
				if (other.index != null) {
					return false;
				}
			} else if (!this.index.equals(other.index)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Holds the rows produced for one cursor, identified by the cursor id that
	 * invariant_CursorData resolves against the cursor tree.
	 */
	public static final class McMirdoCursorData extends McRoeBase {

		private boolean invariant() {
			McAssert.assertNotNull(this.cursorId);
			McAssert.assertNotNull(this.rowList);
			McAssert.assertTrue(this.cursorId.isDefined(), "'cursorId' to be defined");
			McAssert.assertTrue(this.count >= 0, "'count' must be >= 0, is {}", this.count);
			// count must match the number of rows exactly, so an empty row list requires count 0.
			McAssert.assertTrue(this.count == this.rowList.size(), "'count' must be == 'rowList' size, is {}", this.count);
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.rowList), "All elements of 'rowList' must be != null");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.rowList), "All elements of 'rowList' must be different");
			// When rows exist, every row must have the same number of values, and each position
			// must have the same data type as in the first row. An empty list skips these checks.
			if (this.rowList.size() > 0) {
				final MiSet<Integer> rowListSizeSet = McTypeSafe.convertSet(this.rowList.stream()
						.map(McMirdoRow::getColumnDataList).map(Collection::size)
						.collect(Collectors.toSet())
						);
				McAssert.assertTrue(rowListSizeSet.size() == 1, "All rows in 'rowList' expected to have same size");
				final MiList<MiDataType> firstColumnTypeList = McTypeSafe.convertList(this.rowList.get(0).getColumnDataList()
						.stream().map(McDataValue::getType)
						.collect(Collectors.toList()));

				for (int i = 1; i < this.rowList.size(); i++) {
					final MiList<MiDataType> nextColumnTypeList = McTypeSafe.convertList(this.rowList.get(i).getColumnDataList()
							.stream().map(McDataValue::getType)
							.collect(Collectors.toList()));
					McAssert.assertTrue(firstColumnTypeList.equalsTS(nextColumnTypeList), "Same column in all mirdo rows expected to have same data type");
				}
				return true;
			}
			return true;
		}

		private final MiKey cursorId;
		private final int count;
		private final MiList<McMirdoRow> rowList;

		public McMirdoCursorData(final MiKey cursorId, final int count, final MiList<McMirdoRow> rowList) {
			this.cursorId = cursorId;
			this.count = count;
			this.rowList = McTypeSafe.unmodifiableList(rowList);
			assert invariant();
		}

		public MiKey getCursorId() {
			return this.cursorId;
		}

		public int getCount() {
			return this.count;
		}

		public MiList<McMirdoRow> getRowList() {
			return this.rowList;
		}

		/**
		 * Gathers this block's id plus the ids found in the nested cursor data of every row.
		 */
		public MiSet<MiKey> getCursorIds() {
			final MiSet<MiKey> cursorIdsInCursorData = McTypeSafe.<MiKey>createHashSet();
			cursorIdsInCursorData.add(getCursorId());

			for (final McMirdoRow row : this.rowList) {
				cursorIdsInCursorData.addAll(row.getCursorIds());
			}
			return cursorIdsInCursorData;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.count;
			result = prime * result + ((this.cursorId == null) ? 0 : this.cursorId.hashCode());
			result = prime * result + ((this.rowList == null) ? 0 : this.rowList.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McMirdoCursorData other = (McMirdoCursorData)obj;
			if (this.count != other.count) {
				return false;
			}
			if (this.cursorId == null) {
				if (other.cursorId != null) {
					return false;
				}
			} else if (!this.cursorId.equalsTS(other.cursorId)) {
				return false;
			}
			if (this.rowList == null) {
				if (other.rowList != null) {
					return false;
				}
			} else if (!this.rowList.equals(other.rowList)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * One data row. It holds one value per column of its cursor, nested cursor data blocks for
	 * rows of child cursors that belong to this row, and a 1-based index.
	 */
	public static final class McMirdoRow extends McRoeBase {

		private final MiList<McMirdoCursorData> cursorDataList;
		private final MiList<McDataValue> columnDataList;
		private final int index;

		private boolean invariant() {
			McAssert.assertNotNull(this.cursorDataList);
			McAssert.assertNotNull(this.columnDataList);
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.cursorDataList), "All elements of 'cursorDataList' must be != null");
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.columnDataList), "All elements of 'columnDataList' must be != null");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.cursorDataList), "All elements of 'cursorDataList' must be different");
			// Within a row, values that are neither null nor boolean must be pairwise different;
			// nulls and booleans may repeat. Example: two text cells both holding "x" fail, while
			// two true booleans pass.
			final MiList<McDataValue> nonNullColumnDataList = McTypeSafe.convertList(this.columnDataList.stream()
					.filter(t -> !t.isNull())
					.filter(t -> !t.getType().isType(com.zalralix.api.data.type.MiDataType.MeType.BOOLEAN))
					.collect(Collectors.toList()));
			McAssert.assertTrue(McAssert.checkIsAllDifferent(nonNullColumnDataList), "All elements of 'nonNullColumnDataList' must be different");
			// The visitor only checks popup values, which must not be raw. Every other value type
			// falls to visitDefault, which checks nothing.
			for (final McDataValue columnData : this.columnDataList) {
				columnData.accept(new McDefaultDataValueVisitor<Void>() {

					@Override
					public Void visitDefault(final McDataValue dataValue) {
						return null;
					}

					@SuppressWarnings("synthetic-access")
					@Override
					public Void visitPopup(final McPopupDataValue popupDataValue) {
						McAssert.assertFalse(popupDataValue.isRaw(),
								"Column data values must be non-raw, " + "column data value type name:'{}', " + "column data value literal name:'{}'",
								popupDataValue.getPopupType().asCanonical(), popupDataValue.getLiteralName().asCanonical());
						return null;
					}

				});
			}
			McAssert.assertTrue(this.index > 0, "'index' needs to be > 0");
			return true;
		}

		public McMirdoRow(final MiList<McMirdoCursorData> cursorDataList, final MiList<McDataValue> columnDataList, final int index) {
			this.cursorDataList = McTypeSafe.unmodifiableList(cursorDataList);
			this.columnDataList = McTypeSafe.unmodifiableList(columnDataList);
			this.index = index;
			assert invariant();
		}

		public MiList<McMirdoCursorData> getCursorDataList() {
			return this.cursorDataList;
		}

		public MiList<McDataValue> getColumnDataList() {
			return this.columnDataList;
		}

		public int getIndex() {
			return this.index;
		}

		/**
		 * A row adds no id of its own. It only contributes the ids from its nested cursor data.
		 */
		public MiSet<MiKey> getCursorIds() {
			final MiSet<MiKey> cursorIdsInRow = McTypeSafe.<MiKey>createHashSet();

			for (final McMirdoCursorData cursorData : this.cursorDataList) {
				cursorIdsInRow.addAll(cursorData.getCursorIds());
			}
			return cursorIdsInRow;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.columnDataList == null) ? 0 : this.columnDataList.hashCode());
			result = prime * result + ((this.cursorDataList == null) ? 0 : this.cursorDataList.hashCode());
			result = prime * result + this.index;
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McMirdoRow other = (McMirdoRow)obj;
			if (this.columnDataList == null) {
				if (other.columnDataList != null) {
					return false;
				}
			} else if (!this.columnDataList.equals(other.columnDataList)) {
				return false;
			}
			if (this.cursorDataList == null) {
				if (other.cursorDataList != null) {
					return false;
				}
			} else if (!this.cursorDataList.equals(other.cursorDataList)) {
				return false;
			}
			if (this.index != other.index) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Resolves the data block's cursor id anywhere in the tree, starting from the root, and
	 * asserts that it exists. Each row must have exactly one value per column, and value i must
	 * have column i's type. Nested blocks are checked with the same root, so their ids can resolve
	 * at any depth.
	 */
	private static void invariant_CursorData(final McMirdoCursor rootCursor, final McMirdoCursorData outerCursorData) {
		final MiOpt<McMirdoCursor> cursor = rootCursor.getCursor(outerCursorData.getCursorId());
		McAssert.assertDefined(cursor, "'cursor' undefined, could not find {}", outerCursorData.getCursorId());
		final MiList<McColumn> columnList = cursor.get().getColumnList();
		// Iterate over rows
		for (final McMirdoRow row : outerCursorData.getRowList()) {
			final MiList<McDataValue> columnDataList = row.getColumnDataList();
			McAssert.assertTrue(columnList.size() == columnDataList.size(), "'columnList' and 'columnDataList' sizes ({} and {} ) must be the same", columnList
					.size(), columnDataList.size());
			for (int i = 0; i < columnDataList.size(); i++) {
				McAssert.assertTrue(columnList.get(i).getColumnType().equals(columnDataList.get(i).getType()),
						"Cursor column type '{}' differs from row column type '{}'",
						columnList.get(i).getColumnType().getTypeName().asCanonical(), columnDataList.get(i).getType().getTypeName().asCanonical());

			}
			for (final McMirdoCursorData innerCursorData : row.getCursorDataList()) {
				invariant_CursorData(rootCursor, innerCursorData);
			}
		}

	}

	/**
	 * Returns true for use in an assert statement. When data is present, every cursor id in it
	 * must also occur in the cursor tree, and then each block is checked against its cursor's
	 * columns. Absent data skips both checks.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.cursor);
		McAssert.assertNotNull(this.cursorData);

		if (this.cursorData.isDefined()) {
			final MiSet<MiKey> cursorIdsInCursor = this.cursor.getCursorIds();
			final MiSet<MiKey> cursorIdsInCursorData = this.cursorData.get().getCursorIds();
			McAssert.assertTrue(cursorIdsInCursor.containsAllTS(cursorIdsInCursorData),
					"The cursor id's in 'cursor' must be a super set of the cursor id's in 'cursorData'");
			invariant_CursorData(this.cursor, this.cursorData.get());
		}

		return true;
	}

	/**
	 * Only reportTemplateId and cursor are plain values; every other field is optional.
	 */
	private final McRoeIdUtils.McReportTemplateId reportTemplateId;
	private final MiOpt<McRoeIdUtils.McReportId> reportId;
	private final MiOpt<McRoeIdUtils.McRunId> runId;
	private final McMirdoCursor cursor;
	private final MiOpt<McMirdoCursorData> cursorData;
	private final MiOpt<Boolean> cursorDataMore;
	private final MiOpt<Boolean> cursorDataStreamed;
	private final MiOpt<McColumnSelectionData.McReportLayout> reportLayout;

	/**
	 * Stores the arguments as given, without wrapping them. The cursor must be non-null and
	 * cursorData must be a non-null optional, or the invariant fails when assertions are on.
	 */
	public McMirdoData(final McRoeIdUtils.McReportTemplateId reportTemplateId, final MiOpt<McRoeIdUtils.McReportId> reportId,
			final MiOpt<McRoeIdUtils.McRunId> runId,
			final McMirdoCursor cursor, final MiOpt<McMirdoCursorData> cursorData, final MiOpt<Boolean> cursorDataMore,
			final MiOpt<Boolean> cursorDataStreamed,
			final MiOpt<McColumnSelectionData.McReportLayout> reportLayout) {
		this.reportTemplateId = reportTemplateId;
		this.reportId = reportId;
		this.runId = runId;
		this.cursor = cursor;
		this.cursorData = cursorData;
		this.cursorDataMore = cursorDataMore;
		this.cursorDataStreamed = cursorDataStreamed;
		this.reportLayout = reportLayout;
		assert invariant();
	}

	public McRoeIdUtils.McReportTemplateId getReportTemplateId() {
		return this.reportTemplateId;
	}

	public MiOpt<McRoeIdUtils.McReportId> getReportId() {
		return this.reportId;
	}

	public MiOpt<McRoeIdUtils.McRunId> getRunId() {
		return this.runId;
	}

	public McMirdoCursor getCursor() {
		return this.cursor;
	}

	public MiOpt<McMirdoCursorData> getCursorData() {
		return this.cursorData;
	}

	public MiOpt<Boolean> getCursorDataMore() {
		return this.cursorDataMore;
	}

	public MiOpt<Boolean> getCursorDataStreamed() {
		return this.cursorDataStreamed;
	}

	public MiOpt<McColumnSelectionData.McReportLayout> getReportLayout() {
		return this.reportLayout;
	}

	/**
	 * Hashes all eight fields, the same fields that equals compares. Since the cursor and its data
	 * hash recursively, the cost grows with the size of the tree and the data.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.cursor == null) ? 0 : this.cursor.hashCode());
		result = prime * result + ((this.cursorData == null) ? 0 : this.cursorData.hashCode());
		result = prime * result + ((this.cursorDataMore == null) ? 0 : this.cursorDataMore.hashCode());
		result = prime * result + ((this.cursorDataStreamed == null) ? 0 : this.cursorDataStreamed.hashCode());
		result = prime * result + ((this.reportId == null) ? 0 : this.reportId.hashCode());
		result = prime * result + ((this.reportLayout == null) ? 0 : this.reportLayout.hashCode());
		result = prime * result + ((this.reportTemplateId == null) ? 0 : this.reportTemplateId.hashCode());
		result = prime * result + ((this.runId == null) ? 0 : this.runId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McMirdoData other = (McMirdoData)obj;
		if (this.cursor == null) {
			if (other.cursor != null) {
				return false;
			}
		} else if (!this.cursor.equals(other.cursor)) {
			return false;
		}
		if (this.cursorData == null) {
			if (other.cursorData != null) {
				return false;
			}
		} else if (!this.cursorData.equals(other.cursorData)) {
			return false;
		}
		if (this.cursorDataMore == null) {
			if (other.cursorDataMore != null) {
				return false;
			}
		} else if (!this.cursorDataMore.equals(other.cursorDataMore)) {
			return false;
		}
		if (this.cursorDataStreamed == null) {
			if (other.cursorDataStreamed != null) {
				return false;
			}
		} else if (!this.cursorDataStreamed.equals(other.cursorDataStreamed)) {
			return false;
		}
		if (this.reportId == null) {
			if (other.reportId != null) {
				return false;
			}
		} else if (!this.reportId.equals(other.reportId)) {
			return false;
		}
		if (this.reportLayout == null) {
			if (other.reportLayout != null) {
				return false;
			}
		} else if (!this.reportLayout.equals(other.reportLayout)) {
			return false;
		}
		if (this.reportTemplateId == null) {
			if (other.reportTemplateId != null) {
				return false;
			}
		} else if (!this.reportTemplateId.equals(other.reportTemplateId)) {
			return false;
		}
		if (this.runId == null) {
			if (other.runId != null) {
				return false;
			}
		} else if (!this.runId.equals(other.runId)) {
			return false;
		}
		return true;
	}

}
