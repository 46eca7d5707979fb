/*
 * Chains resource providers in iteration order. Each lookup returns the first result from a
 * provider that does not throw not-found. When every provider fails, it throws a new not-found
 * naming the request. Exceptions of any other type are not caught and end the search.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McAbstractResourceProvider;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;

public class McCascadingResourceProvider extends McAbstractResourceProvider {

	private final Iterable<MiResourceProvider> resourceProviders;

	/**
	 * Arrays.asList gives a fixed-size view of the array, so later writes to the caller's array
	 * change which providers are tried and in what order.
	 */
	public McCascadingResourceProvider(final MiResourceProvider... resourceProviders) {
		this(Arrays.asList(resourceProviders));
	}

	public McCascadingResourceProvider(final Iterable<MiResourceProvider> resourceProviders) {
		this.resourceProviders = resourceProviders;
	}

	@Override
	public McFileResource getResource(final String pathAndName) throws McResourceNotFoundException {
		for (final MiResourceProvider resourceProvider : resourceProviders) {
			try {
				return resourceProvider.getResource(pathAndName);
			} catch (final McResourceNotFoundException e) {
				// NO OP
			}
		}
		// Also reached at once for an empty provider list; the exceptions from individual
		// providers are discarded.
		throw new McResourceNotFoundException(pathAndName);
	}

	@Override
	public McFileResource getResource(final MiKey name, final MeResourceType type) throws McResourceNotFoundException {
		for (final MiResourceProvider resourceProvider : resourceProviders) {
			try {
				return resourceProvider.getResource(name, type);
			} catch (final McResourceNotFoundException e) {
				// NO OP
			}
		}
		// Names the key with asString, whereas the caching provider reports asCanonical.
		throw new McResourceNotFoundException(name.asString());
	}

	@Override
	public MiList<McFileResource> getResources(final MeResourceType type) throws McResourceNotFoundException {
		for (final MiResourceProvider resourceProvider : resourceProviders) {
			try {
				return resourceProvider.getResources(type);
			} catch (final McResourceNotFoundException e) {
				// NO OP
			}
		}
		throw new McResourceNotFoundException(type.toString());
	}
}
