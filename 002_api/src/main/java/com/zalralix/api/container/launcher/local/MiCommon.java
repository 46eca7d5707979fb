/*
 * Declares the list factories and the open, termination and error state queries shared by
 * container lists and their base.
 */
package com.zalralix.api.container.launcher.local;

interface MiCommon {
	MiContainerList createCallbackList();

	MiContainerList createSpawnList();

	MiContainerList createSeedList();

	MiContainerList cloneList();

	/*
	 * *** open ***
	 */

	boolean isFirstTop(boolean top);

	/*
	 * *** termination ***
	 */

	boolean isDone();

	/*
	 * *** error ***
	 */

	boolean hasError();

	void updateError(boolean error);

}
