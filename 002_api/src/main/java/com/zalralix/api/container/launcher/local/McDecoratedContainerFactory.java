/*
 * Wraps an extension contribution together with the container factory it supplies, so that
 * factories can be sorted and compared like other contributions. Container creation goes to the
 * wrapped factory. Names and plugin ids come from a container base built from the contribution's
 * own ids. Sorting orders first by extension type, then by key, and the type direction is shared
 * by all instances and fixed by defineExtensionOrder. Equality and hashing rest on the key alone.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.internal.McContainerBase;
import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.environment.MiEnvironmentInfo;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.equinox.MiExtensionPoint;
import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

final class McDecoratedContainerFactory extends McAbstractExtensionContribution implements MiDecoratedContainerFactory {

	private final MiContainerFactory containerFactory;
	private final MiContainerBase.MiCommon containerBase;

	// Set once by defineExtensionOrder(): -1 reverses the extension-type order, 1 keeps it
	private static MiLazy<Integer> reverseExtensionTypeFactor = McLazy.<Integer> immutable();

	private McDecoratedContainerFactory(final MiExtensionPoint.MiExtensionContribution extensionContribution,
			final MiContainerFactory containerFactory, final MiContainerName cloneContainerName, final MiDecoratedExtensionContribution.MeExtensionType extensionType,
			final MiContainerName containerName, final MiContainerFractionName containerFractionName) {
		super(extensionContribution, cloneContainerName, extensionType);
		// The base takes its contribution and bundle ids from the contribution itself, so
		// getContributionId and getBundleId report the contribution's ids.
		containerBase = McContainerBase.create(containerName, containerFractionName, extensionContribution.getContributionId(), extensionContribution.getBundleId());
		this.containerFactory = containerFactory;
	}

	public McDecoratedContainerFactory(final MiExtensionPoint.MiExtensionContribution extensionContribution,
			final MiContainerFactory containerFactory, final MiDecoratedExtensionContribution.MeExtensionType extensionType, final MiContainerName containerName, final MiContainerFractionName containerFractionName) {
		// There is no clone source here, so the clone container name is left undefined.
		this(extensionContribution, containerFactory, McContainerName.undefined(), extensionType, containerName, containerFractionName);
	}

	public McDecoratedContainerFactory(final MiExtensionPoint.MiExtensionContribution extensionContribution,
			final MiContainerFactory containerFactory, final MiKey cloneContainer, final MiDecoratedExtensionContribution.MeExtensionType extensionType, final MiContainerName containerName, final MiContainerFractionName containerFractionName) {
		// The key of the container to clone is turned into a container name for the base class.
		this(extensionContribution, containerFactory, McContainerName.create(cloneContainer), extensionType, containerName, containerFractionName);
	}

	// delegate
	@Override
	public MiContainerEvents createContainer(final MiContainerFactory.MiResources resources) {
		return containerFactory.createContainer(resources);
	}

	// delegate
	@Override
	public MiContainerName getTopContainerName() {
		return containerBase.getTopContainerName();
	}

	// delegate
	@Override
	public MiEnvironmentInfo getEnvironmentInfo() {
		return containerBase.getEnvironmentInfo();
	}

	// delegate
	@Override
	public MiPluginId getBundleId() {
		return containerBase.getBundleId();
	}

	// delegate
	@Override
	public MiPluginId getContributionId() {
		return containerBase.getContributionId();
	}

	// delegate
	@Override
	public MiContainerFractionName getContainerName() {
		return containerBase.getContainerName();
	}

	/*
	 * Defines the extension order once; 'reversed' inverts the natural extension-type order.
	 */
	public static void defineExtensionOrder(final boolean reversed) {
		// Example: defineExtensionOrder(true) stores -1, so a type comparison result of 1 becomes
		// -1 and the types sort in reverse. Keys are still compared in their natural order.
		final int factor = reversed ? -1 : 1;
		reverseExtensionTypeFactor.setOnce(factor); // define once
	}

	/*
	 * equivalence
	 */

	@Override
	public int compareTo(final MiDecoratedContainerFactory dcf) {
		// The extension type decides first. The shared factor is read only when the types differ,
		// so two factories of the same type can be compared before the order is defined.
		int res = getExtensionType().compareOrder(dcf.getExtensionType());
		if (res != 0) {
			res = reverseExtensionTypeFactor.get() * res;
			return res;
		}
		// The types rank the same, so the keys decide.
		return getKey().compareTo(dcf.getKey());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the key feeds the hash, in line with equals, which also looks only at the key. A
		// null key hashes to 31, that is 31 * 1 + 0.
		result = (prime * result) + ((getKey() == null) ? 0 : getKey().hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Requires the exact same class, so a factory never equals another kind of contribution
		// that has the same key.
		if (getClass() != obj.getClass()) return false;
		final McDecoratedContainerFactory other = (McDecoratedContainerFactory) obj;
		if (getKey() == null) {
			if (other.getKey() != null) return false;
		}
		else if (!getKey().equalsTS(other.getKey())) return false;
		return true;
	}

	@Override
	public boolean equalsTS(final MiDecoratedContainerFactory that) {
		// Delegates to equals, so the typed and untyped comparisons always agree.
		return this.equals(that);
	}

}
