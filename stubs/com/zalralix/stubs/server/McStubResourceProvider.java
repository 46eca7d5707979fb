// Stand-in for the resource provider of the remote application server (what
// MiServerApi.getResourceProvider() gives): the server's resources (configuration files, the MCIL
// "configuration", dictionaries ...) are kept in memory, one set per database, and every read is
// counted so a caller can see what reached the server.
package com.zalralix.stubs.server;

import com.zalralix.api.McAbstractResourceProvider;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileDescriptor;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Resources are found by name and resource type; putting a resource of the same name and type
 * replaces it.
 */
public final class McStubResourceProvider extends McAbstractResourceProvider {

	private static final Map<String, McStubResourceProvider> BY_DATABASE = new ConcurrentHashMap<>();

	private final CopyOnWriteArrayList<McFileResource> resources = new CopyOnWriteArrayList<>();
	private final Map<String, Integer> reads = new ConcurrentHashMap<>();

	private McStubResourceProvider() {
	}

	/**
	 * The resources of the database.
	 */
	public static McStubResourceProvider forDatabase(final MiKey shortname) {
		return BY_DATABASE.computeIfAbsent(shortname.asCanonical(), k -> new McStubResourceProvider());
	}

	private static MeResourceType resourceType(final McFileResource resource) {
		return resource.getType().flatMap(McFileResource.MeType::getResourceType).getElse(null);
	}

	private static String id(final MiKey name, final MeResourceType type) {
		return name.asCanonical() + "|" + type;
	}

	/**
	 * Adds the resource, or replaces the one of the same name and type.
	 */
	public synchronized void put(final McFileResource resource) {
		this.resources.removeIf(r -> r.getName().equalsTS(resource.getName()) && resourceType(r) == resourceType(resource));
		this.resources.add(resource);
	}

	/**
	 * How often the resource was read from this server.
	 */
	public int getReadCount(final MiKey name, final MeResourceType type) {
		return this.reads.getOrDefault(id(name, type), Integer.valueOf(0)).intValue();
	}

	@Override
	public McFileResource getResource(final MiKey name, final MeResourceType type) throws McResourceNotFoundException {
		this.reads.merge(id(name, type), Integer.valueOf(1), Integer::sum);
		for (final McFileResource resource : this.resources) {
			if (resource.getName().equalsTS(name) && resourceType(resource) == type) {
				return resource;
			}
		}
		throw new McResourceNotFoundException(name.asString(), "No " + type + " resource of that name on the stand-in server");
	}

	@Override
	public McFileResource getResource(final String pathAndName) throws McResourceNotFoundException {
		final MiFileDescriptor descriptor = new McFileDescriptor(pathAndName);
		final MeResourceType type = descriptor.getType().flatMap(McFileResource.MeType::getResourceType).getElse(null);
		if (type == null) {
			throw new McResourceNotFoundException(pathAndName, "Unknown resource type");
		}
		return getResource(descriptor.getName(), type);
	}

	@Override
	public MiList<McFileResource> getResources(final MeResourceType type) throws McResourceNotFoundException {
		final MiList<McFileResource> result = McTypeSafe.createArrayList();
		for (final McFileResource resource : this.resources) {
			if (resourceType(resource) == type) {
				result.add(resource);
			}
		}
		if (result.isEmpty()) {
			throw new McResourceNotFoundException(type.toString(), "No resources of that type on the stand-in server");
		}
		return result;
	}
}
