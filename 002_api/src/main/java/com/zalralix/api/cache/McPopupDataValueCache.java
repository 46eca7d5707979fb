/*
 * Keeps one in-memory map, shared by the single INSTANCE, from popup type to the popup data value
 * stored for it. Lookups go either by a value's popup type or by a type key; the latter returns
 * that value's predefined values.
 */
package com.zalralix.api.cache;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.stream.StreamSupport;

public enum McPopupDataValueCache {

	INSTANCE;

	private final MiCacheMap<MiKey, McPopupDataValue> cache = McCacheMap.create();

	public void store(McPopupDataValue popupDataValue) {
		// The initializer only returns the given value; McCacheInitializers.cache wraps it for
		// put.
		cache.put(popupDataValue.getPopupType(), McCacheInitializers.cache(new MiReference.MiInitializer<McPopupDataValue>() {
			@Override
			public McPopupDataValue initialize() {
				return popupDataValue;
			}
		}));
	}

	/**
	 * Only the argument's popup type is used, so any value of the same type finds the stored one.
	 */
	public MiOpt<McPopupDataValue> fetch(McPopupDataValue popupDataValue) {
		return cache.get(popupDataValue.getPopupType());
	}

	public MiList<McPopupDataValue> fetch(MiKey popupType) {
		// The empty list is returned both when the type is not cached and when the cached value
		// has no predefined values.
		MiList<McPopupDataValue> emptyList = McTypeSafe.emptyList();
		MiOpt<McPopupDataValue> pdvOpt = cache.get(popupType);
		if (pdvOpt.isNone())
			return emptyList;
		
		MiOpt<? extends MiList<McPopupDataValue>> predefinedValuesOpt = pdvOpt.get().getPredefinedValues();
		if (predefinedValuesOpt.isNone())
			return emptyList;
		return predefinedValuesOpt.get();
	}

	public MiSet<MiKey> getPopupTypeNames() {
		// Collects the keys of the entries currently present into a new hash set.
		return StreamSupport.stream(cache.currentEntrySet().spliterator(), false)
				.map(e -> e.getKey())
				.collect(McCollectors.toHashSet());
	}

}
