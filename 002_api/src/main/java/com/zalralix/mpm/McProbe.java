package com.zalralix.mpm;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named timing probe. start opens an entry; log on that entry writes the elapsed time to the
 * owner's logger at debug level.
 */
public final class McProbe {

	private final Logger logger;
	private final String name;

	private McProbe(final Class<?> owner, final String name) {
		this.logger = LoggerFactory.getLogger(owner);
		this.name = name;
	}

	public static McProbe create(final Class<?> owner, final String name) {
		return new McProbe(owner, name);
	}

	public Entry start(final String step) {
		return new Entry(step, System.nanoTime());
	}

	/**
	 * One timed run of a step, from start until log.
	 */
	public final class Entry {

		private final String step;
		private final long startNanos;

		private Entry(final String step, final long startNanos) {
			this.step = step;
			this.startNanos = startNanos;
		}

		public void log() {
			if (logger.isDebugEnabled()) {
				logger.debug("{}.{}: {} ms", name, step, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
			}
		}
	}

}
