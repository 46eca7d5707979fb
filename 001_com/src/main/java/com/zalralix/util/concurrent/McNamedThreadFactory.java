/*
 * Creates threads through the JDK default thread factory and renames each one to the prefix plus a
 * running number. Builder collects the prefix, which defaults to "thread".
 */
package com.zalralix.util.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory naming its threads "prefix-1", "prefix-2", ...
 */
public final class McNamedThreadFactory implements ThreadFactory {
	private final ThreadFactory delegate = Executors.defaultThreadFactory();
	private final String prefix;
	/**
	 * Shared by all callers of newThread; incrementAndGet makes the first name end in 1 and keeps
	 * numbers unique without locking.
	 */
	private final AtomicInteger count = new AtomicInteger();

	private McNamedThreadFactory(String prefix) {
		this.prefix = prefix;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public Thread newThread(Runnable r) {
		final Thread thread = delegate.newThread(r);
		thread.setName(prefix + "-" + count.incrementAndGet());
		return thread;
	}

	/** Builder of McNamedThreadFactory. */
	public static final class Builder {
		private String prefix = "thread";

		private Builder() {
		}

		/** Prefix of the thread names. */
		public Builder factoryNamePrefix(String prefix) {
			this.prefix = prefix;
			return this;
		}

		public ThreadFactory build() {
			// Each build yields a new factory whose numbering starts again at 1.
			return new McNamedThreadFactory(prefix);
		}
	}
}
