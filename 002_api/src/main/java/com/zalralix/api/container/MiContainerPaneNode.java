package com.zalralix.api.container;

import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.api.data.panevalue.MiPaneDataValue;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.request.MiWorkspacePaneRequestDescriptor;
import com.zalralix.api.workspace.request.strategy.MiNavigationProperties;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiOpt;
import com.zalralix.util.tree.MiTreeNode;

/**
 * A descriptor that represents a container pane path and the last editing status of this path.
 */
public interface MiContainerPaneNode extends MiContainerPane, MiTreeNode<MiContainerPaneNode, MiIdentifier, MiWorkspacePaneRequestDescriptor> {

	/**
	 * These overrides drop the deprecation inherited from MiContainerPaneContext.
	 */
	@Override
	MiPaneName getPaneName();

	@Override
	MiOpt<MiRestriction> getPreviousRestriction();

	@Override
	MiDataPartitionValue getDataPartitionValue();

	MiContainerName getContainerName();

	MiContainerPaneName getContainerPaneName();

	/**
	 * Outdated, pruned and no-access work as one-way flags: the setters take no argument, and no
	 * method to clear them is declared.
	 */
	void setOutdated();

	boolean isOutdated();

	void setPruned(); // do not include this pane anymore

	boolean isPruned();

	void setNoAccess();

	boolean isNoAccess();

	MiPaneDataValue getPaneDataValue();

	MiIdentifier getContainerId();

	boolean isMounted();

	boolean isWithBound();

	/**
	 * getParentNode and getWorkspaceParentNode are separate lookups. Either may be empty, so a
	 * node can have no parent.
	 */
	MiOpt<MiContainerPaneNode> getParentNode();

	/** Based on the current container path for the current container */
	MiOpt<MiContainerPaneNode> getWorkspaceParentNode();

	MiOpt<MiRestriction> getPaneRestriction();

	/**
	 * @return the navigation properties for this pane
	 */
	MiNavigationProperties getNavigationProperties();

}
