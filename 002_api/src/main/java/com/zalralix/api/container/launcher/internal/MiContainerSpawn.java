package com.zalralix.api.container.launcher.internal;

/**
 * Has no members; MiContainerChainer extends it as a type marker.
 */
public interface MiContainerSpawn {
	// Internal marker interface.
}
