package com.zalralix.api.workspace.request;

import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.field.MiFieldList;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.workspace.request.strategy.MiNavigationStrategy;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.tree.MiTreeNodeId;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;

/**
 * Tree node identity is an MiIdentifier. The descriptor is serializable so request trees can
 * travel whole.
 */
public interface MiWorkspacePaneRequestDescriptor extends MiTreeNodeId<MiIdentifier>, Serializable {

	MiContainerPaneName getContainerPaneName();

	MiIdentifier getContainerId();

	Iterable<MiDataPartition> getDataPartitionDescriptors();

	/**
	 * Absent when no partition is marked primary.
	 */
	MiOpt<MiIdentifier> getPrimaryDataPartitionId();

	MiFieldList getKeyFields();

	/**
	 * One data partition of a pane. It carries navigation strategy, restrictions and optional
	 * restore data.
	 */
	public static interface MiDataPartition {

		MiIdentifier getId();

		MiNavigationStrategy getNavigationStrategy();

		/**
		 * The getCurrentRestriction method does not get any response data restriction.
		 * <p/>
		 * The response data restriction is sent explicitly as the responseDataRestriction element in the
		 * McPaneDataRequest structure, which is used as an context when doing collection operational requests.
		 */
		MiOpt<MiRestriction> getCurrentRestriction();

		/**
		 * The restriction from the previous input, kept separately from the current one.
		 */
		MiOpt<MiRestriction> getPreviousInputRestriction();

		/**
		 * Optional restore data for reads.
		 */
		MiOpt<MiRestoreData> getReadRestoreData();
	}

	MiSet<MiKey> getLoginRules();

	MiExpression<McBooleanDataValue> getPruningExpression();
}
