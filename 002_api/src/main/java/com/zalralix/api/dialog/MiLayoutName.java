/*
 * A layout name that may be undefined, compares type-safely and exposes itself as a key.
 */
package com.zalralix.api.dialog;

import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptional;

public interface MiLayoutName extends MiOptional, MiEqualsTS<MiLayoutName> {
	MiKey asKey();
}
