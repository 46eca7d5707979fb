/*
 * Resource provider that forwards each lookup to the server API's resource provider. For each call
 * it leases a server for the principal derived from the current JAAS subject, and releases that
 * lease in a finally block. Any failure, including failing to get the lease, is rethrown as
 * McResourceNotFoundException carrying the requested name or type and the original cause.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McAbstractResourceProvider;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.services.MiServiceProvider;
import com.zalralix.util.typesafe.MiList;

public class McServerApiResourceProvider extends McAbstractResourceProvider {
	@Override
	public McFileResource getResource(String pathAndName) throws McResourceNotFoundException {
		try {
			final MiServiceProvider.MiLease<MiServerApi> serverLease = McServerApiServices.get().getServerLease(getZalralixPrincipal());
			try {
				// The lease is released in finally, so it is returned even when the lookup throws.
				return serverLease.get().getResourceProvider().getResource(pathAndName);
			} finally {
				serverLease.release();
			}
		} catch (final Exception e) {
			// Even a lease or security failure is reported as not found, with the path and name as
			// message and the original exception as cause.
			throw new McResourceNotFoundException(pathAndName, e);
		}
	}

	@Override
	public McFileResource getResource(MiKey name, MeResourceType type) throws McResourceNotFoundException {
		try {
			final MiServiceProvider.MiLease<MiServerApi> serverLease = McServerApiServices.get().getServerLease(getZalralixPrincipal());
			try {
				return serverLease.get().getResourceProvider().getResource(name, type);
			} finally {
				serverLease.release();
			}
		} catch (final Exception e) {
			// The message uses the key as a plain string; the resource type appears only through
			// the cause.
			throw new McResourceNotFoundException(name.asString(), e);
		}
	}

	@Override
	public MiList<McFileResource> getResources(MeResourceType type) throws McResourceNotFoundException {
		try {
			final MiServiceProvider.MiLease<MiServerApi> serverLease = McServerApiServices.get().getServerLease(getZalralixPrincipal());
			try {
				return serverLease.get().getResourceProvider().getResources(type);
			} finally {
				serverLease.release();
			}
		} catch (final Exception e) {
			// The message names only the resource type; the cause carries the detail.
			throw new McResourceNotFoundException(type.toString(), e);
		}
	}

	private McZalralixPrincipal getZalralixPrincipal() {
		// Each call reads the current JAAS subject, so the lease follows the subject of the
		// calling context.
		return McZalralixPrincipal.getSystemCompatiblePrincipal(McJaasUtil.getSubject());
	}
}
