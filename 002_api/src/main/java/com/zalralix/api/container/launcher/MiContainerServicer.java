package com.zalralix.api.container.launcher;

/**
 * Provides access to the {@link MiContainerService}.
 */
public interface MiContainerServicer {
	/**
	 * Returns the commonly used container services, such as the email builders.
	 */
	MiContainerService service();
}
