/*
 * Contributes rep:Orders and a clone rep:Copy, then checks how the chain derives specs and handles
 * open and close. base defines the spec from the Orders MDSL document. ext extends that container,
 * and top extends every generic container of namespace rep; both only record their events. Tests
 * compare the shared LOG, filtered by contribution id, to show the order of calls from top down to
 * base. They also check that repeated open and close calls are counted, so only the first open and
 * the last close reach the contributions.
 */
package com.zalralix.api.container.launcher;

import static com.zalralix.api.container.launcher.McContainerTestSupport.LOG;
import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.container.McMdslTestDocuments;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingCallbackHandler;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingEvents;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingFactory;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.util.McKey;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 2: the spec comes from the chain's defineSpec, the base contribution supplying the MDSL spec;
 * a clone renames it. Job 3: a container is created, opened and closed, open and close counted.
 */
public class McContainerRepositoryTest {

	/**
	 * Bundle for the plugin.xml; entries in LOG carry the extension ids base, ext, top and copy
	 * instead.
	 */
	private static final String B = "test.cont.repo";

	/**
	 * The base contribution: its spec is the Orders MDSL document.
	 */
	public static final class McSpecFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				@Override
				public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec runner, final MiContainerSpec spec) {
					log("spec(" + spec.isDefined() + ")");
					// Returns the MDSL spec whatever it receives, so ext and top above get this
					// defined spec.
					return McMdslTestDocuments.orders();
				}
			};
		}
	}

	@BeforeAll
	static void contributeContainers() {
		// copy has no factory of its own, only a clone of rep:Orders, so its spec comes from the
		// Orders chain under a new name.
		contribute(B,
				"base", "<create container=\"rep:Orders\">" + factory(McSpecFactory.class) + "</create>",
				"ext", "<extend container=\"rep:Orders\">" + factory(McRecordingFactory.class) + "</extend>",
				"top", "<extend namespace=\"rep\" type=\"generic\">" + factory(McRecordingFactory.class) + "</extend>",
				"copy", "<create container=\"rep:Copy\"><clone container=\"rep:Orders\"/></create>");
	}

	@BeforeEach
	void clearLog() {
		LOG.clear();
	}

	private static List<String> log(final String... contributions) {
		final List<String> wanted = List.of(contributions);
		// Keeps entries whose prefix before the first colon is one of the given ids; the result
		// keeps LOG's order, not the order of the arguments.
		return LOG.stream().filter(entry -> wanted.contains(entry.substring(0, entry.indexOf(':')))).collect(Collectors.toList());
	}

	@Test
	void specifyRunsDefineSpecDownTheChainAndGivesTheBaseSpec() throws Exception {
		final MiContainerSpec spec = McContainerRepository.getContainerSpec(McContainerName.create("rep:Orders"));
		assertTrue(spec.isDefined());
		// The name comes from the MDSL document, not from the container name rep:Orders.
		assertEquals("Orders", spec.container().getName().getName().asString());
		// each contribution gets the spec of the deeper ones: the base the undefined one of the top
		assertEquals(List.of("base:spec(false)", "ext:spec", "top:spec"), log("top", "ext", "base"));
	}

	@Test
	void aCloneRenamesTheSpecAndKeepsTheOldNameAsAlias() throws Exception {
		final MiContainerSpec spec = McContainerRepository.getContainerSpec(McContainerName.create("rep:Copy"));
		assertEquals(McContainerName.create("rep:Copy"), spec.container().getName());
		// The clone's old name, Orders, becomes an alias; the message shows the actual aliases if
		// it is missing.
		assertTrue(spec.container().getAliases().contains(McContainerName.create("Orders").asKey()), spec.container().getAliases().toString());
		// The alias SalesOrders declared in the MDSL document survives the cloning.
		assertTrue(spec.container().getAliases().contains(McKey.key("SalesOrders")));
	}

	@Test
	void openAndCloseAreCountedAndReachEveryContributionOnce() throws Exception {
		final McRecordingCallbackHandler client = new McRecordingCallbackHandler();
		final MiContainer container = McContainerRepository.createContainer(McContainerName.create("rep:Orders"), client, McZalralixApiProvider.create());
		assertEquals(McContainerName.create("rep:Orders"), container.getTopContainerName());
		// Creating the container calls no event, so nothing is logged until open.
		assertTrue(LOG.isEmpty());

		container.open();
		// The second open is only counted: the log below still holds one open per contribution,
		// called from top down to base.
		container.open();
		assertEquals(List.of("top:open", "ext:open", "base:open"), log("top", "ext", "base"));

		container.close();
		// After two opens, the first close only lowers the count and reaches no contribution.
		assertFalse(LOG.stream().anyMatch(entry -> entry.endsWith(":close")));
		container.close();
		// The last close reaches every contribution once, in the same top-to-base order as open.
		assertEquals(List.of("top:open", "ext:open", "base:open", "top:close", "ext:close", "base:close"), log("top", "ext", "base"));
		// Neither open nor close sends anything to the client.
		assertTrue(client.callbacks.isEmpty());
	}
}
