package com.zalralix.api.container;

import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand;
import com.zalralix.util.MiOpt;

/**
 * A descriptor that represents a container pane path and the last editing status of this path.
 */
public interface MiContainerPane extends MiContainerPaneContext {

	@Override
	MiPaneName getPaneName();

	void setPaneValue(MiPaneValue paneValue);

	/**
	 * The MDSL restriction is optional and may be empty.
	 */
	MiNavigationCommand getNavigationCommand(final MiOpt<MiRestriction> mdslRestrictionOpt);
}
