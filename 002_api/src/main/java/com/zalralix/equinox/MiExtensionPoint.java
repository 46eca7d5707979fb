package com.zalralix.equinox;

import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An extension point of the Eclipse extension registry whose contributions are converted to T by an
 * {@link MiExtensionPointHandler}. A contribution is one top-level element of an extension.
 */
public interface MiExtensionPoint<T> {

	/**
	 * One contribution: a configuration element of an extension plus the ids of its contributor.
	 */
	interface MiExtensionContribution {

		IConfigurationElement getConfigurationElement();

		/**
		 * The contributing bundle (the contributor name).
		 */
		MiPluginId getBundleId();

		/**
		 * The unique id of the declaring extension; the bundle id when the extension has no id.
		 */
		MiPluginId getContributionId();

		/**
		 * The attribute of the element as key; the undefined key when absent.
		 */
		MiKey getAttrValue(MiKey attribute);
	}

	/**
	 * All contributions, in registry order, whether the handler accepts them or not.
	 */
	MiList<MiExtensionContribution> findAllExtensionContributions();

	/**
	 * The contributions whose attribute scopeKey equals valueKey, each paired with its handled value
	 * (contributions the handler rejects are left out).
	 */
	MiSet<MiPair<MiExtensionContribution, T>> getExtensionContributions(MiKey scopeKey, MiKey valueKey);

	/**
	 * The handled values of the contributions with the given contribution id.
	 */
	MiSet<T> getExtensions(MiPluginId id);

	/**
	 * The single handled value; fails if there is none or more than one.
	 */
	T getUniqueExtension();

	/**
	 * The ids of all bundles contributing to this extension point.
	 */
	MiSet<MiPluginId> findAllBundlesIds();
}
