/*
 * The result of a stack-driven construction, whose getConfiguration yields an optional
 * configuration. The nested builder offers paired push and pop calls for the configuration, the
 * update sites, a single update site location, the dictionaries, a single dictionary, the popups
 * and a single popup. Only the push calls take values.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public interface MiConfigurationSpecStack {

	public MiOpt<MiConfiguration> getConfiguration();

	interface MiStackBuilder extends MiBuilder<MiConfigurationSpecStack> {

		void pushConfiguration();

		void popConfiguration();

		void pushUpdateSites();

		void popUpdateSites();

		void pushUpdateSiteLocation(final MiExpression<McStringDataValue> location, MiList<MiExpression<McDataValue>> arguments);

		void popUpdateSiteLocation();

		void pushDictionaries(final boolean all);

		void popDictionaries();

		void pushDictionary(final String dictionary);

		void popDictionary();

		/**
		 * At this level both the restraint and the sort order are optional.
		 */
		void pushPopups(MiOpt<MiExpression<McBooleanDataValue>> restrains, final MiOpt<MiPopupConfiguration.MePopupSortOrder> orders);

		void popPopups();

		/**
		 * Takes the coupling key of one popup together with its own optional restraint and sort
		 * order.
		 */
		void pushPopup(final MiKey popupCoupling, final MiOpt<MiExpression<McBooleanDataValue>> restrain, final MiOpt<MiPopupConfiguration.MePopupSortOrder> order);

		void popPopup();
	}
}
