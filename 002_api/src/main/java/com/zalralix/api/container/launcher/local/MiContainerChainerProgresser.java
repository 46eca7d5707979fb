/*
 * Declares reading and replacing the progress properties used by asynchronous progress commands.
 */
package com.zalralix.api.container.launcher.local;

public interface MiContainerChainerProgresser {

	/*
	 * *** asynchronous progress commands ***
	 */

	McContainerProgressProperties getProgressProperties();

	void setProgressProperties(final McContainerProgressProperties properties);
	
}
