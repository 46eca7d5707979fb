/*
 * Declares a container's lifecycle. Calling open without a pane yields a hatcher that is seeded
 * with a pane later, while calling open with a pane yields the seeder at once; close ends the
 * container. specify and access are narrowed here to return the container's spec and access types.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerEventLogger;

public interface MiContainer
		extends MiAnonymousContainer.MiCommon,
		MiContainerSpecify,
		MiContainerDefineAccess
{

	/**
	 * Opens the container, returning a hatcher on which the container can be seeded.
	 */
	MiContainerHatcher open() throws Exception;

	MiContainerSeeder open(MiContainerPane pane) throws Exception;

	/**
	 * Closes this container.
	 */
	void close() throws Exception;

	@Override
	MiContainerSpec specify() throws Exception;

	@Override
	MiContainerAccess access() throws Exception;

	/**
	 * Exposes the container's event logger, alongside its lifecycle calls.
	 */
	MiContainerEventLogger getEventLogger();

}
