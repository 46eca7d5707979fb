package com.zalralix.util.services;

/**
 * Hands out leases L on a service T.
 */
public interface MiGenericServiceProvider<T, L extends MiServiceProvider.MiLease<T>> {

	/** New lease on the service. */
	L getLease() throws McServiceException;
}
