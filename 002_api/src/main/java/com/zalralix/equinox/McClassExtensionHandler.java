package com.zalralix.equinox;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler that creates the executable extension named by a class attribute: of the contribution
 * element itself if it is named elementTag, else of its first child named elementTag. A
 * contribution without such an element gives none; one whose class cannot be created, or is not a
 * T, is logged and gives none.
 */
public final class McClassExtensionHandler<T> implements MiExtensionPointHandler<T> {

	private static final Logger logger = LoggerFactory.getLogger(McClassExtensionHandler.class);

	private static final MiKey CLASS_ATTRIBUTE = McKey.key("class");

	private final Class<T> clazz;
	/**
	 * None takes the contribution element itself.
	 */
	private final MiOpt<MiKey> elementTag;
	private final MiKey classAttribute;

	private McClassExtensionHandler(final Class<T> clazz, final MiOpt<MiKey> elementTag, final MiKey classAttribute) {
		this.clazz = clazz;
		this.elementTag = elementTag;
		this.classAttribute = classAttribute;
	}

	/**
	 * Class from the attribute "class".
	 */
	public static <T> MiExtensionPointHandler<T> create(final Class<T> clazz, final MiKey elementTag) {
		return create(clazz, elementTag, CLASS_ATTRIBUTE);
	}

	public static <T> MiExtensionPointHandler<T> create(final Class<T> clazz, final MiKey elementTag, final MiKey classAttribute) {
		return new McClassExtensionHandler<T>(clazz, McOpt.opt(elementTag), classAttribute);
	}

	/**
	 * Handler creating the class named by classAttribute of the contribution element itself; none if
	 * the element does not have the attribute.
	 */
	static <T> MiExtensionPointHandler<T> createForContributionElement(final Class<T> clazz, final MiKey classAttribute) {
		return new McClassExtensionHandler<T>(clazz, McOpt.none(), classAttribute);
	}

	@Override
	public MiOpt<T> handleExtensionContribution(final MiExtensionPoint.MiExtensionContribution contribution) {
		final MiOpt<IConfigurationElement> element = this.elementTag.isDefined()
				? McExtensionContribution.findElement(contribution.getConfigurationElement(), this.elementTag.get())
				: McOpt.opt(contribution.getConfigurationElement()).filter(e -> e.getAttribute(this.classAttribute.asString()) != null);
		if (element.isNone()) {
			return McOpt.none();
		}
		final Object extension;
		try {
			extension = element.get().createExecutableExtension(this.classAttribute.asString());
		} catch (final CoreException e) {
			logger.error("Cannot create the '{}' of contribution '{}' from bundle '{}'", element.get().getName(), contribution.getContributionId().asString(), contribution.getBundleId().asString(), e);
			return McOpt.none();
		}
		if (!this.clazz.isInstance(extension)) {
			logger.error("The '{}' of contribution '{}' is a {}, not a {}", element.get().getName(), contribution.getContributionId().asString(), extension.getClass().getName(), this.clazz.getName());
			return McOpt.none();
		}
		return McOpt.opt(this.clazz.cast(extension));
	}
}
