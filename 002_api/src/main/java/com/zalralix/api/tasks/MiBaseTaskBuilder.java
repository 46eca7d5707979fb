package com.zalralix.api.tasks;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.tasks.internal.MiBatchCommon;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.GregorianCalendar;

/**
 * Each nested interface is one stage of a fluent builder. Each type parameter names the stage
 * returned next, so the compiler fixes the call order: initiator, pane picker, action,
 * restriction, match, user, misc, then due, awaiting and end. A stage becomes skippable when the
 * concrete interfaces also extend the stage after it.
 */
@SuppressWarnings("restriction")
public interface MiBaseTaskBuilder {

	/**
	 * First stage. T is the pane picker returned when a target is named. U is the action stage
	 * returned by task() with no target, which skips pane picking.
	 */
	public interface MiInitiator<T, U> {
		/**
		 * The target can be named by container object or by plain string. Both overloads return
		 * the same T.
		 */
		public T task(MiContainerName name);

		public T task(String name);

		public U task();
	}

	/**
	 * Extending MiDepender makes a due time optional. Every due overload returns MiDepender, which
	 * has no due, so at most one due time is set per chain.
	 */
	public interface MiTiming<R> extends MiDepender<R> {
		/**
		 * Set the time when the job is due
		 * @param delayInMinutes number of minutes from now until the job is due (negative counts as 0)
		 * @return this task builder
		 */
		public MiDepender<R> due(int delayInMinutes);

		/**
		 * Set the time when the job is due
		 * @param date the date when the job is due
		 * @param time the time of the day on the date when the job is due
		 * @return this task builder
		 */
		public MiDepender<R> due(McDateDataValue date, McTimeDataValue time);

		/**
		 * Set the time when the job is due
		 * @param dateTime the time when the job is due
		 * @return this task builder
		 */
		public MiDepender<R> due(GregorianCalendar dateTime);
	}

	/**
	 * Extending MiEnder makes awaiting optional. Every overload returns MiEnder, so at most one
	 * prerequisite is given per chain.
	 */
	public interface MiDepender<R> extends MiEnder<R> {
		public MiEnder<R> awaiting(MiBatchTask batchTask);

		public MiEnder<R> awaiting(MiBatchTaskGroup taskGroup);

		/**
		 * Takes either a task or a group wrapped in an MiOpt, since both extend MiBatchCommon.
		 */
		public MiEnder<R> awaiting(MiOpt<? extends MiBatchCommon> prerequisite);
	}

	/**
	 * Ending tasks
	 */
	public interface MiEnder<R> {
		/**
		 * Create the task, active; the same as end(true)
		 * @return the created task
		 */
		public R end() throws Exception;

		/**
		 * Create the task
		 * @param activate whether the created task is active (field Active)
		 * @return the created task
		 */
		public R end(boolean activate) throws Exception;
	}

	/**
	 * Match stage, reached from restrictBy. Each method returns T, the user stage. The concrete
	 * match types also extend that stage, so matching may be skipped.
	 */
	public interface MiMatch<T> {
		public T matchBy(MiExpression<McBooleanDataValue> predicate, boolean ignoreDisabledAction);

		public T matchBy(MiExpression<McBooleanDataValue> predicate);

		/**
		 * The record condition is given either as a boolean expression or as the text of one. Each
		 * form has an overload with and without ignoreDisabledAction, which defaults to true.
		 */
		public T matchBy(String expression, boolean ignoreDisabledAction);

		public T matchBy(String expression);
	}

	/**
	 * Restriction stage; every method returns T, the match stage. Where a concrete restriction
	 * type extends nothing else, one of these calls is required, and forAll() applies no
	 * restriction.
	 */
	public interface MiRestriction<T> {
		public T restrictBy(MiValueInspector values) throws Exception;

		/**
		 * Fixed-arity overloads take one to four key/value pairs. More pairs must go through
		 * restrictBy(MiValueInspector).
		 */
		public T restrictBy(MiKey key1, McDataValue value1) throws Exception;

		public T restrictBy(MiKey key1, McDataValue value1, MiKey key2, McDataValue value2) throws Exception;

		public T restrictBy(MiKey key1, McDataValue value1, MiKey key2, McDataValue value2, MiKey key3, McDataValue value3) throws Exception;

		public T restrictBy(MiKey key1, McDataValue value1, MiKey key2, McDataValue value2, MiKey key3, McDataValue value3, MiKey key4, McDataValue value4) throws Exception;

		/**
		 * Restricts by the current pane field carried in the event data.
		 */
		public T restrictBy(MiContainerEventData eventDataCurrentPaneField) throws Exception;

		/**
		 * String-keyed counterparts of the MiKey overloads, with the same one to four pairs.
		 */
		public T restrictBy(String key1, McDataValue value1) throws Exception;

		public T restrictBy(String key1, McDataValue value1, String key2, McDataValue value2) throws Exception;

		public T restrictBy(String key1, McDataValue value1, String key2, McDataValue value2, String key3, McDataValue value3) throws Exception;

		public T restrictBy(String key1, McDataValue value1, String key2, McDataValue value2, String key3, McDataValue value3, String key4, McDataValue value4) throws Exception;

		public T singleton() throws Exception;

		/**
		 * Unlike every other method here, forAll declares no checked exception.
		 */
		public T forAll();
	}

	/**
	 * Action stage. Non-create actions return T, a restriction stage, while create returns TC,
	 * chosen by the concrete picker. After card() or filter() no restriction follows; after
	 * table() one is required; after pane() or an untargeted task() it is optional.
	 */
	public interface MiAction<T, TC> {
		/**
		 * Run the default print action for the primary pane of the target card.
		 * @return a builder of the created task
		 */
		public T print();

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionName the name of the action to execute
		 * @param actionParams parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T action(String actionName, MiParameters actionParams);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionKey the key of the action to execute
		 * @param actionParams parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T action(MiKey actionKey, MiParameters actionParams);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionName the name of the action to execute
		 * @param contentValues the values to match the row that the action is run on
		 * @param actionParams parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T action(String actionName, MiValueInspector contentValues, MiParameters actionParams);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionKey the key of the action to execute
		 * @param contentValues the values to match the row that the action is run on
		 * @param actionParams parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T action(MiKey actionKey, MiValueInspector contentValues, MiParameters actionParams);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionName the name of the action to execute
		 * @param contentValues the values to match the row that the action is run on
		 * @param actionParams parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T action(String actionName, MiExprDataValues contentValues, MiParameters actionParams);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionKey the key of the action to execute
		 * @param contentValues the values to match the row that the action is run on
		 * @param actionParams parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T action(MiKey actionKey, MiExprDataValues contentValues, MiParameters actionParams);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionName the name of the action to execute
		 * @return a builder of the created task
		 */
		public T action(String actionName);

		/**
		 * Run the specified action for the all panes of the target card.
		 * @param actionKey the key of the action to execute
		 * @return a builder of the created task
		 */
		public T action(MiKey actionKey);

		/**
		 * Run the default read action for the primary pane of the target card.
		 * @return a builder of the created task
		 */
		public T read();

		/**
		 * Run the default read action for the primary pane of the target card.
		 * @param params parameters to the action to execute
		 * @return a builder of the created task
		 */
		public T read(MiParameters params);

		/**
		 * Run the default delete action for the primary pane of the target card.
		 * @return a builder of the created task
		 */
		public T delete();

		/**
		 * Run the default delete action for the primary pane of the target card.
		 * @param params parameters to the action to execute
		 * @return a builder of the created task
		 */
		public T delete(MiParameters params);

		/**
		 * Run the default print action for the primary pane of the target card.
		 * @param params parameters to the action to execute
		 * @return a builder of the created task
		 */
		public T print(MiParameters params);

		/**
		 * Run the default print action for the primary pane of the target card.
		 * @param contentValues the values to match the row that you want to print
		 * @param params parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T print(MiValueInspector contentValues, MiParameters params);

		/**
		 * Run the default print action for the primary pane of the target card.
		 * @param contentValues the values to match the row that you want to print
		 * @param params parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T print(MiExprDataValues contentValues, MiParameters params);

		/**
		 * Run the default create action for the primary pane of the target card.
		 * @param contentValues the values to create the row that you want to create
		 * @return a builder of the created task
		 */
		public TC create(MiValueInspector contentValues);

		/**
		 * Run the default create action for the primary pane of the target card.
		 * @param contentValues the values to create the row that you want to create
		 * @param params parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public TC create(MiValueInspector contentValues, MiParameters params);

		/**
		 * Run the default create action for the primary pane of the target card.
		 * @param contentValues the values to create the row that you want to create
		 * @return a builder of the created task
		 */
		public TC create(MiExprDataValues contentValues);

		/**
		 * Run the default create action for the primary pane of the target card.
		 * @param contentValues the values to create the row that you want to create
		 * @param params parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public TC create(MiExprDataValues contentValues, MiParameters params);

		/**
		 * Run the default update action for the primary pane of the target card.
		 * @param contentValues the values to match the row that you want to match/update
		 * @return a builder of the created task
		 */
		public T update(MiValueInspector contentValues);

		/**
		 * Run the default update action for the primary pane of the target card.
		 * @param contentValues the values to match the row that you want to match/update
		 * @param params parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T update(MiValueInspector contentValues, MiParameters params);

		/**
		 * Run the default update action for the primary pane of the target card.
		 * @param contentValues the values to match the row that you want to match/update
		 * @return a builder of the created task
		 */
		public T update(MiExprDataValues contentValues);

		/**
		 * Run the default update action for the primary pane of the target card.
		 * @param contentValues the values to match the row that you want to match/update
		 * @param params parameters to the action to execute (can be null)
		 * @return a builder of the created task
		 */
		public T update(MiExprDataValues contentValues, MiParameters params);
	}

	/**
	 * User stage. Every method returns T, the misc stage, which the concrete user types also
	 * extend, so choosing a runner is optional and at most one can be chosen.
	 */
	public interface MiUser<T> {
		public T runAsUser(String userName);

		public T runAsUser(McStringDataValue userName);

		public T runAsEmployee(String employeeName);

		public T runAsEmployee(McStringDataValue employeeName);

		/**
		 * Tasks that cannot have a single user as owner can be associated with a specific role instance that accesses the target container
		 * @param roleInstance a specific role instance that accesses the target container
		 * @return a builder of the task or group
		 */
		public T runAsRoleInstance(McStringDataValue roleInstance);
	}

	/**
	 * Misc stage. For both tasks and groups, setters return T, which is this same stage, so they
	 * chain in any order. Extending MiTiming keeps due, awaiting and end in reach at any point.
	 */
	public interface MiMisc<T, R> extends MiTiming<R> {
		/**
		 * The screen dialog is disabled
		 * @param executionRequired true if the screen dialog should be disabled
		 * @return a builder of the task or group
		 */
		public T executionRequired(boolean executionRequired);

		/**
		 * @param autoDelete true if the task should be auto deleted on completion
		 * @return a builder of the task or group
		 */
		public T autoDelete(boolean autoDelete);

		/**
		 * @param remark1 the remark1 field
		 * @return a builder of the task or group
		 */
		public T remark1(String remark1);

		/**
		 * @param remark1 the remark1 field
		 * @return a builder of the task or group
		 */
		public T remark1(McStringDataValue remark1);

		/**
		 * @param remark2 the remark2 field
		 * @return a builder of the task or group
		 */
		public T remark2(String remark2);

		/**
		 * @param remark2 the remark2 field
		 * @return a builder of the task or group
		 */
		public T remark2(McStringDataValue remark2);

		/**
		 * @param remark3 the remark3 field
		 * @return a builder of the task or group
		 */
		public T remark3(String remark3);

		/**
		 * @param remark3 the remark3 field
		 * @return a builder of the task or group
		 */
		public T remark3(McStringDataValue remark3);

		/**
		 * Set remarks
		 * @param values as many fields as you like (see remark1, remark2, remark3)
		 * @return a builder of the task or group
		 */
		public T remarks(MiValueInspector values);

		/**
		 * @param description the description field
		 * @return a builder of the task or group
		 */
		public T description(String description);

		/**
		 * @param description the description field
		 * @return a builder of the task or group
		 */
		public T description(McStringDataValue description);

		/**
		 * @param lowPriority true if the task should be low priority
		 * @return a builder of the task or group
		 */
		public T lowPriority(boolean lowPriority);

		public T fixedLocale(String fixedLocale);

		public T fixedLocale(McStringDataValue fixedLocale);

		/**
		 * @param needAccessLevel the accessLevel field
		 * @return a builder of the task or group
		 */
		public T accessLevel(String needAccessLevel);

		/**
		 * @param accessLevel the accessLevel field
		 * @return a builder of the task or group
		 */
		public T accessLevel(McStringDataValue accessLevel);

		/**
		 * @param systemNature the system nature
		 * @return a builder of the group
		 */
		public T systemNature(MiKey systemNature);

		/**
		 * @param callbackHandling the callback handling
		 * @return a builder of the task
		 */
		public T callbackHandling(McTaskCallbackHandling callbackHandling);

		/**
		 * @param emailOnCompletion the emailOnCompletion
		 * @return a builder of the task
		 */
		public T emailOnCompletion(McEmailNotification emailOnCompletion);

		/**
		 * Set duration of the job if the job must be cancelled if is not done within a certain interval.
		 * @param value the amount of minutes to wait until cancellation.
		 * @return a builder of the task or group
		 * @throws IllegalArgumentException if the value is < 0
		 */
		public T maxDuration(int value) throws IllegalArgumentException;

		/**
		 * Set duration of the job if the job must be cancelled if is not done within a certain interval.
		 * @param value the amount of minutes to wait until cancellation.
		 * @return a builder of the task or group
		 * @throws IllegalArgumentException if the value.get() is < 0
		 */
		public T maxDuration(MiOpt<Integer> value) throws IllegalArgumentException;

		/**
		 * Set this task to be re-attempted if fails.
		 * @param maxReAttempts the amount of times to retry the task.
		 * @param minSecsBetweenReAttempts the least number of seconds between two attempts.
		 * @return a builder of the task
		 * @throws IllegalArgumentException if either value is < 0
		 */
		public T reAttempts(int maxReAttempts, int minSecsBetweenReAttempts) throws IllegalArgumentException;

		/**
		 * Method for setting if errors should be marked as handled.
		 * @param value true if errors should be marked as handled
		 * @return a builder of the task
		 */
		public T markErrorsHandled(boolean value);

		/**
		 * Method for preventing a task from rescheduling upon error
		 * @param value to signal if the task should stop its execution
		 * @return a builder of the group
		 */
		public T preventRescheduling(boolean value);
	}

	/**
	 * Pane picker. card() and filter() return T, table() returns TTABLE and pane() returns TPANE:
	 * three action stages that differ only in what follows create.
	 */
	@SuppressWarnings("javadoc")
	public interface MiPanePicker<T, TTABLE, TPANE> {
		/**
		 * Each target kind comes in three forms: no argument, a key, or a view definition id
		 * string.
		 */
		public T card();

		public T card(MiKey cardKey);

		public T card(String viewDefId);

		public T filter();

		public T filter(MiKey filterKey);

		public T filter(String viewDefId);

		/**
		 * Panes are picked by type or by name, optionally with pane parameters.
		 */
		public TPANE pane(MePaneType paneType);

		public TPANE pane(MiPaneName paneName);

		public TPANE pane(MePaneType paneType, MiParameters paneParams);

		public TPANE pane(MiPaneName paneName, MiParameters paneParams);

		public TTABLE table();

		public TTABLE table(MiKey tableKey);

		public TTABLE table(String viewDefId);
	}
}
