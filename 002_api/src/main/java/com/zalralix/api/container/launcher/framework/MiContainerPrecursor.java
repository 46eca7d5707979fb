/*
 * Container stage that can be opened to obtain a persister, closed, and asked for its
 * specification, each with or without container parameters.
 */
package com.zalralix.api.container.launcher.framework;

import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;

public interface MiContainerPrecursor extends MiAnonymousContainer.MiCommon {

	/**
	 * Returns the persister that carries out the pane operations.
	 */
	MiContainerPersister open() throws Exception ;

	MiContainerPersister open(MiParameters containerParameters) throws Exception;

	void close() throws Exception;

	void close(MiParameters containerParameters) throws Exception;

	MiContainerSpec specify() throws Exception;

	MiContainerSpec specify(MiParameters containerParameters) throws Exception;

}
