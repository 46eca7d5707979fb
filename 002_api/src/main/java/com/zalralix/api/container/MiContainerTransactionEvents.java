package com.zalralix.api.container;

/**
 * Each callback is declared to throw Exception, so callers must handle checked failures.
 */
public interface MiContainerTransactionEvents {

	/**
	 * This event method is called after a new transaction has been started
	 */
	public void onStart() throws Exception;

	/**
	 * This event method is called after a transaction is committed
	 */
	public void onCommit() throws Exception;

	/**
	 * This event method is called after a transaction is rolled back
	 */
	public void onRollback() throws Exception;
}
