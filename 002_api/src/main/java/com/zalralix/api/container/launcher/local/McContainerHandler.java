/*
 * Container state that adds a container fraction name, a contributor plugin id and a bundle id to
 * worker state copied from an existing worker.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.util.eclipse.MiPluginId;

/**
 * Represent successfully defined transaction in a opened container
 */
public class McContainerHandler extends McAnonymousContainerWorker implements MiAnonymousContainer.MiHandler {

	private final MiPluginId pluginId;
	private final MiContainerFractionName containerName;
	private final MiPluginId bundleId;

	public McContainerHandler(final MiContainerFractionName containerFractionName, final MiPluginId aPluginId, final MiPluginId bundleId, final MiAnonymousContainer.MiWorker containerWorker) {
		// Copies the callback handler, API provider and transaction handler from the given worker.
		super(containerWorker);
		this.pluginId = aPluginId;
		this.containerName = containerFractionName;
		this.bundleId = bundleId;
	}

	public McContainerHandler(final MiContainerBase.MiCommon identifiedContainer, final MiAnonymousContainer.MiWorker containerWorker) {
		// Takes all three identities from an already identified container.
		this(identifiedContainer.getContainerName(), identifiedContainer.getContributionId(), identifiedContainer.getBundleId(), containerWorker);
	}

	/**
	 * Return plugin id responsible for the creation of the container
	 *
	 */
	@Override
	public MiPluginId getBundleId() {
		return this.bundleId;
	}

	/**
	 * Return contributor plugin id
	 *
	 */
	@Override
	public MiPluginId getContributionId() {
		return this.pluginId;
	}

	/**
	 * Return container name of the current container
	 *
	 */
	@Override
	public MiContainerFractionName getContainerName() {
		return this.containerName;
	}

	@Override
	public String toString() {
		// The text shows the plugin id and the container name but not the bundle id.
		return new StringBuilder()
				.append("McContainerHandler [pluginId=")
				.append(this.pluginId)
				.append(", containerName=")
				.append(this.containerName)
				.append("]")
				.toString();
	}

}
