/*
 * Holds an ordered list of batch tasks with one shared due date and time and an optional id of a
 * group it waits for. Tasks come in through the package-level addTask, and the group takes its id
 * from the first task added. Callers read the tasks back through iterator, size and get. getDue
 * joins the stored date and time into one calendar value, which toString also uses.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.tasks.MiBatchTask;
import com.zalralix.api.tasks.MiBatchTaskGroup;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.GregorianCalendar;
import java.util.Iterator;

public class McBatchTaskGroup implements MiBatchTaskGroup {
	/**
	 * Kept in insertion order because getGroupId reads element 0; package-visible, so code in this
	 * package can reach it directly.
	 */
	MiList<MiBatchTask> batchTasks = McTypeSafe.createArrayList();
	private final McDateDataValue dueDate;
	private final McTimeDataValue dueTime;
	private final McStringDataValue awaitsGroupId;

	public McBatchTaskGroup(final McDateDataValue dueDate, final McTimeDataValue dueTime, final McStringDataValue awaitsGroupId) {
		this.awaitsGroupId = awaitsGroupId;
		this.dueDate = dueDate;
		this.dueTime = dueTime;
	}

	void addTask(final MiBatchTask batchTask) {
		batchTasks.add(batchTask);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McBatchTaskGroup: Group id: ").append(McStr.of(getGroupId())).append(")\n");
		// The awaiting line is written only for a non-empty id, and the DUE line only when getDue
		// is not the null date.
		if (!McStr.of(awaitsGroupId).isEmpty()) {
			sb.append("  AWAITING ").append(McStr.of(awaitsGroupId)).append("\n");
		}
		final GregorianCalendar due = getDue();
		if (!McDate.isNull(due)) {
			sb.append("  DUE ").append(due.getTime().toString()).append("\n");
		}
		for (final MiBatchTask batchTask : batchTasks) {
			sb.append("** TASK **\n").append(batchTask.toCollectionString()).append("\n").append("**********\n\n");
		}
		return sb.toString();
	}

	@Override
	public McStringDataValue getGroupId() {
		// The id comes from the first task only; later tasks are not checked against it. An empty
		// group yields McStr.EMPTY.
		if (batchTasks.size() > 0) {
			return batchTasks.get(0).getGroupId();
		} else {
			return McStr.EMPTY;
		}
	}

	@Override
	public Iterator<MiBatchTask> iterator() {
		return batchTasks.iterator();
	}

	@Override
	public int size() {
		return batchTasks.size();
	}

	@Override
	public MiBatchTask get(final int index) throws IndexOutOfBoundsException {
		return batchTasks.get(index);
	}

	@Override
	public McStringDataValue getAwaitsGroupId() {
		return awaitsGroupId;
	}

	@Override
	public GregorianCalendar getDue() {
		// A null date gives the null calendar date whatever the time holds, so the time alone
		// never makes a due value.
		if (dueDate.isNull()) {
			return McDate.gregorianNullDate();
		} else {
			final GregorianCalendar due = new GregorianCalendar();
			// Negative hour, minute or second values are clamped to 0, so an hour of -1 becomes 0
			// while the date parts are used as given (the month moved to the calendar's count from 0).
			due.set(dueDate.getYear(), dueDate.getMonth() - 1, dueDate.getDay(), Math.max(dueTime.getHours(), 0), Math.max(dueTime.getMinutes(), 0), Math.max(dueTime.getSeconds(), 0));
			// new GregorianCalendar() starts at the current instant, and set(...) leaves
			// milliseconds alone, so without this line the current milliseconds would remain in
			// the due value.
			due.set(GregorianCalendar.MILLISECOND, 0);
			return due;
		}
	}

}
