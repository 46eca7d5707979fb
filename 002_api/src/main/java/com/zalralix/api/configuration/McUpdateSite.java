package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.typesafe.MiList;

/**
 * UpdateSite class.
 * <p/>
 * This class holds all configured information about an update site, this is the pair of a location and an optional set
 * of arguments to that location.
 */
public final class McUpdateSite implements MiUpdateSite {
	/**
	 * Builder class for the updateLocation class.
	 */
	public static class Builder implements MiBuilder {
		/**
		 * The location is required by the constructor. The arguments stay null unless setArguments
		 * is called.
		 */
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

	/**
	 * The arguments list is shared with whoever passed it to the builder.
	 */
	private McUpdateSite(final Builder builder) {
		this.location = builder.location;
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
