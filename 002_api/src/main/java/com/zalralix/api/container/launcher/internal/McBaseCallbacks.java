/*
 * Supplies a default for every container callback, so a subclass overrides only the hooks it
 * needs. The pre and post hooks that return a value pass their input straight back: the runner's
 * parameters, the file selector wrapped in an option, and the loaded resource list. The message,
 * show, save and progress hooks have empty bodies. Expression-building helpers come from the
 * inherited McAbstractSimpleExpressionBuilder.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerCallbacks;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.expression.builder.McAbstractSimpleExpressionBuilder;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

/**
 * Class <code>McBaseCallbacks</code> implements common interfaces for all Zalralix containers.
 */
public class McBaseCallbacks extends McAbstractSimpleExpressionBuilder implements MiContainerCallbacks.MiBase {

	@Override
	public MiParameters onCallbackPre(final MiContainerRunner.MiCallback containerRunner) throws Exception {
		// Hands back the runner's own parameters unchanged; an override may return a different
		// MiParameters instead.
		return containerRunner.getParameters();
	}

	@Override
	public void onCallbackPost(final MiContainerRunner.MiCallback containerRunner) throws Exception {
		// Default implementation do nothing
	}

	/**
	 * The notification, warning, error and fatal hooks all ignore the message and never throw,
	 * although each declares Exception so overrides may.
	 */
	@Override
	public void onNotification(final MiContainerRunner.MiNotification containerRunner, final MiMsg message) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public void onWarning(final MiContainerRunner.MiWarning containerRunner, final MiMsg message) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public void onError(final MiContainerRunner.MiError containerRunner, final MiMsg message) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public void onFatal(final MiContainerRunner.MiFatal containerRunner, final MiMsg message) throws Exception {
		// Default implementation do nothing
	}

	/**
	 * Neither the show hook nor the save hook reads its file resource here.
	 */
	@Override
	public void onShow(final MiContainerRunner.MiShow containerRunner, final McFileResource viewer) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public void onSave(final MiContainerRunner.MiSave containerRunner, final McFileResource descriptor) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public MiOpt<MiFileSelector> onLoadPre(final MiContainerRunner.MiLoadPre containerRunner, final MiFileSelector selector)
			throws Exception {
		// Wraps the incoming selector in an MiOpt without altering it.
		return McOpt.opt(selector);
	}

	@Override
	public MiList<McFileResource> onLoadPost(final MiContainerRunner.MiLoadPost containerRunner, final MiList<McFileResource> viewer)
			throws Exception {
		// Returns the same list instance it received, not a copy, so an override that changes it
		// changes the caller's list.
		return viewer;
	}

	/**
	 * The start, step and end progress hooks read none of their arguments by default.
	 */
	@Override
	public void onStart(final MiContainerRunner.MiStart containerRunner, final MiText description) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public void onStep(final MiContainerRunner.MiStep containerRunner, final MiContainerProgresser.MiProperties properties) throws Exception {
		// Default implementation do nothing
	}

	@Override
	public void onEnd(final MiContainerRunner.MiEnd containerRunner) throws Exception {
		// Default implementation do nothing
	}

}
