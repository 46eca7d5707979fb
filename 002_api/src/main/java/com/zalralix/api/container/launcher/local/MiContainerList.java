package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.util.MiOpt;

/**
 * A cursor over container events; inc() moves forward and dec() moves back.
 */
public interface MiContainerList extends MiCommon {

	/**
	 * Marks this list as skipped, which isSkipped() reports.
	 */
	void skip();

	boolean isSkipped();

	/*
	 * *** callback & spawn execution control ***
	 */

	/**
	 * Increment pointer and return new element (if any)
	 */
	MiOpt<MiContainerEvents> inc();

	/**
	 * Decrement pointer
	 */
	void dec();

	interface MiBase extends MiCommon {}

}
