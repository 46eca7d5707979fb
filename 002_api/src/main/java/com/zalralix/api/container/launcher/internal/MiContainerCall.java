/*
 * Offers a checker, told whether a context is required, and a caller.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainerCaller;
import com.zalralix.api.container.launcher.MiContainerChecker;

public interface MiContainerCall {

	MiContainerChecker check(boolean contextRequired);

	MiContainerCaller call();

}
