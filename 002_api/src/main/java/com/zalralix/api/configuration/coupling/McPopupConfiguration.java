/*
 * Holds popup restraints, which are boolean expressions, and popup sort orders, each map keyed by
 * popup coupling key and set through the nested builder. Both add methods replace the whole map
 * instead of merging into it, so a second call drops the map from the first call. Nothing is
 * defaulted: EMPTY, and any builder on which an add method was never called, give null from the
 * matching getter.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

public final class McPopupConfiguration implements MiPopupConfiguration {

	public static class Builder implements MiBuilder<MiPopupConfiguration> {

		private MiMap<MiKey, MiExpression<McBooleanDataValue>> popupRestrains;
		private MiMap<MiKey, MePopupSortOrder> popupOrders;

		public Builder addPopupRestrains(final MiMap<MiKey, MiExpression<McBooleanDataValue>> restrains) {
			this.popupRestrains = restrains;
			return this;
		}

		public Builder addPopupOrders(final MiMap<MiKey, MePopupSortOrder> orders) {
			this.popupOrders = orders;
			return this;
		}

		@Override
		public MiPopupConfiguration build() {
			return new McPopupConfiguration(this);
		}
	}

	public static final MiPopupConfiguration EMPTY = new Builder().build();

	private final MiMap<MiKey, MiExpression<McBooleanDataValue>> popupRestrains;
	private final MiMap<MiKey, MePopupSortOrder> popupOrders;

	/**
	 * The maps are kept by reference, so later changes to them show through the getters.
	 */
	private McPopupConfiguration(final McPopupConfiguration.Builder builder) {
		this.popupRestrains = builder.popupRestrains;
		this.popupOrders = builder.popupOrders;
	}

	@Override
	public MiMap<MiKey, MiExpression<McBooleanDataValue>> getPopupRestrains() {
		return this.popupRestrains;
	}

	@Override
	public MiMap<MiKey, MePopupSortOrder> getPopupOrders() {
		return this.popupOrders;
	}
}
