package com.zalralix.util.messages;

import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;

import java.util.Locale;

/**
 * The dictionary of the current thread (inherited by threads it starts; empty until set) and a
 * cache of the dictionaries loaded per locale.
 */
public final class McDictionaryManager {

	private static final InheritableThreadLocal<MiDictionary> DICTIONARY = new InheritableThreadLocal<MiDictionary>() {
		@Override
		protected MiDictionary initialValue() {
			return MiDictionary.Empty.get();
		}
	};

	private static final MiCacheMap<Locale, MiDictionary> DICTIONARIES = McCacheMap.create();

	private McDictionaryManager() {
	}

	/** The current dictionary. */
	public static MiDictionary getDictionary() {
		return DICTIONARY.get();
	}

	/** Dictionary of locale; loaded by initializer the first time (kept while memory allows). */
	public static MiDictionary getDictionary(Locale locale, MiReference.MiInitializer<MiDictionary> initializer) {
		return DICTIONARIES.get(locale, McCacheInitializers.softCache(initializer));
	}

	public static void setDictionary(MiDictionary dictionary) {
		DICTIONARY.set(dictionary);
	}

	/** Makes the dictionary of locale (see getDictionary(Locale, ...)) the current one. */
	public static void setDictionary(Locale locale, MiReference.MiInitializer<MiDictionary> initializer) {
		setDictionary(getDictionary(locale, initializer));
	}
}
