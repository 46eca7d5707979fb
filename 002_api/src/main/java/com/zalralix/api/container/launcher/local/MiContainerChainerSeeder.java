/*
 * Declares the seeding life-cycle hooks for opening, closing and defining the transaction handler,
 * each of which may throw any exception.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerTransactionHandler;

public interface MiContainerChainerSeeder {

	// *** life-cycle control ***

	void seedOpen() throws Exception;

	void seedClose() throws Exception;
	
	MiContainerTransactionHandler seedDefineTransaction() throws Exception;
	
}
