/*
 * Rebuilds a McMirdoData from a stream of pipe elements, folding the rows delivered in between
 * into nested cursor data. The cursor-pre element stores the main cursor. Each rows element hands
 * its rows to a PipeRowVisitor, which shares this object's package-visible stack and main cursor.
 * The data-post element copies the delivered data with the stack top as its cursor data, and the
 * closed element returns the result. Every visit except closed returns none, so a data-post
 * element must come before the closed element or its assertion fails.
 */
package com.zalralix.api.roe.utils.test;

import static com.zalralix.util.errorhandling.McAssert.assertDefined;

import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursorData;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeBroken;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeClosed;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeMirdoCursorPre;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeMirdoDataPost;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeRows;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeElement.MiMirdoDataPipeElementVisitor;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeRow.MiMirdoDataPipeRowVisitor;
import com.zalralix.api.roe.utils.test.McRoeTestUtils.McTestMirdoDataMirdoDataStreamer;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiStack;

import java.io.IOException;

/**
 * Visitor for mirdo data
 */
@SuppressWarnings("javadoc")
class MirdoDataVisitor implements MiMirdoDataPipeElementVisitor<MiOpt<McMirdoData>, IOException> {

	/**
	 * Stack of cursor data under construction; PipeRowVisitor pushes, replaces and merges its
	 * entries, and this class only reads the top.
	 */
	final MiStack<McMirdoCursorData> currentMirdoCursorDataStack;
	MiOpt<McMirdoCursor> currentMainMirdoCursor;
	private MiOpt<McMirdoData> currentMirdoData;
	private final MiMirdoDataPipeRowVisitor<Void, IOException> mirdoDataPipeRowVisitor;
	final McTestMirdoDataMirdoDataStreamer streamer;

	MirdoDataVisitor(McTestMirdoDataMirdoDataStreamer streamer) {
		this.streamer = streamer;
		currentMirdoCursorDataStack = McTypeSafe.createStack();
		currentMainMirdoCursor = McOpt.none();
		currentMirdoData = McOpt.none();
		mirdoDataPipeRowVisitor = new PipeRowVisitor(this);
	}

	@Override
	public MiOpt<McMirdoData> visit(McMirdoDataPipeMirdoCursorPre mirdoDataPipeMirdoCursorPre) throws IOException {
		// Must come before any pre-row or post-row element, since both assert that this is
		// defined.
		currentMainMirdoCursor = McOpt.opt(mirdoDataPipeMirdoCursorPre.getMirdoCursorPre());
		return McOpt.none();
	}

	@Override
	public MiOpt<McMirdoData> visit(McMirdoDataPipeRows mirdoDataPipeRows) throws IOException {
		for (MiMirdoDataPipeRow row : mirdoDataPipeRows.getRows()) {
			// Rows are processed in order; each one changes only the shared stack, and the row
			// visitor returns nothing.
			row.accept(mirdoDataPipeRowVisitor);
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<McMirdoData> visit(McMirdoDataPipeMirdoDataPost mirdoDataPipeMirdoDataPost) throws IOException {
		McMirdoData visitedMirdoData = mirdoDataPipeMirdoDataPost.getMirdoData();
		// The stack top, or none when the stack is empty, is passed to McOpt.getPrioritized ahead
		// of the delivered cursor data; every other field is copied unchanged.
		currentMirdoData = McOpt.opt( //
				new McMirdoData(visitedMirdoData.getReportTemplateId(), //
						visitedMirdoData.getReportId(), //
						visitedMirdoData.getRunId(), //
						visitedMirdoData.getCursor(), //
						McOpt.getPrioritized( //
								currentMirdoCursorDataStack.isEmpty() ? McOpt.none() : McOpt.opt(currentMirdoCursorDataStack.peek()), //
								visitedMirdoData.getCursorData()), //
						visitedMirdoData.getCursorDataMore(), //
						visitedMirdoData.getCursorDataStreamed(), //
						visitedMirdoData.getReportLayout()));
		return McOpt.none();
	}

	@Override
	public MiOpt<McMirdoData> visit(McMirdoDataPipeClosed mirdoDataPipeClosed) throws IOException {
		assertDefined(currentMirdoData, "'currentMirdoData' expected to be defined");
		return currentMirdoData;
	}

	/**
	 * A broken pipe yields none, without the assertion that the closed visit applies.
	 */
	@Override
	public MiOpt<McMirdoData> visit(McMirdoDataPipeBroken mirdoDataPipeBroken) throws IOException {
		return McOpt.none();
	}

}
