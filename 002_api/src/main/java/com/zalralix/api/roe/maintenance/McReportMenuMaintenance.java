/*
 * Carries no state; its constructor only calls an empty invariant.
 */
package com.zalralix.api.roe.maintenance;

import com.zalralix.api.roe.utils.McRoeBase;

public final class McReportMenuMaintenance extends McRoeBase {

	private void invariant() {}

	public McReportMenuMaintenance() {
		invariant();
	}

}
