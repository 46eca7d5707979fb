/*
 * Read side of a browser widget configuration: source key, arguments and whether it is defined.
 */
package com.zalralix.api.configuration;

import com.zalralix.util.MiKey;

public interface MiBrowserWidgetConfiguration {

	MiKey getSource();
	MiBrowserWidgetArguments getArguments();
	boolean isDefined();

}
