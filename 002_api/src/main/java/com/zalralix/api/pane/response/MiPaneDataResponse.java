/*
 * Carries a pane data value together with a set of pane request ids, and is serializable.
 */
package com.zalralix.api.pane.response;

import com.zalralix.api.data.panevalue.MiPaneDataValue;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;

public interface MiPaneDataResponse extends Serializable {

	MiSet<MiIdentifier> getPaneRequestIds();

	MiPaneDataValue getPaneDataValue();
}
