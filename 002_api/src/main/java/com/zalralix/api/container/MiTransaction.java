/*
 * Starts, commits or rolls back a transaction, and checks whether one is active.
 */
package com.zalralix.api.container;

public interface MiTransaction {

	void start() throws Throwable;

	void commit() throws Throwable;

	void rollback() throws Throwable;

	boolean inTrasaction();
}
