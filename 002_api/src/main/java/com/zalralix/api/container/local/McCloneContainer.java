/*
 * Builds a container spec that is a renamed copy of the base spec. The nested factory is the only
 * way to get an instance, because the constructor is private. defineSpec clones the base MDSL, and
 * if the base is defined and its container name does not match the runner's container name, it
 * renames the clone to the runner's name and keeps the old name as an alias. In every other case
 * the base spec is returned unchanged.
 */
package com.zalralix.api.container.local;

import com.zalralix.api.container.McAbstractContainerEvents;
import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdsl.structure.XContainer;
import jaxb.mdsl.structure.XMDSL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This container defines its spec as a renamed clone of the base spec
 */
public final class McCloneContainer extends McAbstractContainerEvents implements MiContainerEvents {
	
	/**
	 * Creates clone containers from the given resources.
	 */
	public static final class McFactory implements MiContainerFactory {
		
		@Override
		public MiContainerEvents createContainer(MiContainerFactory.MiResources resources) {
			return new McCloneContainer(resources);
		}
		
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McCloneContainer: ")
			.append(super.toString());
		return sb.toString();
	}
	
	private static final Logger logger = LoggerFactory.getLogger(McCloneContainer.class);
	
	private McCloneContainer(MiContainerFactory.MiResources resources) {
		super(resources);
	}
	
	@Override
	public MiContainerSpec defineSpec(MiContainerRunner.MiSpec containerRunner, MiContainerSpec baseSpec) {
		final XMDSL xCloneMDSL = baseSpec.cloneXMDSL();
		final XContainer xCloneContainer = xCloneMDSL.getContainer();
		
		final MiContainerFractionName containerFractionName = containerRunner.getContainerName();
		final MiContainerName mdslContainerName = McMdslUtils.getContainerName(xCloneContainer);
		// Defaults to the base spec; the clone is used only when both conditions below hold,
		// otherwise it is dropped.
		MiContainerSpec cloneSpec = baseSpec;
		if (baseSpec.isDefined() && !mdslContainerName.isLike(containerFractionName)) {
			// The false argument is passed through unchanged to the alias lookup.
			final MiList<MiContainerName> orgContainerAliases = McMdslUtils.getAliasContainerList(xCloneContainer, false);
			// Rename the clone and keep the original name as an alias
			if (!orgContainerAliases.containsTS(mdslContainerName)) { // This prevents duplicate clone-only containers
				// Example: a base named orders with existing aliases, cloned for runner name
				// myOrders, becomes myOrders, and orders is added to those existing aliases.
				final String baseAliases = McMdslUtils.getAliases(xCloneContainer);
				xCloneContainer.withName(containerFractionName.asString());
				final String aliases = McMdslUtils.addToAttrList(baseAliases, mdslContainerName.asString());
				xCloneContainer.withAliases(aliases);
				cloneSpec = McContainerSpec.create(xCloneMDSL);
			}
		}
		// Logs the resulting name and aliases whichever branch was taken.
		if (logger.isDebugEnabled()) {
			logger.debug("container(-part)-name: {}, aliases: {}", cloneSpec.getXContainer().getName(), cloneSpec.getXContainer().getAliases());
		}
		return cloneSpec;
	}
	
}
