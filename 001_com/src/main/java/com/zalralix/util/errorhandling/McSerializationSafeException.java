package com.zalralix.util.errorhandling;

/**
 * Serializable unchecked replacement for an arbitrary exception: carries only the log-id message
 * under which the original was logged, not the original itself.
 */
public class McSerializationSafeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public McSerializationSafeException(Exception original, String logIdMessage) {
		super(logIdMessage);
	}
}
