/*
 * Tests that McPopupFilter hides popup values matched by a restrain expression from the client
 * environment and orders the rest by the environment's sort order for the popup type. It also
 * tests how a value maps to its index in that sorted list. The filter reaches the environment
 * through the current client context, so the test pushes a proxy client and pops it in finally.
 */
package com.zalralix.api.popupfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.McClientContextManager;
import com.zalralix.api.MiClientContext;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.environment.McEnvironment;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class McPopupFilterTest {

	/**
	 * Builds a popup value of type Fruit from its title, literal and ordinal.
	 */
	private static McPopupDataValue fruit(final String literal, final String title, final int ordinal) {
		return McPopupDataValue.create(McText.text(title), McKey.key("Fruit"), McKey.key(literal), ordinal);
	}

	/**
	 * The first entry, "nil", has an empty title and ordinal -1. Xylo and Xeno are the two
	 * literals starting with X.
	 */
	private static final MiList<McPopupDataValue> FRUITS = McTypeSafe.createArrayList(fruit("nil", "", -1), fruit("Apple", "Apple", 0),
			fruit("Xylo", "Xylophone fruit", 1), fruit("Banana", "Banana", 2), fruit("Xeno", "Xenocarp", 3));

	/** The client session stands in only with its environment. */
	private static MiClientContext clientWith(final McEnvironment environment) {
		// Any method other than getEnvironment throws UnsupportedOperationException, so a test
		// fails if the filter needs more of the client than its environment.
		return (MiClientContext)Proxy.newProxyInstance(MiClientContext.class.getClassLoader(), new Class<?>[] { MiClientContext.class },
				(proxy, method, args) -> {
					if(method.getName().equals("getEnvironment")) {
						return environment;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	private static List<String> titles(final McPopupDataValue.McPredefinedValues values) {
		// stringValue gives the title of each value, as the expected lists show.
		return values.stream().map(McPopupDataValue::stringValue).collect(Collectors.toList());
	}

	@Test
	void filtersByTheRestrainExpressionAndSortsByTheEnvironmentOrder() throws Exception {
		final McEnvironment environment = new McEnvironment();
		// titles starting with X are restrained for all popups; Fruit is sorted descending
		environment.addValue("popupfilter.all.restrain", McExpressionParser.parser("popup.literal like 'X*'", McBooleanDataValue.class).parse());
		environment.addValue("popupfilter.specific.Fruit.order", MeSortOrder.DESCENDING);
		final MiClientContext client = clientWith(environment);
		McClientContextManager.pushClientContext(client);
		try {
			// the selected value stays although restrained; the empty literal stays first
			final McPopupDataValue selected = McPopupDataValue.create(FRUITS.get(4), FRUITS);
			// Trace: Xylo is restrained and removed, while Xeno stays because it is selected.
			// Descending order gives Xenocarp, Banana, Apple, with the empty value kept first. The
			// selected value therefore sits at index 1.
			assertEquals(Arrays.asList("", "Xenocarp", "Banana", "Apple"), titles(McPopupFilter.filterAndSort(selected).get()));
			assertEquals(1, McPopupFilter.getSortedOrdinalIndex(selected));
			// With Apple selected, nothing protects the X values, so both are dropped.
			assertEquals(Arrays.asList("", "Banana", "Apple"), titles(McPopupFilter.filterAndSort(McPopupDataValue.create(FRUITS.get(1), FRUITS)).get()));

			// without a list (and no cached list allowed) nothing is filtered: the index follows the ordinal
			System.setProperty("com.zalralix.clientCachesPopupSearchValues", "false");
			// The property is cleared in finally so later tests see the default caching again.
			try {
				assertTrue(McPopupFilter.filterAndSort(FRUITS.get(3)).isNone());
				// No list gives none, and the index is Banana's ordinal, 3.
				assertEquals(3, McPopupFilter.getSortedOrdinalIndex(FRUITS.get(3)));
			} finally {
				System.clearProperty("com.zalralix.clientCachesPopupSearchValues");
			}

			// STANDARD has no comparator
			environment.addValue("popupfilter.specific.Other.order", MeSortOrder.STANDARD);
			final McPopupDataValue other = McPopupDataValue.create(McPopupDataValue.create(McText.text("B"), McKey.key("Other"), McKey.key("B"), 0),
					McOpt.opt(new McPopupDataValue.McPredefinedValues(FRUITS)));
			// Other is configured with STANDARD, so filterAndSort throws McError.
			assertThrows(McError.class, () -> McPopupFilter.filterAndSort(other));
		} finally {
			// Popping in finally keeps the proxy client from leaking into other tests.
			McClientContextManager.popClientContext(client);
		}
	}
}
