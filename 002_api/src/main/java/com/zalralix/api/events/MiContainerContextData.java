package com.zalralix.api.events;

import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

/**
 * getPaneData returns an option of a wildcard subtype, so callers can read pane data only through
 * MiContainerContextPaneData.
 */
public interface MiContainerContextData {

	/**
	 * Get the data for a specific context pane instance.
	 *
	 * @param paneName name of the context pane.
	 * @return returns the data if present.
	 */
	public abstract MiOpt<? extends MiContainerContextPaneData> getPaneData(MiPaneName paneName);

	/**
	 * Get the data for a single context pane instance.
	 *
	 * @return returns the data if present.
	 */
	public abstract MiOpt<? extends MiContainerContextPaneData> getPaneData();

	/**
	 * Get the names of the current context panes.
	 *
	 * @return the names of the context panes.
	 */
	public abstract MiCollection<MiPaneName> getContextNames();

}
