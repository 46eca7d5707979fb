/*
 * Feeds a named histogram with a running cache-hit percentage. Each hit or miss counts one sample
 * and records 100 * hits / samples, and reset restarts both counters.
 */
package com.zalralix.api.cache;

import com.codahale.metrics.Histogram;
import com.zalralix.metrics.McMetrics;
import com.zalralix.util.caching.MiCacheMapWithException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McCacheMetrics implements MiCacheMapWithException.CacheEventCallback {

	private static final Logger logger = LoggerFactory.getLogger(McCacheMetrics.class);

	private final Histogram cacheHitRatio;
	private long hits;
	private long samples;

	public McCacheMetrics(final String cacheName) {
		this.cacheHitRatio = McMetrics.histogram(getClass(), "cache-hit-ratio", cacheName);
		if (logger.isInfoEnabled()) {
			logger.info("Metrics enabled for cache: {}", cacheName);
		}
	}

	private void update() {
		samples++;
		// Multiplying before dividing keeps the integer result meaningful. Division still
		// truncates: 2 hits in 3 samples records 66, not 67.
		this.cacheHitRatio.update(100 * hits / samples);
	}

	@Override
	public void hit() {
		hits++;
		update();
	}

	@Override
	public void miss() {
		update();
	}

	@Override
	public void reset() {
		// Only the counters are cleared; percentages already recorded stay in the histogram.
		hits = 0;
		samples = 0;
	}
}
