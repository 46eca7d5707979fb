/*
 * Singleton enum that serves localized container text terms from its resource bundle.
 */
package com.zalralix.api.container.local;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiBundleText;
import com.zalralix.util.text.MiTextFactory;

public enum McContainerText implements MiBundleText {
	
	INSTANCE; // Intentional singleton pattern
	
	/**
	 * Enum constants are initialized before other static fields, so INSTANCE is already set when
	 * it is passed to the bundle factory.
	 */
	private static MiTextFactory.MiLocalize textFactory = McTextFactory.bundle(INSTANCE);
	
	// Message terms
	
	private static final MiKey SYSTEM_MAINTENANCE = McKey.key("SystemMaintenance");
	
	// Text factory wrapper methods
	
	public static MiText systemMaintenance() {
		// Looks up the term stored under the SystemMaintenance key.
		return textFactory.term(SYSTEM_MAINTENANCE);
	}
	
}
