/*
 * Holds an ordered list of environment specifications.
 */
package com.zalralix.api.environment;

import com.zalralix.util.typesafe.MiList;

public interface MiEnvironmentSpecifications {
	public MiList<MiEnvironmentSpec> getEnvironments();
}
