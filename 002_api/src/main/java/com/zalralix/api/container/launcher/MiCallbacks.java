/*
 * Declares the package-private hooks through which container callbacks are handled. There is a
 * generic pre and post pair around a callback, one hook for each message severity, document show,
 * save and load hooks, and three progress hooks. Each hook gets the typed callback object from
 * MiContainerRunner along with its payload.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.exception.McApplicationErrorException;
import com.zalralix.api.container.launcher.exception.McApplicationWarningException;
import com.zalralix.api.container.launcher.exception.McProgressException;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

interface MiCallbacks
{

	/**
	 * This is the only generic hook with a result: it yields an MiParameters for the callback,
	 * while onCallbackPost returns nothing.
	 */
	MiParameters onCallbackPre(MiContainerRunner.MiCallback callback) throws Exception;

	void onCallbackPost(MiContainerRunner.MiCallback callback) throws Exception;

	void onNotification(MiContainerRunner.MiNotification notification, MiMsg message) throws Exception;

	/**
	 * The warning and error hooks name their own application exception types in the throws clause,
	 * beside Exception.
	 */
	void onWarning(MiContainerRunner.MiWarning warning, MiMsg message) throws McApplicationWarningException, Exception;

	void onError(MiContainerRunner.MiError error, MiMsg message) throws McApplicationErrorException, Exception;

	void onFatal(MiContainerRunner.MiFatal fatal, MiMsg message) throws Exception;

	void onShow(MiContainerRunner.MiShow show, McFileResource document) throws Exception;

	void onSave(MiContainerRunner.MiSave save, McFileResource document) throws Exception;

	/**
	 * Returns an optional selector to use in place of the given one, and onLoadPost returns a
	 * document list, so a load can have both its selector and its result replaced.
	 */
	MiOpt<MiFileSelector> onLoadPre(MiContainerRunner.MiLoadPre loadPre, MiFileSelector selector) throws Exception;

	MiList<McFileResource> onLoadPost(MiContainerRunner.MiLoadPost loadPost, MiList<McFileResource> documents)
			throws Exception;

	/**
	 * All three progress hooks may throw McProgressException; onStep receives the progresser's
	 * MiProperties rather than text.
	 */
	void onStart(MiContainerRunner.MiStart start, MiText text) throws McProgressException, Exception;

	void onStep(MiContainerRunner.MiStep step, MiContainerProgresser.MiProperties properties)
			throws McProgressException, Exception;

	void onEnd(MiContainerRunner.MiEnd end) throws McProgressException, Exception;
}
