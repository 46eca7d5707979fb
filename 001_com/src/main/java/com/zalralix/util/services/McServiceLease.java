package com.zalralix.util.services;

import com.zalralix.util.errorhandling.McError;

/**
 * Base lease: the subclass supplies the service and what releasing or removing it means. The
 * lease ends with the first release(), remove() or close(); later calls of these do nothing and
 * the service is no longer available.
 */
public abstract class McServiceLease<T> implements MiServiceProvider.MiLease<T> {
	private boolean ended;

	public McServiceLease() {
	}

	/** The service instance of this lease (null if there is none). */
	protected abstract T getImpl();

	/** Returns service to its provider. */
	protected abstract void releaseImpl(T service);

	/** Discards service. */
	protected abstract void removeImpl(T service);

	@Override
	public synchronized T get() {
		if (ended) {
			throw McError.create("Lease already ended: " + this);
		}
		return getImpl();
	}

	@Override
	public synchronized boolean isDefined() {
		return !ended && (getImpl() != null);
	}

	@Override
	public synchronized void release() {
		if (!ended) {
			ended = true;
			releaseImpl(getImpl());
		}
	}

	@Override
	public synchronized void remove() {
		if (!ended) {
			ended = true;
			removeImpl(getImpl());
		}
	}

	@Override
	public void close() {
		release();
	}
}
