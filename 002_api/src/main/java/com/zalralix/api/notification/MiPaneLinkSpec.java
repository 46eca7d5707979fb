/*
 * Names a pane, one of its fields, a restriction title and key pairs to match on when linking.
 */
package com.zalralix.api.notification;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.MiList;

public interface MiPaneLinkSpec {

	MiKey getPaneName();

	MiKey getPaneField();

	MiText getPaneRestrictionTitle();

	MiList<MiPair<MiKey, MiKey>> getMatchPairs();

}
