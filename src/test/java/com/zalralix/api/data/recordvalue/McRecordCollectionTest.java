/*
 * Checks replaceRange on a record collection whose only field and key is No. rows(...) appends one
 * record per given number, and replaceRange overwrites rows from the offset onward, appending any
 * rows that run past the end.
 */
package com.zalralix.api.data.recordvalue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.util.McKey;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class McRecordCollectionTest {

	private static final McRecordSpec SPEC = new McRecordSpec.McBuilder(Arrays.asList(McKey.key("No")), Arrays.asList(McKey.key("No"))).build();

	private static McRecordCollection rows(final int... nos) {
		final McRecordCollection records = new McRecordCollection(SPEC);
		for (final int no : nos) {
			// Inserting at the current row count appends at the end.
			records.insertRecord(records.getRowCount(), McRecordValue.create().setInt("No", no));
		}
		return records;
	}

	@Test
	void replaceRangeWritesFromTheOffsetAndAppendsThePartPastTheEnd() {
		final McRecordCollection records = rows(1, 2, 3);
		// [1,2,3] at offset 1 with 20,30,40: rows 1 and 2 become 20 and 30, and 40 is appended,
		// giving [1,20,30,40].
		records.replaceRange(1, rows(20, 30, 40));
		final List<Integer> nos = IntStream.range(0, records.getRowCount()).mapToObj(row -> records.getRecord(row).getInt("No")).collect(Collectors.toList());
		assertEquals(List.of(1, 20, 30, 40), nos);
	}
}
