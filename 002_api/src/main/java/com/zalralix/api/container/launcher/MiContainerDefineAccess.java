/*
 * Single-method contract that yields a container's MiContainerAccess; MiContainer narrows it.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerAccess;

public interface MiContainerDefineAccess
{
	MiContainerAccess access() throws Exception;
}
