/*
 * Gives static access to containers contributed through the container extension point: their
 * names, factories, launchers and specifications. A single instance, created when the class loads,
 * registers every contributing bundle with the text repository, and static methods reach it
 * through getInstance. Launchers are built from the root factories for a name and wrapped either
 * as a precursor or as a full container. Specifications come from a short-lived launcher and are
 * swapped for a copy held in the resource cache.
 */
package com.zalralix.api.container.launcher.framework;

import com.zalralix.api.cache.McCacheHandler;
import com.zalralix.api.cache.MiResourceCache;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.launcher.MiContainer;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerInternal;
import com.zalralix.api.container.launcher.internal.MiContainerLauncher;
import com.zalralix.api.container.launcher.local.McContainer;
import com.zalralix.api.container.launcher.local.McContainerContributionResolver;
import com.zalralix.api.container.launcher.local.McContainerLauncher;
import com.zalralix.api.container.launcher.local.McContainerPrecursor;
import com.zalralix.api.container.launcher.local.MiDecoratedContainerFactory;
import com.zalralix.api.container.launcher.local.MiIdentifiedContainerFactory;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.equinox.McExtensionPointManager;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.text.internal.McTextRepository;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;
import com.zalralix.util.typesafe.MiSortedSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class provides access to the containers that are contributed through the container extension point.
 */
public final class McContainerRepository {
	private static final Logger logger = LoggerFactory.getLogger(McContainerRepository.class);

	private static final MiPluginId EXTENSION_POINT = McPluginId.create("com.zalralix.api.container");
	private static final MiExtensionPoint<MiPluginId> BUNDLES = McExtensionPointManager.createExtensionPoint(EXTENSION_POINT);
	/**
	 * This must stay after BUNDLES, because static initializers run from top to bottom and the
	 * constructor reads that field.
	 */
	private static final McContainerRepository INSTANCE = new McContainerRepository(BUNDLES);

	private McContainerRepository(final MiExtensionPoint<MiPluginId> bundles) {
		// The bundles' texts are registered once, as a side effect of building the single
		// instance.
		McTextRepository.addBundles(bundles.findAllBundlesIds());
	}

	private static McContainerRepository getInstance() {
		return INSTANCE;
	}

	// Internal API to extension point:
	public static MiList<MiDecoratedContainerFactory> getContainerFactories(final MiContainerName containerName) {
		// Only the root factories for the name are returned, and createContainerHatcher converts
		// them for the launcher.
		return McContainerContributionResolver.getRootContainerFactories(containerName);
	}

	/**
	 * Provides the names of all the containers that are contributed as extensions.
	 *
	 * @return All the names of the contributed containers.
	 */
	public static MiSortedSet<MiContainerName> getNamesOfAccessibleContainers() {
		return McContainerContributionResolver.getContributedContainerNames();
	}

	/**
	 * Provides the names of all the contributed popup containers.
	 *
	 * @return The set of names of the contributed popup containers.
	 */
	public static MiSet<MiContainerName> getContributedPopupContainerNames() {
		return McContainerContributionResolver.getContributedPopupContainerNames();
	}

	/**
	 * This map is filled lazily and maps each contributed name to itself, so a lookup returns the
	 * stored instance for an equal name.
	 */
	private static final MiMap<MiContainerName, MiContainerName> normalizedMap = McTypeSafe.hashMap();

	public static MiContainerName normalizeContainerName(final MiContainerName name) {
		// The map is filled on first use. If no containers are contributed it stays empty, so the
		// fill is tried again on the next call.
		if (normalizedMap.isEmpty()) {
			getNamesOfAccessibleContainers().stream().forEach(n -> normalizedMap.put(n, n));
		}
		// Unknown names fall back to the argument, so a name that no container contributes comes
		// back unchanged.
		final MiContainerName normName = normalizedMap.getElseTS(name, name);
		return normName;
	}

	public static MiContainerName normalizeContainerName(final MiKey name) {
		final MiContainerName cName = McContainerName.create(name);
		return normalizeContainerName(cName);
	}

	/**
	 * Converts the decorated factory list into identified factories and hands them to a new
	 * launcher together with the callback handler and API provider.
	 */
	private MiContainerLauncher createContainerHatcher(
			final MiContainerName containerName,
			final MiCallbackHandler callbackHandler,
			final MiContainerApiProvider apiProvider) throws Exception {
		final MiList<MiDecoratedContainerFactory> containerFactories = getContainerFactories(containerName);
		final Iterable<MiIdentifiedContainerFactory> containerFactoryIterable = McClassUtil.convertIterable(containerFactories);
		return McContainerLauncher.create(containerName, containerFactoryIterable, callbackHandler,
				apiProvider);
	}

	public static MiContainerPrecursor createContainerPrecursor(
			final MiContainerName containerName,
			final MiCallbackHandler callbackHandler,
			final MiContainerApiProvider apiProvider) throws Exception {
		// The same launcher is built as in createContainerInternal, but it is wrapped in a
		// precursor instead of a McContainer.
		final MiContainerLauncher container = getInstance().createContainerHatcher(containerName, callbackHandler,
				apiProvider);
		return new McContainerPrecursor(container);
	}

	/**
	 * This handler is used while a specification is produced. Every callback is only logged as a
	 * warning and answered with an empty option, so a container cannot get callback results during
	 * specify.
	 */
	private static final MiCallbackHandler specCallbackHandler = new MiCallbackHandler() {
		@Override
		public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws Exception {
			// This check skips building the message when warnings are disabled.
			if (logger.isWarnEnabled()) {
				logger.warn(new StringBuilder("Contianer tried to make a callback (").append(callback.toString()).append(") while producing its specification")
						.toString());
			}
			return McOpt.none();
		}
	};

	public static MiContainer createContainer(
			final MiContainerName containerName,
			final MiCallbackHandler callbackHandler,
			final MiContainerApiProvider apiProvider) throws Exception {
		return createContainerInternal(containerName, callbackHandler, apiProvider);
	}

	public static MiContainerInternal createContainerInternal(
			final MiContainerName containerName,
			final MiCallbackHandler callbackHandler,
			final MiContainerApiProvider apiProvider) throws Exception {
		final MiContainerLauncher containerHatcher = getInstance().createContainerHatcher(containerName, callbackHandler,
				apiProvider);
		return new McContainer(containerHatcher);
	}

	/**
	 * Rebuilds the specification around the cached copy of its file resource rather than the
	 * resource the launcher produced.
	 */
	private static final MiContainerSpec localizeContainerSpec(final MiContainerSpec containerSpec) throws Exception {
		final MiResourceCache resourceCache = McCacheHandler.getCache();
		final McFileResource unlocalizedResource = containerSpec.getResource();
		final MiFileDescriptor descriptor = unlocalizedResource.getDescriptor();
		// Looks the file up by descriptor. On a miss, the unlocalized resource is stored and the
		// stored result is used, so later calls with the same descriptor hit the cache.
		final McFileResource localizedResource = resourceCache.fetchOpt(descriptor).getElseSupply(() -> resourceCache.store(unlocalizedResource));
		return McContainerSpec.create(localizedResource);
	}

	public static MiContainerSpec getContainerSpec(final MiContainerName containerName) throws Exception {
		// Uses the warning-only handler, so callbacks during specification return nothing.
		return getContainerSpec(containerName, specCallbackHandler);
	}

	public static MiContainerSpec getContainerSpec(final MiContainerName containerName, final MiCallbackHandler callbackHandler) throws Exception {
		return localizeContainerSpec(getContainerSpecUnlocalized(containerName, callbackHandler));
	}

	public static MiContainerSpec getContainerSpecUnlocalized(final MiContainerName containerName) throws Exception {
		return getContainerSpecUnlocalized(containerName, specCallbackHandler);
	}

	public static MiContainerSpec getContainerSpecUnlocalized(final MiContainerName containerName, final MiCallbackHandler callbackHandler)
			throws Exception {
		// A provider is created just for this specification and destroyed in the finally block, so
		// it is released whether specify returns or throws.
		final MiContainerApiProvider containerApiProvider = McZalralixApiProvider.create();
		try {
			final MiContainerLauncher container = getInstance().createContainerHatcher(containerName, callbackHandler, containerApiProvider);
			return container.specify();
		} finally {
			containerApiProvider.destroyProvider();
		}
	}
}
