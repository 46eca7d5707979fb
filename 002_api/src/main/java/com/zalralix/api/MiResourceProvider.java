package com.zalralix.api;

import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.typesafe.MiList;

/**
 * Methods for looking up resources.
 */
public interface MiResourceProvider {

	/**
	 * Look up a resource by its key.
	 *
	 * @deprecated use {@link #getResource(MiKey, MeResourceType)}.
	 *
	 * @return resource-file if it exists
	 *
	 * @throws McResourceNotFoundException if the resource does not exist
	 */
	@Deprecated
	public McFileResource getResource(String resourceKey) throws McResourceNotFoundException;

	/**
	 * Look up a resource of a given type identified by the given key.
	 *
	 * @return resource-file if it exists
	 *
	 * @throws McResourceNotFoundException if the resource does not exist
	 */
	public McFileResource getResource(MiKey resourceKey, MeResourceType resourceType) throws McResourceNotFoundException;

	/**
	 * Look up the list of resources of a given type.
	 *
	 * @return the resource-files
	 *
	 * @throws McResourceNotFoundException if the resources do not exist
	 */
	public MiList<McFileResource> getResources(MeResourceType resourceType) throws McResourceNotFoundException;

	/**
	 * Look up a resource of a given type and convert it to a required type
	 * -- see {@link MiLazyReference} for details.
	 *
	 * @return converted resource if it exists
	 *
	 * @throws McResourceNotFoundException if the resource does not exist
	 */
	public <R> R getResource(MiKey resourceKey, MeResourceType resourceType, MiLazyReference.MiResolver<R> renderer) throws McResourceNotFoundException;


}
