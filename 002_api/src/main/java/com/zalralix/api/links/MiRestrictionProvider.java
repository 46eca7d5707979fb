/*
 * Supplies a search restriction expression, with a name and a title, and can be asked to refresh.
 */
package com.zalralix.api.links;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

public interface MiRestrictionProvider {

	void refresh();

	MiExpression<McBooleanDataValue> getSearchRestriction();

	MiText getTitle();

	MiKey getName();

}
