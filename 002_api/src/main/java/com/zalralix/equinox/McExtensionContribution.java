/*
 * Wraps one registry configuration element and reads its bundle id and contribution id in the
 * constructor, so the getters return stored values. Equality and hash delegate to the wrapped
 * element, so two wrappers of one element are equal; this matters because McRegistryExtensionPoint
 * creates new wrappers on each read and McAbstractExtensionPoint gathers results into sets.
 * findElement serves the handlers that pick the element holding their attribute.
 */
package com.zalralix.equinox;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * A configuration element read from the registry. The ids are read once, when it is created.
 */
final class McExtensionContribution implements MiExtensionPoint.MiExtensionContribution {

	private final IConfigurationElement element;
	private final MiPluginId bundleId;
	private final MiPluginId contributionId;

	McExtensionContribution(final IConfigurationElement element) {
		this.element = element;
		this.bundleId = McPluginId.create(element.getContributor().getName());
		final IExtension extension = element.getDeclaringExtension();
		final MiPluginId extensionId = McPluginId.create(extension.getUniqueIdentifier());
		// Falls back to the contributor's name: an extension declared without an id gets its
		// bundle id, so getExtensions with that bundle id finds it.
		this.contributionId = extensionId.isDefined() ? extensionId : this.bundleId;
	}

	@Override
	public IConfigurationElement getConfigurationElement() {
		return this.element;
	}

	@Override
	public MiPluginId getBundleId() {
		return this.bundleId;
	}

	@Override
	public MiPluginId getContributionId() {
		return this.contributionId;
	}

	@Override
	public MiKey getAttrValue(final MiKey attribute) {
		return McKey.key(this.element.getAttribute(attribute.asString()));
	}

	/**
	 * The element itself if it is named tag, otherwise its first child named tag.
	 */
	static MiOpt<IConfigurationElement> findElement(final IConfigurationElement element, final MiKey tag) {
		// The element itself is tested first, so a matching child is never reached when the top
		// element already has the tag; among the children only the first match is returned.
		if (tag.equalsTS(McKey.key(element.getName()))) {
			return McOpt.opt(element);
		}
		for (final IConfigurationElement child : element.getChildren()) {
			if (tag.equalsTS(McKey.key(child.getName()))) {
				return McOpt.opt(child);
			}
		}
		return McOpt.none();
	}

	@Override
	public boolean equals(final Object obj) {
		// Compares only the wrapped elements; the cached ids follow from them.
		return obj instanceof McExtensionContribution && this.element.equals(((McExtensionContribution)obj).element);
	}

	@Override
	public int hashCode() {
		return this.element.hashCode();
	}

	@Override
	public String toString() {
		return this.element.getName() + " (" + this.contributionId.asString() + ")";
	}
}
