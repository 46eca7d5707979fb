/*
 * Describes an update site as a location expression that yields a string, plus a list of argument
 * expressions. The nested builder takes the location in its constructor and the arguments
 * optionally.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.typesafe.MiList;

public final class McUpdateSite implements MiUpdateSite {

	/**
	 * MiBuilder is implemented without a type argument, but the build override still returns
	 * McUpdateSite.
	 */
	public static class Builder implements MiBuilder {

		private final MiExpression<McStringDataValue> location;
		private MiList<MiExpression<McDataValue>> arguments;

		public Builder(final MiExpression<McStringDataValue> location) {
			this.location = location;
		}

		public Builder setArguments(final MiList<MiExpression<McDataValue>> args) {
			this.arguments = args;
			return this;
		}

		@Override
		public McUpdateSite build() {
			return new McUpdateSite(this);
		}
	}

	private final MiExpression<McStringDataValue> location;
	private final MiList<MiExpression<McDataValue>> arguments;

	private McUpdateSite(final McUpdateSite.Builder builder) {
		this.location = builder.location;
		// The arguments stay null when setArguments was never called, and a list that was set is
		// kept by reference.
		this.arguments = builder.arguments;
	}

	@Override
	public MiExpression<McStringDataValue> getLocation() {
		return this.location;
	}

	@Override
	public MiList<MiExpression<McDataValue>> getArguments() {
		return this.arguments;
	}

}
