/*
 * Registers three container contributions once per JVM and creates tables for task records and
 * parameter lines. It then reads a tsk:Jobs card, whose read event runs the test's scheduling
 * lambda with the event's runner. The static fields schedule and result carry the lambda in and
 * its return value out, because the factory-created event classes have no other link to the
 * calling test. The tasks container turns each created record into an insert into scheduled_tasks
 * or task_lines, with keys numbered from one shared counter. tasks() and lines() read those rows
 * back through a user lease, in insert order.
 */
package com.zalralix.api.tasks;

import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McAbstractContainerEvents;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.McPaneTestSupport;
import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.container.specs.MiFieldSpecsInspector;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.List;
import java.util.stream.Collectors;

import javax.security.auth.Subject;

/**
 * The server side a scheduling contribution needs, registered once per JVM: the container
 * ScheduledBackgroundTasks (the host's contribution: it keeps its task records and parameter lines
 * in the stand-in database, tables scheduled_tasks and task_lines), the containers tsk:Jobs (key
 * JobNo, its read runs the test's scheduling) and tsk:Settings (no key). The builder's chains run
 * through the library's own container executor.
 */
final class McTaskTestSupport {

	private McTaskTestSupport() {
	}

	/** Card fields of ScheduledBackgroundTasks as name:type, written into its MDSL spec. */
	private static final String TASK_FIELDS = "InstanceKey:string CollectionId:string AwaitsCollectionId:string Active:boolean DueDate:date DueTime:time"
			+ " ContainerName:string PaneType:enum/PaneTypeType PaneName:string ActionName:string Identification:string Origin:enum/BackgroundTaskOriginType"
			+ " TaskGeneratorName:string RunAsUserName:string RunAsEmployeeNumberVar:string RunAsRoleInstanceKey:string MatchAny:boolean"
			+ " RecordConditionExpr:string IgnoreDisabledAction:boolean KeyField1Name:string KeyField1ValueInteger:integer KeyField1ValueString:string"
			+ " KeyField1Format:enum/FieldDataType KeyField2Name:string KeyField2ValueInteger:integer KeyField2ValueString:string KeyField2Format:enum/FieldDataType"
			+ " Description:string Remark1:string Remark2:string Remark3:string LowPriority:boolean AutoDelete:boolean RequireExecution:boolean"
			+ " AccessLevelName:string SystemNature:string Locale:string AutoHandleErrors:boolean PreventRescheduling:boolean MaxDuration:integer"
			+ " NoDurationLimit:boolean MaxExecutionReAttempts:integer SecondsBetweenReAttempts:integer AllowUnhandledOutputDocuments:boolean"
			+ " InputFilePattern1:string InputRefFileDir1:string InputFileDir1:string InputFileOutputPattern1:string InputDocArchPattern1:string"
			+ " InputDocArchNumber1:string InputDocArchOutputPattern1:string EmailToOnCompletion:string EmailFromOnCompletion:string"
			+ " EmailSubjectOnCompletion:string EmailBodyOnCompletion:string EmailOnSuccess:boolean EmailOnIncomplete:boolean EmailOnFailure:boolean";

	/** Table fields (parameter lines). */
	private static final String LINE_FIELDS = "InstanceKey:string ParameterName:string LineType:enum/ParameterType ValueType:enum/FieldDataType IsExpression:boolean"
			+ " StringValue:string IntegerValue:integer BooleanValue:boolean ExpressionValue:string";

	/**
	 * Each space-separated token is split on ':' or '/'. For example, "PaneType:enum/PaneTypeType"
	 * becomes <Field name="PaneType" type="enum" subType="PaneTypeType"/>, and a token without '/'
	 * gets no subType. Tokens must be separated by single spaces, because a double space yields an
	 * empty token with no type part.
	 */
	private static String fields(final String nameTypes) {
		final StringBuilder xml = new StringBuilder("<Fields>");
		for (final String nameType : nameTypes.split(" ")) {
			final String[] parts = nameType.split("[:/]");
			xml.append("<Field name=\"").append(parts[0]).append("\" type=\"").append(parts[1]).append('"');
			if (parts.length > 2) {
				xml.append(" subType=\"").append(parts[2]).append('"');
			}
			xml.append("/>");
		}
		return xml.append("</Fields>").toString();
	}

	/**
	 * Wraps the container element in an MDSL root and builds the spec from an in-memory file
	 * resource keyed by the given name.
	 */
	private static MiContainerSpec mdsl(final String name, final String container) {
		final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MDSL version=\"1.0\" xmlns=\"http://vendor.example/ns/mdsl\">" + container + "</MDSL>";
		return McContainerSpec.create(new McFileResource(McKey.key(name), McFileResource.MeType.MDSL, "test", xml));
	}

	/**
	 * The card is keyed by InstanceKey alone, and the table pane holds the parameter lines
	 * belonging to one task.
	 */
	static final MiContainerSpec TASKS_SPEC = mdsl("ScheduledBackgroundTasks", "<Container name=\"ScheduledBackgroundTasks\">"
			+ "<Key paneType=\"Card\"><Field ref=\"InstanceKey\"/></Key>"
			+ "<Card entity=\"Task\" title=\"Task\" entityTitle=\"Tasks\">" + fields(TASK_FIELDS) + "</Card>"
			+ "<Table>" + fields(LINE_FIELDS) + "</Table></Container>");

	/**
	 * The Recalculate action declared here is the one the batch test schedules. The key fields
	 * JobNo and Stage are the ones scheduleWhileReading restricts its read by.
	 */
	static final MiContainerSpec JOBS_SPEC = mdsl("Jobs", "<Container name=\"tsk:Jobs\"><Key paneType=\"Card\"><Field ref=\"JobNo\"/><Field ref=\"Stage\"/></Key>"
			+ "<Card entity=\"Job\" title=\"Job\" entityTitle=\"Jobs\"><Actions><Read/><Action name=\"Recalculate\" title=\"Recalculate\"/></Actions>"
			+ fields("JobNo:integer Stage:string Amount:amount") + "</Card><Table>" + fields("JobNo:integer Stage:string") + "</Table></Container>");

	/**
	 * With no Key element this container is a singleton, which the restriction test relies on.
	 */
	static final MiContainerSpec SETTINGS_SPEC = mdsl("Settings", "<Container name=\"tsk:Settings\"><Card entity=\"Setting\" title=\"Settings\" entityTitle=\"Settings\">"
			+ fields("Interval:integer") + "</Card></Container>");

	// ---- what ScheduledBackgroundTasks holds

	private static McZalralixUserPrincipal anna() {
		return new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), McKey.key("demo"));
	}

	/** The task records written, in order; each carries the CollectionId and InstanceKey given to it. */
	static List<MiRecordInspector> tasks() throws Exception {
		return rows("scheduled_tasks");
	}

	/** The parameter lines written, each with the InstanceKey of its task. */
	static List<MiRecordInspector> lines() throws Exception {
		return rows("task_lines");
	}

	/**
	 * Rows are sorted by the seq identity column, so they come back in insert order. The stream is
	 * collected into a list before the lease closes at the end of the try block.
	 */
	private static List<MiRecordInspector> rows(final String table) throws Exception {
		try (MiUserLease lease = McServerApiServices.get().getUserLease(anna())) {
			return lease.get().getDatabaseApi().sqlBuilder("select * from " + table + " order by seq").build().getResult().stream().collect(Collectors.toList());
		}
	}

	/** A table with a column per field (popups as text), in the order written. */
	private static String table(final String name, final String nameTypes) {
		// Example: "Active:boolean" becomes "Active boolean" and "PaneType:enum/PaneTypeType"
		// becomes "PaneType varchar(200)". Integer maps to int, any other type name is used as the
		// SQL type, and the subtype is ignored. seq numbers the rows in insert order.
		final StringBuilder sql = new StringBuilder("create table ").append(name).append(" (seq int identity");
		for (final String nameType : nameTypes.split(" ")) {
			final String[] parts = nameType.split("[:/]");
			sql.append(", ").append(parts[0]).append(' ').append(parts[1].equals("string") || parts[1].equals("enum") ? "varchar(200)" : parts[1].equals("integer") ? "int" : parts[1]);
		}
		return sql.append(')').toString();
	}

	/**
	 * Shared by every create in the JVM and never reset, so keys stay unique across tests but
	 * their numbers depend on test order. For that reason the tests compare keys between rows
	 * rather than with fixed values.
	 */
	private static int counter;

	/**
	 * What a test schedules while tsk:Jobs is read; what it returns is kept in result.
	 */
	interface MiSchedule {
		Object schedule(MiContainerRunner.MiReadPost runner) throws Exception;
	}

	/**
	 * Written by the test and read in the read event. volatile makes the values visible even if
	 * the event runs on another thread.
	 */
	static volatile MiSchedule schedule;
	static volatile Object result;

	/**
	 * Guarded by the synchronized register(), so the contributions are added once even if tests
	 * race.
	 */
	private static boolean registered;

	static synchronized void register() {
		if (registered) {
			return;
		}
		registered = true;
		// The part keys "tasks", "jobs" and "settings" under "test.tasks" are what stored
		// Identification values start with, e.g. "test.tasks.jobs".
		contribute("test.tasks",
				"tasks", "<create container=\"zalralix:ScheduledBackgroundTasks\">" + factory(McTasksFactory.class) + "</create>",
				"jobs", "<create container=\"tsk:Jobs\">" + factory(McJobsFactory.class) + "</create>",
				"settings", "<create container=\"tsk:Settings\">" + factory(McSettingsFactory.class) + "</create>");
	}

	/**
	 * Reads job 1/"A" of tsk:Jobs as anna (the stand-in server must serve "demo"); its read runs the
	 * given scheduling with the contribution's runner and gives what it returned.
	 */
	static Object scheduleWhileReading(final MiSchedule scheduling) throws Exception {
		register();
		// result is cleared so that a read which never reaches the lambda returns null rather than
		// the previous test's value.
		schedule = scheduling;
		result = null;
		final Subject anna = new Subject();
		anna.getPrincipals().add(anna());
		final MiContainerApiProvider provider = McZalralixApiProvider.create();
		provider.openProvider(anna);
		// The container is created without a client. NO_CLIENT answers every callback with none.
		final MiContainerPrecursor container = McContainerRepository.createContainerPrecursor(McContainerName.create("tsk:Jobs"), NO_CLIENT, provider);
		try {
			final MiDatabaseApi db = provider.getDatabaseApi();
			// The tables are created before the read, because the lambda's end() calls insert into
			// them during that read.
			db.sqlBuilder(table("scheduled_tasks", TASK_FIELDS)).build().getResult();
			db.sqlBuilder(table("task_lines", LINE_FIELDS)).build().getResult();
			// Reading job 1, stage "A" fires McJobsFactory's onReadPost, which runs the lambda and
			// stores its result.
			container.open().read(McPaneTestSupport.cardNode("tsk:Jobs"), McContainerRestriction.create(McRecordValue.create().setInt("JobNo", 1).setStr("Stage", "A")),
					McParameters.create());
		} finally {
			// The container is closed before the provider that created it is destroyed, and both
			// happen even when the read throws.
			container.close();
			provider.destroyProvider();
		}
		return result;
	}

	private static final MiCallbackHandler NO_CLIENT = new MiCallbackHandler() {

		@Override
		public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) {
			return McOpt.none();
		}
	};

	// ---- contributions

	public static final class McTasksFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McAbstractContainerEvents(resources) {

				@Override
				public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec runner, final MiContainerSpec spec) {
					return TASKS_SPEC;
				}

				@Override
				public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction runner) throws Exception {
					// Transactions for this container use the API provider's own handler, built
					// from the event's runner.
					return ((MiContainerApiProvider)resources.getApiProvider()).createTransactionHandler(runner);
				}

				@Override
				public MiContainerInspector onInitializePost(final MiContainerRunner.MiInitializePost runner, final MiContainerEventData.MiInitialize data, final MiContainerValue value)
						throws Exception {
					// Starts the pane with one empty record, so every spec field is present with
					// its type's null value.
					return McContainerValue.create(runner.getEventInfo().getPaneName(), paneValue(runner.getEventInfo().getPaneName(), McRecordValue.create()));
				}

				/**
				 * The lines of the task the container is restricted to.
				 */
				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					final MiPaneName paneName = runner.getEventInfo().getPaneName();
					// The pane type selects the table: the table pane reads parameter lines, any
					// other pane reads task records. Both tables are filtered by the InstanceKey
					// of the container's restriction key, which must be present.
					final String table = paneName.getPaneType() == MePaneType.TABLE ? "task_lines" : "scheduled_tasks";
					final MiRecordValue[] records = runner.getDatabaseApi().select(TASKS_SPEC.container().panes().get(paneName.getPaneType()).fields().getNames()).from(table)
							.where().eq("InstanceKey").str(data.getKeyOpt().get().getStr("InstanceKey")).getResult().stream()
							.map(row -> McRecordValue.create().setAll(row)).toArray(MiRecordValue[]::new);
					return McContainerValue.create(paneName, paneValue(paneName, records));
				}

				/**
				 * A task record gets an InstanceKey and, unless it names one, a new CollectionId; a
				 * parameter line gets the InstanceKey of the task its container is restricted to.
				 * Fields the spec has not are refused.
				 */
				@Override
				public MiContainerInspector onCreatePost(final MiContainerRunner.MiCreatePost runner, final MiContainerEventData.MiCreate data, final MiContainerValue value)
						throws Exception {
					// The created field values come from the event's user data. Only the fields
					// the builder wrote are inspected.
					final MiValueInspector written = data.getGeneric().getUserDataOpt().get();
					final MiPaneName paneName = runner.getEventInfo().getPaneName();
					final boolean line = paneName.getPaneType() == MePaneType.TABLE;
					final MiFieldSpecsInspector specFields = TASKS_SPEC.container().panes().get(paneName.getPaneType()).fields();
					final MiRecordValue record = McRecordValue.create();
					for (final MiKey field : written.fieldNames()) {
						// A field missing from the pane's spec throws, so a builder writing an
						// unknown field fails the test.
						if (specFields.getOpt(field).isNone()) {
							throw new IllegalArgumentException("ScheduledBackgroundTasks has no field " + field.asString());
						}
						// Popup values become strings of their literal name, matching the varchar
						// columns created for enum fields.
						record.setVal(field, written.getVal(field) instanceof McPopupDataValue ? McStr.val(written.getPopupVal(field).getLiteralName().asString()) : written.getVal(field));
					}
					// Parameter lines also advance the counter. For example, a task T1 with one
					// line makes the next task T3 with collection C3.
					counter++;
					if (line) {
						record.setStr("InstanceKey", data.getKeyOpt().get().getStr("InstanceKey"));
					} else {
						record.setStr("InstanceKey", "T" + counter);
						// A CollectionId supplied by the builder is kept; only a blank one is
						// replaced with a new value.
						if (record.getStrOrElse(McKey.key("CollectionId"), "").isEmpty()) {
							record.setStr("CollectionId", "C" + counter);
						}
					}
					runner.getDatabaseApi().insert(line ? "task_lines" : "scheduled_tasks").setAll(record).execute();
					// Returns the stored record as the pane's only and current row.
					return McContainerValue.create(paneName, paneValue(paneName, record));
				}
			};
		}
	}

	public static final class McJobsFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McAbstractContainerEvents(resources) {

				@Override
				public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec runner, final MiContainerSpec spec) {
					return JOBS_SPEC;
				}

				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					// Runs the test's scheduling with this read's runner, then leaves the read
					// value unchanged.
					result = schedule.schedule(runner);
					return value;
				}
			};
		}
	}

	public static final class McSettingsFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McAbstractContainerEvents(resources) {

				@Override
				public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec runner, final MiContainerSpec spec) {
					return SETTINGS_SPEC;
				}
			};
		}
	}

	/**
	 * The pane's records with all fields of the spec (null where a record has none), the last one
	 * current.
	 */
	private static com.zalralix.api.data.panevalue.MiPaneValue paneValue(final MiPaneName paneName, final MiRecordValue... records) {
		// Fields follow the spec's order in each output row. The key is InstanceKey and the
		// current row index is records.length - 1, which is -1 when no records are given.
		final MiFieldSpecsInspector fields = TASKS_SPEC.container().panes().get(paneName.getPaneType()).fields();
		final MiRecordValue[] full = new MiRecordValue[records.length];
		for (int row = 0; row < records.length; row++) {
			full[row] = McRecordValue.create();
			for (final com.zalralix.api.container.specs.MiFieldSpecInspector field : fields) {
				full[row].setVal(field.getName(), records[row].contains(field.getName()) ? records[row].getVal(field.getName()) : field.getType().getType().getNullValue());
			}
		}
		return McPaneTestSupport.pane(paneName, List.copyOf(fields.getNames()), List.of(McKey.key("InstanceKey")), records.length - 1, full);
	}
}
