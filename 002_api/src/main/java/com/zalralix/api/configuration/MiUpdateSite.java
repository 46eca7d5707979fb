package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.typesafe.MiList;

/**
 * MiUpdateSite interface to abstract implementation
 */
public interface MiUpdateSite {

	/**
	 * Get the location of this update site
	 *
	 * @return location expression
	 */
	MiExpression<McStringDataValue> getLocation();

	/**
	 * The (optional) arguments to this location if defined
	 *
	 * @return argument expressions
	 */
	MiList<MiExpression<McDataValue>> getArguments();

}
