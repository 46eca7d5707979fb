/*
 * Delays creating an environment until one of its methods is first called, then forwards every
 * MiEnvironment call to the environment that the Supplier returned. getEnvironment uses
 * double-checked locking on a volatile field, so the Supplier runs under the object's lock and
 * other threads wait for its result. If the Supplier throws or returns null, the field stays null
 * and the next call tries again. Serialization writes the resolved delegate in place of this
 * wrapper.
 */
package com.zalralix.api.environment;

import com.google.common.base.Supplier;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.ObjectStreamException;
import java.util.Map;

public class McLazyEnvironment implements MiEnvironment {

	private static final long serialVersionUID = 1L;

	private final Supplier<MiEnvironment> environmentSupplier;
	/**
	 * Volatile so that a thread taking the unlocked fast path sees a fully set delegate.
	 */
	private volatile MiEnvironment delegateEnvironment;
	/**
	 * Read and written only while holding the lock.
	 */
	private boolean inSupplier;

	private MiEnvironment getEnvironment() {
		if(delegateEnvironment == null) {
			synchronized(this) {
				// The monitor is reentrant, so only the thread that is already running the
				// Supplier can see true here; this happens when the Supplier calls back into this
				// object.
				if(inSupplier) {
					throw McError.create("Recursion detected while initializing lazy environment");
				}
				if(delegateEnvironment == null) {
					inSupplier = true;
					try {
						// The finally block clears the flag even when the Supplier throws, so a
						// later call can try again.
						delegateEnvironment = environmentSupplier.get();
					}
					finally {
						inSupplier = false;
					}
				}
			}
		}
		return delegateEnvironment;
	}

	public McLazyEnvironment(final Supplier<MiEnvironment> environmentSupplier) {
		this.environmentSupplier = environmentSupplier;
		delegateEnvironment = null;
		inSupplier = false;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Reads the field directly, so printing does not start initialization and shows null
		// before first use.
		sb.append("McLazyEnvironment: ").append(delegateEnvironment);
		return sb.toString();
	}

	@Override
	public Path getPath() {
		return getEnvironment().getPath();
	}

	@Override
	public MiEnvironment getEnvironment(final Path subPath) {
		return getEnvironment().getEnvironment(subPath);
	}

	@Override
	public MiEnvironment getEnvironment(final String subPath) {
		return getEnvironment().getEnvironment(subPath);
	}

	@Override
	public MiSet<Class<?>> getTypes() {
		return getEnvironment().getTypes();
	}

	@Override
	public MiSet<Object> getValues() {
		return getEnvironment().getValues();
	}

	@Override
	public <T> MiSet<T> getValues(final Class<T> clazz) {
		return getEnvironment().getValues(clazz);
	}

	@Override
	public MiList<Object> listValues() {
		return getEnvironment().listValues();
	}

	@Override
	public <T> MiList<T> listValues(final Class<T> clazz) {
		return getEnvironment().listValues(clazz);
	}

	@Override
	public <T> T getValue(final Class<T> clazz) throws NoMatchingElementException, NoUniqueElementException {
		return getEnvironment().getValue(clazz);
	}

	@Override
	public <T> MiOpt<T> getValueOpt(final Class<T> clazz) throws NoUniqueElementException {
		return getEnvironment().getValueOpt(clazz);
	}

	@Override
	public boolean isDefined() {
		return getEnvironment().isDefined();
	}

	@Override
	public MiSet<Path> getContributionPaths() {
		return getEnvironment().getContributionPaths();
	}

	@Override
	public MiPluginId getContributionId() {
		return getEnvironment().getContributionId();
	}

	@Override
	public MiSet<MiEnvironment> getContributions(final MiPluginId ID) {
		return getEnvironment().getContributions(ID);
	}

	@Override
	public MiSet<Map.Entry<Path, MiSet<MiEnvironment>>> getPathContributions() {
		return getEnvironment().getPathContributions();
	}

	@Override
	public MiOpt<MiMap<Path, MiSet<Throwable>>> getErrors() {
		return getEnvironment().getErrors();
	}

	@Override
	public MiOpt<String> getErrorDescriptions() {
		return getEnvironment().getErrorDescriptions();
	}

	/**
	 * Forces initialization, and the stream then holds the delegate itself, so reading it back
	 * gives the delegate rather than a lazy wrapper.
	 */
	private Object writeReplace() throws ObjectStreamException {
		return getEnvironment();
	}

	@Override
	public Overlay withOverlay(final MiEnvironment overlay) {
		return getEnvironment().withOverlay(overlay);
	}

}
