/*
 * Defines the contract between a walker of an XMCSL structure and a handler that receives one call
 * when each configuration element is entered and another when it is left. The parameters of the
 * start calls carry each element's attributes, already converted to expressions, keys or options.
 */
package com.zalralix.api.parsers.mcsl.configuration;

import com.zalralix.api.configuration.coupling.MiPopupConfiguration;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import jaxb.mcsl.structure.XMCSL;

public interface MiConfigurationVisitor {

	void process(XMCSL xMCSL, MiHandler handler);

	/**
	 * Seven start and end pairs, one pair for each element kind. The shown implementation calls
	 * each start on entering its element and the matching end on leaving it, so the calls nest
	 * like the XML.
	 */
	interface MiHandler {

		void startConfigurationScope();

		void endConfigurationScope();

		void startUpdateSitesScope();

		void endUpdateSitesScope();

		void startUpdateSiteScope(MiExpression<McStringDataValue> location, MiList<MiExpression<McDataValue>> arguments);

		void endUpdateSiteScope();

		void startDictionariesScope(boolean all);

		void endDictionariesScope();

		void startDictionaryScope(String source);

		void endDictionaryScope();

		void startPopupsScope(MiOpt<MiExpression<McBooleanDataValue>> restrain, MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder);

		void endPopupsScope();

		void startPopupScope(MiKey popupName, MiOpt<MiExpression<McBooleanDataValue>> restrain, MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder);

		void endPopupScope();

	}
}
