/*
 * Supplies an environment instance on demand; creation may throw any exception.
 */
package com.zalralix.api.environment;

@SuppressWarnings("javadoc")
public interface MiEnvironmentFactory {

	public MiEnvironment getEnvironment() throws Exception;
}
