/*
 * Implements the queries of MiExtensionPoint over three hooks that subclasses supply: the
 * extension point id, the accepted contribution/value pairs, and a handle step. Each value query
 * fetches getHandledContributions once and filters it, while findAllBundlesIds walks
 * findAllExtensionContributions instead. Results go into linked hash sets, which keep registry
 * order and collapse equal elements.
 */
package com.zalralix.equinox;

import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

/**
 * The queries of an extension point, answered from its contributions and their handled values.
 */
abstract class McAbstractExtensionPoint<T> implements MiExtensionPoint<T> {

	abstract MiPluginId getExtensionPointId();

	/**
	 * Every contribution the handler accepts, paired with its value, in registry order.
	 */
	abstract MiList<MiPair<MiExtensionContribution, T>> getHandledContributions();

	/**
	 * The given contributions that the handler accepts, paired with their values.
	 */
	abstract MiList<MiPair<MiExtensionContribution, T>> handle(MiList<MiExtensionContribution> contributions);

	@Override
	public MiSet<MiPair<MiExtensionContribution, T>> getExtensionContributions(final MiKey scopeKey, final MiKey valueKey) {
		final MiSet<MiPair<MiExtensionContribution, T>> result = McTypeSafe.createLinkedHashSet();
		for (final MiPair<MiExtensionContribution, T> pair : getHandledContributions()) {
			// Matches on the contribution's own attribute, not on the handled value; a
			// contribution the handler rejects never appears even when its attribute equals
			// valueKey.
			if (pair.getFirst().getAttrValue(scopeKey).equalsTS(valueKey)) {
				result.add(pair);
			}
		}
		return result;
	}

	@Override
	public MiSet<T> getExtensions(final MiPluginId id) {
		final MiSet<T> result = McTypeSafe.createLinkedHashSet();
		for (final MiPair<MiExtensionContribution, T> pair : getHandledContributions()) {
			// Several contributions can share an id, for example two extensions without ids from
			// one bundle, so all their values are collected.
			if (pair.getFirst().getContributionId().equalsTS(id)) {
				result.add(pair.getSecond());
			}
		}
		return result;
	}

	@Override
	public T getUniqueExtension() {
		final MiList<MiPair<MiExtensionContribution, T>> handled = getHandledContributions();
		// Both zero and several accepted contributions fail; with two accepted, the message reads
		// "found 2" and lists both pairs.
		if (handled.size() != 1) {
			throw McError.create("Expected exactly one contribution to extension point '" + getExtensionPointId().asString() + "', found " + handled.size() + ": " + handled);
		}
		return handled.get(0).getSecond();
	}

	@Override
	public MiSet<MiPluginId> findAllBundlesIds() {
		final MiSet<MiPluginId> result = McTypeSafe.createLinkedHashSet();
		// Uses every contribution, so a bundle counts even when the handler rejects all its
		// elements.
		for (final MiExtensionContribution contribution : findAllExtensionContributions()) {
			result.add(contribution.getBundleId());
		}
		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + getExtensionPointId().asString() + ")";
	}
}
