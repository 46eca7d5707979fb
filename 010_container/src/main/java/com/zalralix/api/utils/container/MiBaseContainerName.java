/*
 * Common view of a container name: namespace and name keys, key and string forms, two flags, and
 * matching against a fraction name.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptional;

public interface MiBaseContainerName extends MiOptional {
	MiKey getNamespace();

	MiKey getName();

	boolean isPopup();

	boolean isPrimaryNamespace();

	MiKey asKey();

	MiKey getFullName(boolean includeNamespace);

	String asString();

	boolean isLike(MiContainerFractionName fractionName);
}
