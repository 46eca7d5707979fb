package com.zalralix.equinox;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;

/**
 * Creates {@link MiExtensionPoint}s over the default Eclipse extension registry
 * ({@link org.eclipse.core.runtime.RegistryFactory#getRegistry()}). Inside OSGi that is the
 * platform's registry; outside, the host sets one with RegistryFactory.setDefaultRegistryProvider.
 * Without a registry an extension point has no contributions.
 */
public final class McExtensionPointManager {

	private McExtensionPointManager() {
	}

	/**
	 * Extension point whose values are the ids of the contributing bundles.
	 */
	public static MiExtensionPoint<MiPluginId> createExtensionPoint(final MiPluginId extensionPointId) {
		return createExtensionPoint(extensionPointId, contribution -> McOpt.opt(contribution.getBundleId()));
	}

	/**
	 * Extension point whose contributions (all top-level elements of its extensions) are converted
	 * with handler.
	 */
	public static <T> MiExtensionPoint<T> createExtensionPoint(final MiPluginId extensionPointId, final MiExtensionPointHandler<T> handler) {
		return new McRegistryExtensionPoint<T>(extensionPointId, handler, McOpt.none());
	}

	/**
	 * Extension point pluginId.extensionPointName whose contributions are instances of clazz, created
	 * from the classAttribute of each top-level element having that attribute.
	 */
	public static <T> MiExtensionPoint<T> createClassExtensionPoint(final Class<T> clazz, final MiPluginId pluginId, final String extensionPointName, final String classAttribute) {
		final MiPluginId extensionPointId = McPluginId.create(pluginId.asString() + "." + extensionPointName);
		return createExtensionPoint(extensionPointId, McClassExtensionHandler.createForContributionElement(clazz, McKey.key(classAttribute)));
	}
}
