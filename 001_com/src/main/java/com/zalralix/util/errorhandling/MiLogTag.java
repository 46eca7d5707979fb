package com.zalralix.util.errorhandling;

/**
 * An object that can render itself for log output.
 */
public interface MiLogTag {

	/** String describing this object in logs. */
	String asLogString();
}
