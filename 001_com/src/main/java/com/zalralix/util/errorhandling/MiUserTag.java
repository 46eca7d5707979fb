package com.zalralix.util.errorhandling;

/**
 * An object that can render itself for end users (messages).
 */
public interface MiUserTag {

	/** String describing this object to a user. */
	String asUserString();
}
