package com.zalralix.api.container;

/**
 * Only joins admission and inspection; all behaviour comes from the extended interfaces.
 */
public interface MiParameters extends MiParameterAdmission {
	// -----------------------------------------------------------------------
	// NO METHODS MUST BE ADDED TO THIS INTERFACE
	// -----------------------------------------------------------------------
}
