/*
 * Lists what a single step of a workspace link path gives callers: the pane name, the restrictions
 * and their title and expression, the focus keys, the actions, the target field, and a URI path
 * part.
 */
package com.zalralix.api.links;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

public interface MiPaneLink {

	MiKey getPaneName();

	MiText getPaneRestrictionTitle();

	MiOpt<MiRestrictionProvider> getRestrictionProvider();

	MiDataValueMap getFocusKeyMap(); // showing where the user /will/ be taken, may differ from the restriction

	MiList<MiDataValueMap> getPaneRestriction();

	MiOpt<MiExpression<McBooleanDataValue>> getPaneRestrictionExpression();

	MiList<MiPaneLinkAction> getPaneLinkActions();

	MiKey getTargetPaneField();

	boolean isComplete();

	/**
	 * Returns the completed pane link. The caller passes the count and the restrictions taken from
	 * the nearest restricted parent pane.
	 */
	MiPaneLink completeLink(int numberOfPanesToParent, MiList<MiDataValueMap> parentRestriction);

	String toUriPath();
}
