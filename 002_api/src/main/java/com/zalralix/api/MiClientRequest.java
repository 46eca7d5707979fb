package com.zalralix.api;

import com.zalralix.util.MiIdentity;

import java.security.PrivilegedExceptionAction;

public interface MiClientRequest<T>
		extends MiServerRequest<T, MiClientContext>, MiIdentity.Provider {

	/**
	 * Declared for the interface type; implementing serializable classes declare their own.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * The Id an object of this class is identified by.
	 * @return The Id.
	 */
	@Override
	public default MiIdentity getIdentity() {
		// The identity is built from this request object itself.
		return new MiIdentity.ObjectID(this);
	}

	/**
	 * Perform the request in a session and retrieve the result.
	 * @param context The context to perform in.
	 * @return The result.
	 * @throws Exception If the request fails.
	 */
	@Override
	public T execute(final MiClientContext context)
			throws Exception;

	/**
	 * Privileged action wrapping a client request; its identity is that of the request.
	 */
	public static abstract class Action<T>
			implements PrivilegedExceptionAction<T>, MiIdentity.Provider {
		/**
		 * An action has the identity of the request it wraps, so both are identified alike.
		 */
		final MiClientRequest<T> request;

		protected Action(final MiClientRequest<T> request) {
			this.request = request;
		}

		@Override
		public MiIdentity getIdentity() {
			return request.getIdentity();
		}
	}

	/**
	 * A description of the request.
	 * @return A description
	 */
	public String getRequestDescription();

}
