package com.zalralix.api.container;

import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.McDataValues;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.McDataPartitionValue;
import com.zalralix.api.data.panevalue.McPaneDataValue;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.api.data.panevalue.MiPaneDataValue;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.pane.response.McDataPartitionResponse;
import com.zalralix.api.pane.response.MiDataPartitionResponse;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.MeConnectionType;
import com.zalralix.api.workspace.request.MiWorkspacePaneRequestDescriptor;
import com.zalralix.api.workspace.request.MiWorkspacePaneRequestDescriptor.MiDataPartition;
import com.zalralix.api.workspace.request.connection.MiForeignKeyDescriptor;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand;
import com.zalralix.api.workspace.request.strategy.MiNavigationProperties;
import com.zalralix.api.workspace.request.strategy.MiNavigationStrategy;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tree.McTreeNode;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A workspace pane request as a tree node. Besides its tree parent and children, it can be linked
 * to an external parent or children: panes mounted here but held in another tree.
 */
public class McContainerPaneNode extends McTreeNode<MiContainerPaneNode, MiIdentifier, MiWorkspacePaneRequestDescriptor> implements MiContainerPaneNode
{

	private static final long serialVersionUID = 1L;
	private final static Logger logger = LoggerFactory.getLogger(McContainerPaneNode.class);

	/** 
	 * This is used for child panes that have been fully mounted somewhere else, relocated from the client tree to a new location in the 
	 * workspace tree.
	 */
	private final MiOpt<McContainerPaneNode> externalParent;
	/** 
	 * This lists child panes that have been fully mounted in this pane, and are hence conceptually children of this tree node, 
	 * though they are actually children of other tree nodes.
	 */
	private final MiSet<McContainerPaneNode> externalChildren = McTypeSafe.createHashSet();
	private final MiContainerPaneName containerPaneName;
	private final MiIdentifier containerId;
	private final MiDataPartition dataPartition;
	private final MiList<MiDataPartitionResponse> dataPartitionResponses = McTypeSafe.createArrayList();
	private final MiPaneDataValue paneDataValue = new McPaneDataValue(dataPartitionResponses);
	private boolean outdated = false;
	private boolean pruned = false;
	private boolean noAccess = false;
	/**
	 * Transient and reset to none in readObject, so after deserialization getRestoreData falls
	 * back to the descriptor's restore data.
	 */
	private transient MiOpt<MiPaneValue> latestReceivedPaneValue = McOpt.none();

	/**
	 * Constructor for a node without a tree parent, registered with its external parent
	 * @param descriptor
	 * @param externalParent
	 */
	public McContainerPaneNode(final MiWorkspacePaneRequestDescriptor descriptor, final MiOpt<McContainerPaneNode> externalParent)
	{
		// The node has no tree parent and adds itself to the external parent's external children;
		// none becomes null, which skips registration.
		this(descriptor, null, externalParent.getElse(null), true);
	}

	public McContainerPaneNode(final MiWorkspacePaneRequestDescriptor descriptor, final MiContainerPaneNode parent)
	{
		this(descriptor, parent, null, false);
	}

	private McContainerPaneNode(final MiWorkspacePaneRequestDescriptor descriptor, final MiContainerPaneNode parent, final McContainerPaneNode externalParent, final boolean registerWithParent)
	{
		super(descriptor.getId(), descriptor, parent);
		this.externalParent = McOpt.opt(externalParent);
		containerPaneName = descriptor.getContainerPaneName();
		containerId = descriptor.getContainerId();
		// Null when the descriptor has no primary data partition id. Throws when an id is set but
		// no partition matches it.
		dataPartition = getPrimaryDataPartition(descriptor);
		// Register this with parent, according to flag (some callers will do it by themselves)
		if(externalParent != null && registerWithParent) {
			externalParent.addExternalChild(this);
		}
	}

	/** Creates a shallow copy for this node, but retaining all bindings */
	public McContainerPaneNode copy()
	{
		// Passes false so the copy is not added to the external parent's children. It shares the
		// content and both parents, but starts with no data partition responses and cleared flags.
		final McContainerPaneNode copyNode = new McContainerPaneNode(getContent(), getParentNode().getElse(null), externalParent.getElse(null), false);
		// Pick up external tree connections, just like the copy is a natural branch of the tree
		copyNode.externalChildren.addAll(externalChildren);
		return copyNode;
	}

	@Override
	public MiContainerPaneName getContainerPaneName()
	{
		return containerPaneName;
	}

	@Override
	public MiIdentifier getContainerId()
	{
		return containerId;
	}

	@Override
	public MiOpt<MiRestriction> getPaneRestriction()
	{
		MiOpt<MiRestriction> inboundRestriction = getInboundRestriction();
		final MiNavigationCommand navigationCommand = getNavigationCommand(inboundRestriction);
		MiOpt<MiQuery> searchRestriction = McOpt.none();
		MiOpt<MiList<MiKey>> fieldNames = McOpt.none();

		// Only read and search commands give a query. Reusing the record set swaps in the previous
		// restriction, so the same records are fetched again.
		if(navigationCommand instanceof MiNavigationCommand.MiRead) {
			final MiNavigationCommand.MiRead readCommand = (MiNavigationCommand.MiRead)navigationCommand;
			searchRestriction = readCommand.getQuery();
			fieldNames = readCommand.getFieldNames();
		} else if(navigationCommand instanceof MiNavigationCommand.MiSearchNavigationCommand) {
			final MiNavigationCommand.MiSearchNavigationCommand recordSetCommand = (MiNavigationCommand.MiSearchNavigationCommand)navigationCommand;
			searchRestriction = McOpt.opt(recordSetCommand.getQuery());
			fieldNames = McOpt.opt(recordSetCommand.getFieldNames());
		} else if(navigationCommand instanceof MiNavigationCommand.MiReuseRecordSet) {
			inboundRestriction = getPreviousRestriction();
		}

		final MiOpt<MiRestriction> paneRestriction;
		if(searchRestriction.isDefined()) {
			MiQuery combinedRestriction = searchRestriction.get();

			if(inboundRestriction.isDefined()) {
				// Adjust the search restriction to include additional data from the restriction we got
				if(inboundRestriction.get() instanceof McQueryRestriction) {
					// We've got an actual search query to consider
					combinedRestriction = combinedRestriction.joinWith(((McQueryRestriction)inboundRestriction.get()).getQuery());
				} else if(inboundRestriction.get() instanceof McKeyValuesRestriction) {
					// We've got simple key values to consider, make an additional query for those
					final McKeyValuesRestriction keyValuesRestriction = (McKeyValuesRestriction)inboundRestriction.get();
					combinedRestriction = combinedRestriction.joinWith(McQuery.create(McExpressionUtil.createExpressionFromKeyValueMap(keyValuesRestriction.getKeyValues())));
				}
				// Any other kind of restriction is dismissed
			} else if(!isMounted()) {
				// No inbound restriction for a non-mounted pane: the query matches nothing
				combinedRestriction = McQuery.create(McExpressionUtil.FALSE, combinedRestriction.getRowRange().getElse(null), combinedRestriction.getSortOrders());
			}

			// Construct the final search restriction to actually use
			final McQueryRestriction searchQueryRestriction = new McQueryRestriction(combinedRestriction, fieldNames.get());
			// Widens the optional query restriction to the restriction type.
			paneRestriction = McOpt.safecast(McOpt.opt(searchQueryRestriction));
		} else {
			// No search restriction, just go as default
			paneRestriction = inboundRestriction;
		}

		return paneRestriction;
	}

	@Override
	public MiNavigationProperties getNavigationProperties()
	{
		return getNavigationStrategy().getNavigationProperties();
	}

	@Override
	public MiNavigationCommand getNavigationCommand(final MiOpt<MiRestriction> restriction)
	{
		final MiOpt<MiRestriction> previousRestriction = getPreviousRestriction();
		// A full refresh is needed when nothing was requested before or the restriction changed.
		// For example, no previous restriction always gives a full refresh.
		final boolean fullRefresh = previousRestriction.isNone() || !restriction.equals(previousRestriction);
		return getNavigationStrategy().getNavigationCommand(fullRefresh);
	}

	@Override
	public MiOpt<MiRestoreData> getRestoreData()
	{
		// If we got an answer from the server we may be able to get a better answer than the original that's originally submitted
		if(latestReceivedPaneValue.isDefined() && latestReceivedPaneValue.get().getPaneState() != MePaneState.EMPTY) {
			final MiPaneValue paneValue = latestReceivedPaneValue.get();
			final MiRestoreData restoreData = paneValue.getRestoreData(paneValue.getCurrentRow());
			if(restoreData.isDefined()) {
				return McOpt.opt(restoreData);
			}
		}
		// Default to the restoreData submitted (or initially set)
		return dataPartition.getReadRestoreData();
	}

	@Override
	public void setPaneValue(final MiPaneValue newPaneValue)
	{
		// With no rows, the focus comes from the restore data. Otherwise the focus strategies
		// resolve it against the child focus keys.
		switch(newPaneValue.getResponseType()) {
			case NO_ROWS:
				// Must run before latestReceivedPaneValue is replaced below. getRestoreData reads
				// the previous value, not this one.
				setDataPartitionValue(keepPreviousFocus(newPaneValue));
				break;
			default:
				setDataPartitionValue(resolveFocus(newPaneValue));
				break;
		}
		// A fresh value clears both flags set by setOutdated and setPruned.
		outdated = false;
		pruned = false;
		latestReceivedPaneValue = McOpt.opt(newPaneValue);
	}

	@Override
	public void setOutdated()
	{
		outdated = true;
	}

	@Override
	public boolean isOutdated()
	{
		return outdated;
	}

	@Override
	public void setPruned()
	{
		pruned = true;
	}

	@Override
	public boolean isPruned()
	{
		return pruned;
	}

	@Override
	public void setNoAccess()
	{
		noAccess = true;
	}

	@Override
	public boolean isNoAccess()
	{
		return noAccess;
	}

	public void removePaneValues()
	{
		dataPartitionResponses.clear();
	}

	private MiDataPartitionValue resolveFocus(final MiPaneValue newPaneValue)
	{
		final MiDataPartitionValue dataPartitionValue = new McDataPartitionValue(newPaneValue);
		final MiOpt<MiDataValues> childFocusContainerDataValues = getChildFocusKeyValues();
		// Narrows the optional child key values to a value map for the focus strategies.
		final MiOpt<MiDataValueMap> childFocusKeyValues = McClassUtil.upCastOpt(MiDataValueMap.class, childFocusContainerDataValues);
		// Set the new data partition for the pane data node
		dataPartitionValue.applyFocusStrategies(getNavigationStrategy().getFocusStrategies(), childFocusKeyValues);
		return dataPartitionValue;
	}

	private MiDataPartitionValue keepPreviousFocus(final MiPaneValue newPaneValue)
	{
		final MiOpt<MiRestoreData> restoreDataOpt = getRestoreData();
		final MiOpt<MiRecordValue> focusRecord = restoreDataOpt.flatMap(restoreData -> restoreData.getCurrentRecordOfPane(newPaneValue.getPaneName()));
		final MiOpt<Integer> focusRow = restoreDataOpt.flatMap(restoreData -> restoreData.getCurrentRowOfPane(newPaneValue.getPaneName()));
		return McDataPartitionValue.paneValueWithFixedFocusRecord(newPaneValue, focusRecord, focusRow);
	}

	@Override
	public MiDataPartitionValue getDataPartitionValue()
	{
		if(dataPartitionResponses.isEmpty()) {
			return McDataPartitionValue.EMPTY;
		} else {
			// Responses accumulate for partial data, and the last one is the current value.
			return dataPartitionResponses.get(dataPartitionResponses.size() - 1).getValue();
		}
	}

	@Override
	public MiPaneDataValue getPaneDataValue()
	{
		return paneDataValue;
	}

	@Override
	public MiOpt<MiContainerPaneNode> getWorkspaceParentNode()
	{
		if(externalParent.isDefined()) {
			// For the case of a detached tree that has been attached on a mount structure
			if(externalParent.get().isEmpty()) {
				return externalParent.get().getWorkspaceParentNode();
			}
			return McOpt.safecast(externalParent);
		} else {
			return getParentNode();
		}
	}

	@Override
	public MiList<MiContainerPaneContext> getWithBoundPanes()
	{
		// Get all nodes in the current tree from the root node 
		final MiList<MiContainerPaneNode> nodes = getPathFromWithTreeRoot();
		// Add nodes that are part of the tree, but that we don't have on the path, in tree order
		addRemainingWithTreeNodes(nodes);
		// Convert and add the list
		return McTypeSafe.createArrayList(McClassUtil.convertIterable(nodes));
	}

	private MiList<MiContainerPaneNode> getPathFromWithTreeRoot()
	{
		final MiList<MiContainerPaneNode> result = McTypeSafe.createArrayList();
		result.add(this);
		MiContainerPaneNode currentNode = this;
		// isWithBound requires a tree parent, so get() always has a value inside the loop.
		while(currentNode.isWithBound()) {
			currentNode = currentNode.getParentNode().get();
			result.add(currentNode);
		}
		// Reverse such that the tree is populated from the root -> this node in order
		Collections.reverse(result);
		return result;
	}

	private static void addRemainingWithTreeNodes(final MiList<MiContainerPaneNode> nodes)
	{
		// The list always holds at least this node, and after the reversal index 0 is the
		// with-tree root.
		final MiContainerPaneNode rootNode = nodes.get(0);
		for(final MiContainerPaneNode node : rootNode.getInOrderList()) {
			// A node is added only when its parent is already in the list, so nested with-bound
			// nodes depend on the order of getInOrderList.
			if(isPartOfCurrentWithTree(node, nodes) && !nodes.containsTS(node)) {
				nodes.add(node);
			}
		}
	}

	private static boolean isPartOfCurrentWithTree(final MiContainerPaneNode node, final MiCollection<MiContainerPaneNode> currentWithTree)
	{
		// A withbound node that is a direct child of one of the tree's nodes, is a part of the full with tree
		if(node.isWithBound() && currentWithTree.containsTS(node.getParentNode().get())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMounted()
	{
		if(getNavigationProperties().getConnectionType() == MeConnectionType.MOUNT) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isWithBound()
	{
		// A WITH connection counts only when there is a tree parent to bind to.
		if(getNavigationProperties().getConnectionType() == MeConnectionType.WITH && getParentNode().isDefined()) {
			return true;
		}
		return false;
	}

	public void setDataPartitionValue(final MiDataPartitionValue value)
	{
		// Data partition responses are cumulative, but only for partial data
		if(value.getPaneValue().isNone() || false == value.getPaneValue().get().isPartialData()) {
			clear();
		}
		// -1 appends rather than replacing an entry.
		setDataPartitionValue(-1, value);
	}

	// Data partition responses are cumulative, which is when the index is -1.
	private boolean setDataPartitionValue(final int index, final MiDataPartitionValue value)
	{
		final MiOpt<MiIdentifier> dataPartitionId = getContent().getPrimaryDataPartitionId();
		if(dataPartitionId.isDefined()) {
			final McDataPartitionResponse dataPartitionResponse = new McDataPartitionResponse(dataPartitionId.get(), value);
			if(index < 0) {
				return dataPartitionResponses.add(dataPartitionResponse);
			} else {
				// A non-negative index must already exist in the list.
				dataPartitionResponses.set(index, dataPartitionResponse);
				return true;
			}
		}
		// Without a primary data partition id the value is dropped. After a full reset the list
		// stays empty, so getDataPartitionValue returns EMPTY.
		if(logger.isWarnEnabled()) {
			logger.warn("Data partition value omitted from response in pane '{}': Primary data partition id missing", containerPaneName);
		}
		return false;
	}

	@Override
	public MiOpt<MiRestriction> getPreviousRestriction()
	{
		return dataPartition.getPreviousInputRestriction();
	}

	public MiNavigationStrategy getNavigationStrategy()
	{
		return dataPartition.getNavigationStrategy();
	}

	public boolean isEmpty()
	{
		// A node is empty when it has no container pane name. getWorkspaceParentNode walks past
		// such nodes.
		return !containerPaneName.isDefined();
	}

	public void addExternalChild(final McContainerPaneNode childNode)
	{
		// The child must already name this node as its external parent. A child with no external
		// parent fails in get().
		McAssert.assertTrue(this == childNode.externalParent.get(), "External parent/child mismatch");
		externalChildren.add(childNode);
	}

	public MiCollection<MiContainerPaneNode> getWorkspaceChildNodes()
	{
		MiList<MiContainerPaneNode> childNodes = McTypeSafe.createArrayList();
		// External children come before tree children. This decides which child
		// getChildFocusKeyValues finds first.
		childNodes.addAll(externalChildren);
		childNodes.addAll(getChildNodes());
		return childNodes;
	}

	/**
	 * Compute the container data values to be used as focus of this container. 
	 * This is determined by looking at a visible non-mounted child-nodes. If this is non-defined no child-nodes exists,
	 * or all child-nodes are mounted or no record exists in the first encountered non-mounted child-node.
	 * 
	 * @return The container data values to be used as new container focus.
	 */
	public MiOpt<MiDataValues> getChildFocusKeyValues()
	{
		// The first non-mounted child whose pane state is EXIST wins. If there is none, the result
		// is none.
		MiDataValues childFocusKeyDataValues = null;
		for(final MiContainerPaneNode childPaneNode : getWorkspaceChildNodes()) {
			if(childPaneNode.isMounted()) {
				continue;
			}
			final MiDataPartitionValue childPaneData = childPaneNode.getDataPartitionValue();
			final MiOpt<MiPaneValue> childPaneValue = childPaneData.getPaneValue();
			if(!childPaneValue.isDefined() || childPaneValue.get().getPaneState() != MePaneState.EXIST) {
				continue;
			}
			// Extract the child pane key values from the child's active record 
			final MiDataValues childPaneKeyValues = McDataValues.create(childPaneValue.get().getPaneKeyValues());
			// The active foreign key
			final MiNavigationCommand childNavigationCommand = childPaneNode.getNavigationCommand(McOpt.<MiRestriction> none());
			// Only record navigation commands carry a foreign key descriptor
			final MiOpt<MiForeignKeyDescriptor> childForeignKeyDescriptor = (childNavigationCommand instanceof MiNavigationCommand.MiRecord)
					? ((MiNavigationCommand.MiRecord)childNavigationCommand).getForeignKeyDescriptor()
					: McOpt.<MiForeignKeyDescriptor> none();

			// Extract the associated key values of the parent table. Since this record is the current
			// record of the pane we can use its foreign to obtain key values for the parent.
			childFocusKeyDataValues = (childForeignKeyDescriptor.isDefined() && !childPaneKeyValues.isEmpty())
					? McDataValues.create(childForeignKeyDescriptor.get().reverse().asNormal().getKeyDataValues(childPaneKeyValues, true))
					: childPaneKeyValues;
			break;
		}
		return McOpt.opt(childFocusKeyDataValues);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("McPaneDataRequestNode [name=");
		sb.append(containerPaneName);
		sb.append(", containerId=");
		sb.append(containerId);
		sb.append(", request=");
		sb.append(getContent());
		sb.append(", dataPartitionValue=");
		sb.append(getDataPartitionValue());
		sb.append("]");
		return sb.toString();
	}

	private MiOpt<MiRestriction> getInboundRestriction()
	{
		// Precedence: first the partition's own current restriction, then for a mounted pane the
		// restriction of its last value, otherwise a restriction seeded from the parent's focus
		// record.
		final MiOpt<MiRestriction> partitionRestriction = dataPartition.getCurrentRestriction();

		if(partitionRestriction.isDefined()) {
			return partitionRestriction;
		} else if(isMounted()) {
			return getDataPartitionValue().getInputRestriction();
		} else {
			final MiOpt<MiContainerPaneNode> parentNode = getWorkspaceParentNode();
			if(parentNode.isDefined()) {
				final MiDataPartitionValue parentData = parentNode.get().getDataPartitionValue();
				// Make sure we pass the focus restriction if it is defined.
				final MiOpt<MiRecordValue> focusRecord = parentData.getFocusRecord();
				final MiOpt<MiRestriction> focusRestriction = parentData.getFocusRestriction();
				// Both the focus restriction and the focus record are needed. Otherwise no
				// restriction is derived.
				if(focusRestriction.isDefined() && focusRecord.isDefined()) {
					// make sure withBound panes' read restriction include fields from switch control
					final boolean includeSwitchFields = true;
					final MiNavigationProperties navigationProperties = getNavigationStrategy().getNavigationProperties();
					final MiDataValueMap inputSeed = navigationProperties.computeInputSeedFromParentRecord(focusRecord.get().copyValues(), includeSwitchFields);
					// An empty seed gives no restriction rather than an empty key-values
					// restriction.
					if(!inputSeed.isEmpty()) {
						return McOpt.opt(new McKeyValuesRestriction(inputSeed));
					} else {
						return McOpt.none();
					}
				}
			}
		}
		return McOpt.none();
	}

	private final static MiDataPartition getPrimaryDataPartition(final MiWorkspacePaneRequestDescriptor descriptor)
	{
		final MiOpt<MiIdentifier> primaryDataPartitionId = descriptor.getPrimaryDataPartitionId();
		if(primaryDataPartitionId.isDefined()) {
			for(final MiDataPartition dataPartition : descriptor.getDataPartitionDescriptors()) {
				if(primaryDataPartitionId.get().equalsTS(dataPartition.getId())) {
					return dataPartition;
				}
			}
			throw McError.create("Missing primary data partition (id: " + primaryDataPartitionId.get() + ") in pane request descriptor: " + descriptor);
		} else {
			return null;
		}
	}

	private void clear()
	{
		dataPartitionResponses.clear();
	}

	@Override
	public MiContainerName getContainerName()
	{
		return getContainerPaneName().getContainerName();
	}

	@Override
	public MiPaneName getPaneName()
	{
		return getContainerPaneName().getPaneName();
	}
	
	/**
	 * defaultReadObject skips transient fields, and field initializers do not run for them.
	 * Without the reset below, latestReceivedPaneValue would be null.
	 */
	private void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		// Standard Java object de-serialization
		s.defaultReadObject();
		// Make sure we reset the transient fields to non-values, as the state of those aren't actually valid
		latestReceivedPaneValue = McOpt.none();
	}

}
