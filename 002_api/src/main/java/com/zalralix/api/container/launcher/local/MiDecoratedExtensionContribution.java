/*
 * Describes a container extension contribution by its identity, its placement relative to other
 * plugins and keys, and the kind of extension it is. Two enums classify contributions:
 * MeExtensionType carries an explicit order used by its comparison helpers, and MeExtensionGroup
 * marks root, standard or top placement.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.MiSet;

/**
 * Getters are grouped as contribution identity, drop (placement) data and pick (selection) data.
 */
public interface MiDecoratedExtensionContribution {
	
	// CONTRIBUTION
	
	public MiContainerName getTopContainerName();
	
	public MiPluginId getBundleId();
	
	public MiPluginId getContributionId();
	
	public MiContainerFractionName getContainerName();
	
	public MiExtensionPoint.MiExtensionContribution getExtensionContribution();
	
	// DROP
	
	public boolean isTop();
	
	public boolean isRoot();
	
	public MiSet<MiPluginId> getSuccessorPlugins();
	
	public MiSet<MiPluginId> getPredecessorPlugins();
	
	public MiSet<MiKey> getSuccessorKeys();
	
	public MiSet<MiKey> getPredecessorKeys();
	
	public MiKey getNamespace();
	
	public MeExtensionGroup getGroupType();
	
	public MiSet<MiPluginId> getDropPlugins();
	
	// PICK
	
	public MiContainerName getClonedContainerName();
	
	public MeExtensionType getExtensionType();
	
	public MiKey getKey();
	
	public boolean isBaseContainer();
	
	public boolean isCreateExtension();
	
	public boolean isCloneExtension();
	
	public boolean isExtendingExtension();
	
	public boolean isContainerContribution();
	
	public boolean isNamespaceContribution();
	
	public boolean isUnrelated();
	
	public MiKey getMatch();
	
	// TYPES
	
	public enum MeExtensionType implements Comparable<MeExtensionType> {
		
		NAMESPACE_CREATE(0),
		CONTAINER_CLONE(1),
		CONTAINER_CREATE(2),
		GLOBAL_EXTEND(3),
		NAMESPACE_EXTEND(4),
		CONTAINER_EXTEND(5);
		
		/**
		 * Set by each constant's constructor; the comparison methods use this value and not the
		 * declaration position.
		 */
		private final int order;
		
		MeExtensionType(int order) {
			this.order = order;
		}
		
		/**
		 * Returns -1, 0 or +1 from the order values; for example NAMESPACE_CREATE (0) against
		 * CONTAINER_EXTEND (5) gives -1.
		 */
		public final int compareOrder(MeExtensionType that) {
			return (this.order == that.order) ? 0 : (this.order < that.order) ? -1 : +1;
		}
		
		/**
		 * Strict comparison, so equal orders give false; CONTAINER_CLONE (1) is less than
		 * CONTAINER_CREATE (2).
		 */
		public boolean isLessThan(MeExtensionType that) {
			if (this.order < that.order) { return true; }
			return false;
		}
		
		/**
		 * Also strict, so a type is never greater than itself.
		 */
		public boolean isGreaterThan(MeExtensionType that) {
			if (this.order > that.order) { return true; }
			return false;
		}
		
	}
	
	public enum MeExtensionGroup {
		
		ROOT,
		STANDARD,
		TOP;
		
	}
	
}
