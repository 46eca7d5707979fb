/*
 * Keeps file resources in per-language sub-caches. Resources whose descriptor carries a defined
 * resource type are stored in the kernel-language cache. On fetch they are looked up in the
 * client's language; on a miss the kernel copy is localized, stored under that language and
 * returned. All other resources, and bulk store and fetch by resource type, use a language-neutral
 * cache under an undefined key. The enterprise locale is resolved through a shared lazy reference
 * and passed to the localizer together with the target locale.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McLazyReference;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializerFactory;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.localization.MiFileResourceLocalizer;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.services.MiServiceProvider;
import com.zalralix.util.typesafe.MiList;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McLocalizingCache extends McMultipleResourceCaches {

	/**
	 * Passes the same cache factory and localizer to every McLocalizingCache it creates; only the
	 * cache name differs between instances.
	 */
	public static final class Factory implements MiFactory {

		private final MiFactory cacheFactory;
		private final MiFileResourceLocalizer localizer;

		public Factory(final MiFactory cacheFactory, final MiFileResourceLocalizer localizer) {
			this.cacheFactory = cacheFactory;
			this.localizer = localizer;
		}

		@Override
		public MiResourceCache create(final String cacheName) {
			return new McLocalizingCache(cacheName, this.cacheFactory, this.localizer);
		}

	}

	/**
	 * Resolves the enterprise locale from the server setting installation.EnterpriseLanguage. It
	 * returns WORLD_LOCALE when no server API is defined, when the setting is absent or empty, or
	 * when any exception is thrown; the exception is logged at error level.
	 */
	private static final class McEnterpriseLanguageInitializer implements MiReference.MiInitializer<Locale> {

		@Override
		public Locale initialize() {
			try {
				if (McServerApiServices.isDefined()) {
					final MiOpt<String> valueOpt;
					// The try-with-resources block closes the server lease as soon as the setting
					// has been read, before the value is examined.
					try (MiServiceProvider.MiLease<MiServerApi> serverLease = McServerApiServices.get().getServerLease()) {
						valueOpt = serverLease.get().getServerSettings()
								.getOptTS(McKey.key("installation.EnterpriseLanguage"));
					}
					// An empty setting is treated like a missing one, so the code falls through to
					// WORLD_LOCALE.
					if (valueOpt.isDefined() && !valueOpt.get().isEmpty()) {
						final String enterpriseLanguage = valueOpt.get();
						final Locale enterpriseLocale = McLocaleUtil.dictionaryToLocale(enterpriseLanguage);
						// Eagerly load the dictionary of the enterprise language
						McDictionaryManager.getDictionary(enterpriseLocale,
								McCacheInitializerFactory.getCacheInitializer(enterpriseLocale));
						return enterpriseLocale;
					}
				}
			}
			catch (final Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("Unable to determine enterprise language", e);
				}
			}
			return McZalralixPrincipal.WORLD_LOCALE;
		}

	}

	private final static Logger logger = LoggerFactory.getLogger(McLocalizingCache.class);

	/**
	 * Key of the kernel-language sub-cache, built from WORLD_LOCALE's dictionary name. The kernel
	 * copy of every localizable resource is kept here and used as the source for localization.
	 */
	private final static MiKey KERNEL_LANGUAGE =
			McKey.key(McLocaleUtil.localeToDictionary(McZalralixPrincipal.WORLD_LOCALE));

	/**
	 * Undefined key of the language-neutral sub-cache; toString leaves it out because it lists
	 * only defined keys.
	 */
	private final static MiKey LANGUAGE_NEUTRAL = McKey.undefined();
	/**
	 * Static, so every McLocalizingCache shares this one reference to the enterprise locale.
	 */
	private final static MiLazyReference<Locale> ENTERPRISE_LANGUAGE =
			McLazyReference.<Locale> create(new McEnterpriseLanguageInitializer());
	private final MiFileResourceLocalizer localizer;

	public McLocalizingCache(
			final String cacheName,
			final MiFactory cacheFactory,
			final MiFileResourceLocalizer localizer) {
		super(cacheName, cacheFactory);
		if (logger.isDebugEnabled()) {
			logger.debug("Enterprise language: {} [{}]", ENTERPRISE_LANGUAGE, cacheName);
		}
		// Creates the neutral and kernel sub-caches up front. invalidate, enable, disable and the
		// configuration setters iterate only sub-caches that already exist, so both are reached
		// from the start.
		obtainCache(LANGUAGE_NEUTRAL);
		obtainCache(KERNEL_LANGUAGE);
		this.localizer = localizer;
	}

	@Override
	public void invalidate(final MeResourceType type) {
		// A dictionary change can affect every localized copy, so DICT clears every sub-cache
		// completely instead of invalidating one type.
		if (type == MeResourceType.DICT) {
			invalidate();
		}
		else {
			super.invalidate(type);
		}
	}

	@Override
	public boolean isEnabled() {
		// Only the neutral sub-cache's state is reported; the language sub-caches are not
		// consulted.
		return obtainCache(LANGUAGE_NEUTRAL).isEnabled();
	}

	@Override
	public void store(final MeResourceType type, final MiList<McFileResource> fileResources) {
		// Bulk stores by type go only to the neutral sub-cache, which is also the only place
		// fetch(type) reads from.
		obtainCache(LANGUAGE_NEUTRAL).store(type, fileResources);
	}

	@Override
	public McFileResource store(final McFileResource fileResource) {
		// The kernel copy is always stored first. If the client locale is not WORLD_LOCALE, a
		// localized copy is built, stored under the client language and returned. Otherwise the
		// input itself is returned and only the kernel cache holds it.
		if (isLocalizable(fileResource.getDescriptor())) {
			obtainCache(KERNEL_LANGUAGE).store(fileResource);
			final Locale userLocale = getUserLocale();
			return userLocale.equals(McZalralixPrincipal.WORLD_LOCALE)
					? fileResource
					: localizeAndStore(userLocale, fileResource);
		}
		obtainCache(LANGUAGE_NEUTRAL).store(fileResource);
		return fileResource;
	}

	@Override
	public MiList<McFileResource> fetch(final MeResourceType type) throws McResourceNotFoundException {
		return obtainCache(LANGUAGE_NEUTRAL).fetch(type);
	}

	@Override
	public String toString() {
		// Joins the defined keys with commas and skips the neutral key; the first flag keeps a
		// comma from appearing before the first language.
		final StringBuilder languagesSb = new StringBuilder();
		boolean first = true;
		for (final MiKey language : getCaches().keySet()) {
			if (language.isDefined()) {
				if (!first) {
					languagesSb.append(',');
				}
				else {
					first = false;
				}
				languagesSb.append(language.asCanonical());
			}
		}
		final StringBuilder sb = new StringBuilder(
				String.format(
						"%s: [W cache=%s] [used languages = %s]",
						getCacheName(),
						obtainCache(KERNEL_LANGUAGE),
						languagesSb.toString()
				));
		return sb.toString();
	}

	@Override
	public McFileResource fetch(final MiFileDescriptor resourceDescriptor) throws McResourceNotFoundException {
		// Resources that are not localizable are looked up only in the neutral sub-cache, with no
		// language fallback.
		if (!isLocalizable(resourceDescriptor)) {
			return obtainCache(LANGUAGE_NEUTRAL).fetch(resourceDescriptor);
		}

		/*
		 * Fetch resource in user language:
		 */
		final Locale userLocale = getUserLocale();
		// The key is built the same way as KERNEL_LANGUAGE and the key in localizeAndStore, so a
		// copy stored after localization is found here on the next fetch. For a language not seen
		// before, obtainCache creates an empty sub-cache.
		final MiKey userLanguage = McKey.key(McLocaleUtil.localeToDictionary(userLocale));
		final MiResourceCache obtainCache = obtainCache(userLanguage);
		try {
			final McFileResource fileRes = obtainCache.fetch(resourceDescriptor);
			if (logger.isDebugEnabled()) {
				logger.debug("Fetched resource '{}' for language '{}' [{}]", resourceDescriptor.getKey().asCanonical(), userLanguage, getCacheName());
			}
			return fileRes;
		}
		catch (final McResourceNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Resource '{}' not found for language '{}' [{}]", resourceDescriptor.getKey().asCanonical(), userLanguage, getCacheName());
			}
			// When the client language is the kernel language there is no other source to fall
			// back on, so the not-found exception propagates.
			if (userLanguage.equalsTS(KERNEL_LANGUAGE)) {
				throw e;
			}
			/*
			 * Fetch resource in kernel language and localize:
			 */
			final McFileResource kernelResource = obtainCache(KERNEL_LANGUAGE).fetch(resourceDescriptor);
			// A miss in the kernel cache propagates its own not-found exception from the line
			// above. A failure during localization is wrapped as not-found under the resource's
			// canonical key.
			try {
				return localizeAndStore(userLocale, kernelResource);
			}
			catch (final Exception exception) {
				throw new McResourceNotFoundException(resourceDescriptor.getKey().asCanonical(), exception);
			}
		}
	}

	private void storeInternal(final MiKey userLanguage, final McFileResource fileResource) {
		if (logger.isDebugEnabled()) {
			logger.debug("Storing resource '{}' for language '{}'[{}]", fileResource.getKey(), userLanguage, getCacheName());
		}
		obtainCache(userLanguage).store(fileResource);
	}

	/**
	 * Localizable only when both optionals are defined: the descriptor's type, and that type's
	 * resource type.
	 */
	private boolean isLocalizable(final MiFileDescriptor resourceDescriptor) {
		if (resourceDescriptor.getType().isDefined() && resourceDescriptor.getType().get().getResourceType().isDefined()) {
			return true;
		}
		return false;
	}

	/**
	 * The client locale is read on every call, so successive calls on one cache can target
	 * different languages.
	 */
	private Locale getUserLocale() {
		return McLocaleManager.getClientLocale();
	}

	/**
	 * Logs the full resource only at trace level and only the key at debug level. It stores the
	 * localized copy under the target locale's dictionary key and returns that same copy to the
	 * caller.
	 */
	private McFileResource localizeAndStore(final Locale locale, final McFileResource kernelResource) {
		if (logger.isTraceEnabled()) {
			logger.trace(
					"Localizing resource '{}' to language '{}': {} [{}]",
					kernelResource.getKey().asCanonical(),
					locale,
					kernelResource,
					getCacheName());
		}
		else if (logger.isDebugEnabled()) {
			logger.debug(
					"Localizing resource '{}' to language '{}' [{}]",
					kernelResource.getKey().asCanonical(),
					locale,
					getCacheName());
		}
		final McFileResource localizedResource = localize(locale, kernelResource);
		storeInternal(McKey.key(McLocaleUtil.localeToDictionary(locale)), localizedResource);
		return localizedResource;
	}

	private McFileResource localize(final Locale locale, final McFileResource kernelResource) {
		if (logger.isTraceEnabled()) {
			logger.trace("Localizing resource: {}", kernelResource);
		}
		try {
			// Only content type exactly equal to "application/xml" is sent to the localizer. Any
			// other resource is returned unchanged, and localizeAndStore still stores it under the
			// target language.
			if (!kernelResource.getContentType().equals("application/xml")) {
				return kernelResource;
			}
			// Resolves the enterprise locale through the shared lazy reference and passes it with
			// the target locale to the localizer.
			return this.localizer.localize(ENTERPRISE_LANGUAGE.get(), locale, kernelResource);
		}
		catch (final Exception e) {
			final String message = String.format("Error localizing resource: %s [%s]", kernelResource, getCacheName());
			if (logger.isErrorEnabled()) {
				logger.error(message, e);
			}
			// Logs with the cache name and rethrows via McError.create. fetch turns this into a
			// not-found exception; store lets it propagate.
			throw McError.create(e);
		}
	}

}
