package com.zalralix.metrics;

import com.codahale.metrics.Histogram;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;

/**
 * Access to the library's metrics, kept in the shared Dropwizard registry named
 * {@link #REGISTRY_NAME}, where a host can attach its reporters.
 */
public final class McMetrics {

	public static final String REGISTRY_NAME = "com.zalralix";

	private McMetrics() {
	}

	/**
	 * The histogram named MetricRegistry.name(clazz, names), created on first use.
	 */
	public static Histogram histogram(final Class<?> clazz, final String... names) {
		return SharedMetricRegistries.getOrCreate(REGISTRY_NAME).histogram(MetricRegistry.name(clazz, names));
	}
}
