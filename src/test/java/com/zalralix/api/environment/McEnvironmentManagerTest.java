/*
 * Tests how McEnvironmentManager builds a user's environment from contributions registered in
 * McStubExtensionRegistry. contribute runs once before all tests and registers two contributions.
 * company has a factory plus four static values; sales has a factory that throws plus one static
 * value. Each contribution sits under its path, with the factory's output under the same path. A
 * factory failure is kept under McEnvironmentManager.ERROR while the static values stay. Further
 * tests cover overlays, how often a factory runs and replacing a value through a sub-environment.
 */
package com.zalralix.api.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.stubs.server.McStubExtensionRegistry;
import com.zalralix.util.McJaasUtil;

import java.security.Principal;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.Subject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McEnvironmentManagerTest {

	/** Contributed by the test bundle: the name of the user the environment is built for. */
	public static final class UserFactory implements MiEnvironmentFactory {
		@Override
		public MiEnvironment getEnvironment() {
			final McEnvironment environment = new McEnvironment();
			// The name comes from the first principal of the Subject that is current while the
			// factory runs. The test Subjects carry just one principal, so it is the user's name.
			environment.addValue("user.name", McStringDataValue.createUnlimited(McJaasUtil.getSubject().getPrincipals().iterator().next().getName()));
			return environment;
		}
	}

	/** Tells how many times it has run. */
	public static final class CountingFactory implements MiEnvironmentFactory {
		/**
		 * Static, so every instance and every build adds to the same counter.
		 */
		private static final AtomicInteger RUNS = new AtomicInteger();

		@Override
		public MiEnvironment getEnvironment() {
			final McEnvironment environment = new McEnvironment();
			// Each run stores the next number: the first run gives 1, the second 2.
			environment.addValue("runs", McIntegerDataValue.create(RUNS.incrementAndGet()));
			return environment;
		}
	}

	/**
	 * Its exception is what failingFactoryIsRecordedAndStaticValuesStay expects to find recorded
	 * under ERROR.
	 */
	public static final class FailingFactory implements MiEnvironmentFactory {
		@Override
		public MiEnvironment getEnvironment() throws Exception {
			throw new IllegalStateException("no sales data");
		}
	}

	@BeforeAll
	static void contribute() {
		// Both extensions use the environment extension point. The values path info places the
		// four static values under company.info, while sales has no values path, so region sits
		// directly under sales.
		McStubExtensionRegistry.addContribution("test.environment", "<?xml version=\"1.0\"?><plugin>"
				+ "<extension id=\"company\" point=\"com.zalralix.api.environment\">"
				+ " <contribution path=\"company\">"
				+ "  <factory class=\"" + UserFactory.class.getName() + "\"/>"
				+ "  <values path=\"info\">"
				+ "   <string path=\"CompanyNumber\" value=\"100\"/>"
				+ "   <integer path=\"Employees\" value=\"42\"/>"
				+ "   <boolean path=\"Active\" value=\"true\"/>"
				+ "   <date path=\"Founded\" year=\"2001\" month=\"5\" day=\"17\"/>"
				+ "  </values>"
				+ " </contribution>"
				+ "</extension>"
				+ "<extension id=\"sales\" point=\"com.zalralix.api.environment\">"
				+ " <contribution path=\"sales\">"
				+ "  <factory class=\"" + FailingFactory.class.getName() + "\"/>"
				+ "  <values><string path=\"region\" value=\"north\"/></values>"
				+ " </contribution>"
				+ "</extension></plugin>");
	}

	private static Subject subject(final String name) {
		// Principal has getName as its only abstract method, so a lambda returning the name
		// serves.
		final Principal principal = () -> name;
		// The true flag makes the Subject read-only. It carries one principal and no credentials.
		return new Subject(true, Collections.singleton(principal), Collections.emptySet(), Collections.emptySet());
	}

	@Test
	void buildsUsersEnvironmentFromContribution() throws Exception {
		final MiEnvironment environment = McEnvironmentManager.getEnvironment(subject("anna"));

		// A dotted string and McEnvironmentPath.create both address nested entries: company.info
		// followed by Employees reaches the same node as the three path parts.
		final MiEnvironment info = environment.getEnvironment("company.info");
		assertEquals("100", info.getEnvironment("CompanyNumber").getValue(McStringDataValue.class).stringValue());
		assertEquals(42, environment.getEnvironment(McEnvironmentPath.create("company", "info", "Employees")).getValue(McIntegerDataValue.class).intValue());
		assertTrue(info.getEnvironment("Active").getValue(McBooleanDataValue.class).booleanValue());
		assertEquals(2001, info.getEnvironment("Founded").getValue(McDateDataValue.class).getYear());
		// the factory ran as the user
		assertEquals("anna", environment.getEnvironment("company.user.name").getValue(McStringDataValue.class).stringValue());

		// an overlay adds its values until it is closed
		final McEnvironment overlay = new McEnvironment();
		// The contribution also sets CompanyNumber, so while the overlay is open that node lists
		// two values. Region exists only in the overlay.
		overlay.addValue("CompanyNumber", McStringDataValue.createUnlimited("200"));
		overlay.addValue("Region", McStringDataValue.createUnlimited("north"));
		// Closing the Overlay at the end of the try removes its values again, as the two checks
		// after it show.
		try (MiEnvironment.Overlay o = info.withOverlay(overlay)) {
			assertEquals(2, info.getEnvironment("CompanyNumber").listValues(McStringDataValue.class).size());
			assertEquals("north", info.getEnvironment("Region").getValue(McStringDataValue.class).stringValue());
		}
		assertEquals("100", info.getEnvironment("CompanyNumber").getValue(McStringDataValue.class).stringValue());
		assertFalse(info.getEnvironment("Region").isDefined());
	}

	@Test
	void failingFactoryIsRecordedAndStaticValuesStay() {
		final MiEnvironment environment = McEnvironmentManager.getEnvironment(subject("bert"));

		// region is still there although the sales factory threw.
		assertEquals("north", environment.getEnvironment("sales.region").getValue(McStringDataValue.class).stringValue());
		assertTrue(environment.getErrors().isDefined());
		// The error entry sits at ERROR followed by the contribution path sales.
		assertTrue(environment.getEnvironment(McEnvironmentPath.builder().append(McEnvironmentManager.ERROR).append("sales").build()).isDefined());
		assertFalse(environment.getEnvironment("sales.missing").isDefined());
	}

	@Test
	void aFactoryRunsOncePerBuild() throws Exception {
		// Registering under a new id adds the counted contribution while the tests run, after
		// contribute has already set up the others.
		McStubExtensionRegistry.addContribution("test.counted", "<?xml version=\"1.0\"?><plugin>"
				+ "<extension point=\"com.zalralix.api.environment\"><contribution path=\"counted\">"
				+ "<factory class=\"" + CountingFactory.class.getName() + "\"/></contribution></extension></plugin>");
		// the registry reports the new contribution on its own thread
		MiEnvironment environment = McEnvironmentManager.createEnvironment(subject("carl"));
		// Polls up to 50 times at 100 ms intervals, building a new environment each round, until
		// counted.runs appears.
		for (int i = 0; i < 50 && !environment.getEnvironment("counted.runs").isDefined(); i++) {
			Thread.sleep(100);
			environment = McEnvironmentManager.createEnvironment(subject("carl"));
		}
		// Because the counter is shared, a 1 here means builds made before the contribution
		// appeared never ran the factory, and the build that shows it ran the factory once.
		assertEquals(1, environment.getEnvironment("counted.runs").getValue(McIntegerDataValue.class).intValue());
	}

	@Test
	void setValueOnSubEnvironmentReplacesTheValue() {
		final McEnvironment environment = new McEnvironment();
		// Adding company.name creates a company sub-environment that holds name.
		environment.addValue("company.name", McStringDataValue.createUnlimited("old"));
		final McEnvironment company = (McEnvironment) environment.getEnvironment("company");
		// The path is relative to the sub-environment. The next checks show that old is replaced
		// by new and that no second company level is created.
		company.setValue(McEnvironmentPath.create("name"), McStringDataValue.createUnlimited("new"));
		assertEquals("new", environment.getEnvironment("company.name").getValue(McStringDataValue.class).stringValue());
		assertFalse(environment.getEnvironment("company.company").isDefined());
	}
}
