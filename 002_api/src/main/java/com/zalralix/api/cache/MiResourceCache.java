package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

/**
 * Cache for resources.
 */
public interface MiResourceCache extends MiResourceCacheBase {
	/**
	 * This receives invalidation events. An undefined cause means the whole cache was invalidated.
	 */
	interface MiListener {
		/**
		 * If the cause is <I>undefined</I>, then the whole Cache is invalidated. We do not distinguish
		 * cache keys explicitly.
		 *
		 * @param cause
		 */
		void cacheInvalidated(MiOpt<MeResourceType> cause);
	}

	/**
	 * This creates a resource cache for a given id. McShortnameSpecificResourceCache hands its
	 * factory to its superclass.
	 */
	interface MiFactory {
		MiResourceCache create(String id);
	}

	/**
	 * @return name of cache
	 */
	String getCacheName();

	/**
	 * Invalidate the resources of a particular type.
	 *
	 * @param resourceType
	 */
	void invalidate(MeResourceType resourceType);

	/**
	 * Store the list of resources of a particular type.
	 *
	 * @param resourceType
	 * @param fileResources
	 */
	void store(MeResourceType resourceType, MiList<McFileResource> fileResources);

	/**
	 * Fetch all the resources of a particular type.
	 *
	 * @param resourceType
	 */
	MiList<McFileResource> fetch(MeResourceType resourceType) throws McResourceNotFoundException;

	/**
	 * @return the client configuration data stored in the cache
	 */
	MiClientConfigurationData getCacheConfigurationData();

	/**
	 * Sets the initial cache configuration, which is then used as reference in the client.
	 *
	 * @param clientConfigurationData
	 */
	void setInitialCacheConfiguration(MiClientConfigurationData clientConfigurationData);

	/**
	 * This sets the current configuration. The reference configuration is set through
	 * setInitialCacheConfiguration.
	 */
	void setCacheConfiguration(MiClientConfigurationData clientConfigurationData);

	void addListener(MiListener listener);

	void removeListener(MiListener listener);
}
