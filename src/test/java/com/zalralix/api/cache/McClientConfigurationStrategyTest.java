/*
 * Tests that a background configuration manager picks up changed time stamps and clears the cache
 * to match. The server publishes a configuration resource whose elements carry a time stamp per
 * resource type; the client reads it through McClientConfigurationStrategy, and the cache keeps
 * its own copy. When only the MDSL time changes, the manager's next refresh updates both copies
 * and drops cached MDSL resources while cached MCPL resources stay. Before the server is removed,
 * the current update manager is set back to the never-update policy.
 */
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

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McClientConfigurationStrategyTest {

	private static final MiKey DATABASE = McKey.key("CONFIGDEMO");
	private static final MiKey ORDER = McKey.key("Order");
	private static final MiKey PREFERENCES = McKey.key("Preferences");

	private static McStubServerApiServices services;

	private static void publishConfiguration(final String mdslTime) {
		// The Cache and MCPL times are fixed and only the MDSL time varies; putting the resource
		// again replaces the configuration the server serves.
		McStubResourceProvider.forDatabase(DATABASE).put(new McFileResource(McClientConfigurationData.CONFIGURATION, McFileResource.MeType.MCIL, "server",
				"<MCIL><Cache time=\"2024-01-01 08:00:00\"/><MDSL time=\"" + mdslTime + "\"/><MCPL time=\"2024-01-02 09:30:00\"/></MCIL>"));
	}

	private static DateTime mdslTime(final MiClientConfigurationData data) {
		// Reads the MDSL time stamp from a configuration's time map.
		return data.getTimeMap().getTS(MeResourceType.MDSL);
	}

	@BeforeAll
	static void startServer() {
		services = new McStubServerApiServices(DATABASE, Collections.emptyMap());
		final McStubResourceProvider server = McStubResourceProvider.forDatabase(DATABASE);
		server.put(new McFileResource(ORDER, McFileResource.MeType.MDSL, "server", "<MDSL/>"));
		server.put(new McFileResource(PREFERENCES, McFileResource.MeType.MCPL, "server", "<MCPL/>"));
		publishConfiguration("2024-03-01 12:00:00");
		McCacheHandler.setCache(new McResourceMemoryCache("configuration-test"));
	}

	@AfterAll
	static void stopServer() {
		// Replaces the background manager with the never-update policy before the server goes
		// away.
		McClientConfigurationStrategy.setCurrentUpdateManager(McClientConfigurationStrategy.MeUpdatePolicy.NEVER_UPDATE);
		services.remove();
	}

	@Test
	void backgroundManagerRefreshesChangedTimestampsAndCache() throws Exception {
		// refresh every second
		McClientConfigurationStrategy.setCurrentUpdateManager(new McBackgroundConfigurationManager(1, 600, 10, new McRequestConfigurationManager()));
		// The first call reads the configuration published in startServer, with MDSL at 2024-03-01
		// 12:00.
		final MiClientConfigurationData first = McClientConfigurationStrategy.getClientConfigurationData();
		assertEquals(new DateTime(2024, 3, 1, 12, 0, 0), mdslTime(first));
		// DICT has no element of its own in the configuration, and its time stamp is the Cache
		// element's, 2024-01-01 08:00.
		assertEquals(new DateTime(2024, 1, 1, 8, 0, 0), first.getTimeMap().getTS(MeResourceType.DICT));

		final MiResourceProvider provider = McCachingResourceProvider.getResourceProvider();
		final MiResourceProvider cacheOnly = McCachingResourceProvider.getCacheOnlyResourceProvider();
		provider.getResource(ORDER, MeResourceType.MDSL);
		// Both resources are cached now, so the check at the end can tell which type was dropped.
		provider.getResource(PREFERENCES, MeResourceType.MCPL);

		// Only the MDSL time changes, from 2024-03-01 12:00 to 2024-03-05 07:15.
		publishConfiguration("2024-03-05 07:15:00");
		final DateTime changed = new DateTime(2024, 3, 5, 7, 15, 0);
		// Polls up to 50 times at 100 ms, about five seconds, and stops as soon as the cache's
		// configuration shows the new MDSL time.
		for (int i = 0; i < 50 && !mdslTime(McCacheHandler.getCache().getCacheConfigurationData()).isEqual(changed); i++) {
			Thread.sleep(100);
		}
		assertEquals(changed, mdslTime(McClientConfigurationStrategy.getClientConfigurationData()));
		// The strategy's configuration and the cache's own copy both show the new time.
		assertEquals(changed, mdslTime(McCacheHandler.getCache().getCacheConfigurationData()));
		// only the type whose time stamp changed left the cache
		assertThrows(McResourceNotFoundException.class, () -> cacheOnly.getResource(ORDER, MeResourceType.MDSL));
		assertEquals("<MCPL/>", cacheOnly.getResource(PREFERENCES, MeResourceType.MCPL).getStringContents());
	}
}
