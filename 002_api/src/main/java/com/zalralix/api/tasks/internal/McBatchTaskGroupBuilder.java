/*
 * Assembles a batch task group through a fluent chain of typed steps, where each call records its
 * setting on this one builder and returns the interface allowed to come next. The builder
 * implements or inherits most step interfaces, so the protected step hooks near the end hand back
 * this same object. The three action hooks instead wrap it in small adapters that choose a
 * different follow-up after a create call. The nested adapters are inner classes holding at most a
 * continuation; every call they receive is forwarded to the enclosing builder, so all collected
 * settings live in one place. Along the optional path, create leads to restriction, restrictBy
 * returns MiTaskGroupMatch, runAsUser returns MiTaskGroupMisc, due returns a depender, awaiting an
 * ender, and end finishes through endTaskGroup to yield the MiBatchTaskGroup.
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
import com.zalralix.api.tasks.MiBatchTask;
import com.zalralix.api.tasks.MiBatchTaskGroup;
import com.zalralix.api.tasks.MiTaskGroupAction;
import com.zalralix.api.tasks.MiTaskGroupCreateRestriction;
import com.zalralix.api.tasks.MiTaskGroupInitiator;
import com.zalralix.api.tasks.MiTaskGroupMatch;
import com.zalralix.api.tasks.MiTaskGroupMisc;
import com.zalralix.api.tasks.MiTaskGroupOptionalCreateRestriction;
import com.zalralix.api.tasks.MiTaskGroupPanePicker;
import com.zalralix.api.tasks.MiTaskGroupRestriction;
import com.zalralix.api.tasks.MiTaskGroupUser;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.GregorianCalendar;

/**
 * Builder for batch task groups. Each step returns the continuation interface
 * for the next step; the inner classes forward their calls to this builder.
 */
public final class McBatchTaskGroupBuilder
		extends
		McAbstractBatchTaskBuilder<MiTaskGroupPanePicker, MiTaskGroupAction<MiTaskGroupUser>, MiTaskGroupAction<MiTaskGroupOptionalCreateRestriction>, MiTaskGroupAction<MiTaskGroupCreateRestriction>, MiTaskGroupRestriction, MiTaskGroupMatch, MiTaskGroupUser, MiTaskGroupMisc, MiBaseTaskBuilder.MiDepender<MiBatchTaskGroup>, MiBaseTaskBuilder.MiEnder<MiBatchTaskGroup>>
		implements MiTaskGroupInitiator, MiTaskGroupPanePicker, MiTaskGroupRestriction, MiTaskGroupMatch, MiTaskGroupUser {

	/**
	 * Action step whose create overloads return a continuation chosen at construction, while
	 * update, delete, print, read and action return whatever the enclosing builder returns as
	 * MiTaskGroupRestriction. Because only create is redirected, the three action hooks can offer
	 * different follow-ups after a create (user step, mandatory restriction or optional
	 * restriction), while every other action leads to the same restriction step. As a non-static
	 * inner class it reaches the builder through McBatchTaskGroupBuilder.this and keeps no
	 * settings of its own.
	 */
	private final class McTaskGroupAction<T> implements MiTaskGroupAction<T> {
		/**
		 * Object handed back by every create overload; set once in the constructor and never
		 * reassigned. The hooks pass either the builder itself or a fresh restriction adapter.
		 */
		private final T continuation;

		private McTaskGroupAction(final T continuation) {
			this.continuation = continuation;
		}

		@Override
		public T create(final MiValueInspector userInput) {
			// The outer create records the user input on the builder; its return value is dropped
			// so the chain goes on with the continuation instead. Example: through
			// getActionCreateRestriction the caller next sees an McTaskGroupCreateRestriction,
			// which offers only forAll, singleton and restrictBy.
			McBatchTaskGroupBuilder.this.create(userInput);
			return this.continuation;
		}

		@Override
		public T create(final MiExprDataValues userInput) {
			McBatchTaskGroupBuilder.this.create(userInput);
			return this.continuation;
		}

		@Override
		public T create(final MiValueInspector userInput, final MiParameters parameters) {
			// Same pattern as the other create overloads: record on the outer builder, then return
			// the stored continuation, so all four overloads lead to the same next step whatever
			// form the input takes.
			McBatchTaskGroupBuilder.this.create(userInput, parameters);
			return this.continuation;
		}

		@Override
		public T create(final MiExprDataValues userInput, final MiParameters parameters) {
			McBatchTaskGroupBuilder.this.create(userInput, parameters);
			return this.continuation;
		}

		/**
		 * Non-create actions are forwarded and the outer result is returned unchanged, so the
		 * continuation field plays no part here and the next step is whatever the enclosing
		 * builder returns.
		 */
		@Override
		public MiTaskGroupRestriction update(final MiValueInspector userInput) {
			return McBatchTaskGroupBuilder.this.update(userInput);
		}

		@Override
		public MiTaskGroupRestriction update(final MiValueInspector userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.update(userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction update(final MiExprDataValues userInput) {
			return McBatchTaskGroupBuilder.this.update(userInput);
		}

		@Override
		public MiTaskGroupRestriction update(final MiExprDataValues userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.update(userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction delete() {
			// The parameterless delete, print and read forms call the matching parameterless outer
			// overloads rather than passing a null parameters object.
			return McBatchTaskGroupBuilder.this.delete();
		}

		@Override
		public MiTaskGroupRestriction delete(final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.delete(parameters);
		}

		@Override
		public MiTaskGroupRestriction print() {
			return McBatchTaskGroupBuilder.this.print();
		}

		@Override
		public MiTaskGroupRestriction print(final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.print(parameters);
		}

		@Override
		public MiTaskGroupRestriction print(final MiValueInspector userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.print(userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction print(final MiExprDataValues userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.print(userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction read() {
			return McBatchTaskGroupBuilder.this.read();
		}

		@Override
		public MiTaskGroupRestriction read(final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.read(parameters);
		}

		/**
		 * MiKey and String overloads of action go to the outer overload with the same parameter
		 * list; any check or lookup of the action name happens there, not in this adapter.
		 */
		@Override
		public MiTaskGroupRestriction action(final MiKey actionName) {
			return McBatchTaskGroupBuilder.this.action(actionName);
		}

		@Override
		public MiTaskGroupRestriction action(final MiKey actionName, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.action(actionName, parameters);
		}

		@Override
		public MiTaskGroupRestriction action(final MiKey actionName, final MiValueInspector userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.action(actionName, userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction action(final MiKey actionName, final MiExprDataValues userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.action(actionName, userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction action(final String actionName) {
			return McBatchTaskGroupBuilder.this.action(actionName);
		}

		@Override
		public MiTaskGroupRestriction action(final String actionName, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.action(actionName, parameters);
		}

		@Override
		public MiTaskGroupRestriction action(final String actionName, final MiValueInspector userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.action(actionName, userInput, parameters);
		}

		@Override
		public MiTaskGroupRestriction action(final String actionName, final MiExprDataValues userInput, final MiParameters parameters) {
			return McBatchTaskGroupBuilder.this.action(actionName, userInput, parameters);
		}

	}

	/**
	 * Restriction step reached after a create on the mandatory path; it exposes only the ways to
	 * select records, so the caller must pick one before moving on. Each method forwards to the
	 * enclosing builder, ignores that call's result and returns the builder itself typed as
	 * MiTaskGroupMatch.
	 */
	private class McTaskGroupCreateRestriction implements MiTaskGroupCreateRestriction {

		@Override
		public MiTaskGroupMatch forAll() {
			McBatchTaskGroupBuilder.this.forAll();
			// Returning the outer instance rather than the forwarded result fixes the next step to
			// MiTaskGroupMatch, whatever the outer forAll returns.
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch singleton() throws Exception {
			// Declared to throw Exception because the outer singleton may; a failure propagates
			// before the builder is returned, so the chain stops at this call.
			McBatchTaskGroupBuilder.this.singleton();
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiContainerEventData eventData) throws Exception {
			// The restrictBy overloads take event data, a value inspector of key values, or one to
			// four field/value pairs named by MiKey or String; each is passed through unchanged to
			// the outer overload with the same parameter list.
			McBatchTaskGroupBuilder.this.restrictBy(eventData);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiValueInspector keyValues) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyValues);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField, final McDataValue keyValue) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField, final McDataValue keyValue) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField1, final McDataValue keyValue1, final MiKey keyField2, final McDataValue keyValue2) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField1, final McDataValue keyValue1, final String keyField2, final McDataValue keyValue2) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField1, final McDataValue keyValue1, final MiKey keyField2, final McDataValue keyValue2, final MiKey keyField3, final McDataValue keyValue3)
				throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField1, final McDataValue keyValue1, final String keyField2, final McDataValue keyValue2, final String keyField3, final McDataValue keyValue3)
				throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField1, final McDataValue keyValue1, final MiKey keyField2, final McDataValue keyValue2, final MiKey keyField3, final McDataValue keyValue3,
				final MiKey keyField4, final McDataValue keyValue4) throws Exception {
			// Four pairs is the largest fixed count offered; the pairs keep their order when
			// forwarded, field1 with value1 and so on.
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField1, final McDataValue keyValue1, final String keyField2, final McDataValue keyValue2, final String keyField3, final McDataValue keyValue3,
				final String keyField4, final McDataValue keyValue4) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskGroupBuilder.this;
		}
	}

	/**
	 * Optional restriction step: it offers the same record selection as
	 * McTaskGroupCreateRestriction and also the later steps, from runAsUser and the misc settings
	 * through due, awaiting, end and task, so a caller may skip restriction after create.
	 * Selection methods return the builder as MiTaskGroupMatch; the rest return the outer method's
	 * own result, so choosing a later step here lands where calling it on the builder would.
	 */
	private final class McTaskGroupOptionalCreateRestriction implements MiTaskGroupOptionalCreateRestriction {

		@Override
		public MiTaskGroupMatch forAll() {
			McBatchTaskGroupBuilder.this.forAll();
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch singleton() throws Exception {
			McBatchTaskGroupBuilder.this.singleton();
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiContainerEventData eventData) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(eventData);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiValueInspector keyValues) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyValues);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField, final McDataValue keyValue) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField, final McDataValue keyValue) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField, keyValue);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField1, final McDataValue keyValue1, final MiKey keyField2, final McDataValue keyValue2) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField1, final McDataValue keyValue1, final String keyField2, final McDataValue keyValue2) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField1, final McDataValue keyValue1, final MiKey keyField2, final McDataValue keyValue2, final MiKey keyField3, final McDataValue keyValue3)
				throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField1, final McDataValue keyValue1, final String keyField2, final McDataValue keyValue2, final String keyField3, final McDataValue keyValue3)
				throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final MiKey keyField1, final McDataValue keyValue1, final MiKey keyField2, final McDataValue keyValue2, final MiKey keyField3, final McDataValue keyValue3,
				final MiKey keyField4, final McDataValue keyValue4) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskGroupBuilder.this;
		}

		@Override
		public MiTaskGroupMatch restrictBy(final String keyField1, final McDataValue keyValue1, final String keyField2, final McDataValue keyValue2, final String keyField3, final McDataValue keyValue3,
				final String keyField4, final McDataValue keyValue4) throws Exception {
			McBatchTaskGroupBuilder.this.restrictBy(keyField1, keyValue1, keyField2, keyValue2, keyField3, keyValue3, keyField4, keyValue4);
			return McBatchTaskGroupBuilder.this;
		}

		/**
		 * From here on the adapter only delegates: the outer builder's return value
		 * (MiTaskGroupMisc, a depender, an ender or the finished group) is passed straight back to
		 * the caller.
		 */
		@Override
		public MiTaskGroupMisc runAsUser(final String userName) {
			return McBatchTaskGroupBuilder.this.runAsUser(userName);
		}

		@Override
		public MiTaskGroupMisc runAsUser(final McStringDataValue userName) {
			return McBatchTaskGroupBuilder.this.runAsUser(userName);
		}

		@Override
		public MiTaskGroupMisc runAsEmployee(final String employeeNumber) {
			return McBatchTaskGroupBuilder.this.runAsEmployee(employeeNumber);
		}

		@Override
		public MiTaskGroupMisc runAsEmployee(final McStringDataValue employeeNumber) {
			return McBatchTaskGroupBuilder.this.runAsEmployee(employeeNumber);
		}

		/**
		 * Role instance only has a data-value form here, unlike user and employee, which also
		 * accept a plain String.
		 */
		@Override
		public MiTaskGroupMisc runAsRoleInstance(final McStringDataValue roleInstanceKey) {
			return McBatchTaskGroupBuilder.this.runAsRoleInstance(roleInstanceKey);
		}

		@Override
		public MiTaskGroupMisc executionRequired(final boolean requireExecution) {
			return McBatchTaskGroupBuilder.this.executionRequired(requireExecution);
		}

		@Override
		public MiTaskGroupMisc autoDelete(final boolean deleteAutomatically) {
			return McBatchTaskGroupBuilder.this.autoDelete(deleteAutomatically);
		}

		@Override
		public MiTaskGroupMisc lowPriority(final boolean isLowPriority) {
			return McBatchTaskGroupBuilder.this.lowPriority(isLowPriority);
		}

		@Override
		public MiTaskGroupMisc description(final String description) {
			return McBatchTaskGroupBuilder.this.description(description);
		}

		@Override
		public MiTaskGroupMisc description(final McStringDataValue description) {
			return McBatchTaskGroupBuilder.this.description(description);
		}

		@Override
		public MiTaskGroupMisc remark1(final String remark) {
			return McBatchTaskGroupBuilder.this.remark1(remark);
		}

		@Override
		public MiTaskGroupMisc remark1(final McStringDataValue remark) {
			return McBatchTaskGroupBuilder.this.remark1(remark);
		}

		@Override
		public MiTaskGroupMisc remark2(final String remark) {
			return McBatchTaskGroupBuilder.this.remark2(remark);
		}

		@Override
		public MiTaskGroupMisc remark2(final McStringDataValue remark) {
			return McBatchTaskGroupBuilder.this.remark2(remark);
		}

		@Override
		public MiTaskGroupMisc remark3(final String remark) {
			return McBatchTaskGroupBuilder.this.remark3(remark);
		}

		@Override
		public MiTaskGroupMisc remark3(final McStringDataValue remark) {
			return McBatchTaskGroupBuilder.this.remark3(remark);
		}

		@Override
		public MiTaskGroupMisc remarks(final MiValueInspector remarks) {
			return McBatchTaskGroupBuilder.this.remarks(remarks);
		}

		/**
		 * maxDuration and reAttempts declare IllegalArgumentException; any range check lives in
		 * the outer methods, and this adapter lets the exception pass through unchanged.
		 */
		@Override
		public MiTaskGroupMisc maxDuration(final int maxDurationInMinutes) throws IllegalArgumentException {
			return McBatchTaskGroupBuilder.this.maxDuration(maxDurationInMinutes);
		}

		@Override
		public MiTaskGroupMisc maxDuration(final MiOpt<Integer> maxDurationInMinutes) throws IllegalArgumentException {
			return McBatchTaskGroupBuilder.this.maxDuration(maxDurationInMinutes);
		}

		@Override
		public MiTaskGroupMisc reAttempts(final int maxReAttempts, final int minSecsBetweenReAttempts) throws IllegalArgumentException {
			return McBatchTaskGroupBuilder.this.reAttempts(maxReAttempts, minSecsBetweenReAttempts);
		}

		@Override
		public MiTaskGroupMisc accessLevel(final String accessLevelName) {
			return McBatchTaskGroupBuilder.this.accessLevel(accessLevelName);
		}

		@Override
		public MiTaskGroupMisc accessLevel(final McStringDataValue accessLevelName) {
			return McBatchTaskGroupBuilder.this.accessLevel(accessLevelName);
		}

		@Override
		public MiTaskGroupMisc systemNature(final MiKey systemNature) {
			return McBatchTaskGroupBuilder.this.systemNature(systemNature);
		}

		@Override
		public MiTaskGroupMisc callbackHandling(final McTaskCallbackHandling callbackHandling) {
			return McBatchTaskGroupBuilder.this.callbackHandling(callbackHandling);
		}

		@Override
		public MiTaskGroupMisc emailOnCompletion(final McEmailNotification emailNotificationBehavior) {
			return McBatchTaskGroupBuilder.this.emailOnCompletion(emailNotificationBehavior);
		}

		@Override
		public MiTaskGroupMisc fixedLocale(final McStringDataValue locale) {
			return McBatchTaskGroupBuilder.this.fixedLocale(locale);
		}

		@Override
		public MiTaskGroupMisc fixedLocale(final String locale) {
			// The unqualified call resolves to this adapter's own McStringDataValue overload
			// above, because an inner class's methods shadow the outer ones by name; that overload
			// then forwards to the builder. Example: fixedLocale(s) wraps s with McStr.val and
			// reaches McBatchTaskGroupBuilder.this.fixedLocale with the wrapped value.
			return fixedLocale(McStr.val(locale));
		}

		@Override
		public MiTaskGroupMisc markErrorsHandled(final boolean mark) {
			// The boolean is mapped onto the McBool constants so the call targets the outer
			// overload that accepts them: true selects McBool.TRUE and false selects McBool.FALSE.
			return mark
					? McBatchTaskGroupBuilder.this.markErrorsHandled(McBool.TRUE)
							: McBatchTaskGroupBuilder.this.markErrorsHandled(McBool.FALSE);
		}

		@Override
		public MiTaskGroupMisc preventRescheduling(final boolean prevent) {
			// Same boolean-to-McBool mapping as markErrorsHandled, forwarded to the outer
			// preventRescheduling.
			return prevent
					? McBatchTaskGroupBuilder.this.preventRescheduling(McBool.TRUE)
							: McBatchTaskGroupBuilder.this.preventRescheduling(McBool.FALSE);
		}

		/**
		 * The due overloads take a delay in minutes, a separate date and time, or a
		 * GregorianCalendar, and each returns the outer depender for the group.
		 */
		@Override
		public MiBaseTaskBuilder.MiDepender<MiBatchTaskGroup> due(final int delayInMinutes) {
			return McBatchTaskGroupBuilder.this.due(delayInMinutes);
		}

		@Override
		public MiBaseTaskBuilder.MiDepender<MiBatchTaskGroup> due(final McDateDataValue dueDate, final McTimeDataValue dueTime) {
			return McBatchTaskGroupBuilder.this.due(dueDate, dueTime);
		}

		@Override
		public MiBaseTaskBuilder.MiDepender<MiBatchTaskGroup> due(final GregorianCalendar dueDateAndTime) {
			return McBatchTaskGroupBuilder.this.due(dueDateAndTime);
		}

		@Override
		public MiBaseTaskBuilder.MiEnder<MiBatchTaskGroup> awaiting(final MiBatchTask task) {
			return McBatchTaskGroupBuilder.this.awaiting(task);
		}

		@Override
		public MiBaseTaskBuilder.MiEnder<MiBatchTaskGroup> awaiting(final MiBatchTaskGroup taskGroup) {
			return McBatchTaskGroupBuilder.this.awaiting(taskGroup);
		}

		/**
		 * This overload accepts an MiOpt wrapping any MiBatchCommon subtype, so either a task or a
		 * task group can be passed through one call.
		 */
		@Override
		public MiBaseTaskBuilder.MiEnder<MiBatchTaskGroup> awaiting(final MiOpt<? extends MiBatchCommon> optTaskOrTaskGroup) {
			return McBatchTaskGroupBuilder.this.awaiting(optTaskOrTaskGroup);
		}

		/**
		 * Ending from this adapter calls the builder's own end(), which passes true as the
		 * activate flag to endTaskGroup.
		 */
		@Override
		public MiBatchTaskGroup end() throws Exception {
			return McBatchTaskGroupBuilder.this.end();
		}

		@Override
		public MiBatchTaskGroup end(final boolean activate) throws Exception {
			return McBatchTaskGroupBuilder.this.end(activate);
		}

		/**
		 * The task overloads lead back to an action step, or to the pane picker when a container
		 * name is given, on the same builder, so the group's settings carry over.
		 */
		@Override
		public MiTaskGroupAction task() {
			return McBatchTaskGroupBuilder.this.task();
		}

		@Override
		public MiTaskGroupPanePicker task(final MiContainerName containerName) {
			return McBatchTaskGroupBuilder.this.task(containerName);
		}

		@Override
		public MiTaskGroupPanePicker task(final String containerName) {
			return McBatchTaskGroupBuilder.this.task(containerName);
		}

	}

	/**
	 * Passes the context to the superclass; this class declares no fields of its own, so all
	 * builder state lives in McAbstractBatchTaskBuilder.
	 */
	public McBatchTaskGroupBuilder(final MiBatchBuilderContext containerRunner) {
		super(containerRunner);
	}

	/**
	 * Variant that also hands a group id to the superclass; what is done with it is decided there.
	 */
	public McBatchTaskGroupBuilder(final MiBatchBuilderContext containerRunner, final McStringDataValue groupId) {
		super(containerRunner, groupId);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	//
	// MiEnder
	//

	@Override
	public MiBatchTaskGroup end() throws Exception {
		// end() is the same as end(true). Both route through endTaskGroup, so any change to
		// finishing logic belongs there rather than in either overload.
		return endTaskGroup(true);
	}

	@Override
	public MiBatchTaskGroup end(final boolean activate) throws Exception {
		// Passes the caller's flag through to endTaskGroup unchanged.
		return endTaskGroup(activate);
	}

	//
	// McAbstractBatchTaskBuilder
	//

	@Override
	protected MiTaskGroupPanePicker getTaskPanePicker() {
		// Step hooks for the superclass: each returns this builder typed as that step's interface,
		// which lets the superclass return the right type at each step without knowing this class.
		return this;
	}

	@Override
	protected MiTaskGroupRestriction getTaskRestriction() {
		return this;
	}

	@Override
	protected MiTaskGroupMatch getTaskMatch() {
		return this;
	}

	@Override
	protected MiTaskGroupUser getTaskUser() {
		return this;
	}

	@Override
	protected MiTaskGroupMisc getTaskMisc() {
		return this;
	}

	@Override
	protected MiBaseTaskBuilder.MiDepender<MiBatchTaskGroup> getTaskDepender() {
		return this;
	}

	@Override
	protected MiBaseTaskBuilder.MiEnder<MiBatchTaskGroup> getTaskEnder() {
		return this;
	}

	@Override
	protected MiTaskGroupAction<MiTaskGroupOptionalCreateRestriction> getActionOptionalCreateRestriction() {
		// A new wrapper is built on each call, pairing an action step with a fresh optional
		// restriction adapter, so after create the caller may restrict or skip straight to later
		// steps. The adapters share nothing but the outer builder, so fresh instances carry no
		// separate state.
		return new McTaskGroupAction<MiTaskGroupOptionalCreateRestriction>(new McTaskGroupOptionalCreateRestriction());
	}

	@Override
	protected MiTaskGroupAction<MiTaskGroupUser> getActionTaskUser() {
		// Action step whose create continues at the user step with this builder itself, so no
		// restriction adapter is involved.
		return new McTaskGroupAction<MiTaskGroupUser>(this);
	}

	@Override
	protected MiTaskGroupAction<MiTaskGroupCreateRestriction> getActionCreateRestriction() {
		// Action step whose create must be followed by a restriction choice, through a fresh
		// McTaskGroupCreateRestriction that offers no later steps.
		return new McTaskGroupAction<MiTaskGroupCreateRestriction>(new McTaskGroupCreateRestriction());
	}

}
