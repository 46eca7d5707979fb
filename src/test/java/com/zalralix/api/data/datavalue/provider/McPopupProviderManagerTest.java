/*
 * Checks the popup provider manager against a counting provider added to the static manager.
 * Values are fetched per type on first use and then served from a cache. The static type Colour
 * stays cached across clearDynamicPopupCache, while the dynamic type Size is fetched again. A
 * cache holding a single value of a type does not count as that type's full list. The fetches map
 * counts the calls to getPopupTypeValues per type name, and the assertions measure those counts.
 */
package com.zalralix.api.data.datavalue.provider;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class McPopupProviderManagerTest {

	/** A caller's provider: "Colour" is static, "Size" dynamic; it counts how often each type is fetched. */
	static final class CountingProvider extends McAbstractPopupValueProvider {
		/**
		 * Counts calls per type name text, starting at 1 on the first fetch.
		 */
		final Map<String, Integer> fetches = new HashMap<>();

		@Override
		public MiPopupScope getPopupScope(MiOpt<Locale> locale) {
			return popupScope(locale);
		}

		@Override
		public MiSet<MiKey> getPopupTypeNames() {
			return McTypeSafe.hashSet(McKey.key("Colour"), McKey.key("Size"));
		}

		@Override
		public boolean isStaticPopupType(MiKey popupTypeName) {
			return popupTypeName.isLike("Colour");
		}

		@Override
		protected MiCollection<McPopupDataValue> getPopupTypeValues(MiKey typeName) {
			fetches.merge(typeName.asString(), 1, Integer::sum);
			// The provider returns Big (ordinal 2) before Red (ordinal 1), so any ordering seen
			// below comes from the manager.
			return McTypeSafe.arrayList(McPopupDataValue.create(typeName, McKey.key("Big"), 2), McPopupDataValue.create(typeName, McKey.key("Red"), 1));
		}
	}

	@Test
	void providerValuesAreServedCachedAndTheDynamicCacheCleared() {
		CountingProvider provider = new CountingProvider();
		McPopupProviderManager.addPopupProvider(provider);

		MiOpt<McPopupDataValue> red = McPopupProviderManager.getPopupValue(McKey.key("Colour"), McLiteralName.literalName("Red"));
		assertTrue(red.get().isOrdinalResolved());
		// Red's ordinal 1 is below Big's ordinal 2.
		assertTrue(McPopupDataValue.compareOrdinals(red.get(), McPopupDataValue.create(McKey.key("Colour"), McKey.key("Big"), 2)) < 0);
		// cached type maps carry their nil entry; values come sorted by ordinal
		assertEquals(java.util.List.of("nil", "Red", "Big"), McPopupProviderManager.getPopupValues(McKey.key("Colour")).stream()
				.map(v -> v.getLiteralName().asString()).collect(java.util.stream.Collectors.toList()));
		assertEquals(1, provider.fetches.get("Colour"));
		assertTrue(McPopupProviderManager.isStaticPopupType(McKey.key("Colour")));
		assertTrue(McPopupProviderManager.existsPopupType(McKey.key("Size")));

		McPopupProviderManager.getPopupValue(McKey.key("Size"), McLiteralName.literalName("Big"));
		McPopupProviderManager.getPopupValue(McKey.key("Size"), McLiteralName.literalName("Red"));
		// The second Size lookup is served from the cache, so the count stays at 1.
		assertEquals(1, provider.fetches.get("Size"));
		McPopupProviderManager.clearDynamicPopupCache();
		McPopupProviderManager.getPopupValue(McKey.key("Size"), McLiteralName.literalName("Big"));
		// Clearing dropped Size, so the next lookup fetches again and the count reaches 2.
		assertEquals(2, provider.fetches.get("Size"));
		McPopupProviderManager.getPopupValue(McKey.key("Colour"), McLiteralName.literalName("Big"));
		// Colour is static, so clearing left it cached and no new fetch happens.
		assertEquals(1, provider.fetches.get("Colour"));
		assertTrue(McPopupProviderManager.getPopupValue(McKey.key("Colour"), McLiteralName.literalName("Green")).isNone());

		// one value cached alone is not all values of its type: the provider is asked for them
		McPopupProviderManager.clearDynamicPopupCache();
		McPopupProviderManager.cachePopupValue(McPopupDataValue.create(McKey.key("Size"), McKey.key("Red"), 1));
		assertEquals(java.util.List.of("Red", "Big"), McPopupProviderManager.getPopupValues(McKey.key("Size")).stream()
				.map(v -> v.getLiteralName().asString()).collect(java.util.stream.Collectors.toList()));
		// The single cached Red was not enough, so a third fetch supplies the full list, sorted
		// Red then Big.
		assertEquals(3, provider.fetches.get("Size"));
	}

}
