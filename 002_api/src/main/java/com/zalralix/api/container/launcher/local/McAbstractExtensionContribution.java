/*
 * Wraps one extension-point contribution and answers questions about it from its configuration
 * element and a fixed extension type: the key it matches, its namespace, its group, and which
 * plugins it must follow, precede or drop. The plugin sets and the group are read from the
 * configuration element on first request and then cached in fields, so later calls return the same
 * objects. The type predicates feed getNamespace, getGroupType and isUnrelated. Equality and
 * hashing go only through getKey, which is derived from getContributionId.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Base extension handler for contributions.
 */
abstract class McAbstractExtensionContribution implements MiDecoratedExtensionContribution {

	// Common extension attribute keys
	public final static MiKey CONTAINER_ATTR_KEY = McKey.key("container");
	/**
	 * Read as an attribute name by getMatch for namespace contributions.
	 */
	public final static MiKey NAMESPACE_ATTR_KEY = McKey.key("namespace");
	/**
	 * Returned as the match key itself for global extensions, not read as an attribute.
	 */
	public final static MiKey ANY_ATTR_KEY = McKey.key("any");

	// Common extension XML TAG names
	private static final String SUCCESSOR_TAG_NAME = "successor";
	/**
	 * The "successor" and "predecessor" tags are read only when no "above" or "below" children are
	 * found; see getSuccessorPlugins and getPredecessorPlugins.
	 */
	private static final String PREDECESSOR_TAG_NAME = "predecessor";
	private static final String ABOVE_TAG_NAME = "above";
	private static final String BELOW_TAG_NAME = "below";
	/**
	 * Drop children have no alternative tag name.
	 */
	private static final String DROP_TAG_NAME = "drop";
	/**
	 * Every ordering and drop child element names its plugin through this attribute.
	 */
	private static final String REF_ATTR_NAME = "id";
	private static final String TYPE_ATTR_NAME = "type";
	private static final String GROUP_ATTR_NAME = "group";
	/**
	 * Same text as NAMESPACE_ATTR_KEY; getNamespace reads the attribute by this string, while
	 * getMatch uses the key.
	 */
	private static final String NAMESPACE_ATTR_NAME = "namespace";

	// Common extension attribute values
	private static final MiKey TYPE_VALUE_GENERIC_KEY = McKey.key("generic");
	/**
	 * These two values are compared against the "group" attribute, whereas the generic value is
	 * compared against the "type" attribute.
	 */
	private static final MiKey TYPE_VALUE_TOP_KEY = McKey.key("top");
	private static final MiKey TYPE_VALUE_ROOT_KEY = McKey.key("root");

	// The contribution
	private final MiExtensionPoint.MiExtensionContribution extensionContribution;

	// Lazy initialized contribution information
	private MiSet<MiPluginId> successorPlugins;
	/**
	 * Null means not read yet; each getter fills its field once, and an empty result is cached
	 * too, so the element is not read again.
	 */
	private MiSet<MiPluginId> predecessorPlugins;
	private MiSet<MiPluginId> dropPlugins;

	/*
	 * The name of the cloned container in clone extensions.
	 */

	private final MiContainerName cloneContainerName;
	private final MeExtensionType extensionType;
	/**
	 * Null until getGroupType computes it.
	 */
	private MeExtensionGroup extensionGroup;

	/**
	 * The plugin sets start null so the first getter call reads them from the configuration
	 * element.
	 */
	public McAbstractExtensionContribution(final MiExtensionPoint.MiExtensionContribution aExtensionContribution, final MiContainerName aCloneContainerName, final MeExtensionType anExtensionType) {
		this.extensionContribution = aExtensionContribution;
		this.cloneContainerName = aCloneContainerName;
		this.extensionType = anExtensionType;

		this.predecessorPlugins = null;
		this.successorPlugins = null;
		this.dropPlugins = null;
	}

	/**
	 * Used for contributions that clone no container, so the cloned container name is undefined.
	 */
	public McAbstractExtensionContribution(final MiExtensionPoint.MiExtensionContribution aExtensionContribution, final MeExtensionType anExtensionType) {
		this(aExtensionContribution, McContainerName.undefined(), anExtensionType);
	}

	/**
	 * The key is turned into a container name.
	 */
	public McAbstractExtensionContribution(final MiExtensionPoint.MiExtensionContribution aExtensionContribution, final MiKey cloneContainer, final MeExtensionType anExtensionType) {
		this(aExtensionContribution, McContainerName.create(cloneContainer), anExtensionType);
	}

	@Override
	public MiContainerName getClonedContainerName() {
		return this.cloneContainerName;
	}

	@Override
	public MiExtensionPoint.MiExtensionContribution getExtensionContribution() {
		return this.extensionContribution;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("plugin: ")
				.append(getContributionId().asString())
				.toString();
	}

	/**
	 * Return the key to use when matching the contribution: "any" for global contributions, "namespace:*" for namespace contributions and the value of the container attribute for container contributions.
	 */
	@Override
	public MiKey getMatch() {
		// Example: a NAMESPACE_CREATE contribution with namespace="abc" yields the key "abc:*",
		// and a GLOBAL_EXTEND yields "any" without reading any attribute.
		MiKey attrName = McKey.undefined();
		MiKey match = McKey.undefined();
		final IConfigurationElement configurationElement = getExtensionContribution().getConfigurationElement();
		switch (this.extensionType) {
		case NAMESPACE_CREATE:
		case NAMESPACE_EXTEND:
			match = McKey.key(new StringBuilder()
					.append(configurationElement.getAttribute(NAMESPACE_ATTR_KEY.asString()))
					.append(":*")
					.toString());
			break;
		case CONTAINER_CLONE:
		case CONTAINER_CREATE:
		case CONTAINER_EXTEND:
			// Container types leave match undefined so that the final line reads the "container"
			// attribute.
			attrName = CONTAINER_ATTR_KEY;
			break;
		case GLOBAL_EXTEND:
			match = ANY_ATTR_KEY;
			break;
		default:
			break;
		}
		// Namespace and global types return here; only container types fall through to the
		// attribute lookup.
		if (match.isDefined()) {
			return match;
		}
		return McKey.key(configurationElement.getAttribute(attrName.asString()));
	}

	/**
	 * Collects the value of attr from each child element named tag, in document order; the linked
	 * hash set drops duplicate ids, and no matching children gives an empty set.
	 */
	private MiSet<MiPluginId> getPlugins(final String tag, final String attr) {
		final MiSet<MiPluginId> plugins = McTypeSafe.createLinkedHashSet();

		final IConfigurationElement element = getExtensionContribution().getConfigurationElement();

		for (final IConfigurationElement child : element.getChildren(tag)) {
			final MiPluginId extendPluginId = McPluginId.create(child.getAttribute(attr));
			plugins.add(extendPluginId);
		}

		return plugins;
	}

	boolean isWildCardExtension() {
		// Container extensions name a single container, so only global and namespace extensions
		// count as wildcards.
		if (this.extensionType == MeExtensionType.GLOBAL_EXTEND || this.extensionType == MeExtensionType.NAMESPACE_EXTEND) {
			return true;
		}
		return false;
	}

	private MiKey getAttrValue(final String attr) {
		final IConfigurationElement element = getExtensionContribution().getConfigurationElement();
		return McKey.key(element.getAttribute(attr));
	}

	@Override
	public MiKey getNamespace() {
		// Container contributions take the namespace from their container name, namespace
		// contributions from the "namespace" attribute, and global extensions get an undefined
		// key.
		if (isContainerContribution()) {
			return getContainerName().getNamespace();
		} else if (isNamespaceContribution()) {
			return getAttrValue(NAMESPACE_ATTR_NAME);
		}
		return McKey.undefined();
	}

	@Override
	public MiSet<MiPluginId> getSuccessorPlugins() {
		if (this.successorPlugins == null) {
			// "above" children take precedence: with one above id="a" and one successor id="b" the
			// result is {a}; "successor" is read only when no above ids are found.
			this.successorPlugins = getPlugins(ABOVE_TAG_NAME, REF_ATTR_NAME);
			if (this.successorPlugins.isEmpty()) {
				this.successorPlugins = getPlugins(SUCCESSOR_TAG_NAME, REF_ATTR_NAME);
			}
		}
		return this.successorPlugins;
	}

	@Override
	public MiSet<MiKey> getSuccessorKeys() {
		final MiSet<MiPluginId> pluginSet = getSuccessorPlugins();
		// createKeySet keeps the order of the plugin set and turns each id into a key with asKey.
		return createKeySet(pluginSet);
	}

	@Override
	public MiSet<MiKey> getPredecessorKeys() {
		final MiSet<MiPluginId> pluginSet = getPredecessorPlugins();
		return createKeySet(pluginSet);
	}

	private MiSet<MiKey> createKeySet(final MiSet<MiPluginId> pluginSet) {
		final MiSet<MiKey> keySet = McTypeSafe.createLinkedHashSet();
		for (final MiPluginId plugin : pluginSet) {
			keySet.add(plugin.asKey());
		}
		return keySet;
	}

	@Override
	public MiSet<MiPluginId> getPredecessorPlugins() {
		if (this.predecessorPlugins == null) {
			// Same precedence as for successors: "below" wins, and "predecessor" is read only when
			// no below ids are found.
			this.predecessorPlugins = getPlugins(BELOW_TAG_NAME, REF_ATTR_NAME);
			if (this.predecessorPlugins.isEmpty()) {
				this.predecessorPlugins = getPlugins(PREDECESSOR_TAG_NAME, REF_ATTR_NAME);
			}
		}
		return this.predecessorPlugins;
	}

	@Override
	public MiSet<MiPluginId> getDropPlugins() {
		if (this.dropPlugins == null) {
			this.dropPlugins = getPlugins(DROP_TAG_NAME, REF_ATTR_NAME);
		}
		return this.dropPlugins;
	}

	/**
	 * Returns extension group for this extension contribution.
	 */
	@Override
	public MeExtensionGroup getGroupType() {
		// Each later rule overrides the earlier ones. A CONTAINER_EXTEND with type="generic" and
		// no group ends as TOP, a CONTAINER_CREATE with type="generic" ends as ROOT, and any
		// contribution with group="top" ends as TOP.
		if (this.extensionGroup == null) {
			final MiKey attrValue = getAttrValue(TYPE_ATTR_NAME);

			// STANDARD when neither the type nor the group attribute matches a known value.
			this.extensionGroup = MeExtensionGroup.STANDARD;

			if (attrValue.equalsTS(TYPE_VALUE_GENERIC_KEY)) {
				this.extensionGroup = MeExtensionGroup.TOP;
			}

			// Create and clone extensions belong to the root group
			if (isCreateExtension() || isCloneExtension()) {
				this.extensionGroup = MeExtensionGroup.ROOT;
			}

			// The group attribute overrules the extension group
			final MiKey groupAttrValue = getAttrValue(GROUP_ATTR_NAME);
			// The group attribute is checked last, so it wins over both the type attribute and the
			// extension type.
			if (groupAttrValue.equalsTS(TYPE_VALUE_TOP_KEY)) {
				this.extensionGroup = MeExtensionGroup.TOP;
			}
			if (groupAttrValue.equalsTS(TYPE_VALUE_ROOT_KEY)) {
				this.extensionGroup = MeExtensionGroup.ROOT;
			}
		}
		return this.extensionGroup;
	}

	@Override
	public boolean isTop() {
		if (getGroupType() == MeExtensionGroup.TOP) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isRoot() {
		if (getGroupType() == MeExtensionGroup.ROOT) {
			return true;
		}
		return false;
	}

	@Override
	public MeExtensionType getExtensionType() {
		return this.extensionType;
	}

	@Override
	public boolean isCreateExtension() {
		// True for container creates and namespace creates only.
		if (this.extensionType != MeExtensionType.CONTAINER_CREATE && this.extensionType != MeExtensionType.NAMESPACE_CREATE) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isCloneExtension() {
		if (this.extensionType == MeExtensionType.CONTAINER_CLONE) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNamespaceContribution() {
		if (this.extensionType != MeExtensionType.NAMESPACE_CREATE && this.extensionType != MeExtensionType.NAMESPACE_EXTEND) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isContainerContribution() {
		if (this.extensionType == MeExtensionType.CONTAINER_CREATE || this.extensionType == MeExtensionType.CONTAINER_CLONE || this.extensionType == MeExtensionType.CONTAINER_EXTEND) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isBaseContainer() {
		// Same condition that puts a contribution in the ROOT group by default in getGroupType.
		if (isCreateExtension() || isCloneExtension()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isExtendingExtension() {
		if (this.extensionType == MeExtensionType.GLOBAL_EXTEND || this.extensionType == MeExtensionType.NAMESPACE_EXTEND || this.extensionType == MeExtensionType.CONTAINER_EXTEND) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isUnrelated() {
		// An extending contribution with no ordering ids under any of the four tags that is also
		// outside the TOP group; these calls trigger the lazy reads.
		if (isExtendingExtension() && getPredecessorPlugins().isEmpty() && getSuccessorPlugins().isEmpty() && !isTop()) {
			return true;
		}
		return false;
	}

	@Override
	public MiKey getKey() {
		// Both hashCode and equals depend only on this key.
		return getContributionId().asKey();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so two different subclasses with the same key are
		// not equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McAbstractExtensionContribution other = (McAbstractExtensionContribution) obj;
		if (getKey() == null) {
			if (other.getKey() != null) {
				return false;
			}
		} else if (!getKey().equalsTS(other.getKey())) {
			return false;
		}
		return true;
	}

}
