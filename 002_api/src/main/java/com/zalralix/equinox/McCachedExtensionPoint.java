package com.zalralix.equinox;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * An extension point that reads its contributions once, handles them when their values are first
 * asked for, and answers later calls from that copy. The copy is dropped when extensions are added
 * to or removed from the extension point (if changes are tracked) and when the default registry is
 * replaced.
 */
public final class McCachedExtensionPoint<T> extends McAbstractExtensionPoint<T> {

	private static final class Snapshot<T> {
		final IExtensionRegistry registry;
		final MiList<MiExtensionContribution> contributions;
		MiList<MiPair<MiExtensionContribution, T>> handled;

		Snapshot(final IExtensionRegistry registry, final MiList<MiExtensionContribution> contributions) {
			this.registry = registry;
			this.contributions = contributions;
		}
	}

	private final McAbstractExtensionPoint<T> extensionPoint;
	private final boolean trackChanges;
	private volatile Snapshot<T> snapshot;
	private volatile int changeCount;
	private IExtensionRegistry listenedRegistry;

	private final IRegistryEventListener listener = new IRegistryEventListener() {

		@Override
		public void added(final IExtension[] extensions) {
			invalidate();
		}

		@Override
		public void removed(final IExtension[] extensions) {
			invalidate();
		}

		@Override
		public void added(final IExtensionPoint[] extensionPoints) {
			invalidate();
		}

		@Override
		public void removed(final IExtensionPoint[] extensionPoints) {
			invalidate();
		}
	};

	private McCachedExtensionPoint(final McAbstractExtensionPoint<T> extensionPoint, final boolean trackChanges) {
		this.extensionPoint = extensionPoint;
		this.trackChanges = trackChanges;
	}

	/**
	 * Caching wrapper around an extension point made by {@link McExtensionPointManager}; it tracks
	 * registry changes.
	 */
	public static <T> MiExtensionPoint<T> create(final MiExtensionPoint<T> extensionPoint) {
		if (!(extensionPoint instanceof McAbstractExtensionPoint)) {
			throw McError.create("Not an extension point of McExtensionPointManager: " + extensionPoint);
		}
		return new McCachedExtensionPoint<T>((McAbstractExtensionPoint<T>)extensionPoint, true);
	}

	/**
	 * Cached extension point over the top-level elements named elementTag, converted by handler.
	 *
	 * @param trackChanges whether the cache is dropped when the extension point's extensions change
	 */
	public static <T> MiExtensionPoint<T> create(final MiPluginId extensionPointId, final MiExtensionPointHandler<T> handler, final boolean trackChanges, final MiKey elementTag) {
		return new McCachedExtensionPoint<T>(new McRegistryExtensionPoint<T>(extensionPointId, handler, McOpt.opt(elementTag)), trackChanges);
	}

	private void invalidate() {
		this.changeCount++;
		this.snapshot = null;
	}

	private Snapshot<T> getSnapshot() {
		final IExtensionRegistry registry = RegistryFactory.getRegistry();
		Snapshot<T> current = this.snapshot;
		if (current != null && current.registry == registry) {
			return current;
		}
		synchronized (this) {
			current = this.snapshot;
			if (current == null || current.registry != registry) {
				// The listener is added before reading, so a change during the read drops the copy.
				if (this.trackChanges && registry != null && this.listenedRegistry != registry) {
					if (this.listenedRegistry != null) {
						this.listenedRegistry.removeListener(this.listener);
					}
					registry.addListener(this.listener, getExtensionPointId().asString());
					this.listenedRegistry = registry;
				}
				final int changes = this.changeCount;
				final MiList<MiExtensionContribution> contributions = McTypeSafe.unmodifiableList(this.extensionPoint.findAllExtensionContributions());
				current = new Snapshot<T>(registry, contributions);
				if (changes == this.changeCount) {
					this.snapshot = current;
				}
			}
			return current;
		}
	}

	@Override
	MiPluginId getExtensionPointId() {
		return this.extensionPoint.getExtensionPointId();
	}

	@Override
	public MiList<MiExtensionContribution> findAllExtensionContributions() {
		return getSnapshot().contributions;
	}

	@Override
	MiList<MiPair<MiExtensionContribution, T>> getHandledContributions() {
		final Snapshot<T> current = getSnapshot();
		synchronized (this) {
			if (current.handled == null) {
				current.handled = McTypeSafe.unmodifiableList(this.extensionPoint.handle(current.contributions));
			}
			return current.handled;
		}
	}

	@Override
	MiList<MiPair<MiExtensionContribution, T>> handle(final MiList<MiExtensionContribution> contributions) {
		return this.extensionPoint.handle(contributions);
	}
}
