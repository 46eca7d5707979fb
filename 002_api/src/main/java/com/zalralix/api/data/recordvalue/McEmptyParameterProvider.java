/*
 * Hands out one shared, non-instantiable provider through getInstance; its getParameters returns
 * whatever McParameters.create() yields, called anew on every request.
 */
package com.zalralix.api.data.recordvalue;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiParameters;

public final class McEmptyParameterProvider {

	private enum McEmptyParameterProviderImpl implements MiParameterProvider {
		INSTANCE;
		@Override
		public MiParameters getParameters() {
			return McParameters.create();
		}

		@Override
		public String toString() {
			return "McEmptyParameterProvider";
		}
	}

	private McEmptyParameterProvider() {}

	public static MiParameterProvider getInstance() {
		return McEmptyParameterProviderImpl.INSTANCE;
	}
}
