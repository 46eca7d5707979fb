package com.zalralix.util.eclipse;

import com.zalralix.util.MiKey;

import java.io.Serializable;

/**
 * Id of a plug-in (bundle) or extension point, e.g. "com.zalralix.api.container".
 */
public interface MiPluginId extends Serializable {

	String asString();

	MiKey asKey();

	/** False for the undefined id. */
	boolean isDefined();

	boolean equalsTS(MiPluginId other);
}
