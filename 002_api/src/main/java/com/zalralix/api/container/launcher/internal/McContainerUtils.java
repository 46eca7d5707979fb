/*
 * Static helper that casts a factory resources object to the handler interface through
 * McClassUtil.classCast.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.util.McClassUtil;

public final class McContainerUtils {

	private McContainerUtils() {
		// Prevent instantiation
	}

	public static MiAnonymousContainer.MiHandler castToHandler(final MiContainerFactory.MiResources factoryHandler) {
		return McClassUtil.classCast(MiAnonymousContainer.MiHandler.class, factoryHandler);
	}
}
