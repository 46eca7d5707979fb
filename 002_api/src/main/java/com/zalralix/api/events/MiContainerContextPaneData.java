package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.util.MiOpt;

/**
 * The original data is optional; callers must handle its absence.
 */
public interface MiContainerContextPaneData {

	/**
	 * Get the original data of this context pane.
	 *
	 * @return the data if present.
	 */
	public abstract MiOpt<MiValueInspector> getOriginalData();

}
