package com.zalralix.equinox;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Handler giving an attribute, as key, of the contribution element itself if it is named
 * elementTag, else of its first child named elementTag. None when there is no such element or the
 * attribute is not set.
 */
public final class McAttrExtensionHandler implements MiExtensionPointHandler<MiKey> {

	private final MiKey elementTag;
	private final MiKey attribute;

	private McAttrExtensionHandler(final MiKey elementTag, final MiKey attribute) {
		this.elementTag = elementTag;
		this.attribute = attribute;
	}

	public static MiExtensionPointHandler<MiKey> create(final MiKey elementTag, final MiKey attribute) {
		return new McAttrExtensionHandler(elementTag, attribute);
	}

	@Override
	public MiOpt<MiKey> handleExtensionContribution(final MiExtensionPoint.MiExtensionContribution contribution) {
		final MiOpt<IConfigurationElement> element = McExtensionContribution.findElement(contribution.getConfigurationElement(), this.elementTag);
		if (element.isNone()) {
			return McOpt.none();
		}
		final MiKey value = McKey.key(element.get().getAttribute(this.attribute.asString()));
		return value.isDefined() ? McOpt.opt(value) : McOpt.none();
	}
}
