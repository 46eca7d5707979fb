/*
 * Declares the entry point that turns a coupling service configuration spec into an optional
 * configuration, plus two scope callbacks whose signatures match those in the visitor's handler
 * interface.
 */
package com.zalralix.api.parsers.mcsl.configuration;

import com.zalralix.api.configuration.coupling.MiConfiguration;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mcsl.MiCouplingServiceConfigurationSpec;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public interface MiConfigurationParser {

	MiOpt<MiConfiguration> parse(MiCouplingServiceConfigurationSpec couplingServiceConfiguration);

	void startUpdateSiteScope(MiExpression<McStringDataValue> location, MiList<MiExpression<McDataValue>> arguments);

	void startDictionaryScope(String source);
}
