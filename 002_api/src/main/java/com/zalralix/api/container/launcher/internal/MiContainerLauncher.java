/*
 * Declares a launcher with open and close, access to the container transaction, and the
 * persisting, hatching, worker and event-logging interfaces it extends.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.launcher.MiContainerHatcher;
import com.zalralix.api.container.launcher.framework.MiContainerPersister;

public interface MiContainerLauncher extends MiContainerPersister, MiContainerHatcher, MiAnonymousContainer.MiWorker, MiContainerEventLogger {
	void open() throws Exception;

	void close() throws Exception;

	MiContainerTransactionHandler getContainerTransaction() throws Exception;
}
