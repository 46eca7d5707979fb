package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiOpt;

/**
 * This interface represents the breadth data available to all zalralix container and pane events as well as actions - see
 * individual events for returned data.
 */
public interface MiContextData extends MiContainerContextData {
	// Contextual pane data
	@Override
	MiOpt<MiContextPaneData> getPaneData();

	/**
	 * Resolves the pane type to its name, so it gives the same result as the MiPaneName overload.
	 */
	default MiOpt<MiContextPaneData> getPaneData(final MePaneType contextPaneType) {
		return getPaneData(contextPaneType.getPaneName());
	}

	@Override
	MiOpt<MiContextPaneData> getPaneData(MiPaneName paneName);

	default MiOpt<MiValueInspector> getResultDataOpt() {
		// Empty when there is no pane data or the pane has no result data.
		return getPaneData().flatMap(paneData -> paneData.getResultData());
	}

	/**
	 * Unwraps without a fallback; callers that must handle a missing result should use
	 * getResultDataOpt.
	 */
	default MiValueInspector getResultData() {
		return getResultDataOpt().get();
	}
}
