/*
 * Holds boolean restraint expressions and sort orders keyed by popup name, with
 * MiPopupConfiguration.ALL_POPUPS as the key for settings that apply to all popups. The nested
 * builder stores the maps it is given, and build passes them on by reference.
 */
package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.popupfilter.MeSortOrder;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

/**
 * PopupConfiguration class.
 * <p/>
 * This class holds all configured information about a configuration, in particular restraints, sorting etc on popups.
 */
public final class McPopupConfiguration implements MiPopupConfiguration {
	/**
	 * Builder class for the PopupConfiguration class.
	 */
	public static class Builder implements MiBuilder<MiPopupConfiguration> {
		private MiMap<MiKey, MiExpression<McBooleanDataValue>> popupRestrains;
		private MiMap<MiKey, MeSortOrder> popupOrders;

		public Builder addPopupRestrains(final MiMap<MiKey, MiExpression<McBooleanDataValue>> restrains) {
			// Replaces any map set earlier rather than merging with it.
			this.popupRestrains = restrains;
			return this;
		}

		public Builder addPopupOrders(final MiMap<MiKey, MeSortOrder> orders) {
			this.popupOrders = orders;
			return this;
		}

		@Override
		public MiPopupConfiguration build() {
			return new McPopupConfiguration(this);
		}
	}

	/**
	 * Built from a builder whose maps were never set, so both getters on EMPTY return null.
	 */
	public static final MiPopupConfiguration EMPTY = new Builder().build();

	private final MiMap<MiKey, MiExpression<McBooleanDataValue>> popupRestrains;
	private final MiMap<MiKey, MeSortOrder> popupOrders;

	private McPopupConfiguration(final Builder builder) {
		// Stored as given, so later changes to the caller's maps show here.
		this.popupRestrains = builder.popupRestrains;
		this.popupOrders = builder.popupOrders;
	}

	@Override
	public MiMap<MiKey, MiExpression<McBooleanDataValue>> getPopupRestrains() {
		return this.popupRestrains;
	}

	@Override
	public MiMap<MiKey, MeSortOrder> getPopupOrders() {
		return this.popupOrders;
	}
}
