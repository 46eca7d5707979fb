package com.zalralix.coupling.service.batch.interrupt;

/**
 * Thrown in a batch job whose thread was interrupted.
 */
public class McBatchInterruptedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public McBatchInterruptedException(final String message) {
		super(message);
	}

	/**
	 * Throws when the current thread has been interrupted; the interrupt flag stays set.
	 */
	public static void mayThrowBatchInterruptedException() {
		final Thread thread = Thread.currentThread();
		if (thread.isInterrupted()) {
			throw new McBatchInterruptedException("Batch thread interrupted: " + thread.getName());
		}
	}
}
