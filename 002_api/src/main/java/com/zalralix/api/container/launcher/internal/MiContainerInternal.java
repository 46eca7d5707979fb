/*
 * Extends MiContainer with an open() that yields a launcher.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainer;

public interface MiContainerInternal extends MiContainer {
	MiContainerLauncher open() throws Exception;
}
