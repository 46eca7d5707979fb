/*
 * Folds the rows of a mirdo data pipe into a stack of McMirdoCursorData held by the outer
 * MirdoDataVisitor, so that grouped rows end up nested under their group's row. A pre row opens a
 * group: its values plus null placeholders for its aggregate columns are appended to the top entry
 * when that entry has the same cursor id, and otherwise are pushed as a new entry. Full rows are
 * appended or pushed the same way, without placeholders. A post row closes the group: it replaces
 * the placeholders of the last row with its own values and nests the finished child entry into
 * that row.
 */
package com.zalralix.api.roe.utils.test;

import static com.zalralix.util.McKey.key;
import static com.zalralix.util.errorhandling.McAssert.assertDefined;
import static com.zalralix.util.errorhandling.McAssert.assertTrue;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.McColumn;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeFunctionType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeValueType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursorData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeFullRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipePostRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipePreRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeRow.MiMirdoDataPipeRowVisitor;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.IOException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Visitor for pipe rows
 */
@SuppressWarnings("javadoc")
class PipeRowVisitor implements MiMirdoDataPipeRowVisitor<Void, IOException> {

	/**
	 * Owner of the shared stack and main cursor; all state lives there, so this visitor keeps none
	 * of its own.
	 */
	final MirdoDataVisitor outer;

	PipeRowVisitor(MirdoDataVisitor outer) {
		this.outer = outer;
	}

	@Override
	public Void visit(McMirdoDataPipePreRow mirdoDataPipePreRow) throws IOException {
		// Requires that a cursor-pre element was visited earlier.
		assertDefined(outer.currentMainMirdoCursor, "'mirdoDataPipeMirdoCursorPre' expected to be defined");
		// Only checked for presence; the column lookups below go through the main cursor, not
		// through this result.
		MiOpt<McMirdoData.McMirdoCursor> mirdoCursor = outer.currentMainMirdoCursor.get().getCursor(mirdoDataPipePreRow.getCursorId());
		assertDefined(mirdoCursor, "'mirdoDataPipeMirdoCursorPre' expected to be defined");

		MiList<McDataValue> nullAggregateValues;
		// For the "main" cursor every column of the main cursor gets a placeholder; for any other
		// cursor only its aggregate columns do. The post-row visit strips the same number from the
		// end, so the two lookups must stay in step.
		if (mirdoDataPipePreRow.getCursorId().equalsTS(key("main"))) {
			nullAggregateValues = McTypeSafe.convertList(outer.currentMainMirdoCursor.get().getColumnList().stream() //
					.map(c -> c.getColumnType()) //
					.map(t -> t.getNullValue()) //
					.collect(Collectors.toList()));
		}
		else {
			nullAggregateValues = McTypeSafe.convertList(outer.currentMainMirdoCursor.get().getAggregateColumns(mirdoDataPipePreRow.getCursorId()).stream() //
					.map(c -> c.getColumnType()) //
					.map(t -> t.getNullValue()) //
					.collect(Collectors.toList()));
		}
		MiList<McDataValue> mirdoDataPipePreRowWithNullSubTotalValues = McTypeSafe.arrayList();
		// Example: row [a, b] with two aggregate columns gives [a, b, null, null], where each null
		// is the column type's null value.
		mirdoDataPipePreRowWithNullSubTotalValues.appendAll(mirdoDataPipePreRow.getRow()) //
				.appendAll(nullAggregateValues);

		// Same id on top means a sibling row at the current group level; otherwise this row starts
		// a new, deeper entry.
		boolean updateTopMirdoCursorData = !outer.currentMirdoCursorDataStack.isEmpty() && mirdoDataPipePreRow.getCursorId().equalsTS(outer.currentMirdoCursorDataStack.peek().getCursorId());
		if (updateTopMirdoCursorData) { // we are already in mirdoCursor
			// Entries are rebuilt rather than changed in place: pop, then push a copy with the
			// count one higher and the row appended. The new row's index is one past the previous
			// row count, so with two rows it gets index 3. The empty first argument is the row's
			// nested cursor data, which is filled only when a post row closes it.
			McMirdoCursorData poppedMirdoCursorData = outer.currentMirdoCursorDataStack.pop();
			outer.currentMirdoCursorDataStack.push(new McMirdoCursorData( //
					poppedMirdoCursorData.getCursorId(), //
					poppedMirdoCursorData.getCount() + 1,
					McTypeSafe.convertList(Stream.concat(poppedMirdoCursorData.getRowList().stream(), //
							McTypeSafe.arrayList(new McMirdoData.McMirdoRow( //
									McTypeSafe.emptyList(), //
									mirdoDataPipePreRowWithNullSubTotalValues, //
									poppedMirdoCursorData.getRowList().size() + 1)).stream()) //
							.collect(Collectors.toList()))));
		}
		else {
			// A new entry starts with count 1 and a single row of index 1.
			outer.currentMirdoCursorDataStack.push(new McMirdoCursorData( //
					mirdoDataPipePreRow.getCursorId(), //
					1, //
					McTypeSafe.createArrayList(new McMirdoData.McMirdoRow( //
							McTypeSafe.emptyList(), //
							mirdoDataPipePreRowWithNullSubTotalValues, //
							1))));
		}

		return null;
	}

	@Override
	public Void visit(McMirdoDataPipeFullRow mirdoDataPipeFullRow) throws IOException {
		// Note: row will not contain any ColumnData references
		boolean updateTopMirdoCursorData = !outer.currentMirdoCursorDataStack.isEmpty() && mirdoDataPipeFullRow.getCursorId().equalsTS(outer.currentMirdoCursorDataStack.peek().getCursorId());
		// Same stacking rule as for pre rows, but the row is stored exactly as received because it
		// has no aggregate placeholders.
		if (updateTopMirdoCursorData) { // we are already in mirdoCursor
			McMirdoCursorData poppedMirdoCursorData = outer.currentMirdoCursorDataStack.pop();
			outer.currentMirdoCursorDataStack.push(new McMirdoCursorData( //
					poppedMirdoCursorData.getCursorId(), //
					poppedMirdoCursorData.getCount() + 1,
					McTypeSafe.convertList(Stream.concat(poppedMirdoCursorData.getRowList().stream(), //
							McTypeSafe.arrayList(new McMirdoData.McMirdoRow( //
									McTypeSafe.emptyList(), //
									mirdoDataPipeFullRow.getRow(), //
									poppedMirdoCursorData.getRowList().size() + 1)).stream()) //
							.collect(Collectors.toList()))));
		}
		else {
			outer.currentMirdoCursorDataStack.push(new McMirdoCursorData( //
					mirdoDataPipeFullRow.getCursorId(), //
					1, //
					McTypeSafe.arrayList(new McMirdoData.McMirdoRow( //
							McTypeSafe.emptyList(), //
							mirdoDataPipeFullRow.getRow(), //
							1))));
		}

		return null;
	}

	@Override
	public Void visit(McMirdoDataPipePostRow mirdoDataPipePostRow) throws IOException {
		assertDefined(outer.currentMainMirdoCursor, "'mirdoDataPipeMirdoCursorPre' expected to  be defined");

		// Equals the number of placeholders the matching pre row appended, so the post row must
		// carry the same cursor id as the pre row it closes.
		int noOfNullAggregateValues;
		if (mirdoDataPipePostRow.getCursorId().equalsTS(key("main"))) {
			noOfNullAggregateValues = outer.currentMainMirdoCursor.get().getColumnList().size();
		}
		else {
			noOfNullAggregateValues = outer.currentMainMirdoCursor.get().getAggregateColumns(mirdoDataPipePostRow.getCursorId()).size();
		}
		// With two or more entries, the top is a finished child group and the entry below it holds
		// that group's opening pre row as its last row.
		if (outer.currentMirdoCursorDataStack.size() > 1) {
			McMirdoCursorData poppedMirdoCursorData = outer.currentMirdoCursorDataStack.pop();

			McMirdoCursorData poppedNewTopMirdoCursorData = outer.currentMirdoCursorDataStack.pop(); // the "new" top: parent of the, now completed, own-top
			MiList<McMirdoRow> poppedNewTopRowList = poppedNewTopMirdoCursorData.getRowList();
			// Every row before the last is kept; the last row is the pre row whose placeholders
			// get replaced.
			MiList<McMirdoRow> preNewTopRowList = poppedNewTopRowList.subListTS(0, poppedNewTopRowList.size() - 1);
			McMirdoRow postPoppedNewTopRow = poppedNewTopRowList.get(poppedNewTopRowList.size() - 1);
			// Example: last row [a, b, null, null] with two placeholders and post row [s1, s2]
			// becomes [a, b, s1, s2].
			MiList<McDataValue> postPoppedNewTopRowColumnDataListWithoutSubTotals = postPoppedNewTopRow.getColumnDataList().subListTS(0, postPoppedNewTopRow.getColumnDataList().size()
					- noOfNullAggregateValues);
			MiList<McDataValue> postPoppedNewTopRowColumnDataListWithSubTotals = McTypeSafe.convertList(Stream.concat( //
					postPoppedNewTopRowColumnDataListWithoutSubTotals.stream(), //
					mirdoDataPipePostRow.getRow().stream()) //
					.collect(Collectors.toList()));

			// add count data value
			MiList<McColumn> countColumns = outer.currentMainMirdoCursor.get().getFilteredColumns( //
					c -> c.getCursorId().equalsTS(mirdoDataPipePostRow.getCursorId()), //
					c -> !c.getQualifiedFieldId().equalsTS(key("query$RowCount")) && c.getFunctionType() == MeFunctionType.COUNT && c.getValueType() == MeValueType.AGGREGATEVALUE);
			assertTrue(countColumns.size() == 1, "Expected 1 'McColumn' in 'countColumns', is: {}", countColumns.size());
			McColumn countColumn = countColumns.get(0);
			postPoppedNewTopRowColumnDataListWithSubTotals.set(countColumn.getIndex() - 1, McDataValue.integer(poppedMirdoCursorData.getCount())); // pretty hacky

			// The rebuilt last row nests the finished child entry, and the child is not pushed
			// back, so the stack shrinks by one.
			MiList<McMirdoRow> newTopRowList = McTypeSafe.arrayList();
			newTopRowList.appendAll(preNewTopRowList) //
					.append( //
							new McMirdoRow( //
									McTypeSafe.arrayList(poppedMirdoCursorData), //
									postPoppedNewTopRowColumnDataListWithSubTotals, //
									preNewTopRowList.size() + 1));
			// The count becomes the parent's row-list size after the rebuild.
			outer.currentMirdoCursorDataStack.push(new McMirdoCursorData( //
					poppedNewTopMirdoCursorData.getCursorId(), //
					newTopRowList.size(), //
					newTopRowList));

		}
		else {
			// With a single entry there is no parent. The entry's own last row gets the post
			// values and nests the popped entry as it was before this change, and no count column
			// is updated. At least one entry must be on the stack.
			McMirdoCursorData poppedMirdoCursorData = outer.currentMirdoCursorDataStack.pop();
			MiList<McMirdoRow> poppedTopRowList = poppedMirdoCursorData.getRowList();
			MiList<McMirdoRow> prePoppedTopRowList = poppedTopRowList.subListTS(0, poppedTopRowList.size() - 1);
			McMirdoRow postPoppedTopRow = poppedTopRowList.get(poppedTopRowList.size() - 1);
			MiList<McDataValue> postPoppedTopRowColumnDataListWithoutSubTotals = postPoppedTopRow.getColumnDataList().subListTS(0, postPoppedTopRow.getColumnDataList().size()
					- noOfNullAggregateValues);
			MiList<McMirdoRow> newPoppedRowList = McTypeSafe.convertList(Stream.concat( //
					prePoppedTopRowList.stream(), //
					McTypeSafe.arrayList(new McMirdoRow( //
							McTypeSafe.arrayList(poppedMirdoCursorData), //
							McTypeSafe.convertList(Stream.concat( //
									postPoppedTopRowColumnDataListWithoutSubTotals.stream(), //
									mirdoDataPipePostRow.getRow().stream()) //
									.collect(Collectors.toList())),
							prePoppedTopRowList.size() + 1 //
							)).stream()) //
					.collect(Collectors.toList()));
			// The stack size is unchanged, with the rebuilt entry back on top.
			outer.currentMirdoCursorDataStack.push(new McMirdoCursorData(poppedMirdoCursorData.getCursorId(), newPoppedRowList.size(), newPoppedRowList));
		}

		return null;
	}
}
