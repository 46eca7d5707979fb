/*
 * Holds a contribution's top container name, fraction name and plugin ids as fixed values taken at
 * construction. It is an extension contribution with no factory attached. Its public constructor
 * always leaves the clone container name undefined.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.util.eclipse.MiPluginId;

final class McDecoratedExtensionContribution extends McAbstractExtensionContribution implements MiDecoratedExtensionContribution {

	private final MiContainerName containerName;
	private final MiPluginId contributionId;
	private final MiPluginId bundleId;
	private final MiContainerFractionName containerFractionName;

	private McDecoratedExtensionContribution(final MiExtensionPoint.MiExtensionContribution extensionContribution,
			final MiContainerName cloneContainerName, final MiDecoratedExtensionContribution.MeExtensionType extensionType, final MiContainerName containerName, final MiContainerFractionName containerFractionName) {
		super(extensionContribution, cloneContainerName, extensionType);
		this.containerName = containerName;
		this.containerFractionName = containerFractionName;
		// The ids are copied once here, so the getters never go back to the contribution.
		this.contributionId = extensionContribution.getContributionId();
		this.bundleId = extensionContribution.getBundleId();
	}

	public McDecoratedExtensionContribution(final MiExtensionPoint.MiExtensionContribution extensionContribution,
			final MiDecoratedExtensionContribution.MeExtensionType extensionType, final MiContainerName containerName, final MiContainerFractionName containerFractionName) {
		// Passes an undefined clone name to the base class in place of a real one.
		this(extensionContribution, McContainerName.undefined(), extensionType, containerName, containerFractionName);
	}

	/*
	 * original configuration
	 */

	@Override
	public MiPluginId getBundleId() {
		return bundleId;
	}

	@Override
	public MiPluginId getContributionId() {
		return contributionId;
	}

	/**
	 * Returns the fraction name; the top-level container name comes from getTopContainerName.
	 */
	@Override
	public MiContainerFractionName getContainerName() {
		return containerFractionName;
	}

	@Override
	public MiContainerName getTopContainerName() {
		return containerName;
	}

}
