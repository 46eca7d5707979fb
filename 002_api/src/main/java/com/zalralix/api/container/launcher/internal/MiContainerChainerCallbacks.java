/*
 * Declares the chainer's callback entry points, each receiving the originating pane and its
 * parameters. Message callbacks carry a MiMsg, progress callbacks carry progress properties, and
 * show and save carry a file with a retention setting. Load turns a file selector into a list of
 * files.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.typesafe.MiList;

interface MiContainerChainerCallbacks {

	void originNotification(MiContainerPane origin, MiParameters parameters, MiMsg msg) throws Exception;

	/**
	 * Unlike notification and error, a warning reports a boolean outcome back to its caller.
	 */
	boolean originWarning(MiContainerPane origin, MiParameters parameters, MiMsg msg) throws Exception;

	void originError(MiContainerPane origin, MiParameters parameters, MiMsg msg) throws Exception;

	/**
	 * Fatal is the only message callback that also receives whether the user is logged in.
	 */
	void originFatal(MiContainerPane origin, MiParameters parameters, MiMsg msg, boolean loggedIn) throws Exception;

	void originStart(MiContainerPane origin, MiParameters parameters, MiContainerProgresser.MiProperties properties) throws Exception;

	void originStep(MiContainerPane origin, MiParameters parameters, MiContainerProgresser.MiProperties properties) throws Exception;

	void originEnd(MiContainerPane origin, MiParameters parameters) throws Exception;

	/**
	 * Show and save have identical signatures and differ only in which entry point is invoked.
	 */
	void originShow(MiContainerPane origin, MiParameters parameters, McFileResource file, MeDocumentRetention retention) throws Exception;

	void originSave(MiContainerPane origin, MiParameters parameters, McFileResource file, MeDocumentRetention retention) throws Exception;

	MiList<McFileResource> originLoad(MiContainerPane origin, MiParameters parameters, MiFileSelector fileSelector) throws Exception;
}
