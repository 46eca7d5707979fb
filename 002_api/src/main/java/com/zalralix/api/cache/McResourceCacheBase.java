/*
 * Shared base for resource caches: it tracks the client configuration the cache was built for and
 * notifies listeners on invalidation. It also stores some resource types as bundles. For image,
 * system message, MCSL and CONF resources, a whole list is stored together with a generated
 * metadata resource under a fixed "@content" key. A later fetch of that type reads the metadata
 * back and fetches each entry it lists. Subclasses supply storeResource and fetch by descriptor,
 * and they invalidate their own entries. A new configuration is compared with the current one, and
 * either the types that differ or the whole cache are invalidated before it is stored.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileDescriptor;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McFileResource.MeType;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.MiCacheControl;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McResourceCacheBase implements MiResourceCache {
	private final static Logger logger = LoggerFactory.getLogger(MiResourceCache.class);
	/**
	 * Holds the only resource types that support bundled fetch and store; each maps to the
	 * descriptor of its metadata resource.
	 */
	private static Map<MeResourceType, MiFileDescriptor> contextFileDescriptors = new HashMap<>();
	private static final String MAPS_TO = " -> ";
	private static final String NL = "\r\n";
	private static final MiClientConfigurationData BEGINNING_OF_TIME_CONFIGURATION = McClientConfigurationData.getBeginningOfTimeConfigurationData();

	static {
		// Images use the IMAGE_CONTEXT resource type for the metadata file's extension, while the
		// other three use their own type and are stored as TEXT.
		contextFileDescriptors.put(MeResourceType.IMAGE, contentDescr(MeResourceType.IMAGE_CONTEXT, MeType.IMAGE_CONTEXT));
		contextFileDescriptors.put(MeResourceType.SYSMSG, contentDescr(MeResourceType.SYSMSG, MeType.TEXT));
		contextFileDescriptors.put(MeResourceType.MCSL, contentDescr(MeResourceType.MCSL, MeType.TEXT));
		contextFileDescriptors.put(MeResourceType.CONF, contentDescr(MeResourceType.CONF, MeType.TEXT));
	}

	private static MiFileDescriptor contentDescr(MeResourceType resourceType, MeType fileResourceType) {
		// The key is "@content" followed by the type's file extension as a filename, so each
		// bundled type gets its own metadata key.
		String contentFilename = new StringBuilder("@content").append(resourceType.getFileExtension().asFilename()).toString();
		return new McFileDescriptor(McKey.key(contentFilename), fileResourceType);
	}

	private static MiFileDescriptor getContextFileDescriptor(MeResourceType type) {
		MiFileDescriptor descriptor = contextFileDescriptors.get(type);
		// Asking for a type outside the four bundled ones fails this assertion rather than
		// returning nothing.
		McAssert.assertNotNull(descriptor, "Bundled fetch is not supported for resource type {}", type);
		return descriptor;
	}

	protected McResourceCacheBase(String cacheName, boolean partialInvalidation) {
		this.cacheName = cacheName;
		this.partialInvalidation = partialInvalidation;
		// Starting at beginning-of-time data means the first setCacheConfiguration compares
		// against that baseline.
		this.cacheConfigurationData = BEGINNING_OF_TIME_CONFIGURATION;
		if(logger.isInfoEnabled()) {
			logger.info("Cache created: {}", this.getClass().getSimpleName());
		}
	}

	protected abstract McFileResource storeResource(McFileResource fileResource);

	@Override
	public String getCacheName() {
		return this.cacheName;
	}

	private final String cacheName;

	@Override
	public MiClientConfigurationData getCacheConfigurationData() {
		return this.cacheConfigurationData;
	}

	private void invalidateCacheConfiguration(MiClientConfigurationData newCacheConfiguration) {
		if(logger.isDebugEnabled()) {
			logger.debug("Invalidating cache [{}]\nCurrent-conf:\n{}New-conf:\n{}", this.cacheName, this.cacheConfigurationData, newCacheConfiguration);
		} else if(logger.isInfoEnabled()) {
			logger.info("Invalidating cache [{}]", this.cacheName);
		}
		// Partial mode invalidates only the resource types whose configuration differs between the
		// current and new data.
		if(this.partialInvalidation) {
			ArrayList<MeResourceType> typesToInvalidate = new ArrayList<>();
			for(final MeResourceType type : MeResourceType.values()) {
				if(!this.cacheConfigurationData.isEqual(type, newCacheConfiguration)) {
					typesToInvalidate.add(type);
				}
			}
			// If every type differs, one full invalidate is done instead of one call per type; it
			// also resets the stored configuration.
			if(typesToInvalidate.size() == MeResourceType.values().length) {
				invalidate();
			} else {
				for(MeResourceType type : typesToInvalidate) {
					if(logger.isDebugEnabled()) {
						logger.debug("Invalidating {}-cache [{}]", type, this.cacheName);
					}
					invalidate(type);
				}
			}
		} else {
			invalidate();
		}
	}

	private void storeCacheConfiguration(MiClientConfigurationData newCacheConfiguration) {
		if(logger.isDebugEnabled()) {
			logger.info("Storing new cache configuration: {}", newCacheConfiguration);
		}
		// The configuration's own file resource, when present, is stored into the cache like any
		// other resource.
		if(newCacheConfiguration.getFileResource().isDefined()) {
			store(newCacheConfiguration.getFileResource().get());
		}
		// The field is updated only after the store call, so the stored configuration is not the
		// new one until then.
		this.cacheConfigurationData = newCacheConfiguration;
	}

	@Override
	public void setInitialCacheConfiguration(MiClientConfigurationData initialCacheConfiguration) {
		if(logger.isDebugEnabled()) {
			logger.info("Setting initial cache configuration: {}", initialCacheConfiguration);
		}
		// Unlike setCacheConfiguration, this never invalidates; it only stores.
		storeCacheConfiguration(initialCacheConfiguration);
	}

	@Override
	public void setCacheConfiguration(MiClientConfigurationData newCacheConfiguration) {
		if(logger.isDebugEnabled()) {
			logger.info("Setting cache configuration: {}", newCacheConfiguration);
		}
		// Invalidation happens only when equalsTS reports a difference. The new configuration is
		// stored in both cases.
		if(!this.cacheConfigurationData.equalsTS(newCacheConfiguration)) {
			invalidateCacheConfiguration(newCacheConfiguration);
		}
		storeCacheConfiguration(newCacheConfiguration);
	}

	private final boolean partialInvalidation;
	private MiClientConfigurationData cacheConfigurationData;

	@Override
	public void invalidate(MeResourceType type) {
		this.fireCacheInvalidate(McOpt.opt(type));
	}

	@Override
	public void invalidate() {
		this.fireCacheInvalidate(McOpt.none());
		// Resetting to beginning-of-time data marks the cache as having no known configuration
		// after a full clear.
		this.cacheConfigurationData = BEGINNING_OF_TIME_CONFIGURATION;
	}

	/**
	 * The metadata resource is fetched first and each descriptor it lists is then fetched. A
	 * missing metadata file or a missing listed resource throws McResourceNotFoundException.
	 */
	@Override
	public MiList<McFileResource> fetch(MeResourceType type) throws McResourceNotFoundException {
		MiFileDescriptor contextFileDescriptor = getContextFileDescriptor(type);
		McFileResource metaDataResource = this.fetch(contextFileDescriptor);
		return readResoucesFromCache(metaDataResource);
	}

	@Override
	public final McFileResource store(McFileResource fileResource) {
		// A resource whose type maps to a bundled resource type is not stored alone. It is stored
		// as a one-element bundle, which replaces that type's existing bundle.
		MiOpt<MeResourceType> resourceType = fileResource.getType().flatMap(McFileResource.MeType::getResourceType);
		MiOpt<MiFileDescriptor> contextFileDescriptor = resourceType.map(t -> contextFileDescriptors.get(t));
		if(contextFileDescriptor.isDefined()) {
			this.store(resourceType.get(), McTypeSafe.arrayList(fileResource));
			return fileResource;
		} else {
			return this.storeResource(fileResource);
		}
	}

	@Override
	public void store(MeResourceType type, MiList<McFileResource> fileResources) {
		MiFileDescriptor contextFileDescriptor = getContextFileDescriptor(type);
		// Any failure to fetch the metadata counts as absent, so the invalidation below runs only
		// when a bundle already exists.
		MiOpt<McFileResource> contextFileResource = fetchOpt(contextFileDescriptor);
		if(contextFileResource.isDefined()) {
			// Clearing the type first makes the new list replace the old bundle rather than add to
			// it.
			invalidate(type);
		}
		for(McFileResource resource : fileResources) {
			this.storeResource(resource);
		}
		// The metadata is written after the resources, listing each one as "key -> namespaced
		// filename" on its own CRLF-terminated line.
		String metaDataContent = createMetadataFile(fileResources);
		McFileResource metaDataResource = new McFileResource(contextFileDescriptor, "Generated metadata file", metaDataContent.toString());
		this.storeResource(metaDataResource);
	}


	private MiList<MiFileDescriptor> readMetadataResource(McFileResource metaDataResource) {
		MiList<MiFileDescriptor> fileDescriptors = McTypeSafe.createArrayList();
		String content = metaDataResource.getStringContents();
		// String.split drops trailing empty strings, so the final CRLF adds no empty line; empty
		// content still yields one empty entry, which has no dot and is skipped.
		String[] resources = content.split(NL);
		for(String filename : resources) {
			String[] ids = filename.split(MAPS_TO);
			// The type is read from the filename after the arrow when there is one; a line without
			// an arrow uses the whole line both as filename and key.
			String imageFileName = ids.length > 1 ? ids[1] : ids[0];
			int lastDotIndex = imageFileName.lastIndexOf('.');
			// The extension taken includes the dot; lines with no dot or with an extension unknown
			// to extensionToType are silently skipped.
			if(lastDotIndex >= 0) {
				MiKey extension = McKey.key(imageFileName.substring(lastDotIndex));
				MiOpt<McFileResource.MeType> optType = extensionToType.getOptTS(extension);
				if(optType.isDefined()) {
					// The descriptor key is always the part before the arrow, i.e. the resource
					// key that createMetadataFile wrote.
					fileDescriptors.add(new McFileDescriptor(McKey.key(ids[0]), optType.get()));
				}
			}
		}
		return fileDescriptors;
	}

	private MiList<McFileResource> readResoucesFromCache(McFileResource metaDataResource) throws McResourceNotFoundException {
		MiList<McFileResource> fileResources = McTypeSafe.createArrayList();
		MiList<MiFileDescriptor> fileDescriptors = readMetadataResource(metaDataResource);
		for(MiFileDescriptor fileDescriptor : fileDescriptors) {
			McFileResource fileResource = this.fetch(fileDescriptor);
			fileResources.add(fileResource);
		}
		return fileResources;
	}

	private String createMetadataFile(MiList<McFileResource> fileResources) {
		StringBuffer metadata = new StringBuffer();
		for(McFileResource fileResource : fileResources) {
			metadata.append(fileResource.getKey().asString()).append(MAPS_TO).append(fileResource.asNamespacedFilename()).append(NL);
		}
		return metadata.toString();
	}

	/**
	 * Built once from every file type's extension, so readMetadataResource can map a filename
	 * extension back to its type.
	 */
	private static final MiMap<MiKey, MeType> extensionToType = McTypeSafe.createHashMap();
	static {
		for(MeType fileType : MeType.values()) {
			extensionToType.putTS(fileType.getFileExtension(), fileType);
		}
	}

	@Override
	public void addListener(MiListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(MiListener listener) {
		this.listeners.removeTS(listener);
	}

	@Override
	public MiOpt<MiCacheControl> getEmbeddedCache() {
		return McOpt.none();
	}

	private final Set<MiListener> listenerSet = Collections.synchronizedSet(new HashSet<MiListener>());
	/**
	 * The typed view is backed by the synchronized set, so additions and removals through it share
	 * that set's lock.
	 */
	private final MiSet<MiListener> listeners = McTypeSafe.<MiListener>convertSet(this.listenerSet);

	private void fireCacheInvalidate(MiOpt<MeResourceType> type) {
		ArrayList<MiListener> snapshot;
		synchronized(this.listenerSet) {
			// Iterating a synchronized set requires holding its lock; copying under the lock lets
			// listeners be called outside it and allows them to add or remove listeners during the
			// callback.
			snapshot = new ArrayList<>(this.listenerSet);
		}
		for(MiListener listener : snapshot) {
			// An empty type means the whole cache was invalidated; a defined type means only that
			// resource type was.
			listener.cacheInvalidated(type);
		}
	}

	@Override
	public MiOpt<McFileResource> fetchOpt(MiFileDescriptor resource){
		try {
			// Every exception, not only a not-found one, is turned into an empty result.
			return McOpt.opt(fetch(resource));
		}
		catch(Exception e) {
			return McOpt.none();
		}
	}

}
