/*
 * Caches container specs by container name in one static map shared by all callers, and builds a
 * missing spec through the given seeder. get hands the map a nested initializer that seeds a
 * runner and asks it for its spec, turning any failure into McError. That initializer's static
 * block runs the first time get creates one. It subscribes to the global resource cache, so that
 * an invalidation of all resources or of MDSL empties the whole map and later lookups rebuild
 * their specs.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.cache.McCacheHandler;
import com.zalralix.api.cache.MiResourceCache;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.errorhandling.McError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class McContainerSpecCache {
	
	/*
	 * *************************************************************************************************************
	 * *** Inner classes: listener & initializer 
	 * *************************************************************************************************************
	 */

	private static final class McContainerSpecInitializer implements MiReference.MiInitializer<MiContainerSpec> {

		/**
		 * Used only in log messages; the spec itself comes from the seeder.
		 */
		private final MiContainerName containerName;
		private final MiContainerRunnerSeeder containerSeeder;

		static {

			// Because this sits in the nested class's static block, the listener is registered on
			// the first get call rather than when the outer class loads, and only once per class
			// loader.
			final MiResourceCache resourceCache = McCacheHandler.getCache();
			resourceCache.addListener(new MiResourceCache.MiListener() {
				@Override
				public void cacheInvalidated(final MiOpt<MeResourceType> type) {
					// Clear cache only on changes to something relevant,
					// i.e. only on MDSL, ignore any other resource changes

					// if event is for 'all/any' resource or for MDSL, then we need to clear the container spec cache
					if (type.isNone() || (type.get() == MeResourceType.MDSL)) {
						if (logger.isDebugEnabled()) {
							logger.debug("MDSL cache cleared by event: cacheInvalidated({})", type);
						}
						// Drops the spec of every container, not just one, because the event does
						// not say which container changed.
						CONTAINER_SPEX_CACHE.clear();
					}
				}
			});

			if (logger.isInfoEnabled()) {
				logger.info("Container-spec cache is listening for events from {}", resourceCache);
			}
		}

		public McContainerSpecInitializer(final MiContainerName containerName, final MiContainerRunnerSeeder containerSeeder) {
			this.containerName = containerName;
			this.containerSeeder = containerSeeder;
		}

		@Override
		public MiContainerSpec initialize() {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Container-spec resolve: {}", containerName);
				}
				// Seeds a fresh runner with seed() and asks it for its spec; this is the value
				// stored for the container name.
				return containerSeeder.seed().specify();
			}
			catch (final Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("Container-spec cache operation FAILED for container: " + containerName, e);
				}
				// Rethrows the failure, after logging it with the container name, so it reaches
				// the caller of get as McError.
				throw McError.create(e);
			}
		}
	}

	/*
	 * *************************************************************************************************************
	 * *** Static members & methods 
	 * *************************************************************************************************************
	 */
	
	private static final Logger logger = LoggerFactory.getLogger(McContainerSpecCache.class);

	/**
	 * Builds a new initializer around this seeder on every call and passes it to the map, which
	 * uses it to fill an entry that is missing for the name.
	 */
	public static MiContainerSpec get(final MiContainerName containerName, final MiContainerRunnerSeeder containerSeeder) throws McError {
		// Values are held in a soft cache
		final MiContainerSpec containerSpec = CONTAINER_SPEX_CACHE.get(containerName, McCacheInitializers.<MiContainerSpec, RuntimeException> softCache(new McContainerSpecInitializer(containerName, containerSeeder)));

		if (logger.isTraceEnabled()) {
			logger.trace("Container-spec cache lookup: {}", containerName);
		}
		return containerSpec;
	}

	/*
	 * *************************************************************************************************************
	 * *** Member data & methods 
	 * *************************************************************************************************************
	 */

	private static final MiCacheMap<MiContainerName, MiContainerSpec> CONTAINER_SPEX_CACHE = McCacheMap.create();

	/**
	 * Reports only the simple class name, since the class keeps all its state in static fields.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(McContainerSpecCache.class.getSimpleName());
		return sb.toString();
	}
}
