package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.MiCacheControl;

/**
 * Cache for resources in some format.
 */
public interface MiResourceCacheBase extends MiCacheControl {
	/**
	 * Store the resource into the cache. Checking that the file does not already exist is not done.
	 *
	 * @param fileResource
	 * @return stored resource
	 */
	McFileResource store(McFileResource fileResource);

	/**
	 * @param fileDescriptor
	 * @return true if the resource is cached and false otherwise.
	 */
	boolean isCached(MiFileDescriptor fileDescriptor);

	/**
	 * Fetch the resource from the cache based on a file descriptor.
	 * <P>
	 * If the resource is not found, a {@link McResourceNotFoundException} is thrown.
	 *
	 * @param fileDescriptor
	 * @return the resource found in the cache
	 * @throws McResourceNotFoundException
	 */
	McFileResource fetch(MiFileDescriptor fileDescriptor) throws McResourceNotFoundException;

	/**
	 * Fetch the resource from the cache based on a file descriptor.
	 *
	 * @param fileDescriptor
	 */
	MiOpt<McFileResource> fetchOpt(MiFileDescriptor fileDescriptor);

	/**
	 * @return the cache control for the embedded resources fetched from downloads.
	 */
	MiOpt<MiCacheControl> getEmbeddedCache();
}
