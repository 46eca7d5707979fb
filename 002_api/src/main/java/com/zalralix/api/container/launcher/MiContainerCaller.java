/*
 * Joins MiContainerChecker's message-reporting calls with MiContainerIntimate's test-mode switch.
 */
package com.zalralix.api.container.launcher;

public interface MiContainerCaller
		extends MiContainerChecker, MiContainerIntimate
{
	// NOP
}
