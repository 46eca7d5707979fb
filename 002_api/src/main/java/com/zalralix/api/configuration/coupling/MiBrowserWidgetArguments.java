/*
 * Read access to browser widget argument values, looked up by name or by position.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;

public interface MiBrowserWidgetArguments {

	McDataValue get(MiKey name);

	McDataValue get(int position);

}
