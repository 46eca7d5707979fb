package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerPaneContext;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerBatcher;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.MiContainerServicer;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;

/**
 * Interface <code>MiContainerBase</code> describes the foundation to define containers in Zalralix.
 * Here are the interfaces which are used directly for defining the forms.
 */
public interface MiContainerBase {

	public interface MiParametersInfo {

		MiParameters getParameters();

	}

	public interface MiPaneInfo {

		MiPaneName getPaneName();

		/**
		 * Derived from the pane name, so it cannot disagree with it.
		 */
		default MePaneType getPaneType() {
			return getPaneName().getPaneType();
		}

	}

	public interface MiActionInfo {

		MiKey getActionName();

	}

	public interface MiMoveInfo {

		MiOpt<MeMoveOperation> getMoveOperationOpt();

	}

	/**
	 * MiCallbackId returns a callback id directly; MiCallbackInfo below returns one only as an
	 * optional, which may be empty.
	 */
	public interface MiCallbackId {
		MiContainerRunner.MeCallbackId getCallbackId();
	}

	public interface MiPhaseId {
		MiContainerRunner.MePhaseId getPhaseId();
	}

	public interface MiEventId extends MiPhaseId {
		MiContainerRunner.MeEventId getEventId();
	}

	public interface MiCallbackInfo extends MiEventId {
		MiOpt<MiContainerRunner.MeCallbackId> getCallbackIdOpt();
	}

	/**
	 * For an ACTION event the name is the action's own name; every other event is named by its
	 * event id's key.
	 */
	public interface MiEventInfo extends MiActionInfo, MiMoveInfo, MiCallbackInfo, MiPaneInfo {
		default MiKey getEventName() {
			return getEventId() == MiContainerRunner.MeEventId.ACTION ? getActionName() : getEventId().asKey();
		}
	}

	public interface MiPaneContext {
		@Deprecated
		MiContainerPaneContext getPaneContext();
	}

	/**
	 * Combines all delegation capabilities with a worker's transaction, api and callback access.
	 */
	public interface MiChainer extends MiDelegate, MiAnonymousContainer.MiWorker {

	}

	public interface MiDelegate extends MiContainerSpawn, MiContainerSeed, MiContainerDirect {

	}

	/**
	 * An incident carries its phase, parameters and event info together with the container
	 * identity from MiCommon.
	 */
	public interface MiIncident extends MiCommon, MiPhaseId, MiParametersInfo {

		MiContainerRunner.MiEventInfo getEventInfo();

	}

	public interface MiIncidentPane extends MiPaneInfo, MiParametersInfo, MiPaneContext {

	}

	public interface MiEvent extends MiEventBase, MiIncidentPane, MiContainerServicer, MiContainerBatcher {

	}

	public interface MiEventControl extends MiEventBase, MiDefine {

	}

	/*
	 * Common functions for MiEvent and MiEventControl
	 */
	public interface MiEventBase extends MiIncident {
		// Interface without any defined methods
	}

	public interface MiIncidentUnion extends MiIncidentPane {

	}

	/**
	 * A callback sees its callback id, the incident, the pane and both direct and service access
	 * to containers.
	 */
	public interface MiCallback extends MiCallbackId, MiIncident, MiIncidentPane, MiContainerDirect, MiContainerServicer {

	}

	public interface MiCallbackMessage extends MiCallback {

	}

	public interface MiDefine extends MiCommon, MiContainerFoundation, MiContainerDirect, MiParametersInfo, MiPaneInfo, MiAnonymousContainer.MiRunner {

	}

	public interface MiRunner extends MiIncident, MiDelegate, MiAnonymousContainer.MiRunner { // FIXME: Make sure MiRunner inherits the same methods as MiEvent
	}

	/**
	 * Adds the bundle, the contributing plugin and the container fraction name to the top
	 * container name.
	 */
	public interface MiCommon extends MiAnonymousContainer.MiCommon {

		/**
		 * Access to the bundle info of the container
		 */
		MiPluginId getBundleId();

		/**
		 * Access to the plugin info of the container
		 */
		MiPluginId getContributionId();

		/**
		 * Access to the name of the container
		 */
		MiContainerFractionName getContainerName();

	}

}
