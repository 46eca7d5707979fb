/*
 * Abstract container that provides the short forms of container operations and forwards each one,
 * with McParameters.create(), to its overload that also takes parameters. The operations are
 * initialize, create, read, update, delete, action, print, move and restrict. Seven of these short
 * forms are final. action and restrict are not, so subclasses may override them and pass other
 * parameters. The runner and optional pane go unchanged to McAnonymousContainer.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McAbstractContainerRunnerAliasSpawner extends McAnonymousContainer implements MiContainerSpawner {

	/**
	 * Named after the runtime class, so each subclass logs under its own name.
	 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	McAbstractContainerRunnerAliasSpawner(MiAnonymousContainer.MiWorker aContainerRunner, MiOpt<MiContainerPane> aContainerPaneOpt) {
		super(aContainerRunner, aContainerPaneOpt);
	}

	@Override
	public final MiContainerValue initialize(MiOpt<MiContainerRestriction> restrictionOpt, MiContainerEventData.MiInitialize eventData) throws Exception {
		// McParameters.create() is called again on every forwarded call, so no parameters object
		// is held in this class.
		return initialize(restrictionOpt, eventData, McParameters.create());
	}

	@Override
	public final MiContainerValue create(MiContainerEventData.MiCreate data) throws Exception {
		return create(data, McParameters.create());
	}

	@Override
	public final MiContainerValue read(MiContainerRestriction restriction, MiContainerEventData.MiRead eventData) throws Exception {
		return read(restriction, eventData, McParameters.create());
	}

	@Override
	public final MiContainerValue update(MiContainerRestriction restriction, MiContainerEventData.MiUpdate data) throws Exception {
		return update(restriction, data, McParameters.create());
	}

	@Override
	public final MiContainerValue delete(MiContainerRestriction restriction, MiContainerEventData.MiDelete data) throws Exception {
		return delete(restriction, data, McParameters.create());
	}

	@Override
	public MiContainerValue action(final MiKey aModelName, MiContainerEventData.MiAction eventData, MiContainerRestriction restriction) throws Exception {
		return action(aModelName, eventData, restriction, McParameters.create());
	}

	@Override
	public final MiContainerValue print(MiContainerRestriction restriction, MiContainerEventData.MiPrint eventData) throws Exception {
		return print(restriction, eventData, McParameters.create());
	}

	@Override
	public final MiContainerValue move(MiContainerEventData.MiMove eventData, MeMoveOperation op, MiContainerRestriction sourceRestriction,
			MiContainerRestriction targetRestriction) throws Exception {
		// Both the source and target restrictions are forwarded unchanged, together with the move
		// operation.
		return move(eventData, op, sourceRestriction, targetRestriction, McParameters.create());
	}

	@Override
	public void restrict(MiContainerEventData.MiRestrict aRestrict) throws Exception {
		// Not final, unlike most short forms here, so a subclass can change which parameters a
		// restrict call receives.
		restrict(aRestrict, McParameters.create());
	}
}
