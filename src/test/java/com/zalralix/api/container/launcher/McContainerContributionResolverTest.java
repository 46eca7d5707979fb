package com.zalralix.api.container.launcher;

import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;
import static com.zalralix.api.container.launcher.McContainerTestSupport.resolve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.container.launcher.McContainerTestSupport.McPassiveFactory;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.local.McContainerContributionResolver;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 1: for a container name, the base create (or clone) contribution and the extend
 * contributions at container, namespace and any scope come back in the TOP, STANDARD, ROOT, base
 * order, with drops applied and above/below respected.
 */
public class McContainerContributionResolverTest {

	private static final String B = "test.cont.resolve";

	@BeforeAll
	static void contributeContainers() {
		final String f = factory(McPassiveFactory.class);
		contribute(B,
				"base", "<create container=\"rsv:Orders\">" + f + "</create>",
				"copy", "<create container=\"rsv:Copy\"><clone container=\"rsv:Orders\"/></create>",
				"nsbase", "<create namespace=\"rsv\">" + f + "</create>",
				// TOP group: type generic, or group top
				"t1", "<extend container=\"rsv:Orders\" type=\"generic\">" + f + "</extend>",
				"t2", "<extend namespace=\"rsv\" group=\"top\">" + f + "</extend>",
				// ROOT group
				"r1", "<extend container=\"rsv:Orders\" group=\"root\">" + f + "</extend>",
				// STANDARD group: c1 above d1, c9 below c1, d1 drops c2
				"c1", "<extend container=\"rsv:Orders\">" + f + "<above id=\"" + B + ".d1\"/></extend>",
				"c2", "<extend container=\"rsv:Orders\">" + f + "</extend>",
				"c9", "<extend container=\"rsv:Orders\">" + f + "<below id=\"" + B + ".c1\"/></extend>",
				"d1", "<extend container=\"rsv:Orders\">" + f + "<drop id=\"" + B + ".c2\"/></extend>",
				"n1", "<extend namespace=\"rsv\">" + f + "</extend>",
				"a1", "<extend any=\"true\">" + f + "</extend>",
				// a popup container of the primary namespace
				"colour", "<create container=\"Colour\">" + factory(McColourPopupFactory.class) + "</create>",
				// another container: its extension must not show up for rsv:Orders
				"o1", "<extend container=\"rsv:Other\">" + f + "</extend>");
	}

	public static final class McColourPopupFactory implements MiPopupContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McPassiveFactory().createContainer(resources);
		}
	}

	private static String id(final String extension) {
		return B + "." + extension;
	}

	@Test
	void resolvesTopStandardRootAndBaseInSortedOrder() {
		// STANDARD without above/below would be d1, c9, c1 (descending type, then id), n1, a1
		assertEquals(List.of(id("t1"), id("t2"), id("c1"), id("d1"), id("c9"), id("n1"), id("a1"), id("r1"), id("base")), resolve("rsv:Orders"));
	}

	@Test
	void cloneResolvesTheClonedContainerBehindItsOwnBase() {
		// the extensions used by the cloned container are not added a second time at the clone's level
		assertEquals(List.of(id("t1"), id("t2"), id("copy"), id("c1"), id("d1"), id("c9"), id("n1"), id("a1"), id("r1"), id("base")), resolve("rsv:Copy"));
		assertEquals(McContainerName.create("rsv:Orders"), McContainerRepository.getContainerFactories(McContainerName.create("rsv:Copy")).get(2).getClonedContainerName());
	}

	@Test
	void withoutOwnCreateTheNamespaceCreateIsTheBase() {
		assertEquals(List.of(id("t2"), id("o1"), id("n1"), id("a1"), id("nsbase")), resolve("rsv:Other"));
	}

	@Test
	void reportsThePopupContainersAmongTheContributedOnes() {
		final MiContainerName colour = McContainerName.popupContainerName(McKey.key("Colour"));
		assertTrue(McContainerRepository.getNamesOfAccessibleContainers().contains(McContainerName.create("rsv:Orders")));
		assertTrue(McContainerRepository.getContributedPopupContainerNames().contains(colour));
		assertFalse(McContainerRepository.getContributedPopupContainerNames().contains(McContainerName.create("rsv:Orders")));
	}

	@Test
	void refusesDuplicateContributionIds() throws Exception {
		// two extensions without id: both take the bundle id as contribution id
		McContainerTestSupport.addAndAwait("test.cont.duplicate", "<plugin>"
				+ "<extension point=\"com.zalralix.api.container\"><extend container=\"dup:A\">" + factory(McPassiveFactory.class) + "</extend></extension>"
				+ "<extension point=\"com.zalralix.api.container\"><extend container=\"dup:B\">" + factory(McPassiveFactory.class) + "</extend></extension>"
				+ "</plugin>");
		// the resolver checks the ids once per run, at its first resolution: start a new run
		final Field first = McContainerContributionResolver.class.getDeclaredField("first");
		first.setAccessible(true);
		first.setBoolean(null, true);
		final McError e = assertThrows(McError.class, () -> resolve("rsv:Orders"));
		assertTrue(e.getMessage().contains("test.cont.duplicate"), e.getMessage());
	}
}
