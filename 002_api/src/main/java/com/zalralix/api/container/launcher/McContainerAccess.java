/*
 * Wraps an MiStandardActionsAccess as an MiContainerAccess: the constructor stores it and
 * getStandardActionsAccess hands back that same reference. noAccess and fullAccess build instances
 * from the matching McStandardActionsAccess presets.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.McStandardActionsAccess;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiStandardActionsAccess;

public class McContainerAccess implements MiContainerAccess {

	private final MiStandardActionsAccess standardActionsAccess;

	public McContainerAccess(MiStandardActionsAccess standardActionsAccess) {
		this.standardActionsAccess = standardActionsAccess;
	}

	@Override
	public MiStandardActionsAccess getStandardActionsAccess() {
		return standardActionsAccess;
	}

	public static MiContainerAccess noAccess() {
		return new McContainerAccess(McStandardActionsAccess.noAccess());
	}

	public static MiContainerAccess fullAccess() {
		return new McContainerAccess(McStandardActionsAccess.fullAccess());
	}

}
