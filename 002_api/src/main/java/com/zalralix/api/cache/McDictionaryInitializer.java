package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiReference;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.messages.McServerDictionary;
import com.zalralix.util.messages.MiDictionary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dictionary-initializer, to be used with the MiReference as a autoloading dictionary. The dictionary is loaded through a
 * {@link MiResourceProvider} backed by the server api.
 * <p>
 * <b>IMPORTANT NOTE:</b> This initialization is <b>not</b> thread safe! If two threads call the initializer at the same time, the
 * dictionary will be initialized twice. Thread safety will have to be handled by the caller.
 */
public class McDictionaryInitializer implements MiReference.MiInitializer<MiDictionary> {

	private static final Logger logger = LoggerFactory.getLogger(McDictionaryInitializer.class);
	private final Locale locale;

	public McDictionaryInitializer(final Locale locale) {
		this.locale = locale;
	}

	/**
	 * The world locale gets an empty dictionary. If the file is missing or unreadable, the error
	 * is logged and McDictionaryManager's dictionary is returned instead of throwing.
	 */
	@Override
	public MiDictionary initialize() {
		if (locale.equals(McZalralixPrincipal.WORLD_LOCALE)) {
			// The world locale has no dictionary - so we use an empty dictionary.
			return MiDictionary.Empty.get();
		}
		final MiResourceProvider resourceProvider = new McServerApiResourceProvider();
		final MiKey dictionaryName = McKey.key(McLocaleUtil.localeToDictionary(locale));
		try {
			final McFileResource resource = resourceProvider.getResource(dictionaryName, MeResourceType.DICT);
			final InputStream is  = new ByteArrayInputStream(resource.getContents());
			final MiDictionary dictionary = McServerDictionary.parse(is,new McServerDictionary.MiDictionaryCallback() {
				@Override
				public InputStream getDictionaryInputStream(final String dictionaryFilename) throws IOException {
					try {
						// The key is the text after the last dot. Example: "a.b.xx" gives "xx",
						// and a name without a dot is used whole.
						final String language = dictionaryFilename.substring(dictionaryFilename.lastIndexOf('.') + 1);
						final McFileResource resource = resourceProvider.getResource(McKey.key(language), MeResourceType.DICT);
						return new ByteArrayInputStream(resource.getContents());
					} catch (final McResourceNotFoundException e) {
						// Wrapped because the callback may only throw IOException.
						throw new IOException(e);
					}
				}
				@Override
				public Locale getLocale() {
					return locale;
				}
			});
			return dictionary;
		} catch (final McResourceNotFoundException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Could not find the dictionary file for locale " + dictionaryName, e);
			}
		} catch (final IOException e) {
			if (logger.isWarnEnabled()) {
				logger.warn("Problems with reading the dictionary file for locale " + dictionaryName, e);
			}
		}
		return McDictionaryManager.getDictionary();
	}
}
