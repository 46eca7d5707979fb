/*
 * Declares a single callback that receives a container value to update.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerValue;

public interface MiContainerUpdater {
	void updateContainer(MiContainerValue aContainer);
}
