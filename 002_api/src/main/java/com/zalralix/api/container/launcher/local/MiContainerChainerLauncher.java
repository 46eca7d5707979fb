/*
 * Declares the hooks that open and close a container and define its spec and its transaction
 * handler, each of which may throw any exception.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;

public interface MiContainerChainerLauncher {

	void originOpen() throws Exception;
	
	void originClose() throws Exception;
	
	MiContainerSpec originDefineSpec() throws Exception;
	
	MiContainerTransactionHandler originDefineTransaction() throws Exception;
}
