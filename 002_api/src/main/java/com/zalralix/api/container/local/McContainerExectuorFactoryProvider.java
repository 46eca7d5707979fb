/*
 * Looks up the container executor factory through the containerExecutor extension point of the
 * named plugin and hands it out through a static create method.
 */
package com.zalralix.api.container.local;

import com.zalralix.api.container.internal.MiContainerExecutorFactory;
import com.zalralix.equinox.McExtensionPointManager;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.util.McLazyReference;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiReference;
import com.zalralix.util.eclipse.McPluginId;

/**
 * This class provides the means to resolve the unique {@link MiContainerExecutorFactory} implementation as an extension to
 * the "containerExecutor" extension point of the "com.zalralix.api.internal.containerexecutor" plugin.
 */
public final class McContainerExectuorFactoryProvider {
	
	// CONSTANTS
	
	public static final McContainerExectuorFactoryProvider INSTANCE = new McContainerExectuorFactoryProvider();
	
	/**
	 * The private constructor leaves INSTANCE as the only instance.
	 */
	private McContainerExectuorFactoryProvider() {}
	
	/**
	 * The extension-point lookup is wrapped in an initializer that the lazy reference calls to
	 * produce the factory; the reference is static and shared.
	 */
	private static final MiLazyReference<MiContainerExecutorFactory> CONTAINER_EXECUTOR_FACTORY = McLazyReference.create(new MiReference.MiInitializer<MiContainerExecutorFactory>() {
		
		@Override
		public MiContainerExecutorFactory initialize() {
			// The last argument names the attribute that holds the factory class in each
			// contribution.
			final MiExtensionPoint<MiContainerExecutorFactory> extensionPoint = McExtensionPointManager.createClassExtensionPoint(MiContainerExecutorFactory.class, McPluginId.create("com.zalralix.api.internal.containerexecutor"), "containerExecutor", "factory");
			// Asks the extension point for its single extension rather than a list.
			return extensionPoint.getUniqueExtension();
		}
		
	});
	
	private MiContainerExecutorFactory getFactory() {
		return CONTAINER_EXECUTOR_FACTORY.get();
	}
	
	// INTERFACE
	
	public static MiContainerExecutorFactory create() {
		// Despite its name, this does not build a factory itself; it goes through INSTANCE to the
		// shared lazy reference.
		return INSTANCE.getFactory();
	}
	
}
