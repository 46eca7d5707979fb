package com.zalralix.api.parsers.mcsl.environment;

import com.zalralix.api.environment.MiEnvironmentSpecifications;
import com.zalralix.api.parsers.mcsl.MiCouplingServiceConfigurationSpec;
import com.zalralix.util.MiOpt;

/**
 * Parses the environment sections of a coupling service configuration spec into environment specifications.
 */
public interface MiEnvironmentParser {
	/**
	 * Returns the environment specifications built from the given spec, wrapped in MiOpt.
	 */
	MiOpt<MiEnvironmentSpecifications> parse(final MiCouplingServiceConfigurationSpec couplingServiceConfigurationSpec);
}
