/*
 * Wraps a container chainer so that each container lifecycle or data call (open, close, specify,
 * access, initialize, create, read, update, delete, action, print, move, restrict) is logged and
 * traced before it is handed on. Most calls follow the same path: a debug log line, then a debug
 * context named after the container, pane and method, then a timed monitor entry holding the
 * arguments. Last comes a seeder from hatchSeeder for the call's parameters and event id, and its
 * matching method gives the result. The two seed methods and seedDefineTransaction skip parts of
 * this path. All instances share one static MonitorData whose formatters control how arguments
 * appear in monitor entries.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerRunner.MeEventId;
import com.zalralix.api.container.launcher.MiContainerSeeder;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.container.launcher.internal.MiContainerUpdater;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.McQueryExpression;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.McReadTypeRestriction;
import com.zalralix.api.restrictions.McTableRowKeyRestriction;
import com.zalralix.api.serverconfig.MiDebugContext;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.translation.McExpressionDumper;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.logger.McMonitorLogger;
import com.zalralix.util.logger.McMonitorLogger.LogEntry;
import com.zalralix.util.logger.McMonitorLogger.LogEntryBuilder;
import com.zalralix.util.logger.McMonitorLogger.MonitorData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McContainerRunnerSeeder extends McAnonymousContainer implements MiContainerRunnerSeeder{
	private static final Logger logger = LoggerFactory.getLogger(McContainerRunnerSeeder.class);
	/**
	 * Built once when the class loads and shared by every instance, so a formatter added in
	 * createMonitorData applies to all containers.
	 */
	private static final MonitorData monitorData = createMonitorData();
	/**
	 * Target of every delegated call: the seed overloads forward to it directly, and the other
	 * operations ask it for a fresh seeder per call through hatchSeeder.
	 */
	private final MiContainerChainer containerRunner;
	/**
	 * Per-instance monitor logger built from the shared monitorData and tagged with the top
	 * container name; each operation opens one entry on it.
	 */
	private final McMonitorLogger monitorLogger;
	/**
	 * Key under which debugContext registers its container/pane/method text with MiDebugContext.
	 */
	private static final MiKey CONTAINER_EVENT_KEY = McKey.key("container-event");

	/**
	 * Passes the chainer's own pane option to the superclass, so getContainerPaneOpt here reflects
	 * whatever pane the chainer holds.
	 */
	McContainerRunnerSeeder(final McContainerChainer containerRunner){
		super(containerRunner, containerRunner.getContainerPaneOpt());
		this.containerRunner = containerRunner;
		// ContainerName is added at info level, unlike most arguments in logData, which are added
		// at debug level.
		this.monitorLogger = new McMonitorLogger(monitorData).info("ContainerName", getTopContainerName());
	}

	/**
	 * Unwraps the pane option without checking it, so the methods that call this expect a pane to
	 * be present; open, close, specify and access do not call it.
	 */
	private MiContainerPane getContainerPane(){
		return getContainerPaneOpt().get();
	}

	// logging
	private void logSeed(final String method, final String message){
		if(logger.isDebugEnabled()){
			logger.debug("seed " + method + "() {}.{}", containerRunner.getTopContainerName().asString(), message);
		}
	}

	/**
	 * Puts the message inside the parentheses and the container and pane names after it, e.g.
	 * "seed action(approve) orders.main".
	 */
	private void logSeed(final String method, final MiContainerName containerName, final MiContainerPane containerPane, final String message){
		if(logger.isDebugEnabled()){
			logger.debug("seed " + method + "({}) {}.{}", message, containerName.asString(), containerPane.getPaneName().asString());
		}
	}

	private void logSeed(final String method, final MiContainerName containerName, final MiPaneName containerPane){
		if(logger.isDebugEnabled()){
			logger.debug("seed " + method + "() {}.{}", containerName.asString(), containerPane.asString());
		}
	}

	private void logSeed(final String method, final MiContainerPane containerPane, final String message){
		logSeed(method, containerRunner.getTopContainerName(), containerPane, message);
	}

	/**
	 * The level check runs before getPaneName is called, so no name lookup happens when debug
	 * logging is off.
	 */
	private void logSeed(final String method, final MiContainerPane containerPane){
		if(logger.isDebugEnabled()){
			logSeed(method, containerRunner.getTopContainerName(), containerPane.getPaneName());
		}
	}

	/**
	 * Passes the container name as the message, so the shared two-argument overload prints it in
	 * the message slot.
	 */
	private void logSeed(final String method){
		if(logger.isDebugEnabled()){
			logSeed(method, containerRunner.getTopContainerName().asString());
		}
	}

	/**
	 * Builds text such as "orders/main:action(approve)" from container "orders", pane "main",
	 * method "action" and param "approve". Without a pane or param those parts are left out,
	 * giving "orders:open". When tracing is off it returns the default context, so callers can
	 * always close the result in try-with-resources.
	 */
	private MiDebugContext debugContext(final String method, final MiOpt<String> param){
		if(MiDebugContext.isEnabled()){
			final String container = containerRunner.getTopContainerName().asString();
			final MiOpt<String> pane = getContainerPaneOpt().map(MiContainerPane::getPaneName)
					.map(MiPaneName::asString);
			final String paneText = pane.map(p -> String.format("/%s", p)).getElse("");
			final String paramText = param.map(p -> String.format("(%s)", p)).getElse("");

			return MiDebugContext.addContext(CONTAINER_EVENT_KEY, "%s%s:%s%s", container, paneText, method, paramText);
		}
		return MiDebugContext.defaultContext();
	}

	/**
	 * Both seed overloads forward straight to the chainer and return its seeder, with no logging,
	 * debug context or monitor entry.
	 */
	@Override
	public MiContainerRunnerSeeder seed(final MiContainerPane containerPane){
		return containerRunner.seed(containerPane);
	}

	@Override
	public MiContainerRunnerSeeder seed(){
		return containerRunner.seed();
	}

	/**
	 * The debug context is opened before the monitor entry, so the entry is closed first while the
	 * context still applies. Open, close, specify and access all give hatchSeeder freshly created
	 * empty parameters, because they take none from the caller.
	 */
	@Override
	public void seedOpen() throws Exception{
		logSeed("open");
		try(MiDebugContext debug = debugContext("open", McOpt.none())){
			try(LogEntry entry = monitorLogger.entry("Container:Open").enter()){
				MiContainerRunnerSeeder seeder = containerRunner.hatchSeeder(McParameters.create(), MeEventId.OPEN);
				seeder.seedOpen();
			}
		}
	}

	@Override
	public void seedClose() throws Exception{
		logSeed("close");
		try(MiDebugContext debug = debugContext("close", McOpt.none())){
			try(LogEntry entry = monitorLogger.entry("Container:Close").enter()){
				MiContainerRunnerSeeder seeder = containerRunner.hatchSeeder(McParameters.create(), MeEventId.CLOSE);
				seeder.seedClose();
			}
		}
	}

	@Override
	public MiContainerSpec specify() throws Exception{
		logSeed("defineSpec", getTopContainerName().asString());
		try(MiDebugContext debug = debugContext("specify", McOpt.none())){
			try(LogEntry entry = monitorLogger.entry("Container:Specify").enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(McParameters.create(), MeEventId.SPECIFY);
				return seeder.specify();
			}
		}
	}

	@Override
	public MiContainerAccess access() throws Exception{
		logSeed("defineAccess", getTopContainerName().asString());
		try(MiDebugContext debug = debugContext("access", McOpt.none())){
			try(LogEntry entry = monitorLogger.entry("Container:Access").enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(McParameters.create(), MeEventId.ACCESS);
				return seeder.access();
			}
		}
	}

	@Override
	public MiContainerTransactionHandler seedDefineTransaction() throws Exception{
		// Unlike the other operations, this also opens no debug context, so only the debug log
		// line records the call.
		logSeed("defineTransaction");
		// don't use monitorLogger
		MiContainerRunnerSeeder seeder = containerRunner.hatchSeeder(McParameters.create(), MeEventId.TRANSACTION);
		return seeder.seedDefineTransaction();
	}

	@Override
	public MiContainerValue initialize(final MiOpt<MiContainerRestriction> restriction, final MiParameters parameters) throws Exception{
		logSeed("initialize", getContainerPane());
		try(MiDebugContext debug = debugContext("initialize", McOpt.none())){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Initialize"), restriction, null, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.INITIALIZE);
				return seeder.initialize(restriction, parameters);
			}
		}
	}

	/**
	 * Same path as initialize, but the new record values are also logged and the caller's updater
	 * is passed on to the seeder.
	 */
	@Override
	public MiContainerValue create(
			final MiOpt<MiContainerRestriction> restriction,
			final MiRecordValue newValues,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception{
		logSeed("create", getContainerPane());
		try(MiDebugContext debug = debugContext("create", McOpt.none())){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Create"), restriction, newValues, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.CREATE);
				return seeder.create(restriction, newValues, parameters, containerUpdater);
			}
		}
	}

	@Override
	public MiContainerValue read(final MiContainerRestriction restriction, final MiParameters parameters) throws Exception{
		logSeed("read", getContainerPane());
		try(MiDebugContext debug = debugContext("read", McOpt.none())){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Read"), restriction, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.READ);
				return seeder.read(restriction, parameters);
			}
		}
	}

	@Override
	public MiContainerValue update(
			final MiContainerRestriction restriction,
			final MiRecordValue newValues,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception{
		logSeed("update", getContainerPane());
		try(MiDebugContext debug = debugContext("update", McOpt.none())){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Update"), restriction, newValues, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.UPDATE);
				return seeder.update(restriction, newValues, parameters, containerUpdater);
			}
		}
	}

	@Override
	public MiContainerValue delete(
			final MiContainerRestriction restriction,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception{
		logSeed("delete", getContainerPane());
		try(MiDebugContext debug = debugContext("delete", McOpt.none())){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Delete"), restriction, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.DELETE);
				return seeder.delete(restriction, parameters, containerUpdater);
			}
		}
	}

	@Override
	public MiContainerValue action(
			final MiKey actionModelName,
			final MiContainerRestriction restriction,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception{
		logSeed("action", getContainerPane(), actionModelName.asString());
		// The action name is both the debug-context parameter and an extra argument to
		// hatchSeeder, next to the event id.
		try(MiDebugContext debug = debugContext("action", McOpt.opt(actionModelName.asString()))){
			// The action name is recorded at info level, while the restriction and parameters are
			// recorded only at debug level.
			try(LogEntry entry = logData(monitorLogger.entry("Container:Action"), actionModelName, restriction, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.ACTION, actionModelName);
				return seeder.action(actionModelName, restriction, parameters, containerUpdater);
			}
		}
	}

	@Override
	public MiContainerValue print(
			final MiContainerRestriction restriction,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception{
		logSeed("print", getContainerPane());
		try(MiDebugContext debug = debugContext("print", McOpt.none())){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Print"), restriction, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.PRINT);
				return seeder.print(restriction, parameters, containerUpdater);
			}
		}
	}

	@Override
	public MiContainerValue move(
			final MeMoveOperation op,
			final MiContainerRestriction sourceRestriction,
			final MiContainerRestriction targetRestriction,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception{
		logSeed("move", getContainerPane(), op.name());
		// The log line uses op.name() and the debug context uses op.toString(); the operation is
		// also given to hatchSeeder.
		try(MiDebugContext debug = debugContext("move", McOpt.opt(op.toString()))){
			try(LogEntry entry = logData(monitorLogger.entry("Container:Move"), op, sourceRestriction, targetRestriction, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.MOVE, op);
				return seeder.move(op, sourceRestriction, targetRestriction, parameters, containerUpdater);
			}
		}
	}

	@Override
	public MiContainerRestriction restrict(
			final MiContainerRestriction baseRestriction,
			final MiKey foreignKeyName,
			final MiRecordValue restrictionData,
			final MiParameters parameters) throws Exception{
		logSeed("restrict", getContainerPane());
		// The foreign key name becomes the debug parameter only when it is defined; otherwise the
		// context text has no parenthesised part.
		try(MiDebugContext debug = debugContext("restrict", foreignKeyName.isDefined() ? McOpt.opt(foreignKeyName.asString()) : McOpt.none())){
			// The monitor entry records the foreign key name, restriction data and parameters but
			// not baseRestriction, which goes only to the seeder.
			try(LogEntry entry = logData(monitorLogger.entry("Container:Restrict"), foreignKeyName, restrictionData, parameters).enter()){
				MiContainerSeeder seeder = containerRunner.hatchSeeder(parameters, MeEventId.RESTRICT);
				return seeder.restrict(baseRestriction, foreignKeyName, restrictionData, parameters);
			}
		}
	}

	/**
	 * Registers one formatter per concrete class for the values logData records. The table-row
	 * formatter calls data.format on its pane restriction, so a nested restriction is rendered
	 * through this same table before " row[n]" is appended, e.g. "<pane restriction> row[3]". This
	 * is why the builder is kept in a local variable rather than chained inline.
	 */
	private static MonitorData createMonitorData(){
		MonitorData data = McMonitorLogger.data();
		return data
				.formatter(McContainerRestriction.class, r -> r.getRestriction())
				.formatter(McReadTypeRestriction.class, r -> r.getReadType())
				.formatter(McKeyValuesRestriction.class, r -> r.getKeyValues().asLogString())
				.formatter(McQueryRestriction.class, r -> r.getQuery())
				.formatter(McTableRowKeyRestriction.class, r -> data.format(r.getPaneRestriction()) + " row[" + r.getRowNumber() + "]")
				.formatter(McQuery.class, q -> q.getExpression())
				.formatter(McQueryExpression.class, e -> McExpressionDumper.getInstance().translate(e.getExpression()))
				.formatter(McParameters.class, p -> p.asLogString())
				.formatter(McRecordValue.class, r -> r.asLogString());
	}

	/**
	 * Used by initialize and create, where the restriction is optional. It is recorded only when
	 * defined, and the option object itself is passed to the entry.
	 */
	private LogEntryBuilder logData(
			final LogEntryBuilder data,
			final MiOpt<MiContainerRestriction> restriction,
			final MiRecordValue newValues,
			final MiParameters parameters){
		if(restriction.isDefined()){
			data.debug("Restriction", restriction);
		}
		data.debug("NewValues", newValues);
		data.debug("Parameters", parameters);
		return data;
	}

	private LogEntryBuilder logData(
			final LogEntryBuilder data,
			final MiContainerRestriction restriction,
			final MiRecordValue newValues,
			final MiParameters parameters){
		data.debug("Restriction", restriction);
		data.debug("NewValues", newValues);
		data.debug("Parameters", parameters);
		return data;
	}

	/**
	 * Used by action; the action name is the only argument recorded at info level.
	 */
	private LogEntryBuilder logData(
			final LogEntryBuilder data,
			final MiKey actionModelName,
			final MiContainerRestriction restriction,
			final MiParameters parameters){
		data.info("ActionName", actionModelName);
		data.debug("Restriction", restriction);
		data.debug("Parameters", parameters);
		return data;
	}

	private LogEntryBuilder logData(
			final LogEntryBuilder data,
			final MiContainerRestriction restriction,
			final MiParameters parameters){
		data.debug("Restriction", restriction);
		data.debug("Parameters", parameters);
		return data;
	}

	/**
	 * Used by move; the operation is recorded at info level, with both restrictions and the
	 * parameters at debug level.
	 */
	private LogEntryBuilder logData(
			final LogEntryBuilder data,
			final MeMoveOperation op,
			final MiContainerRestriction sourceRestriction,
			final MiContainerRestriction targetRestriction,
			final MiParameters parameters){
		data.info("Operation", op);
		data.debug("SourceRestriction", sourceRestriction);
		data.debug("TargetRestriction", targetRestriction);
		data.debug("Parameters", parameters);
		return data;
	}

	private LogEntryBuilder logData(
			final LogEntryBuilder data,
			final MiKey foreignKeyName,
			final MiRecordValue restrictionData,
			final MiParameters parameters){
		data.debug("ForeignKeyName", foreignKeyName);
		data.debug("RestrictionData", restrictionData);
		data.debug("Parameters", parameters);
		return data;
	}

}
