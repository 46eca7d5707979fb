/*
 * Pane-level context data: the pane's name and optional result data, either read-only as
 * MiValueInspector or writable through the nested MiModifiable admission type.
 */
package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiValueAdmission;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiOpt;

public interface MiContextPaneData extends MiContainerContextPaneData {

	public static interface MiModifiable extends MiValueAdmission<MiModifiable> {
	}

	MiOpt<MiValueInspector> getResultData();

	MiOpt<MiContextPaneData.MiModifiable> getModifiableResultData();

	MiPaneName getName();

}
