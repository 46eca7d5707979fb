package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.popupfilter.MeSortOrder;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

/**
 * MiPopupConfiguration interface to abstract implementation
 */
public interface MiPopupConfiguration {

	/**
	 * Entries under this key apply to every popup. McConfigurationSpecStack.pushPopups writes its
	 * scope-wide restrain and order here.
	 */
	public static final MiKey ALL_POPUPS = McKey.key("");

	/**
	 * Get the popup restrains.
	 * An empty key is used for all popups
	 *
	 * @return popup restrain map
	 */
	MiMap<MiKey, MiExpression<McBooleanDataValue>> getPopupRestrains();

	/**
	 * Get the popup ordering.
	 * An empty key is used for all popups
	 *
	 * @return popup ordering map
	 */
	MiMap<MiKey, MeSortOrder> getPopupOrders();
}
