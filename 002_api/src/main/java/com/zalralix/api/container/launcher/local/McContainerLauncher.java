/*
 * Runs container events for one top container through a chain of containers, one built from each
 * contributed factory. The constructor chains those containers into a single seeder; every event
 * seeds it again, with the target node for pane events, and calls the matching seeder method.
 * initialize, create, read, update, delete, action, print and move each start a transaction, call
 * the seeder, commit or roll back, and then copy the returned pane values into the node's bound
 * panes. Begin and end log lines are indented by a per-thread nesting counter, so nested events
 * show as deeper dots. open passes the seeder to setContainerTransactionOpt, and
 * getContainerTransaction reads the handler for the same seeder.
 */
package com.zalralix.api.container.launcher.local;

import com.google.common.collect.Iterables;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerPaneContext;
import com.zalralix.api.container.MiContainerPaneNode;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerSeeder;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerEventLogger;
import com.zalralix.api.container.launcher.internal.MiContainerLauncher;
import com.zalralix.api.container.launcher.internal.MiContainerUpdater;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.environment.McEnvironmentInfo;
import com.zalralix.api.environment.MiEnvironmentInfo;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.mpm.McProbe;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazyInspector;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McContainerLauncher extends McAnonymousContainerWorker implements MiContainerLauncher {

	/**
	 * Per-thread depth of events that have begun but not ended. Each begin line is written at the
	 * current depth and then increments it. Each end line decrements it first, so a matching pair
	 * prints at the same depth. It starts at 0 for every thread.
	 */
	private static final ThreadLocal<Integer> nestingLevel = ThreadLocal.withInitial(() -> 0);

	/**
	 * Detail passed by pane events that have no sub-name, so their probe entries carry only the
	 * pane attribute.
	 */
	private static final MiOpt<String> NO_DETAIL = McOpt.none();

	/**
	 * Attribute key under which open, close, specify and access probe entries carry a lazily
	 * rendered top container name.
	 */
	private static final String CONTAINER_NAME_ATTRIBUTE = "ContainerName";
	private static final String CONTAINER_PANE_NAME_ATTRIBUTE = "ContainerName";
	/**
	 * Attribute key for the action key or move operation name, which action and move add to their
	 * pane probe entries.
	 */
	private static final String DETAILED_EVENT_NAME_ATTRIBUTE = "DetailedEventName";

	private static final Logger logger = LoggerFactory.getLogger(McContainerLauncher.class);

	/**
	 * Built once in the constructor from the chained containers. Each event calls seed() or
	 * seed(node) on it to get a runner for that single call.
	 */
	private final MiContainerRunnerSeeder containerSeeder;
	/**
	 * Labelled with the user identification built in the constructor. Each probe entry of this
	 * launcher is started from it.
	 */
	private final McProbe eventProbe;
	/**
	 * Random UUID string held in a lazy inspector. It is printed as the ID in every log line of
	 * this launcher, so lines from one instance can be matched across interleaved output.
	 */
	private final MiLazyInspector<String> uuid = McLazy.immutable(() -> UUID.randomUUID().toString());

	/**
	 * The only way to construct a launcher, because the constructor is private.
	 */
	public static MiContainerLauncher create(
		MiContainerName name,
		Iterable<MiIdentifiedContainerFactory> containerFactories,
		MiCallbackHandler callback,
		MiContainerApiProvider apiProvider) throws Exception {
		return new McContainerLauncher(name, containerFactories, callback, apiProvider);
	}

	private McContainerLauncher(
		MiContainerName name,
		Iterable<MiIdentifiedContainerFactory> containerFactories,
		MiCallbackHandler callbackHandler,
		MiContainerApiProvider apiProvider) {
		super(name, callbackHandler, apiProvider);
		// Contributions are logged before any container is created, so the trace line appears even
		// if a factory fails.
		logContainerContributions(name, containerFactories, this.uuid);
		// Each handler receives this launcher as its worker, so the created containers are wired
		// to the same instance that later runs the events.
		MiAnonymousContainer.MiWorker containerWorker = this;
		MiList<MiContainerEvents> containerEvents = McTypeSafe.createArrayList();
		// One container per factory, in the iterable's order. An empty iterable leads to an empty
		// container list.
		for(MiIdentifiedContainerFactory factory : containerFactories) {
			McContainerHandler containerHandler = new McContainerHandler(factory, containerWorker);
			MiContainerEvents container = factory.createContainer(containerHandler);
			containerEvents.add(container);
		}
		MiContainerList.MiBase containerList = McContainerList.create(containerEvents);
		McContainerChainer containerRunner = McContainerChainer.create(containerWorker, containerList);
		// Seeded once here; the stored seeder is the root from which every event seeds its own
		// runner.
		this.containerSeeder = containerRunner.seed();
		final StringBuilder userIdentification;
		// Only the presence of a JAAS principal is checked. The text itself comes from environment
		// info as "<database short name>\<user name>". Without a principal the probe is labelled
		// "<unknown>".
		MiOpt<McZalralixUserPrincipal> userPrincipal = McJaasUtil.getOptPrincipal(McZalralixUserPrincipal.class);
		if(userPrincipal.isDefined()) {
			MiEnvironmentInfo environmentInfo = McEnvironmentInfo.INSTANCE;
			userIdentification = new StringBuilder(environmentInfo.getDatabaseShortname().asCanonical()).append("\\")
				.append(environmentInfo.getUserName());
		} else {
			userIdentification = new StringBuilder("<unknown>");
		}
		this.eventProbe = McProbe.create(getClass(), new String[] { userIdentification.toString() });
	}

	/**
	 * Delegates to the root seeder, so callers seed with a pane directly instead of going through
	 * an event.
	 */
	@Override
	public MiContainerSeeder seed(MiContainerPane containerPane) {
		return this.containerSeeder.seed(containerPane);
	}

	// == Logging =========================================================================================================

	private static void logContainerContributions(
		MiContainerName containerName,
		Iterable<MiIdentifiedContainerFactory> contributions,
		MiLazyInspector<String> uuid) {
		// Runs only at trace level, so the contribution IDs are not streamed otherwise. With two
		// contributions the line reads "Container: <name> [<id1>, <id2>] (ID=<uuid>)".
		if(logger.isTraceEnabled()) {
			StringBuilder descriptivePart = new StringBuilder("Container: ").append(containerName)
				.append(" [")
				.append(StreamSupport.stream(contributions.spliterator(), false)
					.map(contribution -> contribution.getContributionId().asString())
					.collect(Collectors.joining(", ")))
				.append(']');
			logger.trace("{} (ID={})", descriptivePart, uuid.get());
		}
	}

	/**
	 * Holds suppliers rather than values, so the event text and the pane name are computed only
	 * when a line is actually written. It implements both the debug and the trace info type, so
	 * every begin method can use it.
	 */
	private static final class McLogInfo implements MiContainerEventLogger.MiLogInfoDebug, MiContainerEventLogger.MiLogInfoTrace {
		private final Supplier<String> eventDescriptor;
		private final MiOpt<Supplier<MiPaneName>> paneName;

		private McLogInfo(Supplier<String> eventDescriptor, MiOpt<Supplier<MiPaneName>> paneName) {
			this.eventDescriptor = eventDescriptor;
			this.paneName = paneName;
		}

		@Override
		public String getEventDescriptor() {
			return this.eventDescriptor.get();
		}

		@Override
		public MiOpt<MiPaneName> getPaneName() {
			// Turns an optional supplier into an optional pane name by calling the supplier. A
			// begin method without a pane name gives none, and no "/pane" suffix is then logged.
			return this.paneName.map(paneName -> paneName.get());
		}
	}

	/**
	 * Events with a fixed name reuse a static descriptor supplier. action, move and restrict build
	 * their text from their arguments instead.
	 */
	private static final Supplier<String> OPEN_DESC = () -> "open";

	/**
	 * Every begin method follows this pattern: build a lazy info supplier, log the begin line,
	 * raise the nesting level, and return the supplier. The caller must hand that same supplier to
	 * logEventEnd, normally in a finally block, to restore the level.
	 */
	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logOpenBegin() {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(OPEN_DESC, McOpt.none());
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> CLOSE_DESC = () -> "close";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logCloseBegin() {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(CLOSE_DESC, McOpt.none());
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> SPECIFY_DESC = () -> "specify";

	/**
	 * specify and access log at trace level. Their callers must close them with logEventEndTrace,
	 * so the end line has the same level as the begin line.
	 */
	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoTrace> logSpecifyBegin() {
		Supplier<MiContainerEventLogger.MiLogInfoTrace> logInfo = () -> new McLogInfo(SPECIFY_DESC, McOpt.none());
		logEventBegin(logInfo, true);
		return logInfo;
	}

	private static final Supplier<String> ACCESS_DESC = () -> "access";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoTrace> logDefineAccessBegin() {
		Supplier<MiContainerEventLogger.MiLogInfoTrace> logInfo = () -> new McLogInfo(ACCESS_DESC, McOpt.none());
		logEventBegin(logInfo, true);
		return logInfo;
	}

	private static final Supplier<String> READ_DESC = () -> "read";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logReadBegin(Supplier<MiPaneName> paneName) {
		// The pane name supplier is wrapped in an option, so the line reads "read in
		// <container>/<pane>".
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(READ_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> INITIALIZE_DESC = () -> "initialize";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logInitializeBegin(Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(INITIALIZE_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> CREATE_DESC = () -> "create";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logCreateBegin(Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(CREATE_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> UPDATE_DESC = () -> "update";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logUpdateBegin(Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(UPDATE_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> DELETE_DESC = () -> "delete";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logDeleteBegin(Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(DELETE_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> PRINT_DESC = () -> "print";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logPrintBegin(Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(PRINT_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logActionBegin(MiKey actionName, Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(
			() -> new StringBuilder("action(").append(actionName.asCanonical()).append(")").toString(),
			McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logMoveBegin(MeMoveOperation op, Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(
			() -> new StringBuilder("move(").append(op.name()).append(")").toString(),
			McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logRestrictBegin(MiKey foreignKeyName, Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(
			() -> new StringBuilder("restrict(").append(foreignKeyName.asCanonical()).append(")").toString(),
			McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	private static final Supplier<String> RESTORE_DESC = () -> "restore";

	@Override
	public Supplier<MiContainerEventLogger.MiLogInfoDebug> logRestoreBegin(Supplier<MiPaneName> paneName) {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = () -> new McLogInfo(RESTORE_DESC, McOpt.opt(paneName));
		logEventBegin(logInfo, false);
		return logInfo;
	}

	/**
	 * Writes the line at the current level, then increments. Example: at level 0 an open writes
	 * "B: open in C", and a read nested inside it then writes ".B: read in C/P".
	 */
	private void logEventBegin(Supplier<? extends MiContainerEventLogger.MiLogInfo> logInfo, boolean isTrace) {
		int currentNestingLevel = McContainerLauncher.nestingLevel.get();
		logEvent("B", logInfo, isTrace, currentNestingLevel);
		McContainerLauncher.nestingLevel.set(currentNestingLevel + 1);
	}

	@Override
	public void logEventEnd(Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo) {
		logEventEnd(logInfo, false);
	}

	@Override
	public void logEventEndTrace(Supplier<MiContainerEventLogger.MiLogInfoTrace> logInfo) {
		logEventEnd(logInfo, true);
	}

	/**
	 * Decrements before writing, so the end line uses the same dots as its begin line. Example:
	 * after the nested read above, the level goes 2 to 1 and ".E" is written; the outer close of
	 * open goes 1 to 0 and "E" is written.
	 */
	private void logEventEnd(Supplier<? extends MiContainerEventLogger.MiLogInfo> logInfo, boolean isTrace) {
		int currentNestingLevel = McContainerLauncher.nestingLevel.get() - 1;
		McContainerLauncher.nestingLevel.set(currentNestingLevel);
		logEvent("E", logInfo, isTrace, currentNestingLevel);
	}

	/**
	 * Dot prefixes for levels 0 to 32: index i holds i dots. They are computed once, so common
	 * depths do not build a new string on each line.
	 */
	private static final String[] INDENTATIONS = new String[33];

	static {
		for(int i = 0; i < INDENTATIONS.length; ++i) {
			INDENTATIONS[i] = StringUtils.repeat(".", i).intern();
		}
	}

	private void logEvent(
		String stateIndicator,
		Supplier<? extends MiContainerEventLogger.MiLogInfo> logInfoSupplier,
		boolean isTrace,
		int currentNestingLevel) {
		// The info supplier is resolved only when a line may be written. A trace event with debug
		// on and trace off is still built here and then dropped by logger.trace.
		if(logger.isDebugEnabled() || isTrace && logger.isTraceEnabled()) {
			MiContainerEventLogger.MiLogInfo logInfo = logInfoSupplier.get();
			// Levels outside 0 to 32 are built on demand. Commons Lang's repeat returns an empty
			// string for a negative count, so an unbalanced end gives no dots.
			String indentation = currentNestingLevel >= 0 && currentNestingLevel < INDENTATIONS.length
				? INDENTATIONS[currentNestingLevel]
				: StringUtils.repeat(".", currentNestingLevel).intern();
			// The container part is the top container name, followed by "/<pane>" when a pane name
			// is present.
			StringBuilder containerPart = new StringBuilder(getTopContainerName().asString());
			logInfo.getPaneName().forEach(pName -> containerPart.append('/').append(pName.asString()));
			String logFormat = "{}{}: {} in {} (ID={})";
			Object[] logParameters = new Object[] { indentation, stateIndicator, logInfo.getEventDescriptor(), containerPart, uuid.get() };
			if(isTrace) {
				logger.trace("{}{}: {} in {} (ID={})", logParameters);
			} else {
				logger.debug("{}{}: {} in {} (ID={})", logParameters);
			}
		}
	}

	/**
	 * Returns the handler for the root seeder that open registered through
	 * setContainerTransactionOpt.
	 */
	@Override
	public MiContainerTransactionHandler getContainerTransaction() throws Exception {
		return getContainerTransactionOpt(this.containerSeeder).get();
	}

	private void logEndTransactionError(boolean committing, Exception e) {
		if(logger.isErrorEnabled()) {
			// Produces, for example, "Error upon rollback of <container> (ID=<uuid>)", with the
			// exception attached as the throwable.
			StringBuilder annotatedMessage = new StringBuilder(committing ? "Error upon commit" : "Error upon rollback").append(" of ")
				.append(getTopContainerName())
				.append(" (ID=")
				.append(this.uuid.get())
				.append(")");
			logger.error(annotatedMessage.toString(), e);
		}
	}

	// == Container implementation =========================================================================================

	@Override
	public void open() throws Exception {
		// The begin line is written before the probe entry opens, and the end line is in finally.
		// The nesting level is therefore restored even if seeding or opening fails.
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logOpenBegin();
		try(McProbe.Entry eventEntry = getMpmContainerProbeEntry("open")) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed();
			// The transaction handler is registered before seedOpen runs, so containers opened by
			// seedOpen and later events can reach it through getContainerTransaction.
			setContainerTransactionOpt(this.containerSeeder);
			seeder.seedOpen();
		} finally {
			logEventEnd(logInfo);
		}
	}

	@Override
	public void close() throws Exception {
		// Mirrors open without touching the transaction registration.
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logCloseBegin();
		try(McProbe.Entry eventEntry = getMpmContainerProbeEntry("close")) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed();
			seeder.seedClose();
		} finally {
			logEventEnd(logInfo);
		}
	}

	/**
	 * The attribute is an object whose toString reads the top container name only when the probe
	 * renders it. Callers close the entry through try-with-resources.
	 */
	private McProbe.Entry getMpmContainerProbeEntry(String eventName) {
		Object descriptor = new Object() {

			@Override
			public String toString() {
				return McContainerLauncher.this.getTopContainerName().asString();
			}
		};
		return this.eventProbe
			.start(McProbe.createName(getClass(), new String[] { eventName }))
			.setAttribute(CONTAINER_NAME_ATTRIBUTE, descriptor);
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		Supplier<MiContainerEventLogger.MiLogInfoTrace> logInfo = logSpecifyBegin();
		try(McProbe.Entry eventEntry = getMpmContainerProbeEntry("specify")) {
			// The spec comes from a cache keyed on the top container name. The root seeder is
			// passed along with the key.
			return McContainerSpecCache.get(getTopContainerName(), this.containerSeeder);
		} finally {
			logEventEndTrace(logInfo);
		}
	}

	@Override
	public MiContainerAccess access() throws Exception {
		Supplier<MiContainerEventLogger.MiLogInfoTrace> logInfo = logDefineAccessBegin();
		try(McProbe.Entry eventEntry = getMpmContainerProbeEntry("access")) {
			// Access is defined by a runner freshly seeded without a pane.
			return this.containerSeeder.seed().access();
		} finally {
			logEventEndTrace(logInfo);
		}
	}

	private McProbe.Entry getMpmContainerPaneProbeEntry(String eventName, MiOpt<String> detailedEventName, MiContainerPaneNode node) {
		// Renders "<top container>/<pane>" lazily, taking the pane name from the node's container
		// pane name.
		Object containerPaneDescriptor = new Object() {

			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder(McContainerLauncher.this.getTopContainerName().asString())
					.append('/')
					.append(node.getContainerPaneName().getPaneName().asString());
				return sb.toString();
			}
		};
		final McProbe.Entry eventEntry;
		// A detail, when present, becomes a second attribute. Example: action passes the action
		// key's string, and move passes the operation name.
		if(detailedEventName.isNone()) {
			eventEntry = this.eventProbe
				.start(McProbe.createName(getClass(), new String[] { eventName }))
				.setAttribute(CONTAINER_PANE_NAME_ATTRIBUTE, containerPaneDescriptor);
		} else {
			eventEntry = this.eventProbe
				.start(McProbe.createName(getClass(), new String[] { eventName }))
				.setAttribute(CONTAINER_PANE_NAME_ATTRIBUTE, containerPaneDescriptor)
				.setAttribute(DETAILED_EVENT_NAME_ATTRIBUTE, detailedEventName.get());
		}
		return eventEntry;
	}

	@Override
	public void initialize(MiContainerPaneNode node, MiOpt<MiContainerRestriction> restriction, MiParameters parameters) throws Exception {
		// EMPTY only gives the variable a value on every path. It is applied only after the seeder
		// returned and the commit succeeded.
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("initialize", NO_DETAIL, node)) {
			// The runner is bound to this node, so the seeder call acts on that pane.
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			// The transaction is started before the begin line is logged, so a failing start
			// leaves the nesting level untouched. From here on, success is set only once the
			// seeder returns. A thrown seeder exception causes a rollback and then propagates,
			// skipping applyContainerValue. A failing rollback is logged and swallowed, so the
			// seeder's own exception is what the caller sees; a failing commit is logged and
			// propagates, so nothing is applied.
			containerTransaction.start();
			boolean success = false;
			// Logged after start, so the logEventEnd in the inner finally always balances it.
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logInitializeBegin(() -> node.getPaneName());
			try {
				containerValue = seeder.initialize(restriction, parameters);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			// Runs while the probe entry is still open and applies values without an input
			// restriction. The node itself and its bound panes receive whatever values the seeder
			// returned for their names.
			applyContainerValue(node, containerValue);
		}
	}

	@Override
	public void create(MiContainerPaneNode node, MiOpt<MiContainerRestriction> restriction, MiRecordValue newValues, MiParameters parameters)
		throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("create", NO_DETAIL, node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			MiContainerUpdater containerUpdater = createContainerUpdater(node);
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logCreateBegin(() -> node.getPaneName());
			try {
				containerValue = seeder.create(restriction, newValues, parameters, containerUpdater);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			containerUpdater.updateContainer(containerValue);
		}
	}

	/**
	 * Binds applyContainerValue to one node, with no input restriction, so that seeders and
	 * callers can apply values without knowing the node.
	 */
	private MiContainerUpdater createContainerUpdater(MiContainerPaneNode node) {
		return new MiContainerUpdater() {

			@Override
			public void updateContainer(MiContainerValue containerValue) {
				applyContainerValue(node, containerValue);
			}

		};
	}

	@Override
	public void read(MiContainerPaneNode node, MiContainerRestriction restriction, MiParameters parameters) throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("read", NO_DETAIL, node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logReadBegin(() -> node.getPaneName());
			try {
				containerValue = seeder.read(restriction, parameters);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			// A query restriction is stored as each pane value's input restriction. Other
			// restriction types leave the values unchanged.
			applyContainerValue(node, containerValue, McOpt.opt(restriction.getRestriction()));
		}
	}

	@Override
	public void update(MiContainerPaneNode node, MiContainerRestriction restriction, MiRecordValue newValues, MiParameters parameters)
		throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("update", NO_DETAIL, node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			MiContainerUpdater containerUpdater = createContainerUpdater(node);
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logUpdateBegin(() -> node.getPaneName());
			try {
				containerValue = seeder.update(restriction, newValues, parameters, containerUpdater);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			containerUpdater.updateContainer(containerValue);
		}
	}

	@Override
	public void delete(MiContainerPaneNode node, MiContainerRestriction restriction, MiParameters parameters) throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("delete", NO_DETAIL, node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			MiContainerUpdater containerUpdater = createContainerUpdater(node);
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logDeleteBegin(() -> node.getPaneName());
			try {
				containerValue = seeder.delete(restriction, parameters, containerUpdater);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			containerUpdater.updateContainer(containerValue);
		}
	}

	@Override
	public void action(MiContainerPaneNode node, MiKey actionModelName, MiContainerRestriction restriction, MiParameters parameters)
		throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("action", McOpt.opt(actionModelName.asString()), node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			MiContainerUpdater containerUpdater = createContainerUpdater(node);
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logActionBegin(actionModelName, () -> node.getPaneName());
			try {
				containerValue = seeder.action(actionModelName, restriction, parameters, containerUpdater);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			containerUpdater.updateContainer(containerValue);
		}
	}

	@Override
	public void print(MiContainerPaneNode node, MiContainerRestriction restriction, MiParameters parameters) throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("print", NO_DETAIL, node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			MiContainerUpdater containerUpdater = createContainerUpdater(node);
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logPrintBegin(() -> node.getPaneName());
			try {
				containerValue = seeder.print(restriction, parameters, containerUpdater);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			containerUpdater.updateContainer(containerValue);
		}
	}

	@Override
	public void move(
		MiContainerPaneNode node,
		MeMoveOperation op,
		MiContainerRestriction sourceRestriction,
		MiContainerRestriction targetRestriction,
		MiParameters parameters)
		throws Exception {
		MiContainerValue containerValue = McContainerValue.EMPTY;
		// The enum constant name serves as the probe detail. logMoveBegin writes the same name
		// into the log descriptor.
		String moveOperationName = op.name();
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("move", McOpt.opt(moveOperationName), node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			MiContainerTransactionHandler containerTransaction = getContainerTransaction();
			containerTransaction.start();
			boolean success = false;
			MiContainerUpdater containerUpdater = createContainerUpdater(node);
			Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logMoveBegin(op, () -> node.getPaneName());
			try {
				containerValue = seeder.move(op, sourceRestriction, targetRestriction, parameters, containerUpdater);
				success = true;
			} finally {
				try {
					if(success) {
						containerTransaction.commit();
					} else {
						containerTransaction.rollback();
					}
				} catch(Exception e) {
					logEndTransactionError(success, e);
					if(success) {
						throw e;
					}
				} finally {
					logEventEnd(logInfo);
				}
			}
			containerUpdater.updateContainer(containerValue);
		}
	}

	@Override
	public void restore(MiContainerPaneNode node, MiOpt<MiRestoreData> restoreData, MiParameters parameters) throws Exception {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logRestoreBegin(() -> node.getPaneName());
		try {
			if(restoreData.isDefined() && restoreData.get().isDefined()) {
				MiOpt<MiPaneValue> restoredPaneValue = restoreData.get().asPaneValue();
				if(restoredPaneValue.isDefined()) {
					// The map has a single entry keyed by the node's pane name, so among the bound
					// panes only the one with that name receives the restored value.
					MiMap<MiPaneName, MiPaneValue> m = McTypeSafe.createLinkedHashMap();
					m.putTS(node.getPaneName(), restoredPaneValue.get());
					applyContainerValue(node, McContainerValue.create(m));
				}
			}
		} finally {
			logEventEnd(logInfo);
		}
	}

	@Override
	public MiContainerRestriction restrict(
		MiContainerPaneNode node,
		MiContainerRestriction baseRestriction,
		MiKey foreignKeyName,
		MiRecordValue restrictionData,
		MiParameters parameters) throws Exception {
		Supplier<MiContainerEventLogger.MiLogInfoDebug> logInfo = logRestrictBegin(foreignKeyName, () -> node.getPaneName());
		try(McProbe.Entry eventEntry = getMpmContainerPaneProbeEntry("restrict", McOpt.opt(foreignKeyName.asString()), node)) {
			MiContainerRunnerSeeder seeder = this.containerSeeder.seed(node);
			return seeder.restrict(baseRestriction, foreignKeyName, restrictionData, parameters);
		} finally {
			logEventEnd(logInfo);
		}
	}

	private void applyContainerValue(MiContainerPaneNode node, MiContainerValue containerValue, MiOpt<MiRestriction> inputRestriction) {
		// Walks the node's bound panes, and each pane looks up its own value by pane name. Panes
		// with no value in containerValue keep their current value.
		MiCollection<MiContainerPaneContext> withBoundNodes = node.getWithBoundPanes();
		for(MiContainerPaneContext withBoundPane : withBoundNodes) {
			// When the node is a filter pane, only the entry equal to the node is updated.
			// Otherwise every bound pane is updated.
			if(withBoundPane.equals(node) || !node.getPaneName().isPaneType(MePaneType.FILTER)) {
				MiPaneName paneName = withBoundPane.getPaneName();
				MiOpt<MiPaneValue> optionalValue = containerValue.getPaneValueOpt(paneName);
				if(optionalValue.isDefined()) {
					// The bound pane is taken as a container pane so its value can be set. The
					// option is read with get below.
					MiOpt<MiContainerPane> withBoundPaneNode = McClassUtil.castOpt(MiContainerPane.class, withBoundPane);
					MiPaneValue paneValue;
					// Only query restrictions are copied into the pane value. Any other
					// restriction, or none, leaves the returned value as it is.
					if(inputRestriction.isDefined() && inputRestriction.get() instanceof McQueryRestriction) {
						McQueryRestriction queryRestriction = (McQueryRestriction) inputRestriction.get();
						if(!queryRestriction.getQuery().getExpression().getContainerSpecificExpressions().isEmpty()) {
							//There are container specific expressions in the restriction, remove them
							McQueryRestriction nonContainerSpecificQuery = McQueryRestriction.create(
								queryRestriction.getQuery().getExpression().getExpression(),
								Iterables.toArray(queryRestriction.getFieldNames(), MiKey.class));
							paneValue = optionalValue.get().getBuilder().setInputRestriction(nonContainerSpecificQuery).build();
						} else {
							paneValue = optionalValue.get().getBuilder().setInputRestriction(queryRestriction).build();
						}

					} else {
						paneValue = optionalValue.get();
					}
					// The same node-wide pass handles both restricted and unrestricted values, so
					// callers never set pane values directly.
					withBoundPaneNode.get().setPaneValue(paneValue);
				}
			}
		}
	}

	/**
	 * Used by every event except read, which is the only one that passes an input restriction.
	 */
	private void applyContainerValue(MiContainerPaneNode node, MiContainerValue containerValue) {
		applyContainerValue(node, containerValue, McOpt.none());
	}

	// == Utility ==========================================================================================================

	@Override
	public String toString() {
		// Shows the top container name in quotes after the class name.
		StringBuilder sb = new StringBuilder();
		sb.append("McContainerLauncher: ['")
			.append(getTopContainerName())
			.append("'\n")
			.append("'\n")
			.append("]");
		return sb.toString();
	}

}
