/*
 * Keeps two deprecated topological orderings of decorated container factories, each of which
 * derives extra ordering links from the factory kinds as well as from the declared successor and
 * predecessor keys. Both sort1 overloads first create one node per factory key and then link
 * nodes, using to and from, according to whether a factory is a base or create extension, a top or
 * generic one, an unrelated one or a clone extension. The clone-extension links come from
 * relateCloned. Each overload requires exactly one base or create extension before it sorts with
 * MeSortType.RANDOM, and it turns a cycle into an McError.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.local.MiDecoratedExtensionContribution.MeExtensionType;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.sort.McTopoSort;
import com.zalralix.util.sort.McTopoSort.McNode;
import com.zalralix.util.sort.McTopoSort.MeSortType;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Comparator;

final class McContainerSorterLegacy {

	/**
	 * Delegates to the factories' own compareTo; sort1 uses it only to order two unrelated
	 * factories whose extension types are equal.
	 */
	private static final Comparator<MiDecoratedContainerFactory> dcfComparator = new Comparator<MiDecoratedContainerFactory>() {
		@Override
		public int compare(final MiDecoratedContainerFactory cdf1, final MiDecoratedContainerFactory cdf2) {
			return cdf1.compareTo(cdf2);
		}
	};

	private static McNode<MiDecoratedContainerFactory> getContributionNode(
			final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> contributionNodeMap, final MiKey key,
			final MiContainerName containerName, final MiKey sourceContainerKey) {
		if (!contributionNodeMap.containsKeyTS(key)) {
			throw McError.create("Refered plugin: '" + key.asString() + "' from '" + sourceContainerKey.asString() + "' for container: '" + containerName.asString() + "' does not exists");
		}
		return contributionNodeMap.getTS(key);
	}

	/**
	 * Links the clone-extension node currentNode to the other factories through container-name
	 * likeness. When the cloned-from name is defined, currentNode gets a to-link to every other
	 * factory whose name is like a factory matching that cloned name. Every other factory whose
	 * name is like the current one is linked with from.
	 */
	private static void relateCloned(final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> contributionNodeMap,
			final MiList<MiDecoratedContainerFactory> containerFactories, final MiDecoratedContainerFactory currentContainerFactory,
			final McNode<MiDecoratedContainerFactory> currentNode, final MiContainerName resolveContainerName) {
		final MiContainerFractionName currentContainerName = currentContainerFactory.getContainerName();
		final MiKey currentContainerKey = currentContainerFactory.getKey();
		final MiContainerName clonedContainerName = currentContainerFactory.getClonedContainerName();

		// The copy is walked in an inner loop over the same factories, so each matching factory is
		// paired with every other matching factory.
		final MiList<MiDecoratedContainerFactory> refContainerFactories = McTypeSafe.createArrayList(containerFactories);
		for (final MiDecoratedContainerFactory containerFactory : containerFactories) {
			final MiContainerFractionName containerName = containerFactory.getContainerName();

			final MiKey containerKey = containerFactory.getKey();
			// The lookup runs for every factory, even one that ends up unlinked, so a factory
			// without a node throws here.
			final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);

			// Factories like the cloned-from container are placed before the others like them
			if (clonedContainerName.isDefined() && containerName.isLike(clonedContainerName)) {
				for (final MiDecoratedContainerFactory refContainerFactory : refContainerFactories) {
					final MiContainerFractionName refContainerName = refContainerFactory.getContainerName();
					if (containerName.isLike(refContainerName)) {
						final MiKey refContainerKey = refContainerFactory.getKey();
						if (!containerKey.equalsTS(refContainerKey)) {
							final McNode<MiDecoratedContainerFactory> refNode = getContributionNode(contributionNodeMap, refContainerKey, resolveContainerName, containerKey);
							currentNode.to(refNode);
						}
					}
				}
			}

			// The key comparison keeps a node from being linked to itself, which would make a
			// cycle.
			if (containerName.isLike(currentContainerName) && !containerKey.equalsTS(currentContainerKey)) { // not to itself
				currentNode.from(node);
			}
		}
	}

	/**
	 * The resolve container name is used only in error messages, and isCloneContainer only picks
	 * the wording of the error when no base container is found.
	 */
	@Deprecated
	static MiList<MiDecoratedContainerFactory> sort1(final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerName resolveContainerName,
			final boolean isCloneContainer) {
		final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> contributionNodeMap = McTypeSafe.createLinkedHashMap();
		// Collected only so that the cycle error can list the keys of the plugins.
		final MiList<MiKey> pluginKeyList = McTypeSafe.createArrayList();
		final MiList<MiDecoratedContainerFactory> loopContainerFactories = McTypeSafe.createArrayList(containerFactories);
		for (final MiDecoratedContainerFactory containerFactory : containerFactories) {
			final MiKey pluginKey = containerFactory.getKey();
			pluginKeyList.add(pluginKey);
			contributionNodeMap.put(pluginKey, McTopoSort.createNode(containerFactory));
		}

		int countBaseContainers = 0;
		for (final MiDecoratedContainerFactory currentContainerFactory : loopContainerFactories) {
			final MiKey currentContainerKey = currentContainerFactory.getKey();
			final McNode<MiDecoratedContainerFactory> currentNode = getContributionNode(contributionNodeMap, currentContainerKey, resolveContainerName, McKey.undefined());
			// A base container takes a from-link from every other factory and is counted; exactly
			// one base container must be found, as checked after the loop.
			if (currentContainerFactory.isBaseContainer()) {
				countBaseContainers++;
				for (final MiDecoratedContainerFactory containerFactory : containerFactories) { // .. push down
					final MiKey containerKey = containerFactory.getKey();
					if (!containerKey.equalsTS(currentContainerKey)) {
						final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						currentNode.from(node);
					}
				}
				// Skips the declared successor and predecessor keys of a base container.
				continue;
			} else if (currentContainerFactory.isTop()) {
				for (final MiDecoratedContainerFactory containerFactory : containerFactories) { // .. push up the create-container
					if (!containerFactory.isTop()) {
						final MiKey containerKey = containerFactory.getKey();
						final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						currentNode.to(node);
					}
				}
				continue;
			} else if (currentContainerFactory.isUnrelated()) {
				final MeExtensionType extensionType = currentContainerFactory.getExtensionType();
				for (final MiDecoratedContainerFactory containerFactory : containerFactories) { // .. push up
					final MiKey containerKey = containerFactory.getKey();
					if (!containerKey.equalsTS(currentContainerKey) && containerFactory.isUnrelated()) {
						final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						final MeExtensionType extensionScope = containerFactory.getExtensionType();
						if (extensionType.isLessThan(extensionScope)) {
							currentNode.to(node);
						} else if (extensionType.isGreaterThan(extensionScope)) {
							currentNode.from(node);
						} else {
							// Same extension type: fall back to the factories' own ordering
							final int compare = dcfComparator.compare(currentNode.get(), node.get());
							if ( compare < 0) {
								currentNode.to(node);
							} else if (compare > 0) {
								currentNode.from(node);
							}
						}
					}
				}
			}
			// Only reached by factories that are neither base nor top; declared successors get
			// to-links and predecessors get from-links.
			for (final MiKey containerKey : currentContainerFactory.getSuccessorKeys()) { // .. push up
				final McNode<MiDecoratedContainerFactory> successorNode = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
				currentNode.to(successorNode);
			}
			for (final MiKey containerKey : currentContainerFactory.getPredecessorKeys()) { // .. push down
				if (currentContainerFactory.isBaseContainer()) {
					throw McError.create("Predesessor on plugin: '" + containerKey.asString() + "for container: " + resolveContainerName.asString() + " cannot be a create-container-extension: '" + currentContainerFactory.getContributionId() + "'");
				}
				final McNode<MiDecoratedContainerFactory> predecessorNode = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
				currentNode.from(predecessorNode);
			}
		} // for loop end
		// Zero base containers or two or more both fail, so the sort only runs with exactly one.
		if (countBaseContainers < 1) {
			if (isCloneContainer) {
				throw McError.create("No clone-container-extension defined for container: " + resolveContainerName.asString());
			} else {
				throw McError.create("No create-container-extension defined for container: " + resolveContainerName.asString());
			}
		}
		if (countBaseContainers > 1) {
			throw McError.create("Too many (" + countBaseContainers + ") create/clone-container-extension defined for container: " + resolveContainerName.asString());
		}
		// Uses RANDOM here regardless of the class-wide sort type in McContainerSorter.
		final MiOpt<MiList<MiDecoratedContainerFactory>> sortedContributions = McTopoSort.sort(contributionNodeMap.valuesTS(), MeSortType.RANDOM);
		if (sortedContributions.isNone()) {
			throw McError.create("Cyclic references in container-extensions (via successor and/or predecessors) in plugins, " + pluginKeyList);
		} else {
			return sortedContributions.get();
		}
	}

	/**
	 * Variant that tells create, clone and top extensions apart and chains the unrelated factories
	 * in list order; an ordered list is needed because that chain depends on positions.
	 */
	@Deprecated
	static MiList<MiDecoratedContainerFactory> sort1(final MiList<MiDecoratedContainerFactory> containerFactories, final MiContainerName resolveContainerName) {
		final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> contributionNodeMap = McTypeSafe.createLinkedHashMap();
		// Indexes only the top factories, by contribution id, so the successor and predecessor
		// keys of a top factory can only be resolved against other top factories.
		final MiMap<MiKey, McNode<MiDecoratedContainerFactory>> genericContributionNodeMap = McTypeSafe.createLinkedHashMap();
		final MiList<MiDecoratedContainerFactory> loopContainerFactories = McTypeSafe.createArrayList(containerFactories);
		for (final MiDecoratedContainerFactory containerFactory : containerFactories) {
			final MiKey key = containerFactory.getKey();
			final McNode<MiDecoratedContainerFactory> node = McTopoSort.createNode(containerFactory);
			contributionNodeMap.put(key, node);
			if (containerFactory.isTop()) {
				final MiPluginId pluginId = containerFactory.getContributionId();
				genericContributionNodeMap.put(pluginId.asKey(), node);
			}
		}

		int countCreateContainers = 0;
		for (final MiDecoratedContainerFactory currentContainerFactory : loopContainerFactories) {
			final MiPluginId currentPluginId = currentContainerFactory.getContributionId();
			final MiKey currentContainerKey = currentContainerFactory.getKey();
			final McNode<MiDecoratedContainerFactory> currentNode = getContributionNode(contributionNodeMap, currentContainerKey, resolveContainerName, McKey.undefined());
			// A create extension takes a from-link from every other factory and is counted;
			// exactly one is required after the loop.
			if (currentContainerFactory.isCreateExtension()) {
				countCreateContainers++;
				for (final MiDecoratedContainerFactory containerFactory : containerFactories) {
					final MiKey containerKey = containerFactory.getKey();
					if (!containerKey.equalsTS(currentContainerKey)) {
						final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						currentNode.from(node);
					}
				}
			} else if (currentContainerFactory.isCloneExtension()) {
				// Clone extensions get their links from name likeness rather than from declared
				// keys.
				McContainerSorterLegacy.relateCloned(contributionNodeMap, containerFactories, currentContainerFactory, currentNode, resolveContainerName);
			} else if (currentContainerFactory.isTop()) {
				for (final MiDecoratedContainerFactory containerFactory : containerFactories) {
					if (!containerFactory.isTop()) { // Not to self
						final MiKey containerKey = containerFactory.getKey();
						final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						currentNode.to(node);
					}
					// Resolved in the generic map, so a key naming a non-top factory fails as not
					// existing inside getContributionNode.
					for (final MiKey containerKey : currentContainerFactory.getSuccessorKeys()) {
						final McNode<MiDecoratedContainerFactory> successorNode = getContributionNode(genericContributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						if (!successorNode.get().isTop()) {
							throw McError.create("Successor on plugin: '" + currentPluginId.asString() + "for container: " + resolveContainerName.asString() + " can only refer another generic-container-extension, not '" + currentContainerFactory.getContributionId().asString() + "'");
						}
						currentNode.to(successorNode);
					}
					for (final MiKey containerKey : currentContainerFactory.getPredecessorKeys()) {
						final McNode<MiDecoratedContainerFactory> predecessorNode = getContributionNode(genericContributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
						if (!predecessorNode.get().isTop()) {
							throw McError.create("Predesessor on plugin: '" + currentPluginId.asString() + "for container: " + resolveContainerName.asString() + " can only refer another generic-container-extension, not '" + currentContainerFactory.getContributionId().asString() + "'");
						}
						currentNode.from(predecessorNode);
					}
				}
			}
		} // for loop end.
		// Zero create extensions fail first, which also means an empty list never reaches the
		// chaining step below.
		if (countCreateContainers < 1) {
			throw McError.create("No create-container-extension defined for container: " + resolveContainerName.asString());
		}
		if (countCreateContainers > 1) {
			throw McError.create("More than one create-container-extension defined for container: " + resolveContainerName.asString());
		}
		if (containerFactories.size() > 0) {
			// Chain the unrelated factories in list order, starting from the first factory unless it is the create extension
			MiDecoratedContainerFactory currentContainerFactory = containerFactories.get(0);
			MiKey currentContainerKey = currentContainerFactory.getKey();
			McNode<MiDecoratedContainerFactory> currentNode = getContributionNode(contributionNodeMap, currentContainerKey, resolveContainerName, McKey.undefined());
			for (int i = 1; i < containerFactories.size(); i++) {
				final MiDecoratedContainerFactory containerFactory = containerFactories.get(i);
				final MiKey containerKey = containerFactory.getKey();
				final McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
				// Non-unrelated factories neither get a link nor move the current node, so the
				// chain passes over them.
				if (node.get().isUnrelated()) {
					if (!currentNode.get().isCreateExtension()) {
						currentNode.to(node);
					}
					currentNode = node;
				}
			}
		}
		// The error names no plugins because no key list is kept in this variant.
		final MiOpt<MiList<MiDecoratedContainerFactory>> sortedContributions = McTopoSort.sort(contributionNodeMap.valuesTS(), MeSortType.RANDOM);
		if (sortedContributions.isNone()) {
			throw McError.create("Cyclic references in container-extensions (via generic) in plugins ");
		} else {
			return sortedContributions.get();
		}
	}
}
