/*
 * Represents a batch task made of shared builder properties plus an optional due date, due time
 * and awaited group id. getDue merges date and time into one calendar, or returns the null-date
 * calendar when no date is set. toString prints the group id, the awaiting and due lines when
 * present, then the properties, while toCollectionString prints the properties alone.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.tasks.MiBatchTask;

import java.util.GregorianCalendar;

public class McBatchTask implements MiBatchTask {
	private final McTaskBuilderProperties properties;
	private final McDateDataValue dueDate;
	private final McTimeDataValue dueTime;
	private final McStringDataValue awaitsGroupId;

	public McBatchTask(McTaskBuilderProperties properties, McDateDataValue dueDate, McTimeDataValue dueTime,
			McStringDataValue awaitsGroupId) {
		this.properties = properties;
		this.awaitsGroupId = awaitsGroupId;
		this.dueDate = dueDate;
		this.dueTime = dueTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McBatchTask: (Group id: ").append(McStr.of(getGroupId())).append(")\n");
		// The awaiting line is printed only when the awaited id is non-empty.
		if (!McStr.of(awaitsGroupId).isEmpty()) {
			sb.append("  AWAITING ").append(McStr.of(awaitsGroupId)).append("\n");
		}
		GregorianCalendar due = getDue();
		if (!McDate.isNull(due)) {
			sb.append("  DUE ").append(due.getTime().toString()).append("\n");
		}
		sb.append(properties.toString());
		return sb.toString();
	}

	@Override
	public McStringDataValue getGroupId() {
		// Falls back to McStr.EMPTY when the properties carry no group id.
		return properties.getGroupId().getElse(McStr.EMPTY);
	}

	@Override
	public McStringDataValue getAwaitsGroupId() {
		return awaitsGroupId;
	}

	@Override
	public GregorianCalendar getDue() {
		// Without a date the time is ignored, even if it is set.
		if (dueDate.isNull()) {
			return McDate.gregorianNullDate();
		}
		GregorianCalendar due = new GregorianCalendar();
		// Negative time parts are clamped to 0 and milliseconds set to 0. The data value counts
		// months from 1, the calendar from 0.
		due.set(dueDate.getYear(), dueDate.getMonth() - 1, dueDate.getDay(), Math.max(dueTime.getHours(), 0),
				Math.max(dueTime.getMinutes(), 0), Math.max(dueTime.getSeconds(), 0));
		// The new calendar starts at the current instant, and set() leaves its milliseconds
		// unchanged, so they are cleared here.
		due.set(GregorianCalendar.MILLISECOND, 0);
		return due;
	}

	@Override
	public String toCollectionString() {
		return properties.toString();
	}

}
