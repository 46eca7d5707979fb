/*
 * Adds three identifiers to the anonymous container base: a fraction name, a contribution plugin
 * id and a bundle id. An instance is built from the four values through create, or copied from
 * another container through the protected copy constructor, and every field is final.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.eclipse.MiPluginId;

/**
 * Class <code>McContainerBase</code> implements common interfaces for all Zalralix containers.
 */
public class McContainerBase extends McAnonymousContainerBase implements MiContainerBase.MiCommon {

	private final MiContainerFractionName containerFractionName;
	private final MiPluginId pluginId;
	private final MiPluginId bundleId;

	protected McContainerBase(final MiContainerName containerName, final MiContainerFractionName containerFractionName, final MiPluginId pluginId,
			final MiPluginId bundleId) {
		super(containerName);
		this.containerFractionName = containerFractionName;
		this.pluginId = pluginId;
		this.bundleId = bundleId;
	}

	/**
	 * Returns the interface type, so callers outside subclasses obtain instances only through this
	 * factory.
	 */
	public static MiContainerBase.MiCommon create(final MiContainerName containerName, final MiContainerFractionName containerFractionName,
			final MiPluginId pluginId, final MiPluginId bundleId) {
		return new McContainerBase(containerName, containerFractionName, pluginId, bundleId);
	}

	protected McContainerBase(final MiContainerBase.MiCommon containerBase) {
		// The fraction name comes from getContainerName and the plugin id from getContributionId,
		// matching how the getters below expose those fields.
		this(containerBase.getTopContainerName(), containerBase.getContainerName(), containerBase.getContributionId(), containerBase.getBundleId());
	}

	@Override
	public MiPluginId getBundleId() {
		return this.bundleId;
	}

	@Override
	public MiPluginId getContributionId() {
		// The stored plugin id is what callers see as the contribution id.
		return this.pluginId;
	}

	@Override
	public MiContainerFractionName getContainerName() {
		return this.containerFractionName;
	}

}
