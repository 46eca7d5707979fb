/*
 * Builds one batch task through a fluent chain in which each call returns the interface for the
 * next step, and every step acts on the same builder state. The builder itself serves as the pane
 * picker, restriction, match, user, misc, depender and ender steps, so those getters hand back
 * this. Three inner adapters cover steps whose return type depends on the path taken. McTaskAction
 * returns a stored continuation after a create call, and the two restriction adapters forward
 * match choices and then return the builder as the match step. The chain finishes with end, which
 * hands over to endSingleTask.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.tasks.McEmailNotification;
import com.zalralix.api.tasks.McTaskCallbackHandling;
import com.zalralix.api.tasks.MiBaseTaskBuilder;
import com.zalralix.api.tasks.MiBaseTaskBuilder.MiDepender;
import com.zalralix.api.tasks.MiBaseTaskBuilder.MiEnder;
import com.zalralix.api.tasks.MiBatchTask;
import com.zalralix.api.tasks.MiBatchTaskGroup;
import com.zalralix.api.tasks.MiTaskAction;
import com.zalralix.api.tasks.MiTaskCreateRestriction;
import com.zalralix.api.tasks.MiTaskInitiator;
import com.zalralix.api.tasks.MiTaskMatch;
import com.zalralix.api.tasks.MiTaskMisc;
import com.zalralix.api.tasks.MiTaskOptionalCreateRestriction;
import com.zalralix.api.tasks.MiTaskPanePicker;
import com.zalralix.api.tasks.MiTaskRestriction;
import com.zalralix.api.tasks.MiTaskUser;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.GregorianCalendar;

/**
 * The type arguments bind each step of the abstract builder to a concrete step interface. This is
 * why the step getters below can return either this or an adapter, depending on whether the
 * builder itself implements that step.
 */
public final class McBatchTaskBuilder extends McAbstractBatchTaskBuilder<MiTaskPanePicker, MiTaskAction<MiTaskUser>, MiTaskAction<MiTaskOptionalCreateRestriction>, MiTaskAction<MiTaskCreateRestriction>, MiTaskRestriction, MiTaskMatch, MiTaskUser, MiTaskMisc, MiBaseTaskBuilder.MiDepender<MiBatchTask>, MiBaseTaskBuilder.MiEnder<MiBatchTask>>
implements MiTaskInitiator, MiTaskPanePicker, MiTaskRestriction, MiTaskMatch, MiTaskUser {

	/**
	 * Follows a create call made through getActionOptionalCreateRestriction. The caller may choose
	 * a match here or go straight on to run-as, misc, scheduling or end calls. Because it is a
	 * non-static inner class, every call forwards to the builder instance that created it.
	 */
	private final class McTaskOptionalCreateRestriction implements MiTaskOptionalCreateRestriction {
		@Override
		public MiTaskMatch forAll() {
			// The outer forAll's return value is ignored and the builder is returned as
			// MiTaskMatch. The next step is therefore the builder's own match interface, whatever
			// forAll itself returns.
			McBatchTaskBuilder.this.forAll();
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch singleton() throws Exception {
			// Any exception from the outer singleton propagates unchanged, and the builder is
			// returned only if no exception is thrown.
			McBatchTaskBuilder.this.singleton();
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiContainerEventData eventData) throws Exception {
			// Every restrictBy overload in this adapter follows the same pattern. It forwards its
			// key fields and values unchanged, in the same order, discards the outer result and
			// returns the builder as the match step.
			McBatchTaskBuilder.this.restrictBy(eventData);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiValueInspector keyValues) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyValues);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField, McDataValue keyValue) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField, McDataValue keyValue) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2, MiKey keyField3, McDataValue keyValue3) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2, String keyField3, McDataValue keyValue3) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2, MiKey keyField3, McDataValue keyValue3, MiKey keyField4, McDataValue keyValue4)
				throws Exception
		{
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2, String keyField3, McDataValue keyValue3, String keyField4, McDataValue keyValue4)
				throws Exception
		{
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMisc runAsUser(String userName) {
			return McBatchTaskBuilder.this.runAsUser(userName);
		}

		@Override
		public MiTaskMisc runAsUser(McStringDataValue userName) {
			return McBatchTaskBuilder.this.runAsUser(userName);
		}

		@Override
		public MiTaskMisc runAsEmployee(String employeeNumber) {
			return McBatchTaskBuilder.this.runAsEmployee(employeeNumber);
		}

		@Override
		public MiTaskMisc runAsEmployee(McStringDataValue employeeNumber) {
			return McBatchTaskBuilder.this.runAsEmployee(employeeNumber);
		}

		@Override
		public MiTaskMisc runAsRoleInstance(McStringDataValue roleInstanceKey) {
			return McBatchTaskBuilder.this.runAsRoleInstance(roleInstanceKey);
		}

		@Override
		public MiTaskMisc executionRequired(boolean requireExecution) {
			return McBatchTaskBuilder.this.executionRequired(requireExecution);
		}

		@Override
		public MiTaskMisc autoDelete(boolean deleteAutomatically) {
			return McBatchTaskBuilder.this.autoDelete(deleteAutomatically);
		}

		@Override
		public MiTaskMisc lowPriority(boolean isLowPriority) {
			return McBatchTaskBuilder.this.lowPriority(isLowPriority);
		}

		@Override
		public MiTaskMisc description(String description) {
			return McBatchTaskBuilder.this.description(description);
		}

		@Override
		public MiTaskMisc description(McStringDataValue description) {
			return McBatchTaskBuilder.this.description(description);
		}

		@Override
		public MiTaskMisc remark1(String remark) {
			return McBatchTaskBuilder.this.remark1(remark);
		}

		@Override
		public MiTaskMisc remark1(McStringDataValue remark) {
			return McBatchTaskBuilder.this.remark1(remark);
		}

		@Override
		public MiTaskMisc remark2(String remark) {
			return McBatchTaskBuilder.this.remark2(remark);
		}

		@Override
		public MiTaskMisc remark2(McStringDataValue remark) {
			return McBatchTaskBuilder.this.remark2(remark);
		}

		@Override
		public MiTaskMisc remark3(String remark) {
			return McBatchTaskBuilder.this.remark3(remark);
		}

		@Override
		public MiTaskMisc remark3(McStringDataValue remark) {
			return McBatchTaskBuilder.this.remark3(remark);
		}

		@Override
		public MiTaskMisc remarks(MiValueInspector remarks) {
			return McBatchTaskBuilder.this.remarks(remarks);
		}

		@Override
		public MiTaskMisc accessLevel(String accessLevelName) {
			return McBatchTaskBuilder.this.accessLevel(accessLevelName);
		}

		@Override
		public MiTaskMisc accessLevel(McStringDataValue accessLevelName) {
			return McBatchTaskBuilder.this.accessLevel(accessLevelName);
		}

		@Override
		public MiTaskMisc systemNature(MiKey systemNature) {
			return McBatchTaskBuilder.this.systemNature(systemNature);
		}

		@Override
		public MiTaskMisc maxDuration(int maxDurationInMinutes) throws IllegalArgumentException {
			return McBatchTaskBuilder.this.maxDuration(maxDurationInMinutes);
		}

		@Override
		public MiTaskMisc maxDuration(MiOpt<Integer> maxDurationInMinutes) throws IllegalArgumentException {
			return McBatchTaskBuilder.this.maxDuration(maxDurationInMinutes);
		}

		@Override
		public MiTaskMisc reAttempts(int maxReAttempts, int minSecsBetweenReAttempts) throws IllegalArgumentException {
			return McBatchTaskBuilder.this.reAttempts(maxReAttempts, minSecsBetweenReAttempts);
		}

		@Override
		public MiTaskMisc callbackHandling(McTaskCallbackHandling callbackHandling) {
			return McBatchTaskBuilder.this.callbackHandling(callbackHandling);
		}

		@Override
		public MiTaskMisc emailOnCompletion(McEmailNotification emailNotificationBehavior) {
			return McBatchTaskBuilder.this.emailOnCompletion(emailNotificationBehavior);
		}

		@Override
		public MiTaskMisc fixedLocale(McStringDataValue locale) {
			return McBatchTaskBuilder.this.fixedLocale(locale);
		}

		@Override
		public MiTaskMisc fixedLocale(String locale) {
			return fixedLocale(McStr.val(locale));
		}

		@Override
		public MiTaskMisc markErrorsHandled(boolean mark) {
			return mark ? McBatchTaskBuilder.this.markErrorsHandled(McBool.TRUE) : McBatchTaskBuilder.this.markErrorsHandled(McBool.FALSE);
		}

		@Override
		public MiTaskMisc preventRescheduling(boolean prevent) {
			return prevent
					? McBatchTaskBuilder.this.preventRescheduling(McBool.TRUE)
					: McBatchTaskBuilder.this.preventRescheduling(McBool.FALSE);
		}

		@Override
		public MiDepender<MiBatchTask> due(int delayInMinutes) {
			return McBatchTaskBuilder.this.due(delayInMinutes);
		}

		@Override
		public MiDepender<MiBatchTask> due(McDateDataValue dueDate, McTimeDataValue dueTime) {
			return McBatchTaskBuilder.this.due(dueDate, dueTime);
		}

		@Override
		public MiDepender<MiBatchTask> due(GregorianCalendar dueDateAndTime) {
			return McBatchTaskBuilder.this.due(dueDateAndTime);
		}

		@Override
		public MiEnder<MiBatchTask> awaiting(MiBatchTask task) {
			return McBatchTaskBuilder.this.awaiting(task);
		}

		@Override
		public MiEnder<MiBatchTask> awaiting(MiBatchTaskGroup taskGroup) {
			return McBatchTaskBuilder.this.awaiting(taskGroup);
		}

		@Override
		public MiEnder<MiBatchTask> awaiting(MiOpt<? extends MiBatchCommon> optTaskOrTaskGroup) {
			return McBatchTaskBuilder.this.awaiting(optTaskOrTaskGroup);
		}

		@Override
		public MiBatchTask end() throws Exception {
			return McBatchTaskBuilder.this.end();
		}

		@Override
		public MiBatchTask end(boolean activate) throws Exception {
			return McBatchTaskBuilder.this.end(activate);
		}
	}

	/**
	 * Follows a create call made through getActionCreateRestriction. Unlike the optional variant,
	 * it offers only match choices: no run-as, misc, due or end. A caller on this path must call
	 * forAll, singleton or a restrictBy overload before the chain can continue.
	 */
	private class McTaskCreateRestriction implements MiTaskCreateRestriction {
		@Override
		public MiTaskMatch forAll() {
			// The outer result is discarded and the builder is returned as MiTaskMatch, the same
			// hand-off the optional adapter uses.
			McBatchTaskBuilder.this.forAll();
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch singleton() throws Exception {
			McBatchTaskBuilder.this.singleton();
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiContainerEventData eventData) throws Exception {
			// Each restrictBy overload here forwards its arguments unchanged to the matching outer
			// overload, lets exceptions propagate and returns the builder as the match step.
			McBatchTaskBuilder.this.restrictBy(eventData);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiValueInspector keyValues) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyValues);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField, McDataValue keyValue) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField, McDataValue keyValue) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2, MiKey keyField3, McDataValue keyValue3) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2, String keyField3, McDataValue keyValue3) throws Exception {
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2, MiKey keyField3, McDataValue keyValue3, MiKey keyField4, McDataValue keyValue4)
				throws Exception
		{
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskBuilder.this;
		}

		@Override
		public MiTaskMatch restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2, String keyField3, McDataValue keyValue3, String keyField4, McDataValue keyValue4)
				throws Exception
		{
			McBatchTaskBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskBuilder.this;
		}
	}

	/**
	 * Wraps the builder's action methods so that create calls return a caller-chosen next step.
	 * The other action kinds return the builder's restriction step regardless of that choice.
	 */
	private final class McTaskAction<T> implements MiTaskAction<T> {

		/**
		 * The value every create overload returns. It is set once in the constructor, and which
		 * object it is decides which step follows a create.
		 */
		private final T continuation;

		private McTaskAction(T continuation) {
			this.continuation = continuation;
		}

		@Override
		public T create(MiValueInspector userInput) {
			// The outer create's return value is discarded. The create overloads here always
			// return the continuation instead, so the same outer create can lead to different next
			// steps.
			McBatchTaskBuilder.this.create(userInput);
			return continuation;
		}

		@Override
		public T create(MiExprDataValues userInput) {
			McBatchTaskBuilder.this.create(userInput);
			return continuation;
		}

		@Override
		public T create(MiValueInspector userInput, MiParameters parameters) {
			McBatchTaskBuilder.this.create(userInput, parameters);
			return continuation;
		}

		@Override
		public T create(MiExprDataValues userInput, MiParameters parameters) {
			McBatchTaskBuilder.this.create(userInput, parameters);
			return continuation;
		}

		@Override
		public MiTaskRestriction update(MiValueInspector userInput) {
			// Update, delete, print, read and action return the outer method's result directly and
			// never use the continuation. Only create offers a path that skips restriction.
			return McBatchTaskBuilder.this.update(userInput);
		}

		@Override
		public MiTaskRestriction update(MiValueInspector userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.update(userInput, parameters);
		}

		@Override
		public MiTaskRestriction update(MiExprDataValues userInput) {
			return McBatchTaskBuilder.this.update(userInput);
		}

		@Override
		public MiTaskRestriction update(MiExprDataValues userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.update(userInput, parameters);
		}

		@Override
		public MiTaskRestriction delete() {
			return McBatchTaskBuilder.this.delete();
		}

		@Override
		public MiTaskRestriction delete(MiParameters parameters) {
			return McBatchTaskBuilder.this.delete(parameters);
		}

		@Override
		public MiTaskRestriction print() {
			return McBatchTaskBuilder.this.print();
		}

		@Override
		public MiTaskRestriction print(MiParameters parameters) {
			return McBatchTaskBuilder.this.print(parameters);
		}

		@Override
		public MiTaskRestriction print(MiValueInspector userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.print(userInput, parameters);
		}

		@Override
		public MiTaskRestriction print(MiExprDataValues userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.print(userInput, parameters);
		}

		@Override
		public MiTaskRestriction action(MiKey actionName) {
			return McBatchTaskBuilder.this.action(actionName);
		}

		@Override
		public MiTaskRestriction read() {
			return McBatchTaskBuilder.this.read();
		}

		@Override
		public MiTaskRestriction read(MiParameters parameters) {
			return McBatchTaskBuilder.this.read(parameters);
		}

		@Override
		public MiTaskRestriction action(MiKey actionName, MiParameters parameters) {
			return McBatchTaskBuilder.this.action(actionName, parameters);
		}

		@Override
		public MiTaskRestriction action(MiKey actionName, MiValueInspector userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.action(actionName, userInput, parameters);
		}

		@Override
		public MiTaskRestriction action(MiKey actionName, MiExprDataValues userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.action(actionName, userInput, parameters);
		}

		@Override
		public MiTaskRestriction action(String actionName) {
			return McBatchTaskBuilder.this.action(actionName);
		}

		@Override
		public MiTaskRestriction action(String actionName, MiParameters parameters) {
			return McBatchTaskBuilder.this.action(actionName, parameters);
		}

		@Override
		public MiTaskRestriction action(String actionName, MiValueInspector userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.action(actionName, userInput, parameters);
		}

		@Override
		public MiTaskRestriction action(String actionName, MiExprDataValues userInput, MiParameters parameters) {
			return McBatchTaskBuilder.this.action(actionName, userInput, parameters);
		}

	}

	/**
	 * The context goes straight to the superclass. This class adds no fields, so all builder state
	 * lives in the inherited part.
	 */
	public McBatchTaskBuilder(MiBatchBuilderContext containerRunner) {
		super(containerRunner);
	}

	@Override
	public MiBatchTask end() throws Exception {
		return endSingleTask(true);
	}

	@Override
	public MiBatchTask end(boolean activate) throws Exception {
		return endSingleTask(activate);
	}

	@Override
	protected MiTaskPanePicker getTaskPanePicker() {
		return this;
	}

	@Override
	protected MiTaskUser getTaskUser() {
		return this;
	}

	@Override
	protected MiTaskRestriction getTaskRestriction() {
		return this;
	}

	@Override
	protected MiTaskMatch getTaskMatch() {
		return this;
	}

	@Override
	protected MiTaskMisc getTaskMisc() {
		return this;
	}

	@Override
	protected MiDepender<MiBatchTask> getTaskDepender() {
		return this;
	}

	@Override
	protected MiEnder<MiBatchTask> getTaskEnder() {
		return this;
	}

	@Override
	protected MiTaskAction<MiTaskOptionalCreateRestriction> getActionOptionalCreateRestriction() {
		return new McTaskAction<MiTaskOptionalCreateRestriction>(new McTaskOptionalCreateRestriction());
	}

	@Override
	protected MiTaskAction<MiTaskUser> getActionTaskUser() {
		return new McTaskAction<MiTaskUser>(this);
	}

	@Override
	protected MiTaskAction<MiTaskCreateRestriction> getActionCreateRestriction() {
		return new McTaskAction<MiTaskCreateRestriction>(new McTaskCreateRestriction());
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
