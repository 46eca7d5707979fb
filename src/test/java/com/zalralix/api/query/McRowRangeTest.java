package com.zalralix.api.query;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.util.McOpt;

import org.junit.jupiter.api.Test;

/**
 * Row ranges joined the way McContainerEventData.overwriteRangeSize joins a new page size into a
 * query.
 */
class McRowRangeTest {

	@Test
	void aJoinedPageSizeKeepsThePositionOfTheOtherQuery() {
		final MiQuery paged = McQuery.builder().setRowRange(new McRowRange(40, 20)).build();
		final MiQuery resized = McQuery.builder().setRowRange(new McRowRange(25)).build().joinWith(paged);
		assertEquals(McOpt.opt(new McRowRange(40, 25)), resized.getRowRange());

		final MiQuery unlimited = McQuery.builder().setRowRange(McRowRange.ALL).build().joinWith(paged);
		assertFalse(unlimited.getRowRange().get().isLimited());
		assertEquals(40, unlimited.getRowRange().get().getFirstRow());

		// Without a range of its own, the other query's range is taken as it is.
		assertEquals(McOpt.opt(new McRowRange(40, 20)), McQuery.builder().build().joinWith(paged).getRowRange());
	}

}
