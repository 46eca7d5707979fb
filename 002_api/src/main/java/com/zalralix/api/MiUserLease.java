package com.zalralix.api;

import com.zalralix.util.services.MiServiceProvider;

/**
 * Represents a lease of {@link MiServerApi} services.
 *
 * @see MiServiceProvider
 * @see MiServiceProvider.MiLease
 */
public interface MiUserLease
		extends MiServiceProvider.MiLease<MiServerApi> {

	/**
	 * Start a new transaction from which updates can be committed or rolled back.
	 *
	 * @return transaction
	 * @throws McCallException if the transaction cannot be started
	 */
	public MiServerTransaction startTransaction() throws McCallException;

}
