/*
 * Exposes a single accessor for the container's foundationer.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainerFoundationer;

public interface MiContainerFoundation {
	MiContainerFoundationer foundation();
}
