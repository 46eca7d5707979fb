/*
 * Adds the common container base to the callback hooks; the nested MiBase carries only the hooks.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.launcher.internal.MiContainerBase;

public interface MiContainerCallbacks
		extends MiCallbacks, MiContainerBase.MiCommon
{
	public interface MiBase
			extends MiCallbacks
	{
		// NOP
	}
}
