/*
 * Pairs an action name with its parameter map, putting a new empty map in place of an absent
 * parameter option so that an action without parameters still exposes a map.
 */
package com.zalralix.api.links;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public class McPaneLinkAction implements MiPaneLinkAction {

	private final MiKey actionName;
	private MiDataValueMap parameters;

	public McPaneLinkAction(final MiKey actionName, final MiOpt<MiDataValueMap> parameters) {
		this.actionName = actionName;
		if(parameters.isDefined()) {
			this.parameters = parameters.get();
		} else {
			this.parameters = new McDataValueMap();
		}
	}

	@Override
	public MiKey getActionName() {
		return actionName;
	}

	@Override
	public MiDataValueMap getParameters() {
		return parameters;
	}

}
