package com.zalralix.api.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.stubs.server.McStubResourceProvider;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McCachingResourceProviderTest {

	private static final MiKey DATABASE = McKey.key("CACHEDEMO");
	private static final MiKey ORDER = McKey.key("Order");

	private static McStubServerApiServices services;

	@BeforeAll
	static void startServer() {
		services = new McStubServerApiServices(DATABASE, Collections.emptyMap());
		McStubResourceProvider.forDatabase(DATABASE).put(new McFileResource(ORDER, McFileResource.MeType.MDSL, "server", "<MDSL name=\"Order\"/>"));
		// The cache is installed globally through McCacheHandler and must be in place before the
		// first read through the provider.
		McCacheHandler.setCache(new McResourceMemoryCache("resource-test"));
	}

	@AfterAll
	static void stopServer() {
		services.remove();
	}

	@Test
	void readsThroughOnceServesFromCacheUntilInvalidated() throws Exception {
		final McStubResourceProvider server = McStubResourceProvider.forDatabase(DATABASE);
		final MiResourceProvider provider = McCachingResourceProvider.getResourceProvider();
		final MiResourceProvider cacheOnly = McCachingResourceProvider.getCacheOnlyResourceProvider();

		// Nothing has been read yet, so the cache-only provider finds nothing.
		assertThrows(McResourceNotFoundException.class, () -> cacheOnly.getResource(ORDER, MeResourceType.MDSL));
		assertEquals("<MDSL name=\"Order\"/>", provider.getResource(ORDER, MeResourceType.MDSL).getStringContents());
		assertEquals("<MDSL name=\"Order\"/>", provider.getResource(ORDER, MeResourceType.MDSL).getStringContents());
		// Two reads, but only one reached the server; the second came from the cache.
		assertEquals(1, server.getReadCount(ORDER, MeResourceType.MDSL));
		assertEquals("<MDSL name=\"Order\"/>", cacheOnly.getResource(ORDER, MeResourceType.MDSL).getStringContents());
		// what was never read is not in the cache, and a server miss stays a miss
		assertThrows(McResourceNotFoundException.class, () -> cacheOnly.getResource(McKey.key("Invoice"), MeResourceType.MDSL));
		assertThrows(McResourceNotFoundException.class, () -> provider.getResource(McKey.key("Invoice"), MeResourceType.MDSL));

		// Invalidation works by resource type, so every cached MDSL resource is dropped.
		McCacheHandler.getCache().invalidate(MeResourceType.MDSL);
		assertThrows(McResourceNotFoundException.class, () -> cacheOnly.getResource(ORDER, MeResourceType.MDSL));
		provider.getResource(ORDER, MeResourceType.MDSL);
		// After invalidation the same read goes to the server again, raising its read count from 1
		// to 2.
		assertEquals(2, server.getReadCount(ORDER, MeResourceType.MDSL));
	}
}
