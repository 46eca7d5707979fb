/*
 * Transaction contract for containers, redeclaring start, commit, rollback and inTrasaction from
 * MiTransaction.
 */
package com.zalralix.api.container;

public interface MiContainerTransaction extends MiTransaction {

	@Override
	void start() throws Exception;

	@Override
	void commit() throws Exception;

	@Override
	void rollback() throws Exception;

	@Override
	boolean inTrasaction();

}
