/*
 * Builds, for a top container name, an ordered list of decorated container factories from
 * contributions to the com.zalralix.api.container extension point, and lists the container names
 * those contributions declare. getRootContainerFactories checks contribution ids once and then
 * calls resolveContainerFactories. That method picks one base factory (a container create, else a
 * clone, else a namespace create), recurses into a cloned container, and prepends the sorted
 * extend contributions of the ROOT and STANDARD groups. TOP contributions are gathered across the
 * recursion and prepended last. Drop contributions and factories already in use fill plugin-id
 * sets that filter later extensions. Resolved lists are cached per container key in one static map
 * shared by every call.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.MiPopupContainerFactory;
import com.zalralix.api.container.launcher.local.MiDecoratedExtensionContribution.MeExtensionType;
import com.zalralix.api.container.local.McCloneContainer;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.equinox.McAttrExtensionHandler;
import com.zalralix.equinox.McCachedExtensionPoint;
import com.zalralix.equinox.McClassExtensionHandler;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.equinox.MiExtensionPoint.MiExtensionContribution;
import com.zalralix.equinox.MiExtensionPointHandler;
import com.zalralix.util.McKey;
import com.zalralix.util.McLazyReference;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.collections.McPredicate;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;
import com.zalralix.util.logger.McLogger;
import com.zalralix.util.logger.MiLogger;
import com.zalralix.util.logger.MiLogger.MiLevel;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;
import com.zalralix.util.typesafe.MiSortedSet;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Static-only resolver: the private constructor blocks instances, and all state lives in the
 * static fields below.
 */
public final class McContainerContributionResolver {
	/**
	 * Predicate for retainIf that keeps a decorated factory only when its contribution id is
	 * absent from the drop set, so every listed id is removed.
	 */
	private static final class McExtensionFilter extends McPredicate<MiDecoratedContainerFactory> implements MiPredicate<MiDecoratedContainerFactory> {
		/**
		 * Stored by reference, not copied, so ids added to the passed set before filtering runs
		 * still count.
		 */
		final MiSet<MiPluginId> dropList;

		private McExtensionFilter(final MiSet<MiPluginId> dropList) {
			this.dropList = dropList;
		}

		private static McExtensionFilter remove(final MiSet<MiPluginId> dropSet) {
			return new McExtensionFilter(dropSet);
		}

		@Override
		public boolean satisfiedBy(final MiDecoratedContainerFactory element) {
			final MiPluginId pluginId = element.getContributionId();
			return !(dropList.containsTS(pluginId));
		}

	}

	private static final MiLogger logger = McLogger.getLogger(McContainerContributionResolver.class);

	/**
	 * Element names under the extension point. extend and create are passed to each cached
	 * extension point; factory, clone and drop name the child elements that the handlers read.
	 */
	private static final MiKey EXTEND_TAG_KEY = McKey.key("extend");
	private static final MiKey CREATE_TAG_KEY = McKey.key("create");
	private static final MiKey CLONE_TAG_KEY = McKey.key("clone");
	private static final MiKey DROP_TAG_KEY = McKey.key("drop");
	private static final MiKey FACTORY_TAG_KEY = McKey.key("factory");

	/**
	 * The container, namespace and any keys come from McDecoratedContainerFactory, so lookups here
	 * match the attribute names the decorator reads. TRUE_VAL is the value that any must carry to
	 * match in the global scope.
	 */
	private static final MiKey CLASS_ATTR_KEY = McKey.key("class");
	private static final MiKey ID_ATTR_KEY = McKey.key("id");
	private static final MiKey CONTAINER_ATTR_KEY = McDecoratedContainerFactory.CONTAINER_ATTR_KEY;
	private static final MiKey NAMESPACE_ATTR_KEY = McDecoratedContainerFactory.NAMESPACE_ATTR_KEY;
	private static final MiKey ANY_ATTR_KEY = McDecoratedContainerFactory.ANY_ATTR_KEY;
	private static final MiKey TRUE_VAL = McKey.key("true");

	/**
	 * Base namespaces for search and popup containers: the default namespace with a #search or
	 * #popup suffix, chosen in McContainerId for namespace create lookups.
	 */
	private static final MiKey SEARCH_NAMESPACE = McNamespace.getDefaultNamespace().concat("#search");
	private static final MiKey POPUP_NAMESPACE  = McNamespace.getDefaultNamespace().concat("#popup");

	/**
	 * Instantiates the class attribute of a factory element as MiContainerFactory; used by the
	 * create and extend points and when reading container names.
	 */
	@SuppressWarnings("boxing")
	private static final MiExtensionPointHandler<MiContainerFactory> factoryClassHandler = McClassExtensionHandler.<MiContainerFactory>create(MiContainerFactory.class, FACTORY_TAG_KEY, CLASS_ATTR_KEY);
	/**
	 * Yields the container attribute of a clone element, which names the container to be cloned.
	 */
	@SuppressWarnings("boxing")
	private static final MiExtensionPointHandler<MiKey> cloneHandler  = McAttrExtensionHandler.<MiKey>create(CLONE_TAG_KEY, CONTAINER_ATTR_KEY);
	/**
	 * Yields the id attribute of a drop element.
	 */
	@SuppressWarnings("boxing")
	private static final MiExtensionPointHandler<MiKey> dropHandler     = McAttrExtensionHandler.<MiKey>create(DROP_TAG_KEY, ID_ATTR_KEY);

	private static final MiPluginId EXTENSION_POINT = McPluginId.create("com.zalralix.api.container");
	/**
	 * Clone contributions and clone drops are read from create elements, and extend drops from
	 * extend elements, so each tag gets separate views for factories, clones and drops.
	 */
	private static final MiExtensionPoint<MiContainerFactory> EXTEND_EXTENSIONS = McCachedExtensionPoint.create(EXTENSION_POINT, factoryClassHandler, true, EXTEND_TAG_KEY);
	private static final MiExtensionPoint<MiContainerFactory> CREATE_EXTENSIONS = McCachedExtensionPoint.create(EXTENSION_POINT, factoryClassHandler, true, CREATE_TAG_KEY);
	private static final MiExtensionPoint<MiKey> CLONE_EXTENSIONS     = McCachedExtensionPoint.create(EXTENSION_POINT, cloneHandler, true, CREATE_TAG_KEY);
	private static final MiExtensionPoint<MiKey> DROP_EXTEND_EXTENSIONS  = McCachedExtensionPoint.create(EXTENSION_POINT, dropHandler, true, EXTEND_TAG_KEY);
	private static final MiExtensionPoint<MiKey> DROP_CLONE_EXTENSIONS   = McCachedExtensionPoint.create(EXTENSION_POINT, dropHandler, true, CREATE_TAG_KEY);

	/**
	 * Keyed by McContainerId.getKey(). It holds both root lookups and cloned sub-containers, and
	 * nothing is ever removed, so a list computed once is returned on every later call with the
	 * same key.
	 */
	private static final MiMap<MiKey, MiList<MiDecoratedContainerFactory>> cachedContainerFactoryMap = McTypeSafe.createHashMap();

	private McContainerContributionResolver() {

	}

	/* -----------------------------------------------------------------------
	 * Collection of viable names for containers */

	private static final MiLazyReference<MiSortedSet<MiContainerName>> namesOfContributedContainersRef = McLazyReference.create(
			new MiReference.MiInitializer<MiSortedSet<MiContainerName>>() {
				@Override
				public MiSortedSet<MiContainerName> initialize() throws Error {
					// Names in the primary namespace sort before all others, and equal sides are
					// ordered by canonical full name. Two names with the same canonical full name
					// compare as 0, so the tree set keeps only the first one added.
					final MiSortedSet<MiContainerName> namesOfContributedContainers = McTypeSafe.<MiContainerName>createTreeSet((containerName1, containerName2) -> {
						if (containerName1.isPrimaryNamespace() && !containerName2.isPrimaryNamespace()) {
							return -1;
						} else if (!containerName1.isPrimaryNamespace() && containerName2.isPrimaryNamespace()) {
							return 1;
						} else {
							return containerName1.getFullName(true).asCanonical().compareTo(containerName2.getFullName(true).asCanonical());
						}
					});
					// Include two types of container names. Those gotten by the factory, for which the namespace is needed
					// container names coming from the extension are namespace less
					CREATE_EXTENSIONS.findAllExtensionContributions().forEach(contribution -> {
						// A namespace-scoped create contribution can serve several containers, so
						// its factory is instantiated and asked for its names; if instantiation
						// yields nothing, no name is added.
						if (contribution.getAttrValue(NAMESPACE_ATTR_KEY).isDefined()) {
							factoryClassHandler.handleExtensionContribution(contribution)
							.map(MiContainerFactory::getContainerNames)
							.ifDefined(containerNames -> containerNames.forEach(containerName -> {
								namesOfContributedContainers.add(containerName);
							}))
							;
						}
						else {
							// Without a namespace attribute, only contributions that carry a
							// container attribute add a name; contributions with neither attribute
							// are skipped.
							final MiKey containerAttr = contribution.getAttrValue(CONTAINER_ATTR_KEY);
							if(containerAttr.isDefined()) {
							    final MiOpt<MiContainerFactory> handleExtensionContribution = factoryClassHandler.handleExtensionContribution(contribution);
							    // The factory is instantiated only to tell popup containers from
							    // normal ones; if it is undefined, the name is added as a normal
							    // container name.
							    if(handleExtensionContribution.isDefined() && handleExtensionContribution.get() instanceof MiPopupContainerFactory) {
							        namesOfContributedContainers.add(McContainerName.popupContainerName(containerAttr));
							    }
							    else {
	                                namesOfContributedContainers.add(McContainerName.containerName(containerAttr));
							    }
							}
						}
					});
					// Read-only view, so callers of getContributedContainerNames cannot change the
					// shared lazy result.
					return McTypeSafe.<MiContainerName>unmodifiableSortedSet(namesOfContributedContainers);
				}
			}
			);

	/**
	 * Computed on first use from the create contributions and then served from the lazy reference.
	 */
	public static MiSortedSet<MiContainerName> getContributedContainerNames() {
		return namesOfContributedContainersRef.get();
	}

	/**
	 * Holds the popup subset; the initializer is supplied on each call to get.
	 */
	private static final MiLazy<MiSet<MiContainerName>> namesOfContributedPopupContainers = McLazy.immutable();

	public static MiSet<MiContainerName> getContributedPopupContainerNames() {
		final MiLazy.MiInitializer<MiSet<MiContainerName>> initializer = () -> {
			// Collects into a linked hash set so the popup names keep the order of the sorted set
			// they are filtered from.
			final Set<MiContainerName> popup = getContributedContainerNames().stream()
					.filter(cn -> cn.isPopup())
					.collect(McCollectors.<MiContainerName>toLinkedHashSet()); 
			return McTypeSafe.unmodifiableSet(popup);
		};
		return namesOfContributedPopupContainers.get(initializer);
	}

	/**
	 * Guards checkExtensionIds so the scan happens only on the first root resolution.
	 */
	private static boolean first = true;

	/**
	 * Requires contribution ids to be unique across extend and create contributions together. For
	 * example, an extend and a create contribution with the same id fail here, as do two create
	 * contributions sharing an id.
	 */
	private static void checkExtensionIds() {
		if(first) {
			// Cleared before the scan, so the scan runs at most once, even when it throws.
			first = false;
			final MiSet<MiPluginId> pluginSet = McTypeSafe.createHashSet();
			final MiList<MiExtensionContribution> extensionList = McTypeSafe.createArrayList();
			extensionList.addAll(EXTEND_EXTENSIONS.findAllExtensionContributions());
			extensionList.addAll(CREATE_EXTENSIONS.findAllExtensionContributions());
			for(final MiExtensionContribution extensionContribution : extensionList) {
				final MiPluginId pluginId = extensionContribution.getContributionId();
				if(pluginSet.containsTS(pluginId)) {
					throw McError.create("All extension contribution-ids must be unique. Extension contribution reused: " + pluginId.asString());
				} else {
					pluginSet.add(pluginId);
				}
			}
		}

	}

	/**
	 * Turns matching drop contributions into plugin ids. Each contribution is decorated for this
	 * container and extension type, and only those whose group type equals group contribute their
	 * drop plugins. The second element of each pair is not read.
	 */
	private static MiSet<MiPluginId> createDecorateExtensionContribution(final MiSet<MiPair<MiExtensionContribution, MiKey>> extensionContributions, final MeExtensionType extensionType, final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group) {
		final MiContainerName topContainerName = containerId.getTopContainerName();
		final MiContainerFractionName containerFractionName = containerId.getContainerFractionName();
		final MiSet<MiPluginId> identifiedContributions = McTypeSafe.<MiPluginId>hashSet();
		for(final MiPair<MiExtensionContribution, MiKey> contributionPair : extensionContributions) {
			final MiExtensionContribution extensionContribution = contributionPair.getFirst();
			final MiDecoratedExtensionContribution identifiedContainerFactory = new McDecoratedExtensionContribution(extensionContribution, extensionType, topContainerName, containerFractionName);
			if(identifiedContainerFactory.getGroupType() == group) {
				identifiedContributions.addAll(identifiedContainerFactory.getDropPlugins());
			}
		}
		return identifiedContributions;
	}

	/**
	 * Wraps each contribution and factory pair in McDecoratedContainerFactory for this container
	 * and keeps those whose group type equals group. The list follows the iteration order of the
	 * input set.
	 */
	private static MiList<MiDecoratedContainerFactory> createDecorateContainersFactories(final MiSet<MiPair<MiExtensionContribution, MiContainerFactory>> extensionContributions, final MeExtensionType extensionType, final McContainerId containerId,  final MiDecoratedExtensionContribution.MeExtensionGroup group) {
		final MiContainerName topContainerName = containerId.getTopContainerName();
		final MiContainerFractionName containerFractionName = containerId.getContainerFractionName();
		final MiList<MiDecoratedContainerFactory> identifiedContributions = McTypeSafe.<MiDecoratedContainerFactory>linkedList();
		for(final MiPair<MiExtensionContribution, MiContainerFactory> contributionPair : extensionContributions) {
			final MiExtensionContribution extensionContribution = contributionPair.getFirst();
			final MiContainerFactory containerFactory = contributionPair.getSecond();
			final MiDecoratedContainerFactory identifiedContainerFactory = new McDecoratedContainerFactory(extensionContribution, containerFactory, extensionType, topContainerName, containerFractionName);
			if(identifiedContainerFactory.getGroupType() == group) {
				identifiedContributions.add(identifiedContainerFactory);
			}
		}
		return identifiedContributions;
	}

	/**
	 * Like createDecorateContainersFactories, but each clone contribution gets the key read from
	 * its clone element and a new McCloneContainer.McFactory instead of a contributed factory.
	 */
	private static <EC extends MiExtensionContribution> MiList<MiDecoratedContainerFactory> createDecorateContainersClones(final MiSet<MiPair<EC, MiKey>> cloneContributions, final MeExtensionType extensionType, final McContainerId containerId,  final MiDecoratedExtensionContribution.MeExtensionGroup group) {
		final MiContainerName topContainerName = containerId.getTopContainerName();
		final MiContainerFractionName containerFractionName = containerId.getContainerFractionName();
		final MiList<MiDecoratedContainerFactory> identifiedContributions = McTypeSafe.<MiDecoratedContainerFactory>linkedList();
		for(final MiPair<EC, MiKey> contributionPair : cloneContributions) {
			final MiExtensionContribution extensionContribution = contributionPair.getFirst();
			final MiKey cloneContainer = contributionPair.getSecond();
			final MiContainerFactory containerFactory = new McCloneContainer.McFactory();
			final MiDecoratedContainerFactory identifiedContainerFactory = new McDecoratedContainerFactory(extensionContribution, containerFactory, cloneContainer, extensionType, topContainerName, containerFractionName);
			if(identifiedContainerFactory.getGroupType() == group) {
				identifiedContributions.add(identifiedContainerFactory);
			}
		}
		return identifiedContributions;
	}		

	/**
	 * Reads drop contributions matching scopeKey with valueKey. It adds their plugin ids to
	 * dropSet and also returns those ids on their own, apart from what dropSet held before.
	 */
	private static MiSet<MiPluginId> updateDropIdSet(final MiExtensionPoint<MiKey> extensionPoints, final MeExtensionType extensionType, final MiKey scopeKey, final MiKey valueKey, final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiPluginId> dropSet) {
		final MiSet<MiPair<MiExtensionContribution, MiKey>> dropExtensionContributions = extensionPoints.getExtensionContributions(scopeKey, valueKey);
		final MiSet<MiPluginId> localDropSet = createDecorateExtensionContribution(dropExtensionContributions, extensionType, containerId, group);
		dropSet.addAll(localDropSet);
		return localDropSet;
	}
	
	@SafeVarargs
	private static void updateExtendDropIdSet(final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiPluginId>... dropSets) {
		final MiKey containerKey = containerId.getContainerFractionKey();
		final MiKey namespaceKey = containerId.getNamespace();
		final MiSet<MiPluginId> localDropSet = McTypeSafe.<MiPluginId>hashSet();
		updateDropIdSet(DROP_EXTEND_EXTENSIONS, MeExtensionType.CONTAINER_EXTEND, CONTAINER_ATTR_KEY, containerKey, containerId, group, localDropSet);
		updateDropIdSet(DROP_EXTEND_EXTENSIONS, MeExtensionType.NAMESPACE_EXTEND, NAMESPACE_ATTR_KEY, namespaceKey, containerId, group, localDropSet);
		updateDropIdSet(DROP_EXTEND_EXTENSIONS, MeExtensionType.GLOBAL_EXTEND,    ANY_ATTR_KEY,       TRUE_VAL, containerId, group, localDropSet);
		// With no sets passed, the lookups run but change nothing.
		for(final MiSet<MiPluginId> dropSet : dropSets) {
			dropSet.addAll(localDropSet);
		}
	}

	/**
	 * Marks the contribution id of each factory already in the list as dropped, so later extension
	 * filtering skips those contributions.
	 */
	private static void updateDropIdSet(final MiList<MiDecoratedContainerFactory> resolvedSubContainerFactories, final MiSet<MiPluginId> dropSets) {
			final MiSet<MiPluginId> usedPluginIds = getPluginIds(resolvedSubContainerFactories);
			dropSets.addAll(usedPluginIds);
	}
	
	/**
	 * Clone drops are read only in the container scope, from create elements, and are typed as
	 * container extends.
	 */
	private static MiSet<MiPluginId> updateCloneDropIdSet(final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiPluginId> dropSet) {
		final MiKey containerKey = containerId.getContainerFractionKey();
		final MiSet<MiPluginId> localDropSet = updateDropIdSet(DROP_CLONE_EXTENSIONS, MeExtensionType.CONTAINER_EXTEND, CONTAINER_ATTR_KEY, containerKey, containerId, group, dropSet);
		return localDropSet;
	}
	
	/**
	 * Memoizes resolution per container key. The resolver runs only on a miss, and its list is
	 * stored and returned as the same instance.
	 */
	private static MiList<MiDecoratedContainerFactory> getContainerFactories(final McContainerId containerId, final Callable<MiList<MiDecoratedContainerFactory>> containerResolver) {
		final MiKey containerMapKey = containerId.getKey();
		// On a hit the resolver is not called, so the drop and top-factory sets it would have
		// filled stay as they are.
		if(cachedContainerFactoryMap.containsKeyTS(containerMapKey)) {
			return cachedContainerFactoryMap.getTS(containerMapKey);
		}
		final MiList<MiDecoratedContainerFactory> containerFactories;
		try {
			containerFactories = containerResolver.call();
		} catch(final Exception e) {
			// Any exception from the resolver is rethrown wrapped in McError.
			throw McError.create(e);
		}
		// Stored only after success, so a failed resolution leaves no entry and the next call
		// resolves again.
		cachedContainerFactoryMap.put(containerMapKey, containerFactories);
		return containerFactories;
	}

	/**
	 * Collects the contribution id of each factory; duplicate ids collapse in the set.
	 */
	private static MiSet<MiPluginId> getPluginIds(final MiList<MiDecoratedContainerFactory> containerFactories) {
		final MiSet<MiPluginId> pluginIds = McTypeSafe.<MiPluginId>hashSet();
		for(final MiDecoratedContainerFactory containerFactory : containerFactories) {
			pluginIds.add(containerFactory.getContributionId());
		}
		return pluginIds;
	}

	/**
	 * Identifies one container being resolved within a top container. It holds the fraction name,
	 * the namespace for extend lookups, a base namespace for namespace create lookups, and the
	 * cache key.
	 */
	static final class McContainerId {
		// Separates the key components
		private final static String KEY_SEPARATOR = "#";
		
		private final MiContainerFractionName containerFractionName;
		private final MiKey namespaceKey;
		/**
		 * Differs from namespaceKey only for search and popup containers, which use
		 * SEARCH_NAMESPACE or POPUP_NAMESPACE.
		 */
		private final MiKey createNamespace;
		private final MiContainerName topContainerName;
		private final MiKey key;

		private McContainerId(final MiContainerName topContainerName, final MiContainerFractionName containerContributionName) {
			this.topContainerName = topContainerName;
			this.containerFractionName = containerContributionName;
			this.namespaceKey = containerFractionName.getNamespace();
			// For example, fraction key a under top key b gives a#b, so the same fraction under
			// two top containers is cached separately.
			this.key = (MiKey)(containerFractionName.asKey().concat(KEY_SEPARATOR)).concat(topContainerName.asKey());

			final boolean isSearchContainer = McContainerName.isSearchContainer(containerFractionName);
			final boolean isPopupContainer = McContainerName.isPopupContainer(containerFractionName);

			// Search is tested before popup, so a name that is both takes the search namespace.
			this.createNamespace = isSearchContainer ? SEARCH_NAMESPACE :
				isPopupContainer ? POPUP_NAMESPACE: containerFractionName.getNamespace();
		}

		private McContainerId(final MiContainerName topContainerName, final MiContainerName containerContributionName) {
			this(topContainerName, McContainerName.createContainerFractionName(containerContributionName));
		}

		/**
		 * Keeps the parent's top container name, so a cloned container is cached under the same
		 * top as the container that cloned it.
		 */
		private McContainerId(final McContainerId containerId, final MiContainerName containerContributionName) {
			this(containerId.getTopContainerName(), McContainerName.createContainerFractionName(containerContributionName));
		}

		MiKey getKey() {
			return key;
		}

		private MiContainerFractionName getContainerFractionName() {
			return containerFractionName;
		}

		private MiKey getContainerFractionKey() {
			return getContainerFractionName().asKey();
		}

		private MiKey getNamespace() {
			return namespaceKey;
		}

		private MiKey getBaseNamespace() {
			return createNamespace;
		}

		private MiContainerName getTopContainerName() {
			return topContainerName;
		}

		@Override
		public String toString() {
			return "McContainerId [key=" + getKey().asString() + ", containerFractionName=" + getContainerFractionName().asString() + ", namespace=" + getNamespace().asString() + ", baseNamespace()=" + getBaseNamespace().asString() + ", topContainerName()=" + getTopContainerName().asString()+"]";
		}
	}

	/**
	 * Chooses the single ROOT-group factory that forms the base of a container. Container create
	 * contributions win, then clone contributions, then a namespace create on the base namespace.
	 * The second element is defined only for a clone and holds the id of the container to resolve
	 * next.
	 */
	private static MiPair<MiDecoratedContainerFactory, MiOpt<McContainerId>> getBaseContainerFactory(final McContainerId containerId) {
		final MiKey containerKey = containerId.getContainerFractionKey();

		final MiSet<MiPair<MiExtensionContribution, MiContainerFactory>> containerCreateFactoryContributions = CREATE_EXTENSIONS.getExtensionContributions(CONTAINER_ATTR_KEY, containerKey);
		final MiList<MiDecoratedContainerFactory> containerCreateContainerFactories = createDecorateContainersFactories(containerCreateFactoryContributions, MeExtensionType.CONTAINER_CREATE, containerId, MiDecoratedExtensionContribution.MeExtensionGroup.ROOT);
		final boolean hasCreateContainerFactory = !containerCreateContainerFactories.isEmpty();

		if(hasCreateContainerFactory) {
			// If several container create contributions match, getAny picks one without an error;
			// the same holds for clones below.
			final MiDecoratedContainerFactory containerFactory = containerCreateContainerFactories.getAny().get();
			return McPair.pair(containerFactory, McOpt.<McContainerId>none());
		} else {
			final MiSet<MiPair<MiExtensionContribution, MiKey>> containerCloneKeyContributions = CLONE_EXTENSIONS.getExtensionContributions(CONTAINER_ATTR_KEY, containerKey);
			final MiList<MiDecoratedContainerFactory> containerCloneContainerFactories = createDecorateContainersClones(containerCloneKeyContributions, MeExtensionType.CONTAINER_CLONE, containerId, MiDecoratedExtensionContribution.MeExtensionGroup.ROOT);
			final boolean hasCloneContainerFactory = !containerCloneContainerFactories.isEmpty();
			if(hasCloneContainerFactory) {
				final MiDecoratedContainerFactory containerFactory = containerCloneContainerFactories.getAny().get();
				// The cloned container gets its own id under the same top container, and the
				// caller resolves it recursively.
				final McContainerId cloneContainerId = new McContainerId(containerId, containerFactory.getClonedContainerName());
				return McPair.pair(containerFactory, McOpt.opt(cloneContainerId));
			} else {
				// Uses the base namespace, so search and popup containers look up the #search or
				// #popup namespace rather than their own.
				final MiKey namespaceKey = containerId.getBaseNamespace();
				final MiSet<MiPair<MiExtensionContribution, MiContainerFactory>> namespaceCreateContributions = CREATE_EXTENSIONS.getExtensionContributions(NAMESPACE_ATTR_KEY, namespaceKey);
				final MiList<MiDecoratedContainerFactory> namespaceCreateContainerFactories = createDecorateContainersFactories(namespaceCreateContributions, MeExtensionType.NAMESPACE_CREATE, containerId, MiDecoratedExtensionContribution.MeExtensionGroup.ROOT);
				// Only this last fallback requires exactly one match; zero or several stop
				// resolution with an error naming the container key.
				if(namespaceCreateContainerFactories.isEmpty()) {
					throw McError.create("No create/clone-contribution for (sub-)container: " + containerKey.asString());
				} else if(namespaceCreateContainerFactories.size() > 1) {
					throw McError.create("More than one create/clone-contribution for (sub-)container: " + containerKey.asString());
				} else {
					final MiDecoratedContainerFactory containerFactory = namespaceCreateContainerFactories.getAny().get();
					return McPair.pair(containerFactory, McOpt.<McContainerId>none());
				}
			}
		}
	}

	/**
	 * Adds the matching extend factories for one scope into containerFactories and returns that
	 * same set.
	 */
	private static MiSet<MiDecoratedContainerFactory> resolveContainerExtensions(final MeExtensionType extensionType, final MiKey scopeKey, final MiKey valueKey, final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiDecoratedContainerFactory> containerFactories) {
		final MiSet<MiPair<MiExtensionContribution, MiContainerFactory>> containerExtensionContributions = EXTEND_EXTENSIONS.getExtensionContributions(scopeKey, valueKey);
		final MiList<MiDecoratedContainerFactory> extensionContainerFactories = createDecorateContainersFactories(containerExtensionContributions, extensionType, containerId, group);
		containerFactories.addAll(extensionContainerFactories);
		return containerFactories;
	}

	/**
	 * Merges extend factories of one group from the container, namespace and global scopes into a
	 * hash set, then removes those whose contribution id is in dropSet.
	 */
	private static MiSet<MiDecoratedContainerFactory> filterContainerFactories(final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiPluginId> dropSet) {
		final MiKey containerKey = containerId.getContainerFractionKey();
		final MiKey namespaceKey = containerId.getNamespace();
		final MiSet<MiDecoratedContainerFactory> containerFactories = McTypeSafe.<MiDecoratedContainerFactory>hashSet();
		resolveContainerExtensions(MeExtensionType.CONTAINER_EXTEND, CONTAINER_ATTR_KEY,   containerKey,  containerId, group, containerFactories);
		resolveContainerExtensions(MeExtensionType.NAMESPACE_EXTEND, NAMESPACE_ATTR_KEY,   namespaceKey, containerId, group, containerFactories);
		resolveContainerExtensions(MeExtensionType.GLOBAL_EXTEND,    ANY_ATTR_KEY,         TRUE_VAL,     containerId, group, containerFactories);
		final McExtensionFilter filterDrops = McExtensionFilter.remove(dropSet);
		// Filtering runs after all three scopes are merged, so a dropped id is removed whichever
		// scope contributed it.
		containerFactories.retainIf(filterDrops);
		return containerFactories;
	}

	/**
	 * Order comes from McContainerSorter.intraSort for this fraction name; the TRACE logs show the
	 * set before and after sorting.
	 */
	private static MiList<MiDecoratedContainerFactory> sortContainerFactories(final McContainerId containerId,final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiDecoratedContainerFactory> unsortedContainerFactories) {
		logContainerPluginIds(MiLevel.TRACE, "Pre sort", group, unsortedContainerFactories, containerId);
		final MiList<MiDecoratedContainerFactory> sortedContainerFactories = McContainerSorter.intraSort(unsortedContainerFactories, containerId.getContainerFractionName());
		logContainerPluginIds(MiLevel.TRACE, "Post sort", group, sortedContainerFactories, containerId);
		return sortedContainerFactories;
	}

	/**
	 * Filters and then sorts one group's extend factories for the given container.
	 */
	private static MiList<MiDecoratedContainerFactory> resolveGroupContainerFactories(final McContainerId containerId, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiPluginId> dropSet) {
		final MiSet<MiDecoratedContainerFactory> unsortedContainerFactories = filterContainerFactories(containerId, group, dropSet);
		return sortContainerFactories(containerId, group, unsortedContainerFactories);
	}
	
	/**
	 * Resolves one container, recursing through clones. dropSet and dropTopSet travel down the
	 * recursion, while topContainerFactories collects TOP extends from every level for the caller
	 * to sort. The list returned is ordered with STANDARD extends first, then ROOT extends, the
	 * base factory, and the factories of the cloned container.
	 */
	private static MiList<MiDecoratedContainerFactory> resolveContainerFactories(final McContainerId containerId, final MiSet<MiPluginId> dropSet, final MiSet<MiDecoratedContainerFactory> topContainerFactories, final MiSet<MiPluginId> dropTopSet) {
		// ----------------------------------------------
		// Resolve top-container
		// ----------------------------------------------
		updateExtendDropIdSet(containerId, MiDecoratedExtensionContribution.MeExtensionGroup.TOP, dropTopSet, dropSet);
		// TOP drops were just added to both drop sets, so they filter TOP extends here and also
		// reach the sub-container drops.
		final MiSet<MiDecoratedContainerFactory> resolvedTopContainerFactories = filterContainerFactories(containerId, MiDecoratedExtensionContribution.MeExtensionGroup.TOP, dropTopSet);
		topContainerFactories.addAll(resolvedTopContainerFactories);
		// ----------------------------------------------
		// Resolve sub-containers
		// ----------------------------------------------
		final MiSet<MiPluginId> currentDropSet = McTypeSafe.hashSet(dropSet);
		// currentDropSet was copied just above, so these ROOT and STANDARD drops go only into
		// dropSet, which is passed to the cloned container. This container's own group pass adds
		// them to currentDropSet itself.
		updateExtendDropIdSet(containerId, MiDecoratedExtensionContribution.MeExtensionGroup.ROOT, dropSet);
		updateExtendDropIdSet(containerId, MiDecoratedExtensionContribution.MeExtensionGroup.STANDARD, dropSet);
		final MiPair<MiDecoratedContainerFactory, MiOpt<McContainerId>> baseContainer = getBaseContainerFactory(containerId);
		// The base factory starts the list; the later group passes prepend ahead of it.
		final MiList<MiDecoratedContainerFactory> containerFactories = McTypeSafe.<MiDecoratedContainerFactory>linkedList(baseContainer.getFirst());
		final boolean clonedContainerContribution = baseContainer.getSecond().isDefined();
		if(clonedContainerContribution) {
			// STANDARD clone drops from this container must be in dropSet before recursing, so
			// they filter the cloned container's extends.
			updateCloneDropIdSet(containerId, MiDecoratedExtensionContribution.MeExtensionGroup.STANDARD, dropSet);
			// Cached like any container, and appended after the base factory, so the clone's own
			// extends and base follow this container's base.
			final MiList<MiDecoratedContainerFactory> resolvedSubContainerFactories = getClonedContainerFactories(baseContainer.getSecond().get(), dropSet, topContainerFactories, dropTopSet);
			containerFactories.addAll(resolvedSubContainerFactories);
		}
		// Every factory already in the list, including extends resolved inside the clone, is
		// marked used. For example, a global extend already picked up by the cloned container is
		// not added a second time at this level.
		updateDropIdSet(containerFactories, currentDropSet);
		// ROOT runs before STANDARD, and each pass prepends its group, so STANDARD factories end
		// up at the front.
		resolveGroupContainerFactories(containerId, containerFactories, MiDecoratedExtensionContribution.MeExtensionGroup.ROOT, currentDropSet);
		resolveGroupContainerFactories(containerId, containerFactories, MiDecoratedExtensionContribution.MeExtensionGroup.STANDARD, currentDropSet);
		logContainerPluginIds(MiLevel.TRACE, "Sub-container", containerFactories, containerId);
		return containerFactories;
	}
	
	/**
	 * Adds the group's extend drops, resolves and sorts the group, prepends it to the list, and
	 * records its ids.
	 */
	private static void resolveGroupContainerFactories(final McContainerId containerId, final MiList<MiDecoratedContainerFactory> containerFactories, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiSet<MiPluginId> dropSet) {
		updateExtendDropIdSet(containerId, group, dropSet);
		final MiList<MiDecoratedContainerFactory> resolvedContainerFactories = resolveGroupContainerFactories(containerId, group, dropSet);
		logContainerPluginIds(MiLevel.TRACE, "Group", group, resolvedContainerFactories, containerId);
		containerFactories.prependAll(resolvedContainerFactories);
		// Recorded after prepending, so the next group's filtering skips these contributions.
		updateDropIdSet(resolvedContainerFactories, dropSet);
	}

	/**
	 * Resolves a cloned container through the cache, recursing into resolveContainerFactories with
	 * the shared sets. On a cache hit, the TOP factories of that clone are not collected again.
	 */
	private static MiList<MiDecoratedContainerFactory> getClonedContainerFactories(final McContainerId containerId, final MiSet<MiPluginId> dropSet, final MiSet<MiDecoratedContainerFactory> topContainerFactories, final MiSet<MiPluginId> dropTopSet) {
		final Callable<MiList<MiDecoratedContainerFactory>> resolveContainer = new Callable<MiList<MiDecoratedContainerFactory>>() {
			@Override
			public MiList<MiDecoratedContainerFactory> call() throws Exception {
				// Recursive call until any create contribution found
				return resolveContainerFactories(containerId, dropSet, topContainerFactories, dropTopSet);
			}
		};
		return getContainerFactories(containerId, resolveContainer);
	}

	/**
	 * Public entry point. The top container is also the first fraction, and the whole result, TOP
	 * factories included, is cached under that id's key. Each resolution starts with fresh drop
	 * and top-factory sets.
	 */
	public static MiList<MiDecoratedContainerFactory> getRootContainerFactories(final MiContainerName topContainerName) {
		checkExtensionIds();
		final McContainerId containerId = new McContainerId(topContainerName, topContainerName);
		final Callable<MiList<MiDecoratedContainerFactory>> resolveTopContainer = new Callable<MiList<MiDecoratedContainerFactory>>() {
			@Override
			public MiList<MiDecoratedContainerFactory> call() {
				final MiSet<MiPluginId> dropSet = McTypeSafe.<MiPluginId>hashSet();
				final MiSet<MiPluginId> dropTopSet = McTypeSafe.<MiPluginId>hashSet();
				final MiSet<MiDecoratedContainerFactory> topContainerFactories = McTypeSafe.<MiDecoratedContainerFactory>hashSet();
				final MiList<MiDecoratedContainerFactory> containerFactories = resolveContainerFactories(containerId, dropSet, topContainerFactories, dropTopSet);
				// TOP factories from every level of the clone chain are sorted once, here, and
				// then placed in front of all other groups.
				final MiList<MiDecoratedContainerFactory> sortedTopContainerFactories = sortContainerFactories(containerId, MiDecoratedExtensionContribution.MeExtensionGroup.TOP, topContainerFactories);
				logContainerPluginIds(MiLevel.TRACE, "Group", MiDecoratedExtensionContribution.MeExtensionGroup.TOP, sortedTopContainerFactories, topContainerName);
				containerFactories.prependAll(sortedTopContainerFactories);
				return containerFactories;
			}
		};
		final MiList<MiDecoratedContainerFactory> containerFactories = getContainerFactories(containerId, resolveTopContainer);
		logContainerPluginIds(MiLevel.DEBUG, "resolved", containerFactories, topContainerName);
		return containerFactories;
	}
	
	/**
	 * Logs only when the level is enabled and the collection is not empty. It prints a header
	 * line, then one line per factory with its id, container, match, extension type and group.
	 */
	private static void logContainerPluginIds(final MiLevel level, final String context, final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerName containerName, final MiContainerFractionName subContainerName) {
		if(logger.isEnabled(level) && !containerFactories.isEmpty()) {
			// The header names both the sub-container and the top container when they differ and
			// both are defined. It uses a top-container-only form when the sub-container is
			// undefined, and a sub-container-only form otherwise.
			if(!containerName.isLike(subContainerName) && containerName.isDefined()) {
				if(!containerName.isLike(subContainerName) && subContainerName.isDefined()) {
					logger.log(level, "{}, container: {} (top-container: {})", context, subContainerName, containerName);
				} else {
					logger.log(level, "{} ({} top-container):", containerName, context);
				}
			} else {
				logger.log(level, "{}, container: {}", context, subContainerName);
			}
			for(final MiDecoratedContainerFactory containerFactory : containerFactories) {
				logger.log(level, "  {}, container: {}, match: {}, type: {}, group: {}", containerFactory.getContributionId().asString(), containerFactory.getContainerName().asString(), containerFactory.getMatch().asString(), containerFactory.getExtensionType(), containerFactory.getGroupType());
			}
		}
	}

	/**
	 * Appends the group in parentheses to the context, for example "Group (ROOT)".
	 */
	private static void logContainerPluginIds(final MiLevel level, final String context, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerName containerName, final MiContainerFractionName subContainerName) {
		logContainerPluginIds(level, context + " (" + group + ")", containerFactories, containerName, subContainerName);
	}

	/**
	 * Used when only a top container name is known; it passes an undefined fraction name as the
	 * sub-container.
	 */
	private static void logContainerPluginIds(final MiLevel level, final String context, final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerName topContainerName) {
		logContainerPluginIds(level, context, containerFactories, topContainerName, McContainerName.undefinedContainerFractionName());
	}

	/**
	 * Group variant of the top-container-only overload.
	 */
	private static void logContainerPluginIds(final MiLevel level, final String context, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiCollection<MiDecoratedContainerFactory> containerFactories, final MiContainerName topContainerName) {
		logContainerPluginIds(level, context, group, containerFactories, topContainerName, McContainerName.undefinedContainerFractionName());
	}

	/**
	 * Takes the top container and fraction names from the container id.
	 */
	private static void logContainerPluginIds(final MiLevel level, final String context, final MiCollection<MiDecoratedContainerFactory> containerFactories, final McContainerId containerId) {
		logContainerPluginIds(level, context, containerFactories, containerId.getTopContainerName(), containerId.getContainerFractionName());
	}

	/**
	 * Group variant of the container-id overload.
	 */
	private static void logContainerPluginIds(final MiLevel level, final String context, final MiDecoratedExtensionContribution.MeExtensionGroup group, final MiCollection<MiDecoratedContainerFactory> containerFactories, final McContainerId containerId) {
		logContainerPluginIds(level, context, group, containerFactories, containerId.getTopContainerName(), containerId.getContainerFractionName());
	}

}
