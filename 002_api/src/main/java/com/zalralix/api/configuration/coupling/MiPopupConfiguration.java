/*
 * Describes a popup configuration: restraint expressions and sort orders keyed by popup coupling,
 * the set of sort orders to choose from, shared placeholder keys for popup values, and ALL_POPUPS
 * as an undefined key.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

public interface MiPopupConfiguration {

	/**
	 * The values allowed in the map returned by getPopupOrders.
	 */
	public enum MePopupSortOrder {
		ASCENDING, DESCENDING, INHERENT, STANDARD
	}

	// PLACEHOLDERS FOR POPUP VALUES

	public static final MiKey PLACEHOLDER_POPUP_VALUE = McKey.key("popup.value");
	public static final MiKey PLACEHOLDER_POPUP_ORDINAL = McKey.key("popup.ordinal");
	public static final MiKey PLACEHOLDER_POPUP_LITERAL = McKey.key("popup.literal");

	// SPECIAL POPUP COUPLING

	public static final MiKey ALL_POPUPS = McKey.undefined();

	public MiMap<MiKey, MiExpression<McBooleanDataValue>> getPopupRestrains();

	public MiMap<MiKey, MePopupSortOrder> getPopupOrders();
}
