/*
 * Builds contributions by walking each extension of the extension point and its top-level
 * configuration elements, keeping those named elementTag, and then runs the handler over them to
 * form contribution/value pairs. getHandledContributions chains both steps without any copy, so
 * every query of McAbstractExtensionPoint repeats the registry walk and all handler calls.
 * McCachedExtensionPoint instead calls findAllExtensionContributions and handle separately so it
 * can keep their results. A missing registry or an undeclared extension point is logged and gives
 * an empty list rather than an error.
 */
package com.zalralix.equinox;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the contributions from the default extension registry on every call, so each call sees the
 * registry as it is and handles the contributions afresh.
 */
final class McRegistryExtensionPoint<T> extends McAbstractExtensionPoint<T> {

	private static final Logger logger = LoggerFactory.getLogger(McRegistryExtensionPoint.class);

	private final MiPluginId extensionPointId;
	private final MiExtensionPointHandler<T> handler;
	/**
	 * Only top-level elements of this name are contributions; none takes every element.
	 */
	private final MiOpt<MiKey> elementTag;

	/**
	 * McExtensionPointManager passes none here, taking every top-level element; the cached factory
	 * passes a tag.
	 */
	McRegistryExtensionPoint(final MiPluginId extensionPointId, final MiExtensionPointHandler<T> handler, final MiOpt<MiKey> elementTag) {
		this.extensionPointId = extensionPointId;
		this.handler = handler;
		this.elementTag = elementTag;
	}

	@Override
	MiPluginId getExtensionPointId() {
		return this.extensionPointId;
	}

	@Override
	public MiList<MiExtensionContribution> findAllExtensionContributions() {
		// Created before the checks, so both early returns give an empty list.
		final MiList<MiExtensionContribution> result = McTypeSafe.createArrayList();
		final IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null) {
			// Logged on every call while the registry stays absent, since nothing here remembers
			// the result.
			logger.warn("No extension registry, so no contributions to '{}'", this.extensionPointId);
			return result;
		}
		final IExtensionPoint extensionPoint = registry.getExtensionPoint(this.extensionPointId.asString());
		if (extensionPoint == null) {
			logger.warn("Extension point '{}' is not declared in the extension registry", this.extensionPointId);
			return result;
		}
		for (final IExtension extension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement element : extension.getConfigurationElements()) {
				// Only top-level elements are compared, so nested children never become
				// contributions; with elementTag "handler", a sibling element of another name is
				// skipped.
				if (this.elementTag.isNone() || this.elementTag.get().equalsTS(McKey.key(element.getName()))) {
					result.add(new McExtensionContribution(element));
				}
			}
		}
		return result;
	}

	@Override
	MiList<MiPair<MiExtensionContribution, T>> getHandledContributions() {
		return handle(findAllExtensionContributions());
	}

	@Override
	MiList<MiPair<MiExtensionContribution, T>> handle(final MiList<MiExtensionContribution> contributions) {
		final MiList<MiPair<MiExtensionContribution, T>> result = McTypeSafe.createArrayList();
		for (final MiExtensionContribution contribution : contributions) {
			// A none from the handler drops the contribution while order is kept; an exception
			// thrown by the handler ends the whole call.
			final MiOpt<T> value = this.handler.handleExtensionContribution(contribution);
			if (value.isDefined()) {
				result.add(McPair.create(contribution, value.get()));
			}
		}
		return result;
	}
}
