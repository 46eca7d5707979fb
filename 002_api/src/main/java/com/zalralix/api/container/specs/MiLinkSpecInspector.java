/*
 * Pairs a local field name with its foreign field name.
 */
package com.zalralix.api.container.specs;

import com.zalralix.util.MiKey;

@SuppressWarnings("javadoc")
public interface MiLinkSpecInspector {
	MiKey getFieldName();

	MiKey getForeignFieldName();
}
