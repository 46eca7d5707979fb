/*
 * Checks that tasks chained through the read runner's batch() builder are stored as
 * ScheduledBackgroundTasks rows. Each test passes a lambda to scheduleWhileReading, which runs it
 * inside a read of tsk:Jobs and returns the lambda's result. Afterwards tasks() and lines() query
 * the stored rows in write order. The tests cover the mapping of every builder option to a field,
 * a due time given as a number, and chains that throw because they do not fit the container's key.
 */
package com.zalralix.api.tasks;

import static com.zalralix.api.tasks.McTaskTestSupport.lines;
import static com.zalralix.api.tasks.McTaskTestSupport.tasks;
import static com.zalralix.api.tasks.McTaskTestSupport.scheduleWhileReading;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.McStubServerTestSupport;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.util.errorhandling.McError;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 1: a contribution's runner schedules tasks through batch(); the builder writes them as
 * records (and parameter lines) of ScheduledBackgroundTasks.
 */
public class McBatchTaskScheduleTest extends McStubServerTestSupport {

	@Test
	void aTaskOnAPaneWithActionRestrictionUserDueTimeAndPrerequisiteBecomesARecord() throws Exception {
		// The cast is needed because scheduleWhileReading returns Object, whatever the lambda
		// returned.
		@SuppressWarnings("unchecked")
		final List<MiBatchTask> tasks = (List<MiBatchTask>)scheduleWhileReading(runner -> {
			final MiBatchTask first = runner.batch().task("tsk:Jobs").card().read().forAll().end();
			// Sets every builder option on one task. awaiting(first) makes it depend on the
			// collection the first task was stored under.
			final MiBatchTask second = runner.batch().task("tsk:Jobs").pane(MePaneType.CARD).action("Recalculate", McParameters.create().setInt("Factor", 2))
					.restrictBy("JobNo", McInt.val(1)).matchBy("Amount > 5").runAsUser("anna").description("Nightly").reAttempts(3, 60)
					.due(McDate.val(2031, 5, 17), McTime.val(22, 30, 0)).awaiting(first).end();
			return List.of(first, second);
		});

		// Each end() writes one record. Rows come back ordered by their identity column, so index
		// 1 is the second task.
		assertEquals(2, tasks().size());
		final MiRecordInspector record = tasks().get(1);
		assertEquals("tsk:Jobs", record.getStr("ContainerName"));
		// PaneType is a popup field, and the host container stores popups by their literal name,
		// so it reads back as the text "Card".
		assertEquals("Card", record.getStr("PaneType"));
		assertEquals("card", record.getStr("PaneName"));
		assertEquals("Recalculate", record.getStr("ActionName"));
		assertEquals("JobNo", record.getStr("KeyField1Name"));
		// An McInt restriction value fills the integer slot and sets the key field format to
		// Integer.
		assertEquals(1, record.getInt("KeyField1ValueInteger"));
		assertEquals("Integer", record.getStr("KeyField1Format"));
		assertFalse(record.getBool("MatchAny"));
		assertEquals("Amount > 5", record.getStr("RecordConditionExpr"));
		assertTrue(record.getBool("IgnoreDisabledAction"));
		assertEquals("anna", record.getStr("RunAsUserName"));
		assertEquals("Nightly", record.getStr("Description"));
		assertEquals(3, record.getInt("MaxExecutionReAttempts"));
		assertEquals(60, record.getInt("SecondsBetweenReAttempts"));
		assertEquals(McDate.val(2031, 5, 17), record.getVal("DueDate"));
		assertEquals(McTime.val(22, 30, 0), record.getVal("DueTime"));
		assertTrue(record.getBool("Active"));
		assertEquals("API", record.getStr("Origin"));
		// "test.tasks.jobs" is the contribution name plus the key of the part that creates
		// tsk:Jobs, followed by container and pane.
		assertEquals("test.tasks.jobs/tsk:Jobs@card", record.getStr("Identification"));
		// the prerequisite is the collection the first task was given
		assertEquals(tasks().get(0).getStr("CollectionId"), record.getStr("AwaitsCollectionId"));
		// The first task has no prerequisite, so its field holds the empty string.
		assertEquals("", tasks().get(0).getStr("AwaitsCollectionId"));
		// forAll() stores MatchAny as true instead of key field values.
		assertTrue(tasks().get(0).getBool("MatchAny"));

		// the action parameter is a line of the task
		assertEquals(1, lines().size());
		final MiRecordInspector line = lines().get(0);
		// A parameter line carries the InstanceKey of its task, copied from the restriction of the
		// container it was created in.
		assertEquals(record.getStr("InstanceKey"), line.getStr("InstanceKey"));
		assertEquals("Factor", line.getStr("ParameterName"));
		assertEquals("Parameter", line.getStr("LineType"));
		assertEquals("Integer", line.getStr("ValueType"));
		assertEquals(2, line.getInt("IntegerValue"));
		assertFalse(line.getBool("IsExpression"));

		// the task handed back reads its collection id back from the record
		final MiBatchTask task = tasks.get(1);
		// The collection id is assigned while the record is created ("C" plus the counter), and
		// the returned task reports it.
		assertEquals(record.getStr("CollectionId"), task.getGroupId().stringValue());
		assertEquals(tasks.get(0).getGroupId(), task.getAwaitsGroupId());
		final GregorianCalendar due = task.getDue();
		// McDate months start at 1 while Calendar months start at 0, so month 5 is compared with
		// Calendar.MAY.
		assertEquals(List.of(2031, Calendar.MAY, 17, 22, 30), List.of(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH),
				due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
	}

	@Test
	void aNumberAsDueTimeIsADelayInMinutes() throws Exception {
		// Both bounds are whole seconds taken before and after scheduling. A delay of 90 minutes
		// must put the due time within [before + 5400, after + 5400].
		final long before = System.currentTimeMillis() / 1000;
		final MiBatchTask task = (MiBatchTask)scheduleWhileReading(runner -> runner.batch().task("tsk:Jobs").card().read().forAll().due(90).end());
		final long after = System.currentTimeMillis() / 1000;
		final long due = task.getDue().getTimeInMillis() / 1000;
		assertTrue(before + 90 * 60 <= due && due <= after + 90 * 60, before + " " + due + " " + after);
	}

	@Test
	void restrictionsMustFitTheContainersKey() throws Exception {
		// Each refused chain throws before end(), so nothing is written for it. Only the returned
		// singleton chain is stored.
		scheduleWhileReading(runner -> {
			// no values: forAll() or singleton() must be used
			McError error = assertThrows(McError.class, () -> runner.batch().task("tsk:Jobs").card().read().restrictBy(McRecordValue.create()));
			assertTrue(error.getMessage().startsWith("No restriction values provided for container 'tsk:Jobs'"), error.getMessage());
			// singleton() is refused for tsk:Jobs because its spec declares a key.
			error = assertThrows(McError.class, () -> runner.batch().task("tsk:Jobs").card().read().singleton());
			assertEquals("The container 'tsk:Jobs' is not a singleton container", error.getMessage());
			// tsk:Settings has no Key element, so any restriction by field is refused.
			error = assertThrows(McError.class, () -> runner.batch().task("tsk:Settings").card().read().restrictBy("Interval", McInt.val(5)));
			assertTrue(error.getMessage().startsWith("The container 'tsk:Settings' is a singleton container"), error.getMessage());
			return runner.batch().task("tsk:Settings").card().read().singleton().end();
		});
		// nothing was written for the refused chains
		assertEquals(1, tasks().size());
		// A singleton task is stored as matching any record, with no key field name.
		assertTrue(tasks().get(0).getBool("MatchAny"));
		assertEquals("", tasks().get(0).getStr("KeyField1Name"));
	}
}
