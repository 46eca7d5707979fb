/*
 * View reference built from a key name and argument expressions. isDefined comes from MiOptional,
 * isEmptyView picks out the placeholder view, and isLike compares views by content.
 */
package com.zalralix.api.view;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptional;
import com.zalralix.util.typesafe.MiList;

public interface MiLayoutView extends MiOptional {
	MiKey getViewName();
	MiList<MiExpression<McDataValue>> getArguments();

	boolean isLike(MiLayoutView layoutView);

	boolean isEmptyView();
}
