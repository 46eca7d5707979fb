package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * This class represents the original context data for a pane
 * 
 */
public class McContainerContextPaneData implements MiContainerContextPaneData {

	/**
	 * Set once at construction. The no-argument constructor leaves it empty, so callers of
	 * getOriginalData must handle the missing case.
	 */
	private final MiOpt<MiValueInspector> value;
	
	/** Creates a new container context pane data
	 * 
	 * @param contextValue the original context value of a pane
	 */
	public McContainerContextPaneData(final MiValueInspector contextValue) {
		value = McOpt.opt(contextValue);
	}

	/** Creates a container context pane data with no context value */
	public McContainerContextPaneData() {
		value = McOpt.none();
	}

	@Override
	public MiOpt<MiValueInspector> getOriginalData() {
		return value;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerContextPaneData: ").append(value.toString());
		return sb.toString();
	}

}
