package com.zalralix.api;

/**
 * Represents a transaction towards the server
 */
public interface MiServerTransaction {

	/**
	 * Commits execution
	 *
	 * @throws McCallException if the commit fails
	 */
	public void commit() throws McCallException;

	/**
	 * Rolls back execution
	 *
	 * @throws McCallException if the rollback fails
	 */
	public void rollback() throws McCallException;


}
