package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.popupfilter.MeSortOrder;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

/**
 * Calls must nest. Configuration is outermost; update sites, dictionaries and popups sit inside
 * it; a single location, dictionary or popup sits inside its group. Out-of-order calls fail an
 * assertion.
 */
public interface MiConfigurationSpecStack {

	/**
	 * Interface for a stack builder.
	 * <p>
	 * This is purely a smart stack that keeps track of the actual configuration state through push/pop
	 * and handles the building within the stack state.
	 */
	public interface MiStackBuilder extends MiBuilder<MiConfigurationSpecStack> {

		public void pushConfiguration();

		public void popConfiguration();

		public void pushUpdateSites();

		public void popUpdateSites();

		void pushUpdateSiteLocation(MiExpression<McStringDataValue> location, MiList<MiExpression<McDataValue>> arguments);

		void popUpdateSiteLocation();

		void pushDictionaries(boolean all);

		void popDictionaries();

		void pushDictionary(String source);

		void popDictionary();

		void pushPopups(final MiExpression<McBooleanDataValue> restrain, final MiOpt<MeSortOrder> sortOrder);

		void popPopups();

		void pushPopup(final MiKey popupName, final MiExpression<McBooleanDataValue> restrain, final MiOpt<MeSortOrder> sortOrder);

		void popPopup();
	}

	/**
	 * {@code MiConfigurationSpecStack} in fact is only a builder that can be used incrementally.
	 * Therefore we expose this ptr instead of directly the {@code MiConfigurationSpec}
	 * @return configuration ptr, undefined at startup
	 */
	MiOpt<MiConfiguration> getConfiguration();
}
