/*
 * Defines the chainer as one type built from direction, incident, worker, seed and spawn
 * interfaces, and nests one event or callback type per kind. Each nested type pairs phase
 * interfaces from MiContainerRunnerBase with a shape that fixes what its handler returns. MiData
 * returns a MiContainerValue, MiControl and MiCallbackStandard return nothing, MiFailure adds a
 * boolean result, and MiUpload maps a file selector to files. The chainer's own methods expose the
 * container list, the foundation and callback views, and factories that hatch nested callbackers,
 * spawners and seeders.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerFoundationer;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.local.MiContainerChainerSeed;
import com.zalralix.api.container.launcher.local.MiContainerList;
import com.zalralix.api.container.launcher.local.MiContainerRunnerSeeder;
import com.zalralix.api.container.launcher.local.MiContainerRunnerSpawner;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

/**
 * As the outer type, the chainer is also an MiContainerRunnerBase.MiIncidentUnion. That makes
 * every event and callback phase interface, with its skip, refresh and API-provider methods, part
 * of the chainer itself.
 */
public interface MiContainerChainer extends MiContainerChainerDirecter, MiContainerRunnerBase.MiIncidentUnion, MiAnonymousContainer.MiWorker, MiContainerChainerSeed, MiContainerSpawn {

	/* EVENTS */

	interface MiAccess extends MiContainerRunnerBase.MiAccessPost, MiEvent {
		/**
		 * Access definition is modelled only as a post-phase event, so this type has no skip()
		 * from MiEventPre.
		 */
		MiContainerAccess execute() throws Exception;
	}

	/**
	 * Because this type extends both the pre and the post action interfaces, one handler type
	 * serves either phase. It gets the action-name checks, the full-refresh methods and MiData's
	 * value-returning execute() from its parents.
	 */
	interface MiAction extends MiContainerRunnerBase.MiActionPre, MiContainerRunnerBase.MiActionPost, MiData {}

	interface MiCallback extends MiContainerRunnerBase.MiCallbackUnion, MiIncident {}

	interface MiCallbackStandard extends MiContainerRunnerBase.MiCallbackStandard, MiCallback {
		void execute() throws Exception;
	}

	interface MiClose extends MiContainerRunnerBase.MiClosePre, MiControl {}

	interface MiControl extends MiContainerRunnerBase.MiControl, MiEvent {
		void execute() throws Exception;
	}

	interface MiCreate extends MiContainerRunnerBase.MiCreatePre, MiContainerRunnerBase.MiCreatePost, MiData {}

	/**
	 * The value-returning execute() reaches every data event through this interface: Action,
	 * Create, Initialize, Move and Update directly, and Delete, Lock, Print, Read and Unlock
	 * through MiDataStandard.
	 */
	interface MiData extends MiContainerRunnerBase.MiDataUnion, MiEvent {
		MiContainerValue execute() throws Exception;
	}

	interface MiDataPeek extends MiContainerRunnerBase.MiDataPeek, MiEvent {}

	interface MiDataStandard extends MiContainerRunnerBase.MiDataStandard, MiData {}

	interface MiDelete extends MiContainerRunnerBase.MiDeletePre, MiContainerRunnerBase.MiDeletePost, MiDataStandard {}

	interface MiDownload extends MiContainerRunnerBase.MiDownload, MiCallbackStandard {}

	interface MiEnd extends MiContainerRunnerBase.MiEndPre, MiProgress {}

	interface MiError extends MiContainerRunnerBase.MiErrorPre, MiFailure {}

	interface MiEvent extends MiContainerRunnerBase.MiEventUnion, MiIncident {}

	/**
	 * Error, Fatal and Warning extend this type. Through MiMessage they also inherit
	 * MiCallbackStandard's void execute(), so a failure handler carries both the void form and
	 * this boolean form.
	 */
	interface MiFailure extends MiContainerRunnerBase.MiFailure, MiMessage {
		boolean executeBool() throws Exception;
	}

	interface MiFatal extends MiContainerRunnerBase.MiFatalPre, MiFailure {}

	interface MiIncident extends MiContainerRunnerBase.MiIncidentUnion, MiContainerBase.MiChainer {}

	interface MiInitialize extends MiContainerRunnerBase.MiInitializePre, MiContainerRunnerBase.MiInitializePost, MiData {}

	/**
	 * Load reaches execute(MiFileSelector) through MiUpload rather than MiCallbackStandard, so it
	 * has no no-argument execute().
	 */
	interface MiLoad extends MiContainerRunnerBase.MiLoadPre, MiContainerRunnerBase.MiLoadPost, MiUpload {}

	interface MiLock extends MiContainerRunnerBase.MiLockPre, MiContainerRunnerBase.MiLockPost, MiDataStandard {}

	interface MiMessage extends MiContainerRunnerBase.MiMessage, MiCallbackStandard {}

	interface MiMove extends MiContainerRunnerBase.MiMovePre, MiContainerRunnerBase.MiMovePost, MiData {}

	interface MiNotification extends MiContainerRunnerBase.MiNotificationPre, MiMessage {}

	interface MiOpen extends MiContainerRunnerBase.MiOpenPre, MiControl {}

	interface MiPrint extends MiContainerRunnerBase.MiPrintPre, MiContainerRunnerBase.MiPrintPost, MiDataStandard {}

	interface MiProgress extends MiContainerRunnerBase.MiProgress, MiCallbackStandard {}

	interface MiRead extends MiContainerRunnerBase.MiReadPre, MiContainerRunnerBase.MiReadPost, MiDataStandard {}

	interface MiRestrict extends MiContainerRunnerBase.MiRestrictPost, MiEvent {
		void execute() throws Exception;
	}

	/**
	 * Save and Show differ only in their pre-phase parent. Both inherit next(file) and
	 * getDocumentRetention() through MiDownload.
	 */
	interface MiSave extends MiContainerRunnerBase.MiSavePre, MiDownload {}

	interface MiShow extends MiContainerRunnerBase.MiShowPre, MiDownload {}

	interface MiSpec extends MiContainerRunnerBase.MiSpecPost, MiEvent {
		MiContainerSpec execute() throws Exception;
	}

	interface MiStart extends MiContainerRunnerBase.MiStartPre, MiProgress {}

	interface MiStep extends MiContainerRunnerBase.MiStepPre, MiProgress {}

	interface MiTransaction extends MiContainerRunnerBase.MiTransactionPost, MiEvent {
		MiContainerTransactionHandler execute() throws Exception;
	}

	interface MiUnlock extends MiContainerRunnerBase.MiUnlockPre, MiContainerRunnerBase.MiUnlockPost, MiDataStandard {}

	interface MiUpdate extends MiContainerRunnerBase.MiUpdatePre, MiContainerRunnerBase.MiUpdatePost, MiData {}

	/**
	 * Upload callbacks take the file selector and answer with the selected file resources. MiLoad
	 * is the only subtype in this file.
	 */
	interface MiUpload extends MiContainerRunnerBase.MiUpload, MiCallback {
		MiList<McFileResource> execute(MiFileSelector selector) throws Exception;
	}

	interface MiWarning extends MiContainerRunnerBase.MiWarningPre, MiFailure {}

	void addOpenSubContainer(MiContainerExecutor.MiProvider subContainerProvider);

	MiContainerList getContainerList();

	MiContainerFoundationer foundation();

	MiContainerDirecter callback();

	MiContainerChecker check(boolean activating);

	/**
	 * Callbackers are keyed by a callback id, while spawners and seeders below are keyed by an
	 * event id.
	 */
	MiContainerRunnerDirecter hatchCallbacker(MiParameters nestedParameters, MiContainerRunner.MeCallbackId override);

	/**
	 * Spawners and seeders each come in three overloads: one targeting a nested pane by key, one
	 * carrying a move operation, and one with neither.
	 */
	MiContainerRunnerSpawner hatchSpawner(MiParameters nestedParameters, MiContainerRunner.MeEventId override, MiKey nestedPane);

	MiContainerRunnerSpawner hatchSpawner(MiParameters nestedParameters, MiContainerRunner.MeEventId override, MeMoveOperation operation);

	MiContainerRunnerSeeder hatchSeeder(MiParameters nestedParameters, MiContainerRunner.MeEventId override, MiKey nestedPane);

	MiContainerRunnerSeeder hatchSeeder(MiParameters nestedParameters, MiContainerRunner.MeEventId override, MeMoveOperation operation);

	MiContainerRunnerSpawner hatchSpawner(MiParameters nestedParameters, MiContainerRunner.MeEventId override);

	MiContainerRunnerSeeder hatchSeeder(MiParameters nestedParameters, MiContainerRunner.MeEventId override);
}
