package com.zalralix.api;

import java.io.Serializable;

/**
 * A serializable operation to be performed in a server session.
 */
public interface MiServerRequest<T, C>
		extends Serializable {

	/**
	 * Perform the request in a session and retrieve the result.
	 * @param context The context to perform in.
	 * @return The result.
	 * @throws Exception If the request fails.
	 */
	public T execute(C context)
			throws Exception;

}
