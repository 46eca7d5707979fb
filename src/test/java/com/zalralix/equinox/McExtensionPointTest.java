/*
 * Reads extension points from plugin XML held by a stub registry and checks what the point objects
 * make of it. The @BeforeAll step registers one bundle, test.points, before any test runs. That
 * bundle declares the sample and executor points and three extensions, and both tests read it. One
 * test builds a cached point over create elements, then adds a second bundle and polls until the
 * point sees it. The other builds a class extension point over executor elements and expects the
 * unique lookup to fail.
 */
package com.zalralix.equinox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.stubs.server.McStubExtensionRegistry;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.MiSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McExtensionPointTest {

	private static final MiPluginId POINT = McPluginId.create("test.points.sample");
	private static final MiKey CONTAINER = McKey.key("container");

	@BeforeAll
	static void contribute() {
		McStubExtensionRegistry.addContribution("test.points", "<plugin>"
				+ "<extension-point id=\"sample\" name=\"Sample\"/>"
				+ "<extension-point id=\"executor\" name=\"Executor\"/>"
				+ "<extension id=\"order\" point=\"test.points.sample\"><create container=\"Order\"><factory class=\"java.util.ArrayList\"/></create></extension>"
				+ "<extension id=\"invoice\" point=\"test.points.sample\"><create container=\"Invoice\"><factory class=\"java.lang.StringBuilder\"/></create>"
				+ " <extend container=\"Invoice\"/></extension>"
				+ "<extension point=\"test.points.executor\"><executor factory=\"java.lang.Object\"/><executor factory=\"java.lang.StringBuilder\"/></extension>"
				+ "</plugin>");
	}

	@Test
	void cachedPointPairsContributionsWithHandledValuesAndSeesNewOnes() throws Exception {
		// The handler turns the class attribute of each factory child into an instance and pairs
		// it only if it is a List. The last key names the create element that is read under each
		// extension.
		final MiExtensionPoint<List> creates = McCachedExtensionPoint.create(POINT, McClassExtensionHandler.create(List.class, McKey.key("factory"), McKey.key("class")), true, McKey.key("create"));

		// The key ORDER finds the contribution whose container is Order, so container values match
		// without regard to case.
		final MiSet<MiPair<MiExtensionPoint.MiExtensionContribution, List>> order = creates.getExtensionContributions(CONTAINER, McKey.key("ORDER"));
		assertEquals(1, order.size());
		final MiPair<MiExtensionPoint.MiExtensionContribution, List> pair = order.iterator().next();
		assertTrue(pair.getSecond() instanceof ArrayList);
		// The contribution id joins the bundle id and the extension id: test.points plus order
		// gives test.points.order.
		assertEquals("test.points.order", pair.getFirst().getContributionId().asString());
		assertEquals("test.points", pair.getFirst().getBundleId().asString());
		// the StringBuilder is no List: the contribution is there, but has no value
		assertEquals(2, creates.findAllExtensionContributions().size());
		assertTrue(creates.getExtensionContributions(CONTAINER, McKey.key("Invoice")).isEmpty());

		McStubExtensionRegistry.addContribution("test.more", "<plugin>"
				+ "<extension id=\"offer\" point=\"test.points.sample\"><create container=\"Offer\"><factory class=\"java.util.LinkedList\"/></create></extension>"
				+ "</plugin>");
		// the registry reports the change on its own thread
		for (int i = 0; i < 50 && creates.findAllExtensionContributions().size() == 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(3, creates.findAllExtensionContributions().size());
		assertEquals(1, creates.getExtensionContributions(CONTAINER, McKey.key("Offer")).size());
	}

	@Test
	void uniqueExtensionFailsWithTwoContributions() {
		// Reads the factory attribute of each executor element as a class of type Object. Object
		// and StringBuilder both qualify, so the one extension yields two instances.
		final MiExtensionPoint<Object> executors = McExtensionPointManager.createClassExtensionPoint(Object.class, McPluginId.create("test.points"), "executor", "factory");

		assertEquals(2, executors.getExtensions(McPluginId.create("test.points")).size());
		// With two instances there is no single one to return, so the call throws McError.
		assertThrows(McError.class, executors::getUniqueExtension);
	}
}
