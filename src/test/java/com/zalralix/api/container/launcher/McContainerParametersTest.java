/*
 * Registers a container par:Orders from two contributions and reads through it. The base
 * contribution logs the parameters and restriction key its read-post event receives, then sends a
 * Read notification. The quiet extension rewrites each callback's parameters when Quiet is set.
 * Contribution runs once per class and LOG is cleared before every test. Each test reads through
 * read(), then compares the base log entries and counts the notification callbacks the recording
 * client received. The last test checks that the shared empty and unmodifiable parameter objects
 * throw on setters.
 */
package com.zalralix.api.container.launcher;

import static com.zalralix.api.container.launcher.McContainerTestSupport.LOG;
import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.callbacks.McCallbackMethod;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingCallbackHandler;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingEvents;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.data.collection.McExprDataValues;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.McTableRowKeyRestriction;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.util.McKey;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 7: parameters (plain, expression-valued, namespaced) and container restrictions reach the
 * events as the code hands them on; a contribution in front may replace the parameters of a
 * callback.
 */
public class McContainerParametersTest {

	/**
	 * Bundle under which both extensions are added; log entries carry the extension id (base or
	 * quiet), not this bundle name.
	 */
	private static final String B = "test.cont.parameters";

	/**
	 * The base contribution logs what its read event gets, then notifies.
	 */
	public static final class McInspectingFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					// Twice is read with getInt even when it was set as an expression, so the
					// first test's "2 * 21" shows up here as 42.
					final MiParameters parameters = runner.getParameters();
					// The namespace copy for par yields the value set as par:Mode, so the first
					// test logs fast although a plain Mode of slow is set too.
					log("Twice=" + parameters.getInt("Twice") + " Mode=" + parameters.asParametersByNamespaceCopy("par").getStr("Mode"));
					// Falls back to -1 when the restriction carries no key, as with the query
					// restriction of the second test; a key restriction on No=3 logs 3.
					log("key=" + data.getKeyOpt().map(key -> key.getInt("No")).getElse(-1) + " resultUsed=" + data.getGeneric().isReadResultUsed());
					// Reaches the client as a McNotificationCallback unless the parameters
					// suppress it; the tests count these on the returned handler.
					runner.call().notification("Read");
					// The read value goes back unchanged, so only the log and the notification
					// show this contribution's work.
					return value;
				}
			};
		}
	}

	/**
	 * An extension in front: with parameter Quiet it hands callbacks on with SuppressNotifications.
	 */
	public static final class McQuietFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				@Override
				public MiParameters onCallbackPre(final MiContainerRunner.MiCallback runner) throws Exception {
					// Starts from the parameters the default handling of the inherited events
					// gives, so a missing Quiet leaves the callback untouched.
					final MiParameters parameters = super.onCallbackPre(runner);
					// Quiet absent counts as false; only the second test sets it, and it then
					// expects no notification at the client.
					if (parameters.getBoolOrElse(McKey.key("Quiet"), false)) {
						// The flag is set on the value createCopy returns, not on the parameters
						// received.
						return McParameters.createCopy(parameters).setBool("SuppressNotifications", true);
					}
					return parameters;
				}
			};
		}
	}

	@BeforeAll
	static void contributeContainer() {
		// base creates par:Orders and quiet extends the same container, so quiet is the
		// contribution in front of base.
		contribute(B,
				"base", "<create container=\"par:Orders\">" + factory(McInspectingFactory.class) + "</create>",
				"quiet", "<extend container=\"par:Orders\">" + factory(McQuietFactory.class) + "</extend>");
	}

	@BeforeEach
	void clearLog() {
		// LOG is a static list shared by every test class, so without clearing, entries from
		// earlier reads would break the equality checks.
		LOG.clear();
	}

	/**
	 * Builds a precursor for par:Orders with a fresh recording client, opens it and reads the card
	 * pane; close sits in finally so it runs even when read throws.
	 */
	private static McRecordingCallbackHandler read(final MiContainerRestriction restriction, final MiParameters parameters) throws Exception {
		final McRecordingCallbackHandler client = new McRecordingCallbackHandler();
		final MiContainerPrecursor container = McContainerRepository.createContainerPrecursor(McContainerName.create("par:Orders"), client, McZalralixApiProvider.create());
		try {
			container.open().read(McPaneTestSupport.cardNode("par:Orders"), restriction, parameters);
		} finally {
			container.close();
		}
		return client;
	}

	private static List<String> baseLog() {
		// Keeps only base entries containing "=", which drops plain event entries such as
		// base:open and leaves the two lines onReadPost writes.
		return LOG.stream().filter(entry -> entry.startsWith("base:") && entry.contains("=")).collect(java.util.stream.Collectors.toList());
	}

	@Test
	void parameterValuesAndExpressionsAndTheRestrictionKeyReachTheEvent() throws Exception {
		final MiContainerRestriction rowOfOrder3 = McContainerRestriction.create(new McTableRowKeyRestriction(new McKeyValuesRestriction(McRecordValue.create().setInt("No", 3)), 2));
		// Twice is an expression, evaluated to 42 by the time the event reads it; Mode is set both
		// plainly and under par to show which one the namespace view picks.
		final McRecordingCallbackHandler client = read(rowOfOrder3, McParameters.create().setIntExpr("Twice", "2 * 21").setStr("par:Mode", "fast").setStr("Mode", "slow"));
		assertEquals(List.of("base:Twice=42 Mode=fast", "base:key=3 resultUsed=true"), baseLog());
		// Exactly one notification arrives because Quiet is absent, so the front extension passes
		// the parameters through.
		assertEquals(1, client.of(McCallbackMethod.McNotificationCallback.class).size());
	}

	@Test
	void aQueryRestrictionCarriesItsPropertiesAndACallbackMayTakeOtherParameters() throws Exception {
		// A query restriction names no key values, so the event logs key=-1; the test also expects
		// resultUsed=false for this read.
		final MiContainerRestriction unused = McContainerRestriction.create(McQueryRestriction.create("No > 2", McKey.key("No")), false, true);
		assertTrue(unused.getProperties().isRowCountChangable());
		// Quiet=true makes the front extension add SuppressNotifications to the Read
		// notification's parameters.
		final McRecordingCallbackHandler client = read(unused, McParameters.create().setInt("Twice", 2).setStr("par:Mode", "x").setBool("Quiet", true));
		assertEquals(List.of("base:Twice=2 Mode=x", "base:key=-1 resultUsed=false"), baseLog());
		assertTrue(client.of(McCallbackMethod.McNotificationCallback.class).isEmpty());
	}

	@Test
	void unmodifiableParametersAndTheSharedEmptyOnesRefuseValues() {
		// EMPTY is one shared instance, so it refuses values; otherwise every user of it would see
		// them.
		assertThrows(UnsupportedOperationException.class, () -> McParameters.EMPTY.setInt("Twice", 2));
		final MiParameters parameters = McParameters.create().setInt("Twice", 2);
		// The unmodifiable view refuses a set even though the object it came from accepts one.
		assertThrows(UnsupportedOperationException.class, () -> parameters.asUnmodifiable().setInt("Twice", 3));
		assertThrows(UnsupportedOperationException.class, () -> McExprDataValues.create().asUnmodifiable().setInt("Twice", 3));
	}
}
