package com.zalralix.util.services;

/**
 * Service provider handing out MiLease objects.
 */
public interface MiServiceProvider<T> extends MiGenericServiceProvider<T, MiServiceProvider.MiLease<T>> {

	/**
	 * A lease on a service instance. It must end with release() (or remove() if the service is
	 * broken); closing the lease releases it.
	 */
	interface MiLease<T> extends AutoCloseable {

		/** The leased service. */
		T get();

		/** True while the lease holds a service. */
		boolean isDefined();

		/** Returns the service to its provider. */
		void release();

		/** Discards the service, e.g. after a connection failure. */
		void remove();

		/** Same as release(). */
		@Override
		void close();
	}
}
