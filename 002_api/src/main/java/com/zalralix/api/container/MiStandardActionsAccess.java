package com.zalralix.api.container;

/**
 * This is the description of the standard interface to enable/disable the standard actions of a pane.
 */
public interface MiStandardActionsAccess {
	/**
	 * Each flag reports whether the pane's matching standard action is enabled.
	 */
	public boolean isCreateEnabled();
	public boolean isReadEnabled();
	public boolean isUpdateEnabled();
	public boolean isDeleteEnabled();
}
