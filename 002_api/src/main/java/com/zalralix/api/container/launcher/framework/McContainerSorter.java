/*
 * Orders the container-extension factories contributed for one container. It makes a McTopoSort
 * node per factory, records less-than and greater-than relations between the nodes, and returns
 * the order McTopoSort computes. The three-argument sort ranks one base container above all
 * others, puts generic factories below non-generic ones, orders unrelated factories by extension
 * scope and then by the repository comparator, and applies declared successors and predecessors.
 * The two-argument sort handles create, clone, generic and unrelated factories; clone factories go
 * through relateCloned, and unrelated factories are chained in list order. Both sorts require
 * exactly one base or create extension and reject cyclic relations.
 */
package com.zalralix.api.container.launcher.framework;

import com.zalralix.api.container.launcher.local.MiDecoratedContainerFactory;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.sort.McTopoSort;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

/**
 * Has only static members and package visibility, so only the launcher framework package calls it.
 */
final class McContainerSorter {

    /**
     * Every node lookup goes through here, so a key that is not in the map fails with a message
     * naming the referring factory's key (originKey), or McKey.undefined() when a factory looks up
     * its own node.
     */
    private static McTopoSort.McNode<MiDecoratedContainerFactory> getContributionNode(MiMap<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> contributionNodeMap, MiKey key,
            MiContainerName containerName, MiKey originKey) {
        if (!contributionNodeMap.containsKeyTS(key)) {
            throw McError.create("Refered plugin: '" + key.asString() + "' from '" + originKey.asString() + "' for container: '"
                    + containerName.asString() + "' does not exists");
        }
        return contributionNodeMap.getTS(key);
    }

    static MiList<MiDecoratedContainerFactory> sort(MiList<MiDecoratedContainerFactory> containerFactories, MiContainerName resolveContainerName, boolean isCloneContainer) {

        MiMap<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> contributionNodeMap = McTypeSafe.<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> createLinkedHashMap();
        // Used only to list the plugins in the error raised for a cycle.
        MiList<MiKey> pluginKeyList = McTypeSafe.createArrayList();

        MiList<MiDecoratedContainerFactory> loopContainerFactories = McTypeSafe.createArrayList(containerFactories);

        // All nodes are created before any relation is recorded, so a key taken from the list
        // itself always resolves. Only successor and predecessor keys can name a factory that is
        // missing.
        for (MiDecoratedContainerFactory containerFactory : containerFactories) {
            MiKey pluginKey = containerFactory.getKey();
            pluginKeyList.add(pluginKey);
            contributionNodeMap.put(pluginKey, McTopoSort.createNode(containerFactory));
        }
        // Checked only after the loop, so a failing key lookup is reported before a wrong
        // base-container count.
        int countBaseContainers = 0;
        for (MiDecoratedContainerFactory currentContainerFactory : loopContainerFactories) {
            MiKey currentContainerKey = currentContainerFactory.getKey();
            McTopoSort.McNode<MiDecoratedContainerFactory> currentNode = getContributionNode(contributionNodeMap, currentContainerKey, resolveContainerName, McKey.undefined());

            // A base container is made greater than every other factory. The continue then skips
            // its successor and predecessor keys.
            if (currentContainerFactory.isBaseContainer()) {
                countBaseContainers++;

                for (MiDecoratedContainerFactory containerFactory : containerFactories) {
                    MiKey containerKey = containerFactory.getKey();
                    if (!containerKey.equalsTS(currentContainerKey)) {
                        McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        currentNode.greaterThan(node);
                    }
                }
                continue;
            } else if (currentContainerFactory.isGeneric()) {
                for (MiDecoratedContainerFactory containerFactory : containerFactories) {
                    if (!containerFactory.isGeneric()) {
                        MiKey containerKey = containerFactory.getKey();
                        McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        currentNode.lessThan(node);
                    }
                }
                continue;
            } else  if (currentContainerFactory.isUnrelated()) {
                MiDecoratedContainerFactory.MeExtensionScope extensionType = currentContainerFactory.getExtensionScope();
                for (MiDecoratedContainerFactory containerFactory : containerFactories) {
                    MiKey containerKey = containerFactory.getKey();
                    if (!containerKey.equalsTS(currentContainerKey) && containerFactory.isUnrelated()) {
                        McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        MiDecoratedContainerFactory.MeExtensionScope extensionScope = containerFactory.getExtensionScope();
                        if (extensionType.isLessThan(extensionScope)){
                            currentNode.lessThan(node);
                        }  else if (extensionType.isGreaterThan(extensionScope)){
                            currentNode.greaterThan(node);
                        }  else {
                            // A comparator result of 0 adds no relation, so two such factories
                            // stay unordered relative to each other.
                            int compare = McContainerRepository.dcfComparator.compare(currentNode.get(), node.get());
                            if (compare < 0) {
                                currentNode.lessThan(node);
                            } else if (compare > 0) {
                                currentNode.greaterThan(node);
                            }
                        }
                    }
                }
            }
            // Only unrelated factories and factories that are none of base, generic or unrelated
            // reach this point. Each successor key makes the current factory less than the factory
            // it names.
            for (MiKey containerKey : currentContainerFactory.getSuccessorKeys()) {
                McTopoSort.McNode<MiDecoratedContainerFactory> successorNode = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                currentNode.lessThan(successorNode);
            }

            // Each predecessor key makes the current factory greater than the factory it names.
            for (MiKey containerKey : currentContainerFactory.getPredecessorKeys()) {
                if (currentContainerFactory.isBaseContainer()) {
                    throw McError.create("Predesessor on plugin: '" + containerKey.asString() + "for container: " + resolveContainerName.asString()
                            + " cannot be a create-container-extension: '" + currentContainerFactory.getContributionId() + "'");
                }
                McTopoSort.McNode<MiDecoratedContainerFactory> predecessorNode = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                currentNode.greaterThan(predecessorNode);
            }
        }
        // Exactly one base container is required. With none, the message depends on
        // isCloneContainer. With two, the message reads "Too many (2) ...".
        if (countBaseContainers < 1) {
            if (isCloneContainer) {
                throw McError.create("No clone-container-extension defined for container: " + resolveContainerName.asString());
            } else {
                throw McError.create("No create-container-extension defined for container: " + resolveContainerName.asString());
            }
        } else if (countBaseContainers > 1) {
            throw McError.create("Too many (" + countBaseContainers + ") create/clone-container-extension defined for container: " + resolveContainerName.asString());
        }

        // McTopoSort returns none when the relations form a cycle. For example, if A lists B as a
        // successor and B lists A as a successor, both A < B and B < A are recorded.
        MiOpt<MiList<MiDecoratedContainerFactory>> sortedContributions = McTopoSort.sort(contributionNodeMap.valuesTS());
        if (sortedContributions.isNone()) {
            throw McError.create("Cyclic references in container-extensions (via successor and/or predecessors) in plugins, " + pluginKeyList);
        }
        return sortedContributions.get();
    }

    /**
     * Relates a clone extension to the other factories by container name. When a cloned container
     * name is defined, the current node is made less than the factories whose names are like those
     * of the clone source's factories. The current node is also made greater than every other
     * factory whose name is like its own.
     */
    private static void relateCloned(MiMap<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> contributionNodeMap, MiList<MiDecoratedContainerFactory> containerFactories,
            MiDecoratedContainerFactory currentContainerFactory, McTopoSort.McNode<MiDecoratedContainerFactory> currentNode, MiContainerName resolveContainerName) {
        MiContainerFractionName currentContainerName = currentContainerFactory.getContainerName();
        MiKey currentContainerKey = currentContainerFactory.getKey();
        MiContainerName clonedContainerName = currentContainerFactory.getClonedContainerName();
        // The inner loop walks this copy while the outer loop walks the original list.
        MiList<MiDecoratedContainerFactory> refContainerFactories = McTypeSafe.createArrayList(containerFactories);
        for (MiDecoratedContainerFactory containerFactory : containerFactories) {
            MiContainerFractionName containerName = containerFactory.getContainerName();
            MiKey containerKey = containerFactory.getKey();
            McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
            // For each factory belonging to the cloned container, the current node is made less
            // than every other factory with a name like that one's. Pairs that share a key are
            // skipped.
            if (clonedContainerName.isDefined() && containerName.isLike(clonedContainerName)) {
                for (MiDecoratedContainerFactory refContainerFactory : refContainerFactories) {
                    MiContainerFractionName refContainerName = refContainerFactory.getContainerName();
                    if (containerName.isLike(refContainerName)) {
                        MiKey refContainerKey = refContainerFactory.getKey();
                        if (!containerKey.equalsTS(refContainerKey)) {
                            McTopoSort.McNode<MiDecoratedContainerFactory> refNode = getContributionNode(contributionNodeMap, refContainerKey, resolveContainerName, containerKey);
                            currentNode.lessThan(refNode);
                        }
                    }
                }
            }
            // This applies even when the cloned name is undefined. The current factory then ends
            // up greater than every other factory of its own container fraction.
            if (containerName.isLike(currentContainerName) && !containerKey.equalsTS(currentContainerKey)) {
                currentNode.greaterThan(node);
            }
        }

    }

    /**
     * A variant with separate create and clone categories. It takes no clone flag, and it chains
     * unrelated factories by list position instead of comparing their scopes.
     */
    static MiList<MiDecoratedContainerFactory> sort(MiList<MiDecoratedContainerFactory> containerFactories, MiContainerName resolveContainerName) {

        MiMap<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> contributionNodeMap = McTypeSafe.<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> createLinkedHashMap();

        // Generic nodes are also indexed by their contribution id's key, and generic successor and
        // predecessor keys are resolved only in this map. A key not found here raises the "does
        // not exists" error from getContributionNode.
        MiMap<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> genericContributionNodeMap = McTypeSafe.<MiKey, McTopoSort.McNode<MiDecoratedContainerFactory>> createLinkedHashMap();

        MiList<MiDecoratedContainerFactory> loopContainerFactories = McTypeSafe.createArrayList(containerFactories);
        for (MiDecoratedContainerFactory containerFactory : containerFactories) {
            MiKey key = containerFactory.getKey();
            McTopoSort.McNode<MiDecoratedContainerFactory> node = McTopoSort.createNode(containerFactory);
            contributionNodeMap.put(key, node);
            if (containerFactory.isGeneric()) {
                MiPluginId pluginId = containerFactory.getContributionId();
                genericContributionNodeMap.put(pluginId.asKey(), node);
            }
        }
        // Counts create extensions. Unlike the other variant, the error message below does not
        // depend on whether the container is a clone.
        int countCreateContainers = 0;
        for (MiDecoratedContainerFactory currentContainerFactory : loopContainerFactories) {
            MiPluginId currentPluginId = currentContainerFactory.getContributionId();
            MiKey currentContainerKey = currentContainerFactory.getKey();
            McTopoSort.McNode<MiDecoratedContainerFactory> currentNode = getContributionNode(contributionNodeMap, currentContainerKey, resolveContainerName, McKey.undefined());
            // The create extension is made greater than every other factory. The else-if chain
            // keeps it out of the clone, generic and unrelated handling.
            if (currentContainerFactory.isCreateExtension()) {
                countCreateContainers++;

                for (MiDecoratedContainerFactory containerFactory : containerFactories) {
                    MiKey containerKey = containerFactory.getKey();
                    if (!containerKey.equalsTS(currentContainerKey)) {
                        McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        currentNode.greaterThan(node);
                    }
                }
            } else if (currentContainerFactory.isCloneExtension()) {
                relateCloned(contributionNodeMap, containerFactories, currentContainerFactory, currentNode, resolveContainerName);
            } else if (currentContainerFactory.isGeneric()) {
                for (MiDecoratedContainerFactory containerFactory : containerFactories) {
                    if (!containerFactory.isGeneric()) {
                        MiKey containerKey = containerFactory.getKey();
                        McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        currentNode.lessThan(node);
                    }
                    // Successor keys make the current generic node less than the generic node they
                    // name.
                    for (MiKey containerKey : currentContainerFactory.getSuccessorKeys()) {
                        McTopoSort.McNode<MiDecoratedContainerFactory> successorNode = getContributionNode(genericContributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        if (!successorNode.get().isGeneric()) {
                            throw McError.create("Successor on plugin: '" + currentPluginId.asString() + "for container: " + resolveContainerName.asString()
                            + " can only refer another generic-container-extension, not '" + currentContainerFactory.getContributionId().asString() + "'");
                        }
                        currentNode.lessThan(successorNode);
                    }
                    // Predecessor keys make the current generic node greater than the generic node
                    // they name.
                    for (MiKey containerKey : currentContainerFactory.getPredecessorKeys()) {
                        McTopoSort.McNode<MiDecoratedContainerFactory> predecessorNode = getContributionNode(genericContributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                        if (!predecessorNode.get().isGeneric()) {
                            throw McError.create("Predesessor on plugin: '" + currentPluginId.asString() + "for container: " + resolveContainerName.asString()
                            + " can only refer another generic-container-extension, not '" + currentContainerFactory.getContributionId().asString() + "'");
                        }
                        currentNode.greaterThan(predecessorNode);
                    }
                }
            }

        }
        // As in the other variant, exactly one create extension is required. Because an empty list
        // fails here, the chaining below always has at least one element.
        if (countCreateContainers < 1) {
            throw McError.create("No create-container-extension defined for container: " + resolveContainerName.asString());
        } else if (countCreateContainers > 1) {
            throw McError.create("More than one create-container-extension defined for container: " + resolveContainerName.asString());
        }

        // Chain the unrelated contributions in their given order
        if (containerFactories.size() > 0) {
            // The chain starts from the first list element, unless it is the create extension, and
            // each later unrelated contribution is made greater than the previous link. For
            // example, [A, U1, B, U2] gives A < U1 < U2, and B is not chained.
            MiDecoratedContainerFactory currentContainerFactory = containerFactories.get(0);
            MiKey currentContainerKey = currentContainerFactory.getKey();
            McTopoSort.McNode<MiDecoratedContainerFactory> currentNode = getContributionNode(contributionNodeMap, currentContainerKey, resolveContainerName, McKey.undefined());
            for (int i = 1; i < containerFactories.size(); i++) {
                MiDecoratedContainerFactory containerFactory = containerFactories.get(i);
                MiKey containerKey = containerFactory.getKey();
                McTopoSort.McNode<MiDecoratedContainerFactory> node = getContributionNode(contributionNodeMap, containerKey, resolveContainerName, currentContainerKey);
                if (node.get().isUnrelated()) {
                    // The create extension is already greater than every other factory. Also
                    // making it less than an unrelated factory would form a cycle, so no link is
                    // added from it.
                    if (!currentNode.get().isCreateExtension()) {
                        currentNode.lessThan(node);
                    }
                    // The chain advances only on unrelated factories, so each unrelated factory
                    // becomes the link for the next one. Factories of other kinds are passed over.
                    currentNode = node;
                }
            }
        }

        // A cycle can come from the generic successor and predecessor relations, the clone
        // relations or the unrelated chain combining with the other relations.
        MiOpt<MiList<MiDecoratedContainerFactory>> sortedContributions = McTopoSort.sort(contributionNodeMap.valuesTS());
        if (sortedContributions.isNone()) {
            throw McError.create("Cyclic references in container-extensions (via generic) in plugins ");
        }
        return sortedContributions.get();

    }

}
