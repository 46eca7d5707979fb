package com.zalralix.mpm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named timing probe. start opens an entry; log (or close) on that entry writes the elapsed time
 * and the entry's attributes to the owner's logger at debug level.
 */
public final class McProbe {

	private final Logger logger;
	private final String name;

	private McProbe(final Class<?> owner, final String name) {
		this.logger = LoggerFactory.getLogger(owner);
		this.name = name;
	}

	/**
	 * Probe of owner named by the given parts.
	 */
	public static McProbe create(final Class<?> owner, final String... names) {
		return new McProbe(owner, String.join(".", names));
	}

	/**
	 * A probe or entry name: the class name followed by the parts, separated by dots.
	 */
	public static String createName(final Class<?> owner, final String... names) {
		final StringBuilder sb = new StringBuilder(owner.getName());
		for (final String part : names) {
			sb.append('.').append(part);
		}
		return sb.toString();
	}

	public Entry start(final String step) {
		return new Entry(step, System.nanoTime());
	}

	/**
	 * One timed run of a step, from start until log or close.
	 */
	public final class Entry implements AutoCloseable {

		private final String step;
		private final long startNanos;
		private final Map<String, Object> attributes = new LinkedHashMap<>();

		private Entry(final String step, final long startNanos) {
			this.step = step;
			this.startNanos = startNanos;
		}

		/**
		 * Adds an attribute; its value is rendered (toString) only when the entry is logged.
		 */
		public Entry setAttribute(final String attribute, final Object value) {
			this.attributes.put(attribute, value);
			return this;
		}

		public void log() {
			if (logger.isDebugEnabled()) {
				logger.debug("{}.{}: {} ms {}", name, step, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos), attributes);
			}
		}

		/**
		 * Same as log().
		 */
		@Override
		public void close() {
			log();
		}
	}

}
