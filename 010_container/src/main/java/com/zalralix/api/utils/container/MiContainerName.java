/*
 * Full container name with typed equality that can be matched against a fraction name.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.MiEqualsTS;

public interface MiContainerName extends MiBaseContainerName, MiEqualsTS<MiContainerName> {
	@Override
	boolean isLike(MiContainerFractionName fractionName);
}
