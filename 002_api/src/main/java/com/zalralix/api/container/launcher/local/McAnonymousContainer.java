/*
 * Adds an optional default pane to the anonymous container worker; it is fixed at construction and
 * exposed to subclasses through getContainerPaneOpt.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.util.MiOpt;

/**
 * Represent container state where the container transaction is not initiated
 */
public abstract class McAnonymousContainer extends McAnonymousContainerWorker {

	/**
	 * May be none, so callers must check it before use.
	 */
	private final MiOpt<MiContainerPane> defaultContainerPane;

	/**
	 * Create available container
	 */

	protected McAnonymousContainer(final MiAnonymousContainer.MiWorker containerRunner, final MiOpt<MiContainerPane> aDefaultContainerPane) {
		super(containerRunner);
		this.defaultContainerPane = aDefaultContainerPane;
	}

	protected MiOpt<MiContainerPane> getContainerPaneOpt() {
		return this.defaultContainerPane;
	}

}
