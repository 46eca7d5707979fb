/*
 * Read-only view of a saved search favorite. It extends MiSortable with a title, a filter option
 * name and title, and a boolean restriction given both as an expression and as text.
 */
package com.zalralix.api.filter;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.table.MiSortable;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

public interface MiSearchFavorite extends MiSortable
{
	public MiText getTitle();

	public MiKey getTitleAsKey();

	public MiKey getFilterOptionName();

	public MiText getFilterOptionTitle();

	public MiExpression<McBooleanDataValue> getRestriction();

	String getRestrictionString();
}
