package com.zalralix.util.caching;

import com.zalralix.util.MiReference;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.MiDictionary;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * Creates the initializers that load a locale's dictionary from the server. The initializer class
 * belongs to the api layer above util, so it is found by name: {@link #DICTIONARY_INITIALIZER}, a
 * MiReference.MiInitializer&lt;MiDictionary&gt; with a constructor taking the Locale.
 */
public final class McCacheInitializerFactory {

	static final String DICTIONARY_INITIALIZER = "com.zalralix.api.cache.McDictionaryInitializer";

	private static volatile Constructor<?> constructor;

	private McCacheInitializerFactory() {
	}

	/**
	 * From this class's loader, else (when the layers have separate loaders) the thread's context
	 * loader.
	 */
	private static Class<?> loadClass() throws ClassNotFoundException {
		try {
			return Class.forName(DICTIONARY_INITIALIZER, true, McCacheInitializerFactory.class.getClassLoader());
		} catch (final ClassNotFoundException e) {
			final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
			if (contextLoader == null) {
				throw e;
			}
			return Class.forName(DICTIONARY_INITIALIZER, true, contextLoader);
		}
	}

	private static Constructor<?> getConstructor() {
		Constructor<?> result = constructor;
		if (result == null) {
			try {
				result = loadClass().getConstructor(Locale.class);
			} catch (final ClassNotFoundException | NoSuchMethodException e) {
				throw McError.create("Dictionary initializer not available: " + DICTIONARY_INITIALIZER, e);
			}
			constructor = result;
		}
		return result;
	}

	/**
	 * A new initializer loading the dictionary for locale.
	 */
	@SuppressWarnings("unchecked")
	public static MiReference.MiInitializer<MiDictionary> getCacheInitializer(final Locale locale) {
		try {
			return (MiReference.MiInitializer<MiDictionary>)getConstructor().newInstance(locale);
		} catch (final ReflectiveOperationException e) {
			throw McError.create("Cannot create the dictionary initializer for " + locale, e);
		}
	}
}
