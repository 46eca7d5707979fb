/*
 * Package-private marker that joins the runner callback type with the base message-callback type.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.launcher.internal.MiContainerBase;

interface MiCallbackMessage
		extends MiContainerRunner.MiCallback, MiContainerBase.MiCallbackMessage
{
	// NOP
}
