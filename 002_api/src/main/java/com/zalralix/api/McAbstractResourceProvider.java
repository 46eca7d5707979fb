/*
 * Implements the resolver-taking getResource by fetching the resource through the two-argument
 * getResource left to subclasses, then passing it to the resolver.
 */
package com.zalralix.api;

import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiLazyReference;

public abstract class McAbstractResourceProvider implements MiResourceProvider {
	@Override
	public <R> R getResource(MiKey name, MeResourceType type, MiLazyReference.MiResolver<R> resolver) throws McResourceNotFoundException {
		return resolver.resolve(getResource(name, type));
	}
}
