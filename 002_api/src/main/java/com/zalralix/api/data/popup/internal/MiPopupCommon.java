/*
 * Declares one accessor that returns the popup type name as a key.
 */
package com.zalralix.api.data.popup.internal;

import com.zalralix.api.data.popup.MiPopupEnum;
import com.zalralix.util.MiKey;

public interface MiPopupCommon<E extends MiPopupEnum<E>> {
	public MiKey getTypeName();
}
