package com.zalralix.util.services;

/**
 * A service (or a lease on it) could not be obtained.
 */
public class McServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	protected McServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Creating the service failed. */
	public static class CreationException extends McServiceException {
		private static final long serialVersionUID = 1L;

		public CreationException(Throwable cause) {
			super("Service creation failed: " + cause, cause);
		}
	}
}
