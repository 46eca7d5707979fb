/*
 * Wraps an array of JAAS callbacks in one Callback that is also a McCallbackMethod, so a group of
 * callbacks can travel where a single one is expected. Instances come only from create, since the
 * constructor is private, and visitor dispatch through accept is not supported and throws.
 */
package com.zalralix.api.credentials;

import com.zalralix.api.callbacks.McCallbackMethod;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.util.errorhandling.McError;

import java.util.Arrays;

import javax.security.auth.callback.Callback;

public final class McLoginCallback extends McCallbackMethod<Callback[]> implements Callback {

	// Variables --------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	private final Callback[] callbacks;

	// Constructors -----------------------------------------------------------

	public static McLoginCallback create(final Callback... callbacks) {
		// Do not wrap an existing McLoginCallback
		if (callbacks.length == 1 && callbacks[0] instanceof McLoginCallback) {
			return (McLoginCallback)callbacks[0];
		} else {
			return new McLoginCallback(callbacks);
		}
	}

	private McLoginCallback(final Callback... callbacks) {
		this.callbacks = callbacks;
	}

	// Overridden methods -----------------------------------------------------

	@Override
	public void accept(final MiCallbackMethod.MiVisitor visitor) throws Exception {
		throw McError.createNotSupported();
	}

	// Public methods ---------------------------------------------------------

	public Callback[] getCallbacks() {
		return callbacks;
	}

	@Override
	public String toString() {
		return Arrays.toString(callbacks);
	}

}
