/*
 * Each test builds tasks and groups through builder chains inside scheduleWhileReading, then reads
 * the stored task records back through tasks(). The checks cover the CollectionId,
 * AwaitsCollectionId, Active and ActionName columns in record order. The last test uses reflection
 * to check that no builder stage before the action, and no restriction stage, is a subtype of
 * MiEnder.
 */
package com.zalralix.api.tasks;

import static com.zalralix.api.tasks.McTaskTestSupport.tasks;
import static com.zalralix.api.tasks.McTaskTestSupport.scheduleWhileReading;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.McStubServerTestSupport;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.tasks.internal.MiBatchCommon;
import com.zalralix.util.McOpt;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Job 2: tasks awaiting a task or group, groups sharing one collection id, and end() / end(false)
 * setting the Active flag.
 */
public class McBatchTaskDependencyTest extends McStubServerTestSupport {

	/**
	 * The list holds one value per record, in the order tasks() returns them.
	 */
	private static List<String> column(final String field) throws Exception {
		return tasks().stream().map(record -> record.getStr(field)).collect(Collectors.toList());
	}

	@Test
	void aGroupSharesOneCollectionIdAndAwaitsThePrerequisite() throws Exception {
		@SuppressWarnings("unchecked")
		final List<MiBatchCommon> results = (List<MiBatchCommon>)scheduleWhileReading(runner -> {
			// This is a singleton task with action "Apply"; end(false) stores it as inactive.
			final MiBatchTask first = runner.batch().task("tsk:Settings").card().action("Apply").singleton().end(false);
			// The group holds two tasks, a read and a delete over all records, and both of them
			// await the first task.
			final MiBatchTaskGroup group = runner.batch().group().task("tsk:Jobs").card().read().forAll().task("tsk:Jobs").table().delete().forAll()
					.awaiting(first).end();
			return List.of(first, group);
		});
		final String firstId = tasks().get(0).getStr("CollectionId");
		final String groupId = tasks().get(1).getStr("CollectionId");
		assertNotEquals(firstId, groupId);
		// The first row is the single task; the next two rows are the group's tasks, which share
		// one id.
		assertEquals(List.of(firstId, groupId, groupId), column("CollectionId"));
		// The single task awaits nothing and is stored with an empty id; both group tasks store
		// the first task's id.
		assertEquals(List.of("", firstId, firstId), column("AwaitsCollectionId"));
		// end(false) leaves the task inactive, end() activates
		assertEquals(List.of(false, true, true), tasks().stream().map(record -> record.getBool("Active")).collect(Collectors.toList()));
		// The read() and delete() stages are stored as the actions "Read" and "Delete".
		assertEquals(List.of("Apply", "Read", "Delete"), column("ActionName"));

		final MiBatchTaskGroup group = (MiBatchTaskGroup)results.get(1);
		assertEquals(2, group.size());
		assertEquals(groupId, group.getGroupId().stringValue());
		// The group's second task carries the group's id too.
		assertEquals(groupId, group.get(1).getGroupId().stringValue());
		assertEquals(results.get(0).getGroupId(), group.getAwaitsGroupId());
	}

	@Test
	void aNamedGroupIsAwaitedThroughAnOptionAndAnEmptyOptionAwaitsNothing() throws Exception {
		scheduleWhileReading(runner -> {
			// The explicit name NIGHT becomes the CollectionId of both tasks in the group.
			final MiBatchTaskGroup night = runner.batch().group(McStr.val("NIGHT")).task("tsk:Jobs").card().read().forAll().task("tsk:Settings").card().read().singleton()
					.awaiting(McOpt.none()).end(false);
			// The option holding the group makes this task await "NIGHT", and end() stores it as
			// active.
			return runner.batch().task("tsk:Jobs").card().read().forAll().awaiting(McOpt.opt(night)).end();
		});
		// Only the first two rows are compared, because the third task's collection id is
		// generated.
		assertEquals(List.of("NIGHT", "NIGHT"), column("CollectionId").subList(0, 2));
		assertEquals(List.of("", "", "NIGHT"), column("AwaitsCollectionId"));
		// end(false) on the group leaves both of its tasks inactive.
		assertEquals(List.of(false, false, true), tasks().stream().map(record -> record.getBool("Active")).collect(Collectors.toList()));
	}

	/**
	 * The builder itself never checks for an action: a task without one is refused by the stage
	 * types, since no stage before the action offers end().
	 */
	@Test
	void noStageBeforeTheActionCanEnd() {
		// None of the stages before the action extends MiEnder, so none of them offers end().
		assertTrue(Stream.of(MiScheduler.class, MiTaskInitiator.class, MiTaskPanePicker.class, MiTaskAction.class, MiTaskGroupInitiator.class, MiTaskGroupPanePicker.class,
				MiTaskGroupAction.class).noneMatch(MiBaseTaskBuilder.MiEnder.class::isAssignableFrom));
		// None of the restriction stages is a MiEnder subtype either.
		assertFalse(Stream.of(MiTaskRestriction.class, MiTaskCreateRestriction.class, MiTaskGroupRestriction.class).anyMatch(MiBaseTaskBuilder.MiEnder.class::isAssignableFrom));
	}
}
