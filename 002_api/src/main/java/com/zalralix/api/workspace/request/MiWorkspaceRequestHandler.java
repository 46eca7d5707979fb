/*
 * Operations on a workspace request tree: nodes and containers are looked up by container id, and
 * each data operation targets one container with an optional restriction and returns the resulting
 * MiDataPartitionValue; refresh and close act on the handler as a whole.
 */
package com.zalralix.api.workspace.request;

import com.zalralix.api.container.McContainerPaneNode;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.framework.MiContainerPersister;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.api.data.panevalue.MiPaneDataValue;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.util.NoSuchElementException;

public interface MiWorkspaceRequestHandler {

	MiWorkspaceRequestTreeNode getRootNode();
	/**
	 * Declares NoSuchElementException for a container id without a node, so callers resolving
	 * arbitrary ids must expect it.
	 */
	MiWorkspaceRequestTreeNode getTreeNode(MiIdentifier containerId) throws NoSuchElementException;
	McContainerPaneNode getPaneNode(MiWorkspaceRequestTreeNode node);
	/**
	 * Declares McError apart from other exceptions, so callers can catch it separately.
	 */
	MiContainerPersister getContainer(MiIdentifier containerId) throws McError, Exception;
	MiDataPartitionValue getData(MiIdentifier containerId);
	MiPaneDataValue getPaneDataValue(MiIdentifier containerId);

	void refresh() throws Exception;
	void close() throws Exception;

	/**
	 * Initialize, read, update, delete and print act on the whole container; their Row variants
	 * add a row index.
	 */
	MiDataPartitionValue initialize(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction) throws Exception;
	MiDataPartitionValue initializeRow(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, int rowIndex) throws Exception;
	/**
	 * insertionPoint is an optional row position for the new record.
	 */
	MiDataPartitionValue create(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, MiRecordValue dataValue, MiOpt<Integer> insertionPoint) throws Exception;
	MiDataPartitionValue read(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction) throws Exception;
	MiDataPartitionValue update(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, MiRecordValue dataValue) throws Exception;
	MiDataPartitionValue updateRow(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, int rowIndex, MiRecordValue recordValue) throws Exception;
	/**
	 * Takes the index of the row to move, a MeMoveOperation and a target position.
	 */
	MiDataPartitionValue move(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, int rowIndex, MeMoveOperation moveOp, int position) throws Exception;
	MiDataPartitionValue delete(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction) throws Exception;
	MiDataPartitionValue deleteRow(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, int rowIndex) throws Exception;
	MiDataPartitionValue print(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction) throws Exception;
	/**
	 * Names the report and its output, picks an output type and passes arguments as a data value
	 * map.
	 */
	MiDataPartitionValue report(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, MiKey reportName, MiKey outputName, MeReportOutputType outputType, MiDataValueMap reportArgs) throws Exception;
	MiDataPartitionValue action(MiIdentifier containerId, MiOpt<MiRestriction> optRestriction, MiKey actionName, MiParameters actionArgs) throws Exception;
	/**
	 * Takes optional restore data in place of a restriction.
	 */
	MiDataPartitionValue restore(MiIdentifier containerId, MiOpt<MiRestoreData> optRestoreData) throws Exception;
}
