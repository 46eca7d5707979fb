package com.zalralix.util.caching;

import com.zalralix.util.MiReference;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.function.Supplier;

/**
 * Turns an MiReference.MiInitializer into cache initializers that differ in how long the cache
 * holds the created value.
 */
public final class McCacheInitializers {

	private McCacheInitializers() {
	}

	/** The value is held until it is removed from the cache. */
	public static <T> MiCacheMapInitializer<T> cache(MiReference.MiInitializer<T> initializer) {
		return initializer::initialize;
	}

	/** The value is held softly: the garbage collector may drop it when memory runs short. */
	public static <T, E extends Throwable> MiCacheMapInitializer<T> softCache(MiReference.MiInitializer<T> initializer) {
		return new MiCacheMapInitializer<T>() {
			@Override
			public T initialize() {
				return initializer.initialize();
			}

			@Override
			public Supplier<T> hold(T value) {
				return new SoftReference<>(value)::get;
			}
		};
	}

	/** The value is held weakly: it is dropped once nothing else refers to it. */
	public static <T> MiCacheMapInitializer<T> weakCache(MiReference.MiInitializer<T> initializer) {
		return new MiCacheMapInitializer<T>() {
			@Override
			public T initialize() {
				return initializer.initialize();
			}

			@Override
			public Supplier<T> hold(T value) {
				return new WeakReference<>(value)::get;
			}
		};
	}

	/**
	 * The value is held strongly for lifetimeSeconds after its creation and softly afterwards.
	 */
	public static <T> MiCacheMapInitializer<T> semiPermanentCache(int lifetimeSeconds, MiReference.MiInitializer<T> initializer) {
		return new MiCacheMapInitializer<T>() {
			@Override
			public T initialize() {
				return initializer.initialize();
			}

			@Override
			public Supplier<T> hold(T value) {
				return new SemiPermanentHolder<>(value, System.currentTimeMillis() + 1000L * lifetimeSeconds);
			}
		};
	}

	private static final class SemiPermanentHolder<T> implements Supplier<T> {
		private final SoftReference<T> soft;
		private final long strongUntil;
		private volatile T strong;

		SemiPermanentHolder(T value, long strongUntil) {
			this.soft = new SoftReference<>(value);
			this.strong = value;
			this.strongUntil = strongUntil;
		}

		@Override
		public T get() {
			if ((strong != null) && (System.currentTimeMillis() >= strongUntil)) {
				strong = null;
			}
			final T value = strong;
			return (value != null) ? value : soft.get();
		}
	}
}
