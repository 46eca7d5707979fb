/*
 * Anonymous container that also offers intimate access. It keeps its worker so that testMode can
 * reach the worker's callback handler.
 */
package com.zalralix.api.container.launcher.framework;

import com.zalralix.api.callbacks.McCallbackMethod;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.launcher.MiContainerIntimate;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.local.McAnonymousContainer;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public class McContainerWorkerIntimate extends McAnonymousContainer implements MiContainerIntimate {

	/**
	 * This is the same object passed to the superclass, kept here with its worker type for
	 * callback access.
	 */
	private final MiAnonymousContainer.MiWorker containerWorker;

	protected McContainerWorkerIntimate(final MiAnonymousContainer.MiWorker containerRunner, final MiOpt<MiContainerPane> containerPane) {
		super(containerRunner, containerPane);
		this.containerWorker = containerRunner;
	}

	public McContainerWorkerIntimate(final MiAnonymousContainer.MiWorker containerRunner) {
		this(containerRunner, McOpt.none());
	}

	@Override
	public void testMode(final String explanation) {
		// Sends a test-system-mode callback carrying the explanation through the worker's handler.
		// Any exception is wrapped by McError.create and rethrown, so callers never see a checked
		// exception.
		try {
			final McCallbackMethod.McSetTestSystemMode callback = new McCallbackMethod.McSetTestSystemMode(explanation);
			containerWorker.getCallbackHandler().handleCallback(callback);
		} catch (final Exception e) {
			throw McError.create(e);
		}
	}

}
