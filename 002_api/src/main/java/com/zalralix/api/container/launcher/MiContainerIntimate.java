/*
 * Single-method contract that sets a test mode named by a string.
 */
package com.zalralix.api.container.launcher;

public interface MiContainerIntimate
{
	void testMode(String mode);
}
