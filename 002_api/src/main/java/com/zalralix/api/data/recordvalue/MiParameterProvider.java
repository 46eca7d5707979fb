/*
 * Contract for any object that can supply a parameters container.
 */
package com.zalralix.api.data.recordvalue;

import com.zalralix.api.container.MiParameters;

public interface MiParameterProvider {
	MiParameters getParameters();
}
