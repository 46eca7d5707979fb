/*
 * Orders the decorated container factories of one container by the successor and predecessor keys
 * each factory declares, using a topological sort. intraSort turns every factory into a sort node
 * keyed by its factory key, wires the declared relations between nodes, and sorts them with the
 * class-wide sort type. That same sort type is turned into a boolean once, at class load, and
 * handed to McDecoratedContainerFactory.defineExtensionOrder. Unknown keys, a predecessor on a
 * base container and cyclic relations each end in an McError.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.sort.McTopoSort;
import com.zalralix.util.sort.McTopoSort.McNode;
import com.zalralix.util.sort.McTopoSort.MeSortType;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class McContainerSorter {
	private static final Logger logger = LoggerFactory.getLogger(McContainerSorter.class);

	/**
	 * Shared by the static initializer and intraSort, so the extension order given to the factory
	 * class and the order used for sorting come from the same value.
	 */
	private static MeSortType topoSortType = MeSortType.DESCENDING; // TODO: read MeSortType from option
	static {
		// Runs once when the class loads; with the default DESCENDING this passes false.
		McDecoratedContainerFactory.defineExtensionOrder(resolveExtensionOrder(topoSortType));
	}

	/**
	 * Gives true for the three ascending sort types and false for RANDOM and the three descending
	 * ones; a sort type outside these cases throws.
	 */
	private static boolean resolveExtensionOrder(final MeSortType aTopoSortType) {
		switch (aTopoSortType) {
			case RANDOM:
			case DESCENDING:
			case UNRELATED_FIRST_DESCENDING:
			case UNRELATED_LAST_DESCENDING: return false;
			case ASCENDING:
			case UNRELATED_FIRST_ASCENDING:
			case UNRELATED_LAST_ASCENDING: return true;
			default: throw McError.createUnreachableCode();
		}
	}

	/**
	 * All nodes must exist before any relation is wired, because getNode throws for a key not yet
	 * in the map; hence the two separate passes over the factories.
	 */
	static MiList<MiDecoratedContainerFactory> intraSort(final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerName containerName) {
		if (logger.isDebugEnabled()) {
			logger.debug("intraSort3");
		}

		// Let each contribution be a node of the topological sort
		final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> nodeMap = McTypeSafe.createLinkedHashMap();
		for (final MiDecoratedContainerFactory containerFactory : containerFactories) {
			final MiKey key = containerFactory.getKey();
			final McNode<MiDecoratedContainerFactory> node = McTopoSort.createNode(containerFactory);
			nodeMap.put(key, node);
		}

		// Loop through all collected containers and establish interconnections
		for (final McNode<MiDecoratedContainerFactory> currentNode : nodeMap.valuesTS()) {
			// Successor keys are wired with lessThan and predecessor keys with greaterThan, so the
			// two declared directions end up as opposite relations in the graph.
			for (final MiKey successorKey : currentNode.get().getSuccessorKeys()) {
				final McNode<MiDecoratedContainerFactory> successorNode = getNode(nodeMap, successorKey, containerName, currentNode.get());
				currentNode.lessThan(successorNode);
			}
			for (final MiKey predecessorKey : currentNode.get().getPredecessorKeys()) {
				// A base container may not name predecessors; the check only fires when it has at
				// least one predecessor key.
				if (currentNode.get().isBaseContainer()) {
					throw McError.create("Predesessor on plugin: '" + predecessorKey.asString() + "for container: " + containerName.asString() + " cannot be a create-container-extension: '" + currentNode.get().getContributionId() + "'");
				}
				final McNode<MiDecoratedContainerFactory> predecessorNode = getNode(nodeMap, predecessorKey, containerName, currentNode.get());
				currentNode.greaterThan(predecessorNode);
			}
		}

		// McTopoSort.sort gives none when the relations form a cycle, and the error then lists
		// every factory key involved in this sort.
		final MiOpt<MiList<MiDecoratedContainerFactory>> sortedContributions = McTopoSort.sort(nodeMap.valuesTS(), topoSortType);
		if (sortedContributions.isNone()) {
			throw McError.create("Cyclic references in container-extensions (via above- and/or below-tag) in plugins, " + nodeMap.keySetTS());
		} else {
			return sortedContributions.get();
		}
	}

	/**
	 * Converts the fraction name into a full container name, which is used only in error messages,
	 * and delegates.
	 */
	static MiList<MiDecoratedContainerFactory> intraSort(final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerFractionName containerName) {
		final MiContainerName name = McContainerName.create(containerName);
		return intraSort(containerFactories, name);
	}

	private static McNode<MiDecoratedContainerFactory> getNode(
			final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> contributionNodeMap, final MiKey key,
			final MiContainerName containerName, final MiDecoratedContainerFactory sourceContainerFactory) {
		// Any key that no factory of this container owns is reported together with the referring
		// factory and the container.
		if (!contributionNodeMap.containsKeyTS(key)) {
			throw McError.create("Refered plugin: '" + key.asString() + "' from '" + sourceContainerFactory.getKey().asString() + "' for container: '" + containerName.asString() + "' does not exists");
		}
		return contributionNodeMap.getTS(key);
	}
}
