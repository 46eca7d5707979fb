package com.zalralix.api.tasks;

import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McAbstractContainerEvents;
import com.zalralix.api.container.McContainerPaneNode;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.internal.MiContainerExecutorFactory;
import com.zalralix.api.container.internal.MiContainerExecutorInternal;
import com.zalralix.api.container.launcher.MiContainer;
import com.zalralix.api.container.specs.MiFieldSpecInspector;
import com.zalralix.api.container.specs.MiFieldSpecsInspector;
import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.MiContainerInternal;
import com.zalralix.api.container.launcher.internal.MiContainerLauncher;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.api.db.internal.McQueryPaneValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.MeConnectionType;
import com.zalralix.api.workspace.request.MiWorkspacePaneRequestDescriptor;
import com.zalralix.api.workspace.request.strategy.MiNavigationProperties;
import com.zalralix.api.workspace.request.strategy.MiNavigationStrategy;
import com.zalralix.stubs.server.McStubExtensionRegistry;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McIdentifier;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server side a scheduling contribution needs, registered once per JVM: the container
 * ScheduledBackgroundTasks (a contribution keeping its task records and parameter lines in
 * memory), the containers tsk:Jobs (key JobNo, its read runs the test's scheduling) and
 * tsk:Settings (no key), and a stand-in for the missing executor plug-in (extension point
 * com.zalralix.api.internal.containerexecutor.containerExecutor) that drives the opened container
 * through its pane events.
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

	private static MiContainerSpec mdsl(final String name, final String container) {
		final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MDSL version=\"1.0\" xmlns=\"http://vendor.example/ns/mdsl\">" + container + "</MDSL>";
		return McContainerSpec.create(new McFileResource(McKey.key(name), McFileResource.MeType.MDSL, "test", xml));
	}

	static final MiContainerSpec TASKS_SPEC = mdsl("ScheduledBackgroundTasks", "<Container name=\"ScheduledBackgroundTasks\">"
			+ "<Key paneType=\"Card\"><Field ref=\"InstanceKey\"/></Key>"
			+ "<Card entity=\"Task\" title=\"Task\" entityTitle=\"Tasks\">" + fields(TASK_FIELDS) + "</Card>"
			+ "<Table>" + fields(LINE_FIELDS) + "</Table></Container>");

	static final MiContainerSpec JOBS_SPEC = mdsl("Jobs", "<Container name=\"tsk:Jobs\"><Key paneType=\"Card\"><Field ref=\"JobNo\"/><Field ref=\"Stage\"/></Key>"
			+ "<Card entity=\"Job\" title=\"Job\" entityTitle=\"Jobs\"><Actions><Read/><Action name=\"Recalculate\" title=\"Recalculate\"/></Actions>"
			+ fields("JobNo:integer Stage:string Amount:amount") + "</Card><Table>" + fields("JobNo:integer Stage:string") + "</Table></Container>");

	static final MiContainerSpec SETTINGS_SPEC = mdsl("Settings", "<Container name=\"tsk:Settings\"><Card entity=\"Setting\" title=\"Settings\" entityTitle=\"Settings\">"
			+ fields("Interval:integer") + "</Card></Container>");

	// ---- what ScheduledBackgroundTasks holds

	/** The task records written, in order; each carries the CollectionId and InstanceKey given to it. */
	static final List<MiRecordValue> TASKS = Collections.synchronizedList(new ArrayList<>());
	/** The parameter lines written, each with the InstanceKey of its task. */
	static final List<MiRecordValue> LINES = Collections.synchronizedList(new ArrayList<>());
	private static int counter;

	/**
	 * What a test schedules while tsk:Jobs is read; what it returns is kept in result.
	 */
	interface MiSchedule {
		Object schedule(MiContainerRunner.MiReadPost runner) throws Exception;
	}

	static volatile MiSchedule schedule;
	static volatile Object result;

	private static boolean registered;

	static synchronized void register() {
		if (registered) {
			return;
		}
		registered = true;
		// the executor plug-in's extension point and this stand-in as its one extension
		McStubExtensionRegistry.addContribution("com.zalralix.api.internal.containerexecutor",
				"<plugin><extension-point id=\"containerExecutor\" name=\"Container executor\"/>"
						+ "<extension id=\"standin\" point=\"com.zalralix.api.internal.containerexecutor.containerExecutor\">"
						+ "<executor factory=\"" + McStandInExecutorFactory.class.getName() + "\"/></extension></plugin>");
		contribute("test.tasks",
				"tasks", "<create container=\"zalralix:ScheduledBackgroundTasks\">" + factory(McTasksFactory.class) + "</create>",
				"jobs", "<create container=\"tsk:Jobs\">" + factory(McJobsFactory.class) + "</create>",
				"settings", "<create container=\"tsk:Settings\">" + factory(McSettingsFactory.class) + "</create>");
	}

	/**
	 * Reads job 1/"A" of tsk:Jobs; its read runs the given scheduling with the contribution's
	 * runner and gives what it returned.
	 */
	static Object scheduleWhileReading(final MiSchedule scheduling) throws Exception {
		register();
		schedule = scheduling;
		result = null;
		final MiContainerPrecursor container = McContainerRepository.createContainerPrecursor(McContainerName.create("tsk:Jobs"), NO_CLIENT, McZalralixApiProvider.create());
		try {
			container.open().read(node(McContainerPaneName.create(McContainerName.create("tsk:Jobs"), MePaneType.CARD.getPaneName())),
					McContainerRestriction.create(McRecordValue.create().setInt("JobNo", 1).setStr("Stage", "A")), McParameters.create());
		} finally {
			container.close();
		}
		return result;
	}

	static void clear() {
		TASKS.clear();
		LINES.clear();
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
				public MiContainerInspector onInitializePost(final MiContainerRunner.MiInitializePost runner, final MiContainerEventData.MiInitialize data, final MiContainerValue value)
						throws Exception {
					final MiPaneName paneName = runner.getEventInfo().getPaneName();
					return McContainerValue.create(paneName, paneValue(paneName, McRecordValue.create()));
				}

				/**
				 * A task record gets an InstanceKey and, unless it names one, a new CollectionId; a
				 * parameter line gets the InstanceKey of the task its container is restricted to.
				 * Fields the spec has not are refused.
				 */
				@Override
				public MiContainerInspector onCreatePost(final MiContainerRunner.MiCreatePost runner, final MiContainerEventData.MiCreate data, final MiContainerValue value)
						throws Exception {
					final MiValueInspector written = data.getGeneric().getUserDataOpt().get();
					final MiPaneName paneName = runner.getEventInfo().getPaneName();
					final boolean line = paneName.getPaneType() == MePaneType.TABLE;
					final MiFieldSpecsInspector specFields = TASKS_SPEC.container().panes().get(paneName.getPaneType()).fields();
					for (final MiKey field : written.fieldNames()) {
						if (specFields.getOpt(field).isNone()) {
							throw new IllegalArgumentException("ScheduledBackgroundTasks has no field " + field.asString());
						}
					}
					final MiRecordValue record = McRecordValue.create().setAll(written);
					synchronized (McTaskTestSupport.class) {
						counter++;
						if (line) {
							record.setStr("InstanceKey", data.getKeyOpt().get().getStr("InstanceKey"));
							LINES.add(record);
						} else {
							record.setStr("InstanceKey", "T" + counter);
							if (record.getStrOrElse(McKey.key("CollectionId"), "").isEmpty()) {
								record.setStr("CollectionId", "C" + counter);
							}
							TASKS.add(record);
						}
					}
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
	 * A pane value holding one current record.
	 */
	private static McQueryPaneValue paneValue(final MiPaneName paneName, final MiRecordValue record) {
		final MiFieldSpecsInspector fields = TASKS_SPEC.container().panes().get(paneName.getPaneType()).fields();
		final MiRecordValue full = McRecordValue.create();
		for (final MiFieldSpecInspector field : fields) {
			full.setVal(field.getName(), record.contains(field.getName()) ? record.getVal(field.getName()) : field.getType().getType().getNullValue());
		}
		final McRecordSpec spec = new McRecordSpec.McBuilder(McTypeSafe.createArrayList(fields.getNames()), List.of(McKey.key("InstanceKey"))).build();
		final McRecordCollection collection = new McRecordCollection(spec);
		collection.insertRecordData(0, new McRecordData(spec, full));
		return new McQueryPaneValue(collection) {

			private static final long serialVersionUID = 1L;

			@Override
			public MiOpt<Integer> getCurrentRow() {
				return McOpt.opt(0);
			}
		};
	}

	// ---- the executor stand-in

	@SuppressWarnings("unchecked")
	private static <T> T proxy(final Class<T> type, final InvocationHandler handler) {
		return (T)Proxy.newProxyInstance(McTaskTestSupport.class.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
				case "toString":
					return type.getSimpleName() + " stand-in";
				case "hashCode":
					return System.identityHashCode(self);
				case "equals":
					return self == args[0];
				default:
					return handler.invoke(self, method, args);
			}
		});
	}

	private static UnsupportedOperationException unsupported(final Method method) {
		return new UnsupportedOperationException(method.getDeclaringClass().getSimpleName() + "." + method.getName());
	}

	/**
	 * A pane of a container as the workspace would ask for it: one data partition, restricted by
	 * what it is asked for.
	 */
	static McContainerPaneNode node(final MiContainerPaneName paneName) {
		final MiIdentifier id = new McIdentifier();
		final MiIdentifier containerId = new McIdentifier();
		final Object[] self = new Object[1];
		final Object descriptor = Proxy.newProxyInstance(McTaskTestSupport.class.getClassLoader(), new Class<?>[] { MiWorkspacePaneRequestDescriptor.class,
				MiWorkspacePaneRequestDescriptor.MiDataPartition.class, MiNavigationStrategy.class, MiNavigationProperties.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getId":
							return id;
						case "getContainerPaneName":
							return paneName;
						case "getContainerId":
							return containerId;
						case "getDataPartitionDescriptors":
							return List.of(self[0]);
						case "getPrimaryDataPartitionId":
							return McOpt.opt(id);
						case "getLoginRules":
							return McTypeSafe.createHashSet();
						case "getNavigationStrategy":
						case "getNavigationProperties":
							return self[0];
						case "getCurrentRestriction":
						case "getPreviousInputRestriction":
						case "getReadRestoreData":
							return McOpt.none();
						case "getFocusStrategies":
							return List.of();
						case "getConnectionType":
							return MeConnectionType.RESTRICTION;
						case "isMounted":
						case "isWithBound":
							return false;
						case "toString":
							return "descriptor of " + paneName;
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							throw unsupported(method);
					}
				});
		self[0] = descriptor;
		return new McContainerPaneNode((MiWorkspacePaneRequestDescriptor)descriptor, McOpt.none());
	}

	/**
	 * Stand-in for the executor plug-in (not in the tree): what the batch builder calls on an
	 * executor, done through the opened container's pane events.
	 */
	public static final class McStandInExecutorFactory implements MiContainerExecutorFactory {

		@Override
		public MiContainerExecutorInternal.MiProviderInternal createProvider(final MiContainer container) {
			return proxy(MiContainerExecutorInternal.MiProviderInternal.class, (self, method, args) -> {
				switch (method.getName()) {
					case "open":
						final MiPaneName paneName = args[0] instanceof MePaneType ? ((MePaneType)args[0]).getPaneName() : (MiPaneName)args[0];
						return new McExecutor((MiContainerInternal)container, paneName).executor;
					case "specify":
						return container.specify();
					case "close":
						return null;
					default:
						throw unsupported(method);
				}
			});
		}
	}

	private static final class McExecutor {

		private final MiContainerInternal container;
		private final MiContainerLauncher launcher;
		private MiOpt<MiContainerRestriction> restriction = McOpt.none();
		final MiContainerExecutorInternal executor;

		McExecutor(final MiContainerInternal container, final MiPaneName paneName) throws Exception {
			this.container = container;
			this.launcher = container.open();
			this.executor = pane(MiContainerExecutorInternal.class, paneName);
		}

		/**
		 * An executor on one pane: insert and add lead to create, which runs the create event.
		 */
		private <T> T pane(final Class<T> type, final MiPaneName paneName) {
			final McContainerPaneNode paneNode = node(McContainerPaneName.create(this.container.getTopContainerName(), paneName));
			final Object[] self = new Object[1];
			self[0] = proxy(type, (proxy, method, args) -> {
				switch (method.getName()) {
					case "insert":
					case "add":
						// a new record to fill: the initialize event
						this.launcher.initialize(paneNode, this.restriction, args != null && args.length > 0 ? (MiParameters)args[0] : McParameters.create());
						return proxy;
					case "create":
						this.launcher.create(paneNode, this.restriction, McRecordValue.create().setAll((MiValueInspector)args[0]),
								args.length > 1 ? (MiParameters)args[1] : McParameters.create());
						return proxy;
					case "getRecord":
						return paneNode.getDataPartitionValue().getPaneValue().get().getCurrentRecord().get();
					case "control":
						return control();
					case "derive":
						final MiPaneName derived = args[0] instanceof MePaneType ? ((MePaneType)args[0]).getPaneName() : (MiPaneName)args[0];
						return pane(MiContainerExecutorInternal.MiDerivedInternal.class, derived);
					case "specify":
						return this.container.specify();
					case "close":
						this.container.close();
						return null;
					default:
						throw unsupported(method);
				}
			});
			return type.cast(self[0]);
		}

		private Object control() {
			return proxy(MiContainerExecutor.MiControl.class, (proxy, method, args) -> {
				if (method.getName().equals("restrictBy") && args.length == 1 && args[0] instanceof MiValueInspector) {
					this.restriction = McOpt.opt(McContainerRestriction.create(McRecordValue.create().setAll((MiValueInspector)args[0])));
					return proxy;
				}
				if (method.getName().equals("executor")) {
					return this.executor;
				}
				throw unsupported(method);
			});
		}
	}
}
