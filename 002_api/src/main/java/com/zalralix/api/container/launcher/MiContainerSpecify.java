package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.specs.MiPaneSpecInspector;

/**
 * <p>
 * Provides access to specifications that define the container settings.
 */
public interface MiContainerSpecify {

	/**
	 * Produces the container specification and may throw any checked exception.
	 */
	MiContainerSpec specify() throws Exception;

	/**
	 * Per-pane view of the specification, reached through an inspector.
	 */
	interface MiPaneSpec {

		/**
		 * @return The inspector providing access to the specifications of this pane.
		 */
		MiPaneSpecInspector inspect() throws Exception;

	}

}
