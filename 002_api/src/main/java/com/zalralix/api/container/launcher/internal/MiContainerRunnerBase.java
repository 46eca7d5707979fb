/*
 * Builds the phase vocabulary for container events and callbacks from small composable interfaces.
 * Pre-phase types mostly add MiSkip, and some add next(...) methods that take the step's argument.
 * Post-phase types extend MiEventPost, MiDataPost or MiCallbackPost. Common interfaces attach
 * MiSideEffect's full refresh to the kinds that change data. Union types combine the pre and post
 * views so one object can implement every phase.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiApiProvider;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

public interface MiContainerRunnerBase {

	/**
	 * Both overloads compare the action name, one against a MiKey and one against a plain string.
	 */
	interface MiActionCommon extends MiSideEffect, MiContainerBase.MiActionInfo {
		boolean isActionName(MiKey name);

		boolean isActionName(String name);
	}

	interface MiActionPost extends MiActionCommon, MiDataPost {}

	interface MiActionPre extends MiActionCommon, MiDataPre {}

	/**
	 * Pre-phase for message callbacks. Neither parent declares skip(), so skippability is decided
	 * by the subtypes below.
	 */
	interface MiCallbackMessagePre extends MiCallbackUnskippablePre, MiNextPre {}

	interface MiCallbackPost extends MiCallback {}

	/**
	 * Adding MiSkip here gives skip() to every standard callback pre-phase, upload pre-phase and
	 * progress pre-phase.
	 */
	interface MiCallbackPre extends MiCallback, MiSkip {}

	interface MiCallbackStandard extends MiCallbackStandardPre, MiCallbackStandardPost {}

	interface MiCallbackStandardPost extends MiCallbackPost {}

	interface MiCallbackStandardPre extends MiCallbackPre, MiNextPre {}

	interface MiCallbackUnion extends MiCallback, MiCallbackPre, MiCallbackPost {}

	interface MiChange extends MiEvent, MiSideEffect, MiApiHandler {}

	interface MiControlPre extends MiNextPre, MiEventPre {}

	interface MiControl extends MiEvent, MiControlPre, MiEventPost {}

	interface MiCreateCommon extends MiSideEffect {}

	interface MiCreatePost extends MiCreateCommon, MiDataPost {}

	interface MiCreatePre extends MiCreateCommon, MiDataPre {}

	/**
	 * A post-side view of data events with API access. It has no MiSkip parent, so it offers no
	 * skip().
	 */
	interface MiDataPeek extends MiApiHandler, MiEventPost {}

	interface MiDataPost extends MiDataPeek {}

	/**
	 * Data pre-phases get skip() through MiEventPre.
	 */
	interface MiDataPre extends MiApiHandler, MiEventPre {}

	interface MiDataStandard extends MiDataStandardPre, MiDataStandardPost {}

	interface MiDataStandardPost extends MiDataPost {}

	interface MiDataStandardPre extends MiDataPre {}

	interface MiDataUnion extends MiDataPeek, MiDataPre, MiDataPost {}

	interface MiDeleteCommon extends MiSideEffect {}

	interface MiDeletePost extends MiDeleteCommon, MiDataStandardPost {}

	interface MiDeletePre extends MiDeleteCommon, MiDataStandardPre {}

	interface MiDownload extends MiDownloadPre, MiDownloadPost {}

	interface MiDownloadPost extends MiCallbackStandardPost {}

	/**
	 * Next takes the file to pass on, and getDocumentRetention reports the retention that show and
	 * save receive.
	 */
	interface MiDownloadPre extends MiCallbackStandardPre, MiSkip {
		void next(McFileResource file) throws Exception;

		MeDocumentRetention getDocumentRetention();
	}

	interface MiEvent extends MiIncident, MiContainerBase.MiEventId {}

	interface MiEventPost extends MiEvent {}

	/**
	 * Only the pre side of an event adds skip(), and MiEventPost adds nothing.
	 */
	interface MiEventPre extends MiEvent, MiSkip {}

	/**
	 * The union carries both phases, the side-effect refresh methods and event info, and
	 * MiIncidentUnion adds the callback union on top.
	 */
	interface MiEventUnion extends MiEvent, MiEventPre, MiEventPost, MiSideEffect, MiContainerBase.MiEventInfo {}

	interface MiIncident {}

	interface MiIncidentUnion extends MiEventUnion, MiCallbackUnion, MiContainerBase.MiIncidentUnion {}

	/**
	 * Move handlers in either phase can read which move operation is running.
	 */
	interface MiMoveCommon extends MiSideEffect {
		MeMoveOperation getMoveOperation();
	}

	interface MiMovePost extends MiMoveCommon, MiDataPost {}

	interface MiMovePre extends MiMoveCommon, MiDataPre {}

	/**
	 * Declares no methods.
	 */
	interface MiNextPre {}

	interface MiPrintCommon extends MiSideEffect {}

	interface MiPrintPost extends MiPrintCommon, MiDataStandardPost {}

	interface MiPrintPre extends MiPrintCommon, MiDataStandardPre {}

	interface MiProgress extends MiProgressPre, MiCallbackPost {}

	interface MiProgressPre extends MiCallbackStandardPre, MiSkip {}

	interface MiReadPost extends MiDataStandardPost {}

	interface MiReadPre extends MiDataStandardPre {}

	interface MiShowPre extends MiDownloadPre, MiCallbackPost {}

	interface MiSavePre extends MiDownloadPre, MiCallbackPost {}

	/**
	 * Create, Delete, Move, Print, Update and Action get these through their Common interfaces.
	 * Read, Lock, Unlock and Initialize have no such parent and so get no full refresh.
	 */
	interface MiSideEffect {
		void fullRefresh();

		void fullRefresh(MiParameters delegateParameters);
	}

	interface MiSkip {
		void skip();
	}

	/**
	 * The unskippable path adds next(MiMsg) but no skip(). The skippable variant below adds MiSkip
	 * on top.
	 */
	interface MiUnskippableMessagePre extends MiCommonMessagePre {}

	interface MiSkippableMessagePre extends MiCommonMessagePre, MiSkip {}

	interface MiApiPromoter {
		MiApiProvider getApiProvider();
	}

	interface MiApiHandler extends MiApiProvider, MiApiPromoter {}

	interface MiCallback extends MiApiHandler, MiIncident, MiContainerBase.MiCallbackId {}

	interface MiCallbackUnskippablePre extends MiCallback {}

	interface MiEndPre extends MiProgressPre, MiCallbackPost {}

	/**
	 * Error and fatal pre-phases extend only the unskippable path, so they get no skip() from
	 * these parents. Warning and notification pre-phases do get one.
	 */
	interface MiErrorPre extends MiUnskippableMessagePre, MiCallbackPost {}

	/**
	 * Because it extends both message paths, MiFailure has next(MiMsg) and skip().
	 */
	interface MiFailure extends MiSkippableMessagePre, MiUnskippableMessagePre, MiCallbackPost {}

	interface MiFatalPre extends MiUnskippableMessagePre, MiCallbackPost {}

	interface MiInitializePost extends MiDataPost {}

	interface MiInitializePre extends MiDataPre {}

	interface MiLoadPost extends MiUploadPost {}

	interface MiLoadPre extends MiUploadPre {}

	interface MiLockPost extends MiDataStandardPost {}

	interface MiLockPre extends MiDataStandardPre {}

	interface MiMessage extends MiSkippableMessagePre, MiUnskippableMessagePre, MiCallbackPost {}

	interface MiNotificationPre extends MiSkippableMessagePre, MiCallbackPost {}

	interface MiOpenPre extends MiControlPre {}

	interface MiClosePre extends MiControlPre {}

	interface MiRestrictPost extends MiApiHandler, MiEventPost {}

	interface MiSpecPost extends MiEventPost {}

	interface MiAccessPost extends MiEventPost {}

	/**
	 * Start takes only a message, while step below also takes a position and a maximum.
	 */
	interface MiStartPre extends MiProgressPre, MiCallbackPost {
		void next(MiText msg) throws Exception;
	}

	interface MiStepPre extends MiProgressPre, MiCallbackPost {
		void next(MiText msg, int position, int max) throws Exception;
	}

	interface MiTransactionPost extends MiEventPost {
	}

	interface MiUnlockPost extends MiDataStandardPost {}

	interface MiUnlockPre extends MiDataStandardPre {}

	interface MiUpdateCommon extends MiSideEffect {}

	interface MiUpdatePost extends MiUpdateCommon, MiDataPost {}

	interface MiUpdatePre extends MiUpdateCommon, MiDataPre {}

	interface MiUpload extends MiUploadPre, MiUploadPost {}

	interface MiUploadPost extends MiCallbackPost {}

	interface MiUploadPre extends MiCallbackPre, MiSkip {}

	interface MiWarningPre extends MiSkippableMessagePre, MiCallbackPost {}

	/**
	 * Every message pre-phase, skippable or not, forwards its message through this method.
	 */
	interface MiCommonMessagePre extends MiCallbackMessagePre {
		void next(MiMsg msg) throws Exception;
	}
}
