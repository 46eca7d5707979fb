package com.zalralix.api.container;

/**
 * Facade of access interfaces to a Zalralix Container
 */
public interface MiContainerAccess {
	/**
	 * <code>MiStandardActionsAccess</code> is an interface to Zalralix Container standard functions.
	 *
	 * @return an <code>MiStandardActionsAccess</code> instance
	 */
	MiStandardActionsAccess getStandardActionsAccess();
}
