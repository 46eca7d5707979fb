/*
 * Builds scheduled background-task records through a fluent chain and writes them to the
 * ScheduledBackgroundTasks container. Each call stores a setting in the current
 * McTaskBuilderProperties and returns a stage object from an abstract getter, so subclasses choose
 * which calls can follow. Calling task(...) again moves the current properties into a done list.
 * Due date, due time, awaited group and activation flag belong to the builder, not to a task, and
 * every task written shares them. endSingleTask writes only the current task, while endTaskGroup
 * writes every finished task and passes each task's group id on to the next; user input and
 * parameters become rows in the task's table pane.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.collection.McDataValues;
import com.zalralix.api.data.collection.McExprDataValues;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiExprInfo;
import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.api.data.datavalue.MiDataValueVoidVisitor;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.tasks.McEmailNotification;
import com.zalralix.api.tasks.McTaskCallbackHandling;
import com.zalralix.api.tasks.MiBaseTaskBuilder;
import com.zalralix.api.tasks.MiBatchTask;
import com.zalralix.api.tasks.MiBatchTaskGroup;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Abstract fluent builder whose ten type parameters are the stage interfaces returned after each
 * step. A subclass supplies them through the abstract get... methods, which lets it narrow the
 * calls a caller may make next, for example table() returning ACTIONCREATE while card() returns
 * ACTIONUSER. All setters write into currentProperties or the builder-wide due and awaiting
 * fields. Nothing reaches the container until endSingleTask or endTaskGroup runs.
 */
abstract class McAbstractBatchTaskBuilder<
PANEPICKER extends MiBaseTaskBuilder.MiPanePicker,
ACTIONUSER extends MiBaseTaskBuilder.MiAction,
ACTIONCREATEOPT extends MiBaseTaskBuilder.MiAction,
ACTIONCREATE extends MiBaseTaskBuilder.MiAction,
RESTRICTION extends MiBaseTaskBuilder.MiRestriction,
MATCH extends MiBaseTaskBuilder.MiMatch,
USER extends MiBaseTaskBuilder.MiUser,
MISC extends MiBaseTaskBuilder.MiMisc,
DEPENDER extends MiBaseTaskBuilder.MiDepender,
ENDER extends MiBaseTaskBuilder.MiEnder> {

	/**
	 * Container that every generated task record is inserted into. initiatePendingTaskContainer
	 * opens its card pane, and parameter rows go into its derived table pane.
	 */
	private static final MiContainerName CONTAINER_SCHEDULED_BACKGROUND_TASKS = McContainerName.create("ScheduledBackgroundTasks");

	/**
	 * Matches the four KeyFieldNName slots in BATCH_TASK_KEYFIELD_FIELD_NAMES, because
	 * deriveFieldSettings indexes that list by key position. restrictBy rejects larger keys before
	 * that index can run past the list.
	 */
	private static final int MAX_NUMBER_OF_RESTRICTION_FIELDS = 4;
	/**
	 * Field names of the task record that generateSingleTask fills; misc setters such as remark1
	 * or autoDelete stage some of them in the task's misc values first.
	 */
	private static final MiKey REMARK1_FIELD = McKey.key("Remark1");
	private static final MiKey REMARK2_FIELD = McKey.key("Remark2");
	private static final MiKey REMARK3_FIELD = McKey.key("Remark3");
	private static final MiKey DUE_DATE_FIELD = McKey.key("DueDate");
	private static final MiKey DUE_TIME_FIELD = McKey.key("DueTime");
	/**
	 * Written only when the task properties carry a group id, and read back from the created
	 * record afterwards so the next task of a group can reuse it.
	 */
	private static final MiKey GROUP_ID_FIELD = McKey.key("CollectionId");
	/**
	 * Filled from overallAwaitingGroupId, which awaiting(...) sets for all tasks built by this
	 * builder.
	 */
	private static final MiKey AWAITS_FIELD = McKey.key("AwaitsCollectionId");
	private static final MiKey AUTO_DELETE_FIELD = McKey.key("AutoDelete");
	private static final MiKey LOW_PRIORITY_FIELD = McKey.key("LowPriority");
	private static final MiKey REQUIRE_EXECUTION_FIELD = McKey.key("RequireExecution");
	private static final MiKey DESCRIPTION_FIELD = McKey.key("Description");
	private static final MiKey CONTAINER_NAME_FIELD = McKey.key("ContainerName");
	private static final MiKey PANE_TYPE_FIELD = McKey.key("PaneType");
	private static final MiKey PANE_NAME_FIELD = McKey.key("PaneName");
	private static final MiKey ACTION_NAME_FIELD = McKey.key("ActionName");
	/**
	 * Written from the properties' matchAny flag: forAll sets it true and restrictBy with explicit
	 * key values sets it false.
	 */
	private static final MiKey MATCH_ANY_FIELD = McKey.key("MatchAny");
	private static final MiKey IGNORE_DISABLED_ACTION_FIELD = McKey.key("IgnoreDisabledAction");
	private static final MiKey RUN_AS_USER_FIELD = McKey.key("RunAsUserName");
	private static final MiKey RUN_AS_EMPLOYEE_FIELD = McKey.key("RunAsEmployeeNumberVar");
	private static final MiKey RUN_AS_ROLE_INSTANCE_KEY = McKey.key("RunAsRoleInstanceKey");
	private static final MiKey ACTIVE_FIELD = McKey.key("Active");
	private static final MiKey ACCESS_LEVEL_FIELD = McKey.key("AccessLevelName");
	private static final MiKey SYSTEM_NATURE_FIELD = McKey.key("SystemNature");
	/**
	 * Holds "contributionId/containerName@paneName" of the calling context, built in
	 * generateSingleTask from containerRunner.
	 */
	private static final MiKey IDENTIFICATION_FIELD = McKey.key("Identification");

	//Callback handling
	private static final MiKey OUTPUT_FILE_PATTERN_1 = McKey.key("OutputFilePattern1");
	/**
	 * Callback handler fields come in numbered pairs so two output handlers of each kind can be
	 * stored. The pattern, directory and email fields are only written when the handler's accept
	 * pattern is non-empty.
	 */
	private static final MiKey OUTPUT_FILE_REF_DIR_1 = McKey.key("OutputRefFileDir1");
	private static final MiKey OUTPUT_FILE_DIR_1 = McKey.key("OutputFileDir1");
	private static final MiKey OUTPUT_FILE_PATTERN_2 = McKey.key("OutputFilePattern2");
	private static final MiKey OUTPUT_FILE_REF_DIR_2 = McKey.key("OutputRefFileDir2");
	private static final MiKey OUTPUT_FILE_DIR_2 = McKey.key("OutputFileDir2");
	private static final MiKey OUTPUT_DOC_ARCHIVE_PATTERN_1 = McKey.key("OutputDocArchPattern1");
	private static final MiKey OUTPUT_DOC_ARCHIVE_NUMBER_1 = McKey.key("OutputDocArchNumber1");
	private static final MiKey OUTPUT_DOC_ARCHIVE_PATTERN_2 = McKey.key("OutputDocArchPattern2");
	private static final MiKey OUTPUT_DOC_ARCHIVE_NUMBER_2 = McKey.key("OutputDocArchNumber2");
	private static final MiKey INPUT_FILE_PATTERN_1 = McKey.key("InputFilePattern1");
	private static final MiKey INPUT_FILE_REF_DIR_1 = McKey.key("InputRefFileDir1");
	private static final MiKey INPUT_FILE_DIR_1 = McKey.key("InputFileDir1");
	private static final MiKey INPUT_FILE_OUTPUT_PATTERN_1 = McKey.key("InputFileOutputPattern1");
	private static final MiKey INPUT_DOC_ARCHIVE_PATTERN_1 = McKey.key("InputDocArchPattern1");
	private static final MiKey INPUT_DOC_ARCHIVE_NUMBER_1 = McKey.key("InputDocArchNumber1");
	private static final MiKey INPUT_DOC_ARCHIVE_OUTPUT_PATTERN_1 = McKey.key("InputDocArchOutputPattern1");
	private static final MiKey OUTPUT_EMAIL_PATTERN_1 = McKey.key("OutputEmailPattern1");
	private static final MiKey OUTPUT_EMAIL_TO_1 = McKey.key("OutputEmailTo1");
	private static final MiKey OUTPUT_EMAIL_FROM_1 = McKey.key("OutputEmailFrom1");
	private static final MiKey OUTPUT_EMAIL_PATTERN_2 = McKey.key("OutputEmailPattern2");
	private static final MiKey OUTPUT_EMAIL_TO_2 = McKey.key("OutputEmailTo2");
	private static final MiKey OUTPUT_EMAIL_FROM_2 = McKey.key("OutputEmailFrom2");
	/**
	 * Always written from McTaskCallbackHandling.isUnhandledOutputDocumentsAllowed, whether or not
	 * any handler is set.
	 */
	private static final MiKey ALLOW_UNHANDLED_OUTPUT_DOCUMENTS = McKey.key("AllowUnhandledOutputDocuments");

	/**
	 * Key of the created task record. generateSingleTask restricts the pending container to it
	 * before adding parameter rows, so those rows attach to that record.
	 */
	private static final MiKey INSTANCE_KEY_FIELD = McKey.key("InstanceKey");
	/**
	 * Stores the matchBy expression as text, either the string given or the expression tree
	 * rendered with toString.
	 */
	private static final MiKey RECORD_CONDITION_EXP_FIELD = McKey.key("RecordConditionExpr");

	//OPtions
	private static final MiKey ORIGIN = McKey.key("Origin");
	/**
	 * Execution options that are written only when the properties hold a value; otherwise the
	 * record keeps whatever default the container assigns.
	 */
	private static final MiKey MAX_REATTEMPTS = McKey.key("MaxExecutionReAttempts");
	private static final MiKey MIN_SECONDS_BETWEEN_REATTEMPTS = McKey.key("SecondsBetweenReAttempts");
	private static final MiKey MAX_DURATION = McKey.key("MaxDuration");
	/**
	 * Set to true only when maxDuration was given an empty option and no minute count is defined.
	 */
	private static final MiKey NO_DURATION_LIMIT = McKey.key("NoDurationLimit");

	//Email notifications
	private static final MiKey EMAIL_TO_ON_COMPLETION = McKey.key("EmailToOnCompletion");
	/**
	 * The completion email fields, including the three outcome flags below, are written only when
	 * McEmailNotification.isEmailOnComplete is true.
	 */
	private static final MiKey EMAIL_FROM_ON_COMPLETION = McKey.key("EmailFromOnCompletion");
	private static final MiKey EMAIL_SUBJECT_ON_COMPLETION = McKey.key("EmailSubjectOnCompletion");
	private static final MiKey EMAIL_BODY_ON_COMPLETION = McKey.key("EmailBodyOnCompletion");
	private static final MiKey EMAIL_ON_SUCCESS = McKey.key("EmailOnSuccess");
	private static final MiKey EMAIL_ON_INCOMPLETE = McKey.key("EmailOnIncomplete");
	private static final MiKey EMAIL_ON_FAILURE = McKey.key("EmailOnFailure");

	private static final MiKey AUTO_HANDLE_ERRORS = McKey.key("AutoHandleErrors");
	private static final MiKey PREVENT_RESCHEDULING = McKey.key("PreventRescheduling");
	private static final MiKey LOCALE = McKey.key("Locale");

	/**
	 * Origin used when the misc values carry none. remarks(...) can supply a different Origin,
	 * which generateSingleTask keeps.
	 */
	private static final McPopupDataValue API_ORIGIN = McPopup.val("BackgroundTaskOriginType", "API", 2, "API");
	private static final MiKey TASK_GENERATOR_NAME = McKey.key("TaskGeneratorName");
	/**
	 * Popup values for the record's PaneType field; PANE_TYPE_MAP looks them up from the pane type
	 * of the task's pane name.
	 */
	private static final McPopupDataValue FILTER_TYPE_VAL = McPopup.val("PaneTypeType", "Filter", 0, "Filter");
	private static final McPopupDataValue CARD_TYPE_VAL = McPopup.val("PaneTypeType", "Card", 1, "Card");
	private static final McPopupDataValue TABLE_TYPE_VAL = McPopup.val("PaneTypeType", "Table", 2, "Table");
	/**
	 * Enum map from pane type to popup, filled for the filter, card and table types only.
	 */
	private static final MiMap<MePaneType, McPopupDataValue> PANE_TYPE_MAP = //
			McTypeSafe.<MePaneType, McPopupDataValue> createEnumMap(MePaneType.class)//
					.assign(MePaneType.FILTER, FILTER_TYPE_VAL)//
					.assign(MePaneType.CARD, CARD_TYPE_VAL)//
					.assign(MePaneType.TABLE, TABLE_TYPE_VAL);

	/**
	 * Popup written to each KeyFieldNFormat field so the record says which typed value field
	 * (ValueAmount, ValueDate and so on) holds the key value.
	 */
	private static final MiMap<MiDataType.MeType, McPopupDataValue> BATCH_TASK_FIELD_TYPE_VALUES = McTypeSafe.createEnumMap(MiDataType.MeType.class)//
			.assign(MiDataType.MeType.AMOUNT, McPopup.val("FieldDataType", "Amount", 0, "Amount"))//
			.assign(MiDataType.MeType.BOOLEAN, McPopup.val("FieldDataType", "Boolean", 1, "Boolean"))//
			.assign(MiDataType.MeType.INTEGER, McPopup.val("FieldDataType", "Integer", 2, "Integer"))//
			.assign(MiDataType.MeType.REAL, McPopup.val("FieldDataType", "Real", 3, "Real"))//
			.assign(MiDataType.MeType.STRING, McPopup.val("FieldDataType", "String", 4, "String"))//
			.assign(MiDataType.MeType.DATE, McPopup.val("FieldDataType", "Date", 5, "Date"))//
			.assign(MiDataType.MeType.TIME, McPopup.val("FieldDataType", "Time", 6, "Time"))//
			.assign(MiDataType.MeType.POPUP, McPopup.val("FieldDataType", "Enumeration", 7, "Enumeration"));

	/**
	 * Slot names for key field names, used by position: the first defined key part goes to
	 * KeyField1Name, the second to KeyField2Name, up to four.
	 */
	private static final MiList<MiKey> BATCH_TASK_KEYFIELD_FIELD_NAMES = McTypeSafe.createArrayList(//
			McKey.key("KeyField1Name"),//
			McKey.key("KeyField2Name"),//
			McKey.key("KeyField3Name"),//
			McKey.key("KeyField4Name"));

	/**
	 * Fields of one row in the task's table pane. Each row describes one user input value,
	 * parameter or read parameter.
	 */
	private static final MiKey PARAMETER_NAME_FIELD = McKey.key("ParameterName");
	private static final MiKey LINE_TYPE_FIELD = McKey.key("LineType");
	private static final MiKey VALUE_TYPE_FIELD = McKey.key("ValueType");
	private static final MiKey AMOUNT_VALUE_FIELD = McKey.key("AmountValue");
	private static final MiKey BOOLEAN_VALUE_FIELD = McKey.key("BooleanValue");
	private static final MiKey DATE_VALUE_FIELD = McKey.key("DateValue");
	private static final MiKey INTEGER_VALUE_FIELD = McKey.key("IntegerValue");
	private static final MiKey REAL_VALUE_FIELD = McKey.key("RealValue");
	private static final MiKey STRING_VALUE_FIELD = McKey.key("StringValue");
	private static final MiKey TIME_VALUE_FIELD = McKey.key("TimeValue");
	private static final MiKey ENUMERATION_VALUE_FIELD = McKey.key("EnumerationValue");
	/**
	 * Filled only for expression rows, together with IsExpression true; plain value rows set
	 * IsExpression false and fill one typed value field instead.
	 */
	private static final MiKey EXPRESSION_VALUE_FIELD = McKey.key("ExpressionValue");
	private static final MiKey IS_EXPRESSION_FIELD = McKey.key("IsExpression");

	/**
	 * Popup written to ValueType for each parameter row. For plain values the visitor case chooses
	 * the entry; for expressions the type reported by MiExprInfo chooses it.
	 */
	private static final MiMap<MiDataType.MeType, McPopupDataValue> BATCH_TASK_PARAMETER_TYPE_VALUES = McTypeSafe.createEnumMap(MiDataType.MeType.class)//
			.assign(MiDataType.MeType.AMOUNT, McPopup.val("FieldDataType", "Amount", 0, "Amount"))//
			.assign(MiDataType.MeType.BOOLEAN, McPopup.val("FieldDataType", "Boolean", 1, "Boolean"))//
			.assign(MiDataType.MeType.INTEGER, McPopup.val("FieldDataType", "Integer", 2, "Integer"))//
			.assign(MiDataType.MeType.REAL, McPopup.val("FieldDataType", "Real", 3, "Real"))//
			.assign(MiDataType.MeType.STRING, McPopup.val("FieldDataType", "String", 4, "String"))//
			.assign(MiDataType.MeType.DATE, McPopup.val("FieldDataType", "Date", 5, "Date"))//
			.assign(MiDataType.MeType.TIME, McPopup.val("FieldDataType", "Time", 6, "Time"))//
			.assign(MiDataType.MeType.POPUP, McPopup.val("FieldDataType", "Enumeration", 7, "Enumeration"));

	/**
	 * LineType popups telling apart rows that come from user input, from parameters and from read
	 * parameters.
	 */
	private static final McPopupDataValue LINE_TYPE_PARAMETER = McPopup.val("ParameterType", "Parameter", 0, "Parameter");
	private static final McPopupDataValue LINE_TYPE_USER_INPUT = McPopup.val("ParameterType", "User Input", 1, "User Input");
	private static final McPopupDataValue LINE_TYPE_READ_PARAMETER = McPopup.val("ParameterType", "Read Parameter", 2, "Read Parameter");

	/**
	 * Action names stored in ActionName for the fixed actions; action(...) stores any other key
	 * the caller gives.
	 */
	private static final MiKey ACTION_READ = McKey.key("Read");
	private static final MiKey ACTION_CREATE = McKey.key("Create");
	private static final MiKey ACTION_UPDATE = McKey.key("Update");
	private static final MiKey ACTION_DELETE = McKey.key("Delete");
	private static final MiKey ACTION_PRINT_THIS = McKey.key("Print");

	/**
	 * Source of container executors and of the calling context's top container, pane and
	 * contribution id. task() and the Identification field read from it.
	 */
	private final MiBatchBuilderContext containerRunner;
	/**
	 * Taken when the builder is created; the constructor uses it as the default due date and time.
	 */
	private final GregorianCalendar now = new GregorianCalendar();

	/**
	 * False until the first task() call, so that call drops the unused initial properties instead
	 * of adding them to doneProperties.
	 */
	private boolean firstTaskCommenced = false;
	/**
	 * Properties of the task being built; every fluent setter writes here, and
	 * finishOffCurrentTask replaces it.
	 */
	private McTaskBuilderProperties currentProperties = new McTaskBuilderProperties();
	/**
	 * Tasks finished by a later task() call or by endTaskGroup. Only endTaskGroup writes them.
	 */
	private final MiList<McTaskBuilderProperties> doneProperties = McTypeSafe.createArrayList();

	/**
	 * Builder-wide due date and time shared by every task written. Any due(...) call replaces
	 * both, so the last call wins.
	 */
	private McDateDataValue overallDueDate = McDate.nullDate();
	private McTimeDataValue overallDueTime = McTime.nullTime();
	private McStringDataValue overallAwaitingGroupId = McStr.EMPTY;
	/**
	 * Group id given to the constructor. When defined, endTaskGroup gives it to the first task it
	 * writes.
	 */
	private MiOpt<McStringDataValue> fixedGroupId = McOpt.none();
	/**
	 * Set by endSingleTask or endTaskGroup just before writing, then copied into each record's
	 * Active field.
	 */
	private boolean overallActivateFlag = false;

	/**
	 * Same as the two-argument constructor with an empty group id, so no fixed group id is kept.
	 */
	protected McAbstractBatchTaskBuilder(MiBatchBuilderContext containerRunner) {
		this(containerRunner, McStr.EMPTY);
	}

	protected McAbstractBatchTaskBuilder(MiBatchBuilderContext containerRunner, McStringDataValue groupId) {
		this.containerRunner = containerRunner;
		// An empty string means no fixed group; any other value is kept as the group id for
		// endTaskGroup.
		if (!groupId.stringValue().isEmpty()) {
			this.fixedGroupId = McOpt.opt(groupId);
		}
		// Default due is the moment of construction, so a task written without a due(...) call is
		// due at that time.
		due(now);
	}

	/**
	 * Shows only the task being built; finished tasks and builder-wide due and awaiting values are
	 * left out.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McBatchTaskBuilder:\n").append(this.currentProperties.toString());
		return sb.toString();
	}

	/**
	 * Stage getters, implemented by subclasses. Each fluent method calls one of them as its return
	 * value, which sets the step that may follow.
	 */
	protected abstract PANEPICKER getTaskPanePicker();

	protected abstract RESTRICTION getTaskRestriction();

	protected abstract MATCH getTaskMatch();

	protected abstract USER getTaskUser();

	protected abstract MISC getTaskMisc();

	protected abstract DEPENDER getTaskDepender();

	protected abstract ENDER getTaskEnder();

	protected abstract ACTIONCREATEOPT getActionOptionalCreateRestriction();

	protected abstract ACTIONUSER getActionTaskUser();

	protected abstract ACTIONCREATE getActionCreateRestriction();

	/**
	 * Closes the task in progress and starts a fresh one. Trace: the first task() call sees the
	 * flag false and drops the constructor's empty properties; the second call adds the first task
	 * to doneProperties; endTaskGroup's own call adds the last one. With two task() calls,
	 * doneProperties ends up holding two entries.
	 */
	private void finishOffCurrentTask() {
		if (this.firstTaskCommenced) {
			this.doneProperties.add(this.currentProperties);
		}
		this.currentProperties = new McTaskBuilderProperties();
		this.firstTaskCommenced = true;
	}

	/**
	 * Targets the container and pane the builder runs in, so the pane step is skipped and the
	 * action step comes next.
	 */
	public ACTIONCREATEOPT task() {
		finishOffCurrentTask();

		// These must come after finishOffCurrentTask, which replaces currentProperties; set
		// earlier, they would land on the previous task.
		this.currentProperties.setContainerName(this.containerRunner.getTopContainerName());
		this.currentProperties.setPaneName(this.containerRunner.getPaneName());
		return getActionOptionalCreateRestriction();
	}

	/**
	 * Starts a task on a named container; the caller must pick a pane next through the returned
	 * pane picker.
	 */
	public PANEPICKER task(MiContainerName containerName) {
		finishOffCurrentTask();

		this.currentProperties.setContainerName(containerName);
		return getTaskPanePicker();
	}

	public PANEPICKER task(String containerName) {
		return task(McContainerName.create(containerName));
	}

	/**
	 * Uses the default card pane name of the container. Card and filter panes lead to ACTIONUSER,
	 * table panes to ACTIONCREATE.
	 */
	public ACTIONUSER card() {
		this.currentProperties.setPaneName(MePaneType.CARD.getPaneName());
		return getActionTaskUser();
	}

	/**
	 * Builds a card pane name from the given key; the string overload wraps its argument with
	 * McKey.key.
	 */
	public ACTIONUSER card(MiKey paneName) {
		this.currentProperties.setPaneName(McPaneName.create(paneName, MePaneType.CARD));
		return getActionTaskUser();
	}

	public ACTIONUSER card(String paneName) {
		return card(McKey.key(paneName));
	}

	/**
	 * Chooses the container's default table pane; the returned stage differs from card() and
	 * filter().
	 */
	public ACTIONCREATE table() {
		this.currentProperties.setPaneName(MePaneType.TABLE.getPaneName());
		return getActionCreateRestriction();
	}

	public ACTIONCREATE table(MiKey paneName) {
		this.currentProperties.setPaneName(McPaneName.create(paneName, MePaneType.TABLE));
		return getActionCreateRestriction();
	}

	public ACTIONCREATE table(String paneName) {
		return table(McKey.key(paneName));
	}

	public ACTIONUSER filter() {
		this.currentProperties.setPaneName(MePaneType.FILTER.getPaneName());
		return getActionTaskUser();
	}

	public ACTIONUSER filter(MiKey paneName) {
		this.currentProperties.setPaneName(McPaneName.create(paneName, MePaneType.FILTER));
		return getActionTaskUser();
	}

	public ACTIONUSER filter(String paneName) {
		return filter(McKey.key(paneName));
	}

	/**
	 * Picks a pane by type using that type's default pane name, and leads to ACTIONCREATEOPT like
	 * task().
	 */
	public ACTIONCREATEOPT pane(MePaneType paneType) {
		return pane(paneType.getPaneName());
	}

	public ACTIONCREATEOPT pane(MiPaneName paneName) {
		this.currentProperties.setPaneName(paneName);
		return getActionOptionalCreateRestriction();
	}

	public ACTIONCREATEOPT pane(MePaneType paneType, MiParameters readParameters) {
		return pane(paneType.getPaneName(), readParameters);
	}

	/**
	 * Also keeps read parameters. generateSingleTask writes them as "Read Parameter" rows next to
	 * user input and parameter rows.
	 */
	public ACTIONCREATEOPT pane(MiPaneName paneName, MiParameters readParameters) {
		this.currentProperties.setPaneName(paneName);
		this.currentProperties.setReadParameters(readParameters);
		return getActionOptionalCreateRestriction();
	}

	/**
	 * Replaces both values on the current task, so a later action call on the same task discards
	 * input and parameters set by an earlier one.
	 */
	private void setInputAndParameters(MiExprDataValues userInput, MiParameters parameters) {
		this.currentProperties.setUserInput(userInput);
		this.currentProperties.setParameters(parameters);
	}

	/**
	 * Convenience overloads pass an empty McParameters, which adds no parameter rows.
	 */
	public MATCH create(MiValueInspector userInput) {
		return create(userInput, McParameters.create());
	}

	public MATCH create(MiExprDataValues userInput) {
		return create(userInput, McParameters.create());
	}

	/**
	 * Copies the inspector into expression-capable values, so later changes to the caller's
	 * inspector do not reach the task.
	 */
	public MATCH create(MiValueInspector userInput, MiParameters parameters) {
		return create(McExprDataValues.createCopy(userInput), parameters);
	}

	/**
	 * Create leads to the match step, not the restriction step, because a create action targets no
	 * existing record.
	 */
	public MATCH create(MiExprDataValues userInput, MiParameters parameters) {
		this.currentProperties.setActionName(ACTION_CREATE);
		setInputAndParameters(userInput, parameters);
		return getTaskMatch();
	}

	public RESTRICTION update(MiValueInspector userInput) {
		return update(userInput, McParameters.create());
	}

	/**
	 * Update copies the given values into the user input and then asks for a restriction of the
	 * records to update.
	 */
	public RESTRICTION update(MiValueInspector userInput, MiParameters parameters) {
		this.currentProperties.setActionName(ACTION_UPDATE);
		setInputAndParameters(McExprDataValues.createCopy(userInput), parameters);
		return getTaskRestriction();
	}

	public RESTRICTION update(MiExprDataValues userInput) {
		return update(userInput, McParameters.create());
	}

	public RESTRICTION update(MiExprDataValues userInput, MiParameters parameters) {
		this.currentProperties.setActionName(ACTION_UPDATE);
		setInputAndParameters(userInput, parameters);
		return getTaskRestriction();
	}

	public RESTRICTION delete() {
		return delete(McParameters.create());
	}

	/**
	 * Delete carries no user input; it stores an empty value set so only parameters can produce
	 * rows.
	 */
	public RESTRICTION delete(MiParameters parameters) {
		this.currentProperties.setActionName(ACTION_DELETE);
		setInputAndParameters(McExprDataValues.create(), parameters);
		return getTaskRestriction();
	}

	public RESTRICTION print() {
		return print(McParameters.create());
	}

	public RESTRICTION print(MiParameters parameters) {
		// Uses an empty value set as user input, so a print with parameters only adds no user
		// input rows.
		return print(McDataValues.dataValues(), parameters);
	}

	public RESTRICTION print(MiValueInspector userInput, MiParameters parameters) {
		return print(McExprDataValues.createCopy(userInput), parameters);
	}

	public RESTRICTION print(MiExprDataValues userInput, MiParameters parameters) {
		this.currentProperties.setActionName(ACTION_PRINT_THIS);
		setInputAndParameters(userInput, parameters);
		return getTaskRestriction();
	}

	public RESTRICTION read() {
		return read(McParameters.create());
	}

	public RESTRICTION read(MiParameters parameters) {
		// Read also stores empty user input and keeps the given parameters.
		this.currentProperties.setActionName(ACTION_READ);
		setInputAndParameters(McExprDataValues.create(), parameters);
		return getTaskRestriction();
	}

	public RESTRICTION action(MiKey actionName) {
		return action(actionName, McParameters.create());
	}

	public RESTRICTION action(MiKey actionName, MiParameters parameters) {
		return action(actionName, McDataValues.dataValues(), parameters);
	}

	public RESTRICTION action(MiKey actionName, MiValueInspector userInput, MiParameters parameters) {
		return action(actionName, McExprDataValues.createCopy(userInput), parameters);
	}

	/**
	 * Stores any action key as given. Every other action method ends in the same pair of setters,
	 * setting the action name and then input and parameters.
	 */
	public RESTRICTION action(MiKey actionName, MiExprDataValues userInput, MiParameters parameters) {
		this.currentProperties.setActionName(actionName);
		setInputAndParameters(userInput, parameters);
		return getTaskRestriction();
	}

	public RESTRICTION action(String actionName) {
		return action(McKey.key(actionName));
	}

	public RESTRICTION action(String actionName, MiParameters parameters) {
		return action(McKey.key(actionName), parameters);
	}

	public RESTRICTION action(String actionName, MiValueInspector userInput, MiParameters parameters) {
		return action(McKey.key(actionName), userInput, parameters);
	}

	public RESTRICTION action(String actionName, MiExprDataValues userInput, MiParameters parameters) {
		return action(McKey.key(actionName), userInput, parameters);
	}

	/**
	 * Clears the key and sets MatchAny, so the task applies to every record the match expression
	 * allows. With an empty key, deriveFieldSettings writes no KeyField values.
	 */
	public MATCH forAll() {
		this.currentProperties.setContainerKey(McRecordValue.recordValue());
		this.currentProperties.setMatchAny(true);
		return getTaskMatch();
	}

	/**
	 * Asks the target container for its key field names; a singleton has none. Any other container
	 * fails the assertion before forAll is reached.
	 */
	public MATCH singleton() throws Exception {
		final MiKeyFieldsInspector containerKeyFields = this.containerRunner.executor(this.currentProperties.getContainerName())//
				.specify()//
				.container()//
				.getKeyFieldNames();
		final boolean isSingletonContainer = containerKeyFields.isEmpty();
		if (!isSingletonContainer) {
			McAssert.fail("The container '{}' is not a singleton container", this.currentProperties.getContainerName().asString());
		}
		return forAll();
	}

	/**
	 * MOUNT events act on a singleton, SEED events supply a key to restrict by, and FILTER events
	 * are refused because a filter cannot be stored as a key.
	 */
	public MATCH restrictBy(MiContainerEventData eventData) throws Exception {
		switch (eventData.getRestrictionType()) {
		case MOUNT:
			return singleton();
		case SEED:
			// Assumes a SEED event always carries a key; get() on an empty option would fail here.
			return restrictBy(eventData.getKeyOpt().get());
		case FILTER:
			throw McError.create("Cannot make batch task based on filter restriction");
		default:
			throw McError.createNotSupported("Unsupported restriction type: " + eventData.getRestrictionType());
		}
	}

	/**
	 * Checks run in order: at most four key values, not a singleton when keys are given, and at
	 * least one key. For example, a singleton with an empty key passes the second check and fails
	 * the third, pointing the caller to the match-all path.
	 */
	public MATCH restrictBy(MiValueInspector keyValues) throws Exception {
		// The limit follows from the four KeyFieldNName slots; a five-part key fails here rather
		// than in deriveFieldSettings.
		McAssert.assertTrue(keyValues.getValueCount() <= MAX_NUMBER_OF_RESTRICTION_FIELDS, "Too many restriction fields for batch task", keyValues);
		final MiKeyFieldsInspector containerKeyFields = this.containerRunner.executor(this.currentProperties.getContainerName())//
				.specify()//
				.container()//
				.getKeyFieldNames();
		final boolean isSingletonContainer = containerKeyFields.isEmpty();
		final boolean matchAny = keyValues.isEmpty();
		if (isSingletonContainer && !matchAny) {
			McAssert.fail("The container '{}' is a singleton container and cannot be matched using specific values: {}", this.currentProperties.getContainerName().asString(), keyValues);
		}
		if (matchAny) {
			McAssert.fail("No restriction values provided for container '{}', consider using matchAll", this.currentProperties.getContainerName().asString());
		}
		this.currentProperties.setMatchAny(false);
		// A copy of the key values is stored, so the caller can reuse its inspector after this
		// call.
		this.currentProperties.setContainerKey(keyValues.copyValues());
		return getTaskMatch();
	}

	/**
	 * Wraps one key field and value into a record value and applies the full check in the
	 * inspector overload. The overloads below do the same for two to four pairs.
	 */
	public MATCH restrictBy(MiKey keyField, McDataValue keyValue) throws Exception {
		return restrictBy(McRecordValue.recordValue().setVal(keyField, keyValue));
	}

	public MATCH restrictBy(String keyField, McDataValue keyValue) throws Exception {
		return restrictBy(McKey.key(keyField), keyValue);
	}

	public MATCH restrictBy(MiKey keyField1, McDataValue keyValue1, MiKey keyField2, McDataValue keyValue2) throws Exception {
		return restrictBy(McRecordValue.recordValue().setVal(keyField1, keyValue1).setVal(keyField2, keyValue2));
	}

	public MATCH restrictBy(String keyField1, McDataValue keyValue1, String keyField2, McDataValue keyValue2) throws Exception {
		return restrictBy(McKey.key(keyField1), keyValue1, McKey.key(keyField2), keyValue2);
	}

	public MATCH restrictBy(
			MiKey keyField1, McDataValue keyValue1,
			MiKey keyField2, McDataValue keyValue2,
			MiKey keyField3, McDataValue keyValue3) throws Exception {
		return restrictBy(McRecordValue.recordValue()
				.setVal(keyField1, keyValue1)
				.setVal(keyField2, keyValue2)
				.setVal(keyField3, keyValue3));
	}

	public MATCH restrictBy(
			String keyField1, McDataValue keyValue1,
			String keyField2, McDataValue keyValue2,
			String keyField3, McDataValue keyValue3) throws Exception {
		return restrictBy(
				McKey.key(keyField1), keyValue1,
				McKey.key(keyField2), keyValue2,
				McKey.key(keyField3), keyValue3);
	}

	public MATCH restrictBy(
			MiKey keyField1, McDataValue keyValue1,
			MiKey keyField2, McDataValue keyValue2,
			MiKey keyField3, McDataValue keyValue3,
			MiKey keyField4, McDataValue keyValue4) throws Exception {
		return restrictBy(McRecordValue.recordValue()
				.setVal(keyField1, keyValue1)
				.setVal(keyField2, keyValue2)
				.setVal(keyField3, keyValue3)
				.setVal(keyField4, keyValue4));
	}

	public MATCH restrictBy(
			String keyField1, McDataValue keyValue1,
			String keyField2, McDataValue keyValue2,
			String keyField3, McDataValue keyValue3,
			String keyField4, McDataValue keyValue4) throws Exception {
		return restrictBy(
				McKey.key(keyField1), keyValue1,
				McKey.key(keyField2), keyValue2,
				McKey.key(keyField3), keyValue3,
				McKey.key(keyField4), keyValue4);
	}

	/**
	 * Without the flag, ignoreDisabledAction defaults to true.
	 */
	public USER matchBy(MiExpression<McBooleanDataValue> expression) {
		return matchBy(expression, true);
	}

	public USER matchBy(MiExpression<McBooleanDataValue> expression, boolean ignoreDisabledAction) {
		// The expression is kept as the string form of its tree, which is what the
		// RecordConditionExpr field stores.
		return matchBy(expression.getTree().toString(), ignoreDisabledAction);
	}

	public USER matchBy(String expression) {
		return matchBy(expression, true);
	}

	/**
	 * Holds the match condition and the ignore-disabled flag; both are written to the record by
	 * generateSingleTask.
	 */
	public USER matchBy(String expression, boolean ignoreDisabledAction) {
		this.currentProperties.setMatchExpressionString(expression);
		this.currentProperties.setIgnoreDisabledAction(ignoreDisabledAction);
		return getTaskUser();
	}

	public MISC runAsUser(String userName) {
		return runAsUser(McStr.val(userName));
	}

	/**
	 * The run-as user, employee and role instance are stored separately, and generateSingleTask
	 * writes all three fields whatever was set.
	 */
	public MISC runAsUser(McStringDataValue userName) {
		this.currentProperties.setUserName(userName);
		return getTaskMisc();
	}

	public MISC runAsEmployee(String employeeNumber) {
		return runAsEmployee(McStr.val(employeeNumber));
	}

	public MISC runAsEmployee(McStringDataValue employeeNumber) {
		this.currentProperties.setEmployeeNumber(employeeNumber);
		return getTaskMisc();
	}

	public MISC runAsRoleInstance(McStringDataValue roleInstanceKey) {
		this.currentProperties.setRoleInstance(roleInstanceKey);
		return getTaskMisc();
	}

	/**
	 * Flags and texts set in this group go into the task's misc values, which generateSingleTask
	 * copies as the start of the record, so each field stays unset unless its setter is called.
	 */
	public MISC executionRequired(boolean requireExecution) {
		this.currentProperties.getMiscValues().setBool(REQUIRE_EXECUTION_FIELD, requireExecution);
		return getTaskMisc();
	}

	public MISC autoDelete(boolean deleteAutomatically) {
		this.currentProperties.getMiscValues().setBool(AUTO_DELETE_FIELD, deleteAutomatically);
		return getTaskMisc();
	}

	public MISC lowPriority(boolean isLowPriority) {
		this.currentProperties.getMiscValues().setBool(LOW_PRIORITY_FIELD, isLowPriority);
		return getTaskMisc();
	}

	public MISC description(String description) {
		return description(McStr.val(description));
	}

	public MISC description(McStringDataValue description) {
		this.currentProperties.getMiscValues().setStr(DESCRIPTION_FIELD, description);
		return getTaskMisc();
	}

	public MISC remark1(String remark) {
		return remark1(McStr.val(remark));
	}

	public MISC remark1(McStringDataValue remark) {
		this.currentProperties.getMiscValues().setStr(REMARK1_FIELD, remark);
		return getTaskMisc();
	}

	public MISC remark2(String remark) {
		return remark2(McStr.val(remark));
	}

	public MISC remark2(McStringDataValue remark) {
		this.currentProperties.getMiscValues().setStr(REMARK2_FIELD, remark);
		return getTaskMisc();
	}

	public MISC remark3(String remark) {
		return remark3(McStr.val(remark));
	}

	public MISC remark3(McStringDataValue remark) {
		this.currentProperties.getMiscValues().setStr(REMARK3_FIELD, remark);
		return getTaskMisc();
	}

	/**
	 * Copies only the Remark1-3 fields that exist in the inspector, plus Origin and
	 * TaskGeneratorName when present; other fields in the inspector are ignored.
	 */
	public MISC remarks(MiValueInspector remarks) {
		this.currentProperties.getMiscValues().setAll(remarks.copyValuesIfExist(REMARK1_FIELD, REMARK2_FIELD, REMARK3_FIELD));
		// An Origin supplied here replaces the API_ORIGIN default written in generateSingleTask.
		if (remarks.contains(ORIGIN)) {
			this.currentProperties.getMiscValues().setPopup(ORIGIN, remarks.getPopupVal(ORIGIN));
		}
		if (remarks.contains(TASK_GENERATOR_NAME)) {
			this.currentProperties.getMiscValues().setStr(TASK_GENERATOR_NAME, remarks.getStrVal(TASK_GENERATOR_NAME));
		}
		return getTaskMisc();
	}

	public MISC accessLevel(McStringDataValue accessLevelName) {
		this.currentProperties.getMiscValues().setStr(ACCESS_LEVEL_FIELD, accessLevelName);
		return getTaskMisc();
	}

	/**
	 * Zero is accepted; only negative minute counts are refused.
	 */
	public MISC maxDuration(int maxDurationInMinutes) throws IllegalArgumentException {
		if (maxDurationInMinutes < 0) {
			throw new IllegalArgumentException("Max duration cannot be negative: " + maxDurationInMinutes);
		}
		this.currentProperties.setMaxDuration(maxDurationInMinutes);
		return getTaskMisc();
	}

	/**
	 * A defined value goes through the integer overload and its check; an empty option marks the
	 * task as having no duration limit.
	 */
	public MISC maxDuration(MiOpt<Integer> maxDurationInMinutes) throws IllegalArgumentException {
		if (maxDurationInMinutes.isDefined()) {
			return maxDuration(maxDurationInMinutes.get().intValue());
		}
		this.currentProperties.setUnlimitedMaxDuration();
		return getTaskMisc();
	}

	/**
	 * Both values are checked before either is stored, so a failing call leaves the task
	 * unchanged. For example, reAttempts(3, 60) writes MaxExecutionReAttempts 3 and
	 * SecondsBetweenReAttempts 60.
	 */
	public MISC reAttempts(int maxReAttempts, int minSecsBetweenReAttempts) throws IllegalArgumentException {
		if (maxReAttempts < 0) {
			throw new IllegalArgumentException("Max re-attempts cannot be negative: " + maxReAttempts);
		}
		if (minSecsBetweenReAttempts < 0) {
			throw new IllegalArgumentException("Minimum seconds between re-attempts cannot be negative: " + minSecsBetweenReAttempts);
		}
		this.currentProperties.setMaxReAttempts(maxReAttempts);
		this.currentProperties.setMinSecsBetweenReAttempts(minSecsBetweenReAttempts);
		return getTaskMisc();
	}

	//Callback handling
	public MISC callbackHandling(McTaskCallbackHandling callbackHandling) {
		// Stores the callback handling object for generateSingleTask, which spreads it over the
		// output and input handler fields.
		this.currentProperties.setCallbackHandling(callbackHandling);
		return getTaskMisc();
	}

	public MISC emailOnCompletion(McEmailNotification emailNotificationBehavior) {
		// The email fields are only written when the notification reports isEmailOnComplete.
		this.currentProperties.setEmailNotification(emailNotificationBehavior);
		return getTaskMisc();
	}

	/**
	 * Boolean overloads of markErrorsHandled and preventRescheduling write the same fields as the
	 * McBooleanDataValue overloads.
	 */
	public MISC markErrorsHandled(McBooleanDataValue mark) {
		this.currentProperties.getMiscValues().setBool(AUTO_HANDLE_ERRORS, mark);
		return getTaskMisc();
	}

	public MISC preventRescheduling(McBooleanDataValue prevent) {
		this.currentProperties.getMiscValues().setBool(PREVENT_RESCHEDULING, prevent);
		return getTaskMisc();
	}

	public MISC fixedLocale(McStringDataValue locale) {
		this.currentProperties.getMiscValues().setStr(LOCALE, locale);
		return getTaskMisc();
	}

	public MISC fixedLocale(String locale) {
		return fixedLocale(McStr.val(locale));
	}

	public MISC markErrorsHandled(boolean mark) {
		this.currentProperties.getMiscValues().setBool(AUTO_HANDLE_ERRORS, mark);
		return getTaskMisc();
	}

	public MISC preventRescheduling(boolean prevent) {
		this.currentProperties.getMiscValues().setBool(PREVENT_RESCHEDULING, prevent);
		return getTaskMisc();
	}

	public MISC accessLevel(String accessLevelName) {
		return accessLevel(McStr.val(accessLevelName));
	}

	/**
	 * Stores the key's canonical form as a string in SystemNature.
	 */
	public MISC systemNature(MiKey systemNature) {
		this.currentProperties.getMiscValues().setStr(SYSTEM_NATURE_FIELD, McStr.val(systemNature.asCanonical()));
		return getTaskMisc();
	}

	/**
	 * Negative delays are clamped to zero. Called at 10:00, due(30) gives 10:30 and due(-10) gives
	 * 10:00. The base is a new calendar, not the builder's construction time.
	 */
	public DEPENDER due(int delayInMinutes) {
		final GregorianCalendar dueDateAndTime = new GregorianCalendar();
		dueDateAndTime.add(Calendar.MINUTE, Math.max(0, delayInMinutes));
		return due(dueDateAndTime);
	}

	/**
	 * Sets the due values for the whole builder, not only the current task, since every task
	 * written reads these fields.
	 */
	public DEPENDER due(McDateDataValue dueDate, McTimeDataValue dueTime) {
		this.overallDueDate = dueDate;
		this.overallDueTime = dueTime;
		return getTaskDepender();
	}

	public DEPENDER due(GregorianCalendar dueDateAndTime) {
		// The date and the time are both taken from the one calendar.
		return due(McDate.val(dueDateAndTime), McTime.val(dueDateAndTime));
	}

	/**
	 * Records the group id to wait for, stored in AwaitsCollectionId of every task written.
	 */
	public ENDER awaiting(MiBatchTask task) {
		this.overallAwaitingGroupId = task.getGroupId();
		return getTaskEnder();
	}

	public ENDER awaiting(MiBatchTaskGroup taskGroup) {
		this.overallAwaitingGroupId = taskGroup.getGroupId();
		return getTaskEnder();
	}

	/**
	 * An empty option keeps whatever group id was set before.
	 */
	public ENDER awaiting(MiOpt<? extends MiBatchCommon> optTaskOrTaskGroup) {
		if (optTaskOrTaskGroup.isDefined()) {
			this.overallAwaitingGroupId = optTaskOrTaskGroup.get().getGroupId();
		}
		return getTaskEnder();
	}

	/**
	 * Opens a new executor on the card pane of the background task container. Callers own it and
	 * close it in a finally block.
	 */
	protected MiContainerExecutor.MiAugmented initiatePendingTaskContainer() throws Exception {
		final MiContainerExecutor.MiAugmented backgroundTasksContainer = this.containerRunner.executor(CONTAINER_SCHEDULED_BACKGROUND_TASKS)//
				.initiate()//
				.open(MePaneType.CARD);
		return backgroundTasksContainer;
	}

	/**
	 * Writes only currentProperties; tasks already moved to doneProperties by earlier task() calls
	 * are not written.
	 */
	protected final MiBatchTask endSingleTask(boolean activate) throws Exception {
		final MiContainerExecutor.MiAugmented pendingTask = this.initiatePendingTaskContainer();
		try {
			this.overallActivateFlag = activate;
			return generateSingleTask(pendingTask, this.currentProperties);
		} finally {
			pendingTask.close();
		}
	}

	/**
	 * Calls finishOffCurrentTask first so the task in progress joins doneProperties. Without a
	 * fixed id, the first task is created with no group id, its group id is read back from the
	 * record, and each following task is given the id of the one before. All tasks share one
	 * executor, closed at the end.
	 */
	protected final MiBatchTaskGroup endTaskGroup(boolean activate) throws Exception {
		finishOffCurrentTask();

		final MiContainerExecutor.MiAugmented pendingTask = this.initiatePendingTaskContainer();
		try {
			final McBatchTaskGroup batchTaskGroup = new McBatchTaskGroup(this.overallDueDate, this.overallDueTime, this.overallAwaitingGroupId);
			MiOpt<McStringDataValue> groupId = this.fixedGroupId;
			this.overallActivateFlag = activate;
			for (final McTaskBuilderProperties taskProperties : this.doneProperties) {
				if (groupId.isDefined()) {
					taskProperties.setGroupId(groupId.get());
				}
				// Creating the task also sets the group id read from the record on taskProperties,
				// so getGroupId here can pass it on to the next task.
				final MiBatchTask batchTask = generateSingleTask(pendingTask, taskProperties);
				groupId = McOpt.opt(batchTask.getGroupId());
				batchTaskGroup.addTask(batchTask);
			}
			return batchTaskGroup;
		} finally {
			pendingTask.close();
		}
	}

	/**
	 * Builds one record from the task's misc values and builder-wide values, inserts it, then adds
	 * table rows for user input, parameters and read parameters. The group id read back from the
	 * record is stored on taskProperties and returned in the McBatchTask.
	 */
	private MiBatchTask generateSingleTask(MiContainerExecutor.MiAugmented pendingTask, McTaskBuilderProperties taskProperties) throws Exception {
		// Works on a copy, so the task's misc values are not changed by the fields added below.
		final MiDataValues createValues = taskProperties.getMiscValues().asDataValuesCopy();
		// Identification is built as contributionId/containerName@paneName of the context the
		// builder runs in. Key settings come from deriveFieldSettings and fill up to four KeyField
		// slots.
		createValues
				.setStr(CONTAINER_NAME_FIELD, taskProperties.getContainerName().getFullName(false).asString())//
				.setPopup(PANE_TYPE_FIELD, PANE_TYPE_MAP.getTS(taskProperties.getPaneName().getPaneType()))//
				.setStr(PANE_NAME_FIELD, taskProperties.getPaneName().asString())//
				.setStr(ACTION_NAME_FIELD, taskProperties.getActionName().asString())//
				.setStr(RUN_AS_USER_FIELD, taskProperties.getUserName())//
				.setStr(RUN_AS_EMPLOYEE_FIELD, taskProperties.getEmployeeNumber())//
				.setStr(RUN_AS_ROLE_INSTANCE_KEY, taskProperties.getRoleInstance())//
				.setBool(ACTIVE_FIELD, this.overallActivateFlag)//
				.setDate(DUE_DATE_FIELD, this.overallDueDate)//
				.setTime(DUE_TIME_FIELD, this.overallDueTime)//
				.setStr(AWAITS_FIELD, this.overallAwaitingGroupId)//
				.setStr(IDENTIFICATION_FIELD, this.containerRunner.getContributionId().asString() + '/' + //
						this.containerRunner.getContainerName().asString() + '@' + //
						this.containerRunner.getPaneName().asString())//
				.setBool(MATCH_ANY_FIELD, taskProperties.isMatchAny())//
				.setAll(deriveFieldSettings(BATCH_TASK_KEYFIELD_FIELD_NAMES, "KeyField", taskProperties.getContainerKey()))//
				.setString(RECORD_CONDITION_EXP_FIELD, taskProperties.getMatchExpressionString())//
				.setBool(IGNORE_DISABLED_ACTION_FIELD, taskProperties.isIgnoreDisabledAction());
		// Keeps an Origin given through remarks(...), otherwise marks the task as created through
		// the API.
		createValues.setPopup(ORIGIN, taskProperties.getMiscValues().getValOrElse(ORIGIN, API_ORIGIN));

		// Each of these writes its field only when a value is defined, so unset options keep the
		// container's defaults.
		setMaxDuration(taskProperties, createValues);
		setMaxReAttempts(taskProperties, createValues);
		setMinSecondsBetweenReAttempts(taskProperties, createValues);

		// Both output handlers of each kind are passed in; each populate call skips a handler with
		// an empty accept pattern. The two input handlers are written unconditionally.
		final McTaskCallbackHandling callbackHandling = taskProperties.getCallbackHandling();
		createValues.setBool(ALLOW_UNHANDLED_OUTPUT_DOCUMENTS, callbackHandling.isUnhandledOutputDocumentsAllowed());
		populateFileOutputHandler(createValues, callbackHandling.getOutputFileHandler1(), OUTPUT_FILE_PATTERN_1, OUTPUT_FILE_REF_DIR_1, OUTPUT_FILE_DIR_1);
		populateFileOutputHandler(createValues, callbackHandling.getOutputFileHandler2(), OUTPUT_FILE_PATTERN_2, OUTPUT_FILE_REF_DIR_2, OUTPUT_FILE_DIR_2);
		populateEmailOutputHandler(createValues, callbackHandling.getOutputEmailHandler1(), OUTPUT_EMAIL_PATTERN_1, OUTPUT_EMAIL_TO_1, OUTPUT_EMAIL_FROM_1);
		populateEmailOutputHandler(createValues, callbackHandling.getOutputEmailHandler2(), OUTPUT_EMAIL_PATTERN_2, OUTPUT_EMAIL_TO_2, OUTPUT_EMAIL_FROM_2);
		populateDocArchOutputHandler(createValues, callbackHandling.getOutputDocumentArchiveHandler1(), OUTPUT_DOC_ARCHIVE_PATTERN_1, OUTPUT_DOC_ARCHIVE_NUMBER_1);
		populateDocArchOutputHandler(createValues, callbackHandling.getOutputDocumentArchiveHandler2(), OUTPUT_DOC_ARCHIVE_PATTERN_2, OUTPUT_DOC_ARCHIVE_NUMBER_2);
		populateFileInputHandler(createValues, callbackHandling.getInputFileHandler1(), INPUT_FILE_PATTERN_1, INPUT_FILE_REF_DIR_1, INPUT_FILE_DIR_1, INPUT_FILE_OUTPUT_PATTERN_1);
		populateDocArchInputHandler(createValues, callbackHandling.getInputDocumentArchiveHandler1(), INPUT_DOC_ARCHIVE_PATTERN_1, INPUT_DOC_ARCHIVE_NUMBER_1,
				INPUT_DOC_ARCHIVE_OUTPUT_PATTERN_1);

		final McEmailNotification emailBehavior = taskProperties.getEmailNotification();
		if (emailBehavior.isEmailOnComplete()) {
			createValues.setStr(EMAIL_TO_ON_COMPLETION, emailBehavior.getEmailTo())//
					.setStr(EMAIL_FROM_ON_COMPLETION, emailBehavior.getEmailFrom())//
					.setStr(EMAIL_SUBJECT_ON_COMPLETION, emailBehavior.getEmailSubject())//
					.setStr(EMAIL_BODY_ON_COMPLETION, emailBehavior.getEmailBody())//
					.setBool(EMAIL_ON_FAILURE, emailBehavior.getEmailOnError())//
					.setBool(EMAIL_ON_INCOMPLETE, emailBehavior.getEmailOnIncomplete())//
					.setBool(EMAIL_ON_SUCCESS, emailBehavior.getEmailOnSuccess());
		}

		// Only set when known: from the fixed group id or the previous task in endTaskGroup.
		// Otherwise the record's own value is read back after insert.
		final MiOpt<McStringDataValue> optGroupId = taskProperties.getGroupId();
		if (optGroupId.isDefined()) {
			createValues.setStr(GROUP_ID_FIELD, optGroupId.get());
		}
		// Inserts the record; after this the pending executor's record holds the values the
		// container assigned, including InstanceKey and CollectionId.
		pendingTask.insert().create(createValues);

		final MiRecordInspector batchTaskRecord = pendingTask.getRecord();
		// The table pane is only opened when there is at least one value to write as a row.
		if (!taskProperties.getUserInput().isEmpty() || !taskProperties.getParameters().isEmpty() || !taskProperties.getReadParameters().isEmpty()) {
			// Restricting by InstanceKey ties the derived table to the record just created, so
			// parameter rows attach to this task.
			pendingTask.control().restrictBy(batchTaskRecord.copyValues(INSTANCE_KEY_FIELD));
			final MiContainerExecutor.MiDerived taskParameters = pendingTask.derive(MePaneType.TABLE);

			final MiExprDataValues userInput = taskProperties.getUserInput();
			for (final MiKey userInputFieldName : userInput.fieldNames()) {
				// Plain values go to a typed value field; anything else is stored as an expression
				// with its declared type.
				if (userInput.isSimpleValueField(userInputFieldName)) {
					taskParameters.add().create(deriveUserInputSettings(userInputFieldName, userInput.getVal(userInputFieldName)));
				} else {
					taskParameters.add().create(deriveUserInputSettings(userInputFieldName, userInput.getExprInfo(userInputFieldName)));
				}
			}

			final MiParameters parameters = taskProperties.getParameters();
			for (final MiKey parameterFieldName : parameters.fieldNames()) {
				if (parameters.isSimpleValueField(parameterFieldName)) {
					taskParameters.add().create(deriveParameterSettings(parameterFieldName, parameters.getVal(parameterFieldName)));
				} else {
					taskParameters.add().create(deriveParameterSettings(parameterFieldName, parameters.getExprInfo(parameterFieldName)));
				}
			}

			final MiParameters readParameters = taskProperties.getReadParameters();
			for (final MiKey readParameterFieldName : readParameters.fieldNames()) {
				if (readParameters.isSimpleValueField(readParameterFieldName)) {
					taskParameters.add().create(deriveReadParameterSettings(readParameterFieldName, readParameters.getVal(readParameterFieldName)));
				} else {
					taskParameters.add().create(deriveReadParameterSettings(readParameterFieldName, readParameters.getExprInfo(readParameterFieldName)));
				}
			}
		}

		// The group id comes from the stored record, so a task created without one gets the value
		// the container assigned.
		taskProperties.setGroupId(batchTaskRecord.getStrVal(GROUP_ID_FIELD));
		return new McBatchTask(taskProperties, this.overallDueDate, this.overallDueTime, this.overallAwaitingGroupId);
	}

	/**
	 * Writes MaxDuration when minutes are defined, otherwise NoDurationLimit true when unlimited
	 * was requested, otherwise neither.
	 */
	private void setMaxDuration(McTaskBuilderProperties taskProperties, MiDataValues createValues) {
		final MiOpt<Integer> optMaxDurationInMinutes = taskProperties.getMaxDurationInMinutes();
		if (optMaxDurationInMinutes.isDefined()) {
			createValues.setInt(MAX_DURATION, optMaxDurationInMinutes.get().intValue());
		} else if (taskProperties.isNoDurationLimit()) {
			createValues.setBool(NO_DURATION_LIMIT, true);
		}
	}

	private void setMaxReAttempts(McTaskBuilderProperties taskProperties, MiDataValues createValues) {
		final MiOpt<Integer> optMaxReAttempts = taskProperties.getMaxReAttempts();
		if (optMaxReAttempts.isDefined()) {
			createValues.setInt(MAX_REATTEMPTS, optMaxReAttempts.get().intValue());
		}
	}

	private void setMinSecondsBetweenReAttempts(McTaskBuilderProperties taskProperties, MiDataValues createValues) {
		final MiOpt<Integer> optMinSecondsBetweenReAttempts = taskProperties.getMinSecsBetweenReAttempts();
		if (optMinSecondsBetweenReAttempts.isDefined()) {
			createValues.setInt(MIN_SECONDS_BETWEEN_REATTEMPTS, optMinSecondsBetweenReAttempts.get().intValue());
		}
	}

	/**
	 * An empty accept pattern means the handler is unused and nothing is written; otherwise
	 * pattern, directory reference in canonical form and directory go into the given fields.
	 */
	private void populateFileOutputHandler(MiDataValues values, McTaskCallbackHandling.McOutputFileHandler handler, MiKey patternField, MiKey fileRefDirField, MiKey fileDirField) {
		final String outputFilePattern = handler.getAcceptFilePattern();
		if (!outputFilePattern.isEmpty()) {
			values.setStr(patternField, outputFilePattern)//
					.setStr(fileRefDirField, handler.getFileDirReference().asCanonical())//
					.setStr(fileDirField, handler.getFileDirectory());
		}
	}

	private void populateEmailOutputHandler(MiDataValues values, McTaskCallbackHandling.McOutputEmailHandler handler, MiKey patternField, MiKey emailToField,
			MiKey emailFromField) {
		final String outputFilePattern = handler.getAcceptFilePattern();
		if (!outputFilePattern.isEmpty()) {
			values.setStr(patternField, outputFilePattern)//
					.setStr(emailToField, handler.getEmailTo())//
					.setStr(emailFromField, handler.getEmailFrom());
		}
	}

	private void populateDocArchOutputHandler(MiDataValues values, McTaskCallbackHandling.McOutputDocumentArchiveHandler handler, MiKey patternField,
			MiKey docArchNumberField) {
		final String outputFilePattern = handler.getAcceptFilePattern();
		if (!outputFilePattern.isEmpty()) {
			values.setStr(patternField, outputFilePattern)//
					.setStr(docArchNumberField, handler.getDocumentArchiveNumber());
		}
	}

	/**
	 * Input handlers have no empty check; all their fields are written for every task.
	 */
	private void populateFileInputHandler(MiDataValues values, McTaskCallbackHandling.McInputFileHandler handler, MiKey inputPatternField, MiKey fileRefDirField,
			MiKey fileDirField,
			MiKey outputPatternField) {
		values.setStr(inputPatternField, handler.getInputFilePattern())//
				.setStr(fileRefDirField, handler.getFileDirReference().asCanonical())//
				.setStr(fileDirField, handler.getFileDirectory())//
				.setStr(outputPatternField, handler.getAcceptOutputFilePattern());
	}

	private void populateDocArchInputHandler(MiDataValues values, McTaskCallbackHandling.McInputDocumentArchiveHandler handler, MiKey inputPatternField,
			MiKey documentArchiveNumberField, MiKey outputPatternField) {
		values.setStr(inputPatternField, handler.getInputFilePattern())//
				.setStr(documentArchiveNumberField, handler.getDocumentArchiveNumber())//
				.setStr(outputPatternField, handler.getAcceptOutputFilePattern());
	}

	/**
	 * Each row builder takes the shared settings from deriveGeneralParameterSettings and adds only
	 * the LineType that tells the three sources apart.
	 */
	private MiDataValues deriveUserInputSettings(MiKey fieldName, McDataValue value) {
		final MiDataValues settings = deriveGeneralParameterSettings(fieldName, value);
		settings.setPopup(LINE_TYPE_FIELD, LINE_TYPE_USER_INPUT);
		return settings;
	}

	private MiDataValues deriveUserInputSettings(MiKey fieldName, MiExprInfo exprInfo) {
		final MiDataValues settings = deriveGeneralParameterSettings(fieldName, exprInfo);
		settings.setPopup(LINE_TYPE_FIELD, LINE_TYPE_USER_INPUT);
		return settings;
	}

	private MiDataValues deriveParameterSettings(MiKey fieldName, McDataValue value) {
		final MiDataValues settings = deriveGeneralParameterSettings(fieldName, value);
		settings.setPopup(LINE_TYPE_FIELD, LINE_TYPE_PARAMETER);
		return settings;
	}

	private MiDataValues deriveParameterSettings(MiKey fieldName, MiExprInfo exprInfo) {
		final MiDataValues settings = deriveGeneralParameterSettings(fieldName, exprInfo);
		settings.setPopup(LINE_TYPE_FIELD, LINE_TYPE_PARAMETER);
		return settings;
	}

	private MiDataValues deriveReadParameterSettings(MiKey fieldName, McDataValue value) {
		final MiDataValues settings = deriveGeneralParameterSettings(fieldName, value);
		settings.setPopup(LINE_TYPE_FIELD, LINE_TYPE_READ_PARAMETER);
		return settings;
	}

	private MiDataValues deriveReadParameterSettings(MiKey fieldName, MiExprInfo exprInfo) {
		final MiDataValues settings = deriveGeneralParameterSettings(fieldName, exprInfo);
		settings.setPopup(LINE_TYPE_FIELD, LINE_TYPE_READ_PARAMETER);
		return settings;
	}

	/**
	 * Writes the name and IsExpression false, then lets the visitor set ValueType and the one
	 * value field matching the value's type. For example, an integer 5 named Qty gives
	 * ParameterName Qty, ValueType Integer and IntegerValue 5.
	 */
	private MiDataValues deriveGeneralParameterSettings(MiKey fieldName, McDataValue value) {
		final MiDataValues settings = McDataValues.dataValues()//
				.setStr(PARAMETER_NAME_FIELD, fieldName.asString())//
				.setBool(IS_EXPRESSION_FIELD, false);
		value.acceptVoid(new MiDataValueVoidVisitor<McError>() {

			@Override
			public void visitAmount(McAmountDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.AMOUNT))//
						.setAmount(AMOUNT_VALUE_FIELD, value);
			}

			@Override
			public void visitBoolean(McBooleanDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.BOOLEAN))//
						.setBool(BOOLEAN_VALUE_FIELD, value);
			}

			@Override
			public void visitDate(McDateDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.DATE))//
						.setDate(DATE_VALUE_FIELD, value);
			}

			@Override
			public void visitInteger(McIntegerDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.INTEGER))//
						.setInt(INTEGER_VALUE_FIELD, value);
			}

			@Override
			public void visitString(McStringDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.STRING))//
						.setStr(STRING_VALUE_FIELD, value);
			}

			@Override
			public void visitTime(McTimeDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.TIME))//
						.setTime(TIME_VALUE_FIELD, value);
			}

			@Override
			public void visitPopup(McPopupDataValue value) throws McError {
				// Enumeration values are stored as their expression string in a string field, not
				// as a popup.
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.POPUP))//
						.setStr(ENUMERATION_VALUE_FIELD, value.asExprString());
			}

			@Override
			public void visitReal(McRealDataValue value) throws McError {
				settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(MiDataType.MeType.REAL))//
						.setReal(REAL_VALUE_FIELD, value);
			}

			// Data-map values cannot be stored in a row, so the whole task creation fails here.
			@Override
			public void visitDataMap(McDataMapDataValue dataMapValue) throws McError {
				throw McError.createNotSupported("Data-map not supported as batch task parameter");
			}
		});
		return settings;
	}

	/**
	 * Expression rows keep the expression text; their ValueType comes from the type the expression
	 * info reports, and an unknown type stops task creation.
	 */
	private MiDataValues deriveGeneralParameterSettings(MiKey fieldName, MiExprInfo exprInfo) {
		final MiDataValues settings = McDataValues.dataValues()//
				.setStr(PARAMETER_NAME_FIELD, fieldName.asString())//
				.setBool(IS_EXPRESSION_FIELD, true)//
				.setStr(EXPRESSION_VALUE_FIELD, exprInfo.asString());
		final MiOpt<MiDataType.MeType> typeOpt = exprInfo.getType();
		if (typeOpt.isNone()) {
			throw McError.create("Unknown type of expression: " + exprInfo.asString() + ". Cannot make batch task");
		}
		settings.setPopup(VALUE_TYPE_FIELD, BATCH_TASK_PARAMETER_TYPE_VALUES.getTS(typeOpt.get()));
		return settings;
	}

	/**
	 * Turns key values into numbered record fields. Keys {OrderNo: 42, Line: "A"}, taken in the
	 * order entries() gives, become KeyField1Name OrderNo, KeyField1ValueInteger 42,
	 * KeyField1Format Integer, then KeyField2Name Line, KeyField2ValueString A, KeyField2Format
	 * String.
	 */
	private MiValueInspector deriveFieldSettings(MiList<MiKey> fieldNames, final String keyFieldPrefix, MiValueInspector values) {
		final MiDataValues containerKeySettings = McDataValues.dataValues();
		int keyPartNumber = 0;
		MiValueInspector valueSettingValues;
		for (final Map.Entry<MiKey, McDataValue> keyPart : values.entries()) {
			final MiKey keyFieldName = keyPart.getKey();
			// Parts with an undefined key name are skipped and take no slot, so the numbering
			// stays without gaps.
			if (keyFieldName.isDefined()) {
				// One-based slot number captured per part for the visitor's field names; the
				// counter itself stays zero-based for indexing fieldNames.
				final int keyFieldNumber = keyPartNumber + 1;
				containerKeySettings.setStr(fieldNames.get(keyPartNumber++), keyFieldName.asString());
				// The visitor builds the typed value and format fields for this slot; a data-map
				// key value stops task creation.
				valueSettingValues = keyPart.getValue().accept(new MiDataValueVisitor<MiValueInspector>() {

					@Override
					public MiValueInspector visitAmount(McAmountDataValue value) {
						return McDataValues.dataValues().setAmount(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueAmount", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.AMOUNT));
					}

					@Override
					public MiValueInspector visitBoolean(McBooleanDataValue value) {
						return McDataValues.dataValues().setBool(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueBoolean", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.BOOLEAN));
					}

					@Override
					public MiValueInspector visitDate(McDateDataValue value) {
						return McDataValues.dataValues().setDate(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueDate", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.DATE));
					}

					@Override
					public MiValueInspector visitInteger(McIntegerDataValue value) {
						return McDataValues.dataValues().setInt(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueInteger", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.INTEGER));
					}

					@Override
					public MiValueInspector visitString(McStringDataValue value) {
						return McDataValues.dataValues().setStr(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueString", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.STRING));
					}

					@Override
					public MiValueInspector visitTime(McTimeDataValue value) {
						return McDataValues.dataValues().setTime(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueTime", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.TIME));
					}

					@Override
					public MiValueInspector visitPopup(McPopupDataValue value) {
						return McDataValues.dataValues().setStr(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueEnumeration", value.asExprString())//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.POPUP));
					}

					@Override
					public MiValueInspector visitReal(McRealDataValue value) {
						return McDataValues.dataValues().setReal(keyFieldPrefix + Integer.toString(keyFieldNumber) + "ValueReal", value)//
								.setPopup(keyFieldPrefix + Integer.toString(keyFieldNumber) + "Format", BATCH_TASK_FIELD_TYPE_VALUES.getTS(MiDataType.MeType.REAL));
					}

					@Override
					public MiValueInspector visitDataMap(McDataMapDataValue dataMapValue) {
						throw McError.createNotSupported("DataMap cannot be handled as key field type.");
					}

				});
				// Merges this slot's value and format fields into the result, next to the name
				// field set above.
				containerKeySettings.setAll(valueSettingValues);
			}
		}
		return containerKeySettings;
	}
}
