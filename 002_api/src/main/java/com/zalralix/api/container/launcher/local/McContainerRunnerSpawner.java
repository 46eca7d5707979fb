/*
 * Serves each container lifecycle operation (specify, initialize, create, read, update, delete,
 * action, print, move, restrict) by delegation. Each operation writes a debug trace first, then
 * asks the chainer for a spawner hatched for that event id. It then forwards the same arguments to
 * that spawner and returns its result. Its only state is the chainer given at construction and a
 * logger, so a new spawner is hatched on every call.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McContainerRunnerSpawner extends McAbstractContainerRunnerAliasSpawner implements MiContainerSpawner {

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	final MiContainerChainer containerRunner;

	/**
	 * Passes the chainer and its container pane option to the superclass, and keeps the chainer
	 * for hatching spawners and looking up names for the trace.
	 */
	McContainerRunnerSpawner(final McContainerChainer containerRunner) {
		super(containerRunner, containerRunner.getContainerPaneOpt());
		this.containerRunner = containerRunner;
	}

	/**
	 * Every logSpawn overload ends here; the trace reads "spawn <action>() (<container>.<pane>)".
	 */
	private void logSpawn(final String action, final String containerName, final String paneName) {
		if (logger.isDebugEnabled()) {
			logger.debug("spawn " + action + "() ({}.{})", containerName, paneName);
		}
	}

	/**
	 * Joins the id to the action with a hyphen. For example, action "action", id "save", top
	 * container "Orders" and pane "main" give "spawn action-save() (Orders.main)".
	 */
	private void logSpawn(final String action, String id) {
		if (logger.isDebugEnabled()) {
			// Checking the debug level first means the string join and the name lookups are
			// skipped when debug is off.
			logSpawn(action + "-" + id, containerRunner.getTopContainerName().asString(), containerRunner.getPaneName().asString());
		}
	}

	/**
	 * Uses the given pane name with the chainer's top container name.
	 */
	private void logSpawn(final String action, MiPaneName paneName) {
		if (logger.isDebugEnabled()) {
			logSpawn(action, containerRunner.getTopContainerName().asString(), paneName.asString());
		}
	}

	/**
	 * Falls back to the chainer's own pane name.
	 */
	private void logSpawn(final String action) {
		if (logger.isDebugEnabled()) {
			logSpawn(action, containerRunner.getPaneName());
		}
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		logSpawn("Specify");
		// Specify takes no parameters from its caller, so a freshly created empty parameter set is
		// passed to hatchSpawner.
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(McParameters.create(), MiContainerRunner.MeEventId.SPECIFY);
		return containerSpawner.specify();
	}

	@Override
	public MiContainerValue initialize(MiOpt<MiContainerRestriction> restriction, MiContainerEventData.MiInitialize eventData, MiParameters parameters) throws Exception {
		logSpawn("initialize");
		// The same parameters go both to hatchSpawner and to the hatched spawner.
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.INITIALIZE);
		return containerSpawner.initialize(restriction, eventData, parameters);
	}

	@Override
	public MiContainerValue create(MiContainerEventData.MiCreate eventData, MiParameters parameters) throws Exception {
		logSpawn("create");
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.CREATE);
		return containerSpawner.create(eventData, parameters);
	}

	@Override
	public MiContainerValue read(MiContainerRestriction restriction, MiContainerEventData.MiRead eventData, MiParameters parameters) throws Exception {
		logSpawn("read");
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.READ);
		return containerSpawner.read(restriction, eventData, parameters);
	}

	@Override
	public MiContainerValue update(MiContainerRestriction restriction, MiContainerEventData.MiUpdate eventData, MiParameters parameters) throws Exception {
		logSpawn("update");
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.UPDATE);
		return containerSpawner.update(restriction, eventData, parameters);
	}

	@Override
	public MiContainerValue delete(MiContainerRestriction restriction, MiContainerEventData.MiDelete eventData, MiParameters parameters) throws Exception {
		logSpawn("delete");
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.DELETE);
		return containerSpawner.delete(restriction, eventData, parameters);
	}

	@Override
	public MiContainerValue action(MiKey actionModelName, MiContainerEventData.MiAction eventData, MiContainerRestriction restriction, MiParameters parameters)
		throws Exception {
		logSpawn("action", actionModelName.asString());
		// The action model name is passed to hatchSpawner as an extra argument, so the spawner can
		// be picked per action; the same name also tags the trace.
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.ACTION, actionModelName);
		return containerSpawner.action(actionModelName, eventData, restriction, parameters);
	}

	@Override
	public MiContainerValue print(MiContainerRestriction restriction, MiContainerEventData.MiPrint eventData, MiParameters parameters) throws Exception {
		logSpawn("print");
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.PRINT);
		return containerSpawner.print(restriction, eventData, parameters);
	}

	@Override
	public MiContainerValue move(MiContainerEventData.MiMove eventData, MeMoveOperation op, MiContainerRestriction sourceRestriction, MiContainerRestriction targetRestriction,
		MiParameters parameters) throws Exception {
		logSpawn("move", op.name());
		// The move operation is passed to hatchSpawner and its enum name tags the trace, so each
		// kind of move is hatched and logged separately.
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.MOVE, op);
		return containerSpawner.move(eventData, op, sourceRestriction, targetRestriction, parameters);
	}

	@Override
	public void restrict(MiContainerEventData.MiRestrict eventData, MiParameters parameters) throws Exception {
		logSpawn("restrict");
		final MiContainerSpawner containerSpawner = containerRunner.hatchSpawner(parameters, MiContainerRunner.MeEventId.RESTRICT);
		// Restrict returns nothing, so any result of the delegate's work stays with the hatched
		// spawner.
		containerSpawner.restrict(eventData, parameters);
	}

}
