package com.zalralix.api;

/**
 * Listeners of ListenerType are added and removed through the same pair of methods.
 */
public interface MiContextListenerSupport<ListenerType> {

	/**
	 * Add the provided listener to the context listeners.
	 * @param contextListener The listener to add.
	 */
	public void addContextListener(final ListenerType contextListener);

	/**
	 * Remove the provided listener from the context listeners.
	 * @param contextListener The listener to remove.
	 */
	public void removeContextListener(final ListenerType contextListener);
}
