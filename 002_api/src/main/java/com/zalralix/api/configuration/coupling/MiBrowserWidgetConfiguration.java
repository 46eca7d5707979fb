/*
 * A browser widget configuration: a source key, its arguments, and a defined flag.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.util.MiKey;

public interface MiBrowserWidgetConfiguration {

	MiKey getSource();

	MiBrowserWidgetArguments getArguments();

	boolean isDefined();

}
