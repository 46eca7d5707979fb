/*
 * Single-method contract that produces a container's MiContainerSpec.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerSpec;

public interface MiContainerFoundationer
{
	MiContainerSpec specify() throws Exception;
}
