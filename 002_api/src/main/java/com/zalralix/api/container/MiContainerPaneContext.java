/*
 * Describes a pane path as a serializable value: its pane name, an optional previous restriction,
 * optional restore data, a data partition value and the pane contexts bound with it. Every
 * accessor here is marked deprecated.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.io.Serializable;

/**
 * A descriptor that represents a container pane path.
 */
public interface MiContainerPaneContext extends Serializable {

	@Deprecated
	MiPaneName getPaneName();

	@Deprecated
	MiOpt<MiRestriction> getPreviousRestriction();

	@Deprecated
	MiOpt<MiRestoreData> getRestoreData();

	@Deprecated
	MiDataPartitionValue getDataPartitionValue();

	@Deprecated
	MiCollection<MiContainerPaneContext> getWithBoundPanes();
}
