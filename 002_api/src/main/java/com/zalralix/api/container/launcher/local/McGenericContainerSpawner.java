/*
 * Adapts a container chainer to the spawner interface. Initialize, create, read, update, delete,
 * action, print, move and restrict each call the chainer's matching origin method, passing the
 * chainer's current container pane. The life-cycle calls and the spec and transaction definitions
 * go straight to the chainer without a pane. specify is a shorthand for defining the spec.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McGenericContainerSpawner extends McAbstractContainerRunnerAliasSpawner implements MiContainerRunnerSpawner {
	
	private final Logger logger = LoggerFactory.getLogger(getClass().getName());
	/**
	 * The chainer that every call in this class is forwarded to.
	 */
	private final McContainerChainer containerRunner;

	McGenericContainerSpawner(final McContainerChainer aContainerRunner) {
		// The base class gets the chainer's worker and optional pane but, unlike the directer, no
		// parameters.
		super(aContainerRunner.getContainerWorker(), aContainerRunner.getContainerPaneOpt());
		containerRunner = aContainerRunner;
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		// Gives the same result as originDefineSpec, which asks the chainer.
		return originDefineSpec();
	}
	
	private MiContainerPane getContainerPane() {
		// Reads the chainer's pane on each call instead of storing it, and calls get without
		// checking, so a pane must be present.
		return containerRunner.getContainerPaneOpt().get();
	}

	/*
	 * *** CRUD transactions ***
	 */

	// delegate
	@Override
	public MiContainerValue initialize(final MiOpt<MiContainerRestriction> restriction, final MiContainerEventData.MiInitialize eventData,
			final MiParameters parameters) throws Exception {
		return containerRunner.originInitialize(getContainerPane(), eventData, parameters);
	}

	// delegate
	@Override
	public MiContainerValue create(final MiContainerEventData.MiCreate eventData, final MiParameters parameters) throws Exception {
		return containerRunner.originCreate(getContainerPane(), eventData, parameters);
	}

	// delegate
	@Override
	public MiContainerValue read(final MiContainerRestriction restriction, final MiContainerEventData.MiRead eventData, final MiParameters parameters) throws Exception {
		return containerRunner.originRead(getContainerPane(), eventData, parameters);
	}

	// delegate
	@Override
	public MiContainerValue update(final MiContainerRestriction restriction, final MiContainerEventData.MiUpdate eventData, final MiParameters parameters) throws Exception {
		return containerRunner.originUpdate(getContainerPane(), eventData, parameters);
	}

	// delegate
	@Override
	public MiContainerValue delete(final MiContainerRestriction restriction, final MiContainerEventData.MiDelete eventData, final MiParameters parameters) throws Exception {
		return containerRunner.originDelete(getContainerPane(), eventData, parameters);
	}

	// delegate
	@Override
	public MiContainerValue action(final MiKey actionModelName, final MiContainerEventData.MiAction eventData, final MiContainerRestriction restriction, final MiParameters parameters)
			throws Exception {
		// The chainer takes the event data before the action model name, the reverse of this
		// method's order.
		return containerRunner.originAction(getContainerPane(), eventData, actionModelName, parameters);
	}

	// delegate
	@Override
	public MiContainerValue print(final MiContainerRestriction restriction, final MiContainerEventData.MiPrint eventData, final MiParameters parameters) throws Exception {
		return containerRunner.originPrint(getContainerPane(), eventData, parameters);
	}

	// delegate
	@Override
	public MiContainerValue move(final MiContainerEventData.MiMove eventData, final MeMoveOperation op, final MiContainerRestriction sourceRestriction,
			final MiContainerRestriction targetRestriction, final MiParameters parameters) throws Exception {
		// The move operation is passed on together with the event data.
		return containerRunner.originMove(getContainerPane(), eventData, op, parameters);
	}

	/*
	 * *** CRUD container governing ***
	 */

	// delegate
	@Override
	public void restrict(final MiContainerEventData.MiRestrict eventData, final MiParameters parameters) throws Exception {
		// Unlike the CRUD calls, restrict returns no container value.
		containerRunner.originRestrict(getContainerPane(), eventData, parameters);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Example: for a top container named orders this gives McAnonymousContainerSpawner:
		// ['orders'].
		sb.append("McAnonymousContainerSpawner: ['").append(containerRunner.getTopContainerName().asString()).append("']");
		return sb.toString();
	}

	/*
	 * *** container life-cycle control ***
	 */

	@Override
	public void originOpen() throws Exception {
		// Forwarded with no pane, as are close and the spec and transaction definitions below.
		containerRunner.originOpen();
	}

	@Override
	public void originClose() throws Exception {
		containerRunner.originClose();
	}
	
	@Override
	public MiContainerSpec originDefineSpec() throws Exception {
		return containerRunner.originDefineSpec();
	}

	@Override
	public MiContainerTransactionHandler originDefineTransaction() throws Exception {
		return containerRunner.originDefineTransaction();
	}

}
