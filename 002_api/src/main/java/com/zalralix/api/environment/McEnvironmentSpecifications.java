/*
 * Wraps the list of environment specs built by McEnvironmentSpecStack. The Builder stores the list
 * it is given, and the result keeps that same list, so specs added to it after build show up
 * through getEnvironments.
 */
package com.zalralix.api.environment;

import com.zalralix.util.typesafe.MiList;

public final class McEnvironmentSpecifications implements MiEnvironmentSpecifications {

	MiList<MiEnvironmentSpec> environmentSpec;

	public static class Builder {

		MiList<MiEnvironmentSpec> environmentSpec;

		public Builder(final MiList<MiEnvironmentSpec> environmentSpec){
			this.environmentSpec = environmentSpec;
		}

		public MiEnvironmentSpecifications build() {
			return new McEnvironmentSpecifications(this) ;
		}
	}

	private McEnvironmentSpecifications(final Builder builder){
		this.environmentSpec = builder.environmentSpec;
	}

	@Override
	public MiList<MiEnvironmentSpec> getEnvironments() {
		return environmentSpec;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder() ;
		builder.append("McEnvironmentTypeExtension [environmentSpec=") ;
		builder.append(environmentSpec) ;
		builder.append("]") ;
		return builder.toString() ;
	}
}
