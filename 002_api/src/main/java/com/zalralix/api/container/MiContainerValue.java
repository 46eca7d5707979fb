/*
 * Gives read access to a container's pane values as a map keyed by pane name. A pane value can be
 * fetched directly or as an optional, and one container value can be merged with another.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiMap;

public interface MiContainerValue extends MiContainerAdmission {

	MiOpt<MiContainerValue> NONE = McOpt.none();

	MiMap<MiPaneName, MiPaneValue> getPaneValues();
	@Override
	MiCollection<MiPaneName> getPaneNames();
	MiPaneValue getPaneValue(MiPaneName paneName);
	MiOpt<MiPaneValue> getPaneValueOpt(MiPaneName paneName);

	MiContainerValue merge(MiContainerValue source);

}
