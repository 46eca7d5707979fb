/*
 * Pulls the query row count out of a mirdo data pipe. The data-post element's main cursor data
 * must hold exactly one row, and the value in its row-count column is stored until the closed
 * element returns it. Cursor-pre and rows elements are ignored, and a broken pipe yields none.
 */
package com.zalralix.api.roe.utils.test;

import static com.zalralix.util.McKey.key;
import static com.zalralix.util.errorhandling.McAssert.assertDefined;
import static com.zalralix.util.errorhandling.McAssert.assertTrue;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.McColumn;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeFunctionType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeValueType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursorData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeBroken;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeClosed;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeMirdoCursorPre;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeMirdoDataPost;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeRows;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeElement.MiMirdoDataPipeElementVisitor;
import com.zalralix.api.roe.utils.test.McRoeTestUtils.McTestMirdoDataCountMirdoDataStreamer;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.io.IOException;

/**
 * Every visit except closed returns none; closed asserts that a data-post element was seen first.
 */
class RowCountVisitor implements MiMirdoDataPipeElementVisitor<MiOpt<McDataValue>, IOException> {

	private MiOpt<McDataValue> currentRowCount;
	/**
	 * Stored by the constructor; no visit reads it.
	 */
	final McTestMirdoDataCountMirdoDataStreamer streamer;

	RowCountVisitor(McTestMirdoDataCountMirdoDataStreamer streamer) {
		this.streamer = streamer;
		currentRowCount = McOpt.none();
	}

	@Override
	public MiOpt<McDataValue> visit(McMirdoDataPipeMirdoCursorPre mirdoDataPipeMirdoCursorPre) throws IOException {
		return McOpt.none();
	}

	@Override
	public MiOpt<McDataValue> visit(McMirdoDataPipeRows mirdoDataPipeRows) throws IOException {
		// Row elements are not inspected, so the count comes only from the aggregate already
		// present in the delivered data.
		return McOpt.none();
	}

	@Override
	public MiOpt<McDataValue> visit(McMirdoDataPipeMirdoDataPost mirdoDataPipeMirdoDataPost) throws IOException {
		McMirdoData mirdoData = mirdoDataPipeMirdoDataPost.getMirdoData();

		// find count datavalue
		McMirdoCursor mainCursor = mirdoData.getCursor();
		// Exactly one main-cursor column must be the query$RowCount COUNT aggregate; the assertion
		// below fails on zero or on several matches.
		MiList<McColumn> countColumns = mainCursor.getFilteredColumns(c -> c.getCursorId().equalsTS(key("main")),
				c -> c.getQualifiedFieldId().equalsTS(key("query$RowCount")) &&
						c.getFunctionType() == MeFunctionType.COUNT &&
						c.getValueType() == MeValueType.AGGREGATEVALUE);

		assertTrue(countColumns.size() == 1, "Expected 1 'McColumn' in 'countColumns', is: {}", countColumns.size());

		McColumn countColumn = countColumns.get(0);

		MiOpt<McMirdoCursorData> mainCursorData = mirdoData.getCursorData();
		assertDefined(mainCursorData, "'mainCursorData' expected to be defined");

		MiList<McMirdoRow> mainCursorDataRows = mainCursorData.get().getRowList();
		// Any row count other than one fails here, including an empty row list.
		assertTrue(mainCursorDataRows.size() == 1, "Expected 1 'McMirdoRow' in 'mainCursorDataRows', is: {}", mainCursorDataRows.size());

		McMirdoRow mainCursorDataRow = mainCursorDataRows.get(0);

		// Column indices are 1-based, so index 3 reads the value at position 2.
		currentRowCount = McOpt.opt(mainCursorDataRow.getColumnDataList().get(countColumn.getIndex() - 1)); // pretty hacky
		return McOpt.none();
	}

	@Override
	public MiOpt<McDataValue> visit(McMirdoDataPipeClosed mirdoDataPipeClosed) throws IOException {
		// Fails when no data-post element arrived before the close.
		assertDefined(currentRowCount, "'currentRowCount' expected to be defined");
		return currentRowCount;
	}

	@Override
	public MiOpt<McDataValue> visit(McMirdoDataPipeBroken mirdoDataPipeBroken) throws IOException {
		return McOpt.none();
	}

}
