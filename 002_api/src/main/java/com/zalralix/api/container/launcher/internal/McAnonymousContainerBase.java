/*
 * Holds a container's top name and answers the common container queries, inheriting every callback
 * default from McBaseCallbacks. The name is either passed in directly or copied from another
 * container, and it cannot change afterwards.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.environment.McEnvironmentInfo;
import com.zalralix.api.environment.MiEnvironmentInfo;
import com.zalralix.api.utils.container.MiContainerName;

/**
 * Class <code>{@link McAnonymousContainerBase}</code> implements common interfaces for all Zalralix containers.
 */
public abstract class McAnonymousContainerBase extends McBaseCallbacks implements MiAnonymousContainer.MiCommon {

	private final MiContainerName name;

	protected McAnonymousContainerBase(final MiContainerName name) {
		this.name = name;
	}

	/**
	 * Copies only the top container name from the given container; nothing else is carried over.
	 */
	protected McAnonymousContainerBase(final MiAnonymousContainer.MiCommon containerBase) {
		this.name = containerBase.getTopContainerName();
	}

	@Override
	public MiContainerName getTopContainerName() {
		return this.name;
	}

	@Override
	public MiEnvironmentInfo getEnvironmentInfo() {
		// Every instance returns the same shared McEnvironmentInfo.INSTANCE, whatever its name.
		return McEnvironmentInfo.INSTANCE;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("McContainerBase [name=").append(this.name).append("]")
				.toString();
	}

}
