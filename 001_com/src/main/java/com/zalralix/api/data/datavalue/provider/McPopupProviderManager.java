package com.zalralix.api.data.datavalue.provider;

import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.type.McPopupDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptionalContent;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazyInspector;
import com.zalralix.util.logger.McLogger;
import com.zalralix.util.logger.MiLogger;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * To optimize, the provider manager uses internal caches for different kinds of popup values. The manager adds the
 * popups from providers when they are requested.
 *
 * The caches can be switched on/off using in-use flags.
 *
 */
public final class McPopupProviderManager {

	private static final MiLogger logger = McLogger.getLogger(McPopupProviderManager.class);
	/**
	 * Must stay declared before TEST, STATICS and DYNAMIC. Their constructors call setInUse, which
	 * reads this set and the logger, and static fields initialise in textual order. Insertion
	 * order is also the order in which getPopupValue searches the caches.
	 */
	private static final MiSet<McPopupValueCache> popupValueProviderCaches = McTypeSafe.createLinkedHashSet();
	/**
	 * Insertion order is the search order in getPopupValue, so the first provider whose scope
	 * accepts a value wins. Adding the same provider twice has no effect.
	 */
	private static final MiSet<MiPopupValueProvider> popupValueProviders = McTypeSafe.createLinkedHashSet();
	/**
	 * Computed once, on first use, from the providers registered at that moment. Providers added
	 * later do not change the result.
	 */
	private static final MiLazyInspector<MiSet<MiKey>> popupTypesNames = McLazy.immutable(McPopupProviderManager::getPopupTypeNames);
	/**
	 * Set at most once through addContextLocaleProvider. A second call fails its assertion unless
	 * removeContextLocaleProvider reset it first.
	 */
	private static MiOpt<MiContextLocaleProvider> localeProviderOpt = McOpt.none();
	/**
	 * STATICS and DYNAMIC start in use; TEST only through addPopupProviderTestCache. A cache that is
	 * not in use is not in popupValueProviderCaches, is never searched, and drops every value
	 * offered to it.
	 */
	private static final McPopupValueCache TEST = new McPopupValueCache("Test", false);
	private static final McPopupValueCache STATICS = new McPopupValueCache("Static");
	private static final McPopupValueCache DYNAMIC = new McPopupValueCache("Dymanic");

	public static final MiKey LAYOUT_NAME_TYPE = McKey.key("LayoutNameType");
	private static final MiDataType LAYOUT_NAME_DATATYPE = McPopupDataType.get(LAYOUT_NAME_TYPE);

	public static boolean isLayoutNameType(final MiKey typeName) {
		// No need to cache - just return non-cached value
		// These popup types may have overlapping values between pages
		// If cached the value will depend on the order of use
		return LAYOUT_NAME_TYPE.equalsTS(typeName);
	}

	public static boolean isLayoutNameType(final MiDataType dataType) {
		return LAYOUT_NAME_DATATYPE.isSameKind(dataType);
	}

	private McPopupProviderManager() {}

	/**
	 * Use ConcurrentHashMap.newKeySet for performance
	 *
	 * @return ConcurrentHashMap based set as MiSet
	 */
	private static <V> MiSet<V> createSet() {
		// A ConcurrentHashMap key set rejects null elements.
		return McTypeSafe.convertSet(ConcurrentHashMap.newKeySet());
	}

	private static <K, V> MiMap<K, V> createMap() {
		return McTypeSafe.createConcurrentHashMap();
	}

	private static <K, V> MiMap<K, V> createMap(final K key, final V value) {
		// Returns a concurrent map that already holds the one given entry.
		return McPopupProviderManager.<K, V> createMap().assign(key, value);
	}

	/**
	 * Two-level cache from popup type name to literal name to value. Its search and write paths
	 * only act while the cache is in use.
	 */
	private static final class McPopupValueCache {
		/**
		 * Every inner map is created holding a NIL entry, so a type that has been created is never
		 * empty here.
		 */
		private final MiMap<MiKey, MiMap<MiLiteralName, McPopupDataValue>> popupTypeMap = createMap();
		/**
		 * Types whose whole value map came from a provider. A type cached value by value holds
		 * only part of its values.
		 */
		private final MiSet<MiKey> completeTypeNames = createSet();
		private final String name;
		private boolean inUse;

		private McPopupValueCache(final String name, final boolean inUse) {
			this.name = name;
			setInUse(inUse);
		}

		private McPopupValueCache(final String name) {
			this(name, true);
		}

		/**
		 * Adding a cache clears it first, so it starts empty. Removing it clears it, so no stale
		 * values survive a later re-add.
		 */
		private void setInUse(final boolean inUse) {
			this.inUse = inUse;
			// Add/remove this to/from cache
			if(inUse) {
				if(!popupValueProviderCaches.containsTS(this)) {
					if(logger.isDebugEnabled()) {
						logger.debug("Popup provider cache: '{}' added to popup provider manager and cleared", this);
					}
					clear(); // assert cache is empty
					popupValueProviderCaches.add(this);
				}
			} else {
				if(popupValueProviderCaches.containsTS(this)) {
					if(logger.isDebugEnabled()) {
						logger.debug("Popup provider cache: '{}' removed from popup provider manager and cleared", this);
					}
					// Get rid of values and set this to never be in use again!!!
					clear();
					popupValueProviderCaches.removeTS(this);
				}
			}
		}

		/**
		 * LayoutNameType is never cached, because its values can overlap between pages.
		 */
		private boolean doCache(final MiKey typeName) {
			if(inUse && !isLayoutNameType(typeName)) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return new StringBuilder("Popup value cache '").append(name).append("' (Num of types: ").append(popupTypeMap.size()).append(")").toString();
		}

		/**
		 * An empty map means "nothing cached for this type". That is why real entries always carry
		 * the NIL seed.
		 */
		private MiMap<MiLiteralName, McPopupDataValue> getPopupMap(final MiKey typeName, final boolean createIfNotExists) {
			if(!doCache(typeName)) {
				return McTypeSafe.emptyMap();
			}
			final MiMap<MiLiteralName, McPopupDataValue> existingMap = popupTypeMap.getElseTS(typeName, null);
			if(existingMap != null) {
				return existingMap;
			}
			if(!createIfNotExists) {
				return McTypeSafe.emptyMap();
			}
			final MiMap<MiLiteralName, McPopupDataValue> valueMap;
			// Sync on map to prevent race-condition! (I dont know if this helps!)
			// Could make the use of the map readonly: check if getPopupMap<True> was used for write
			synchronized(popupTypeMap) {
				// Do it again - we might have missed a put before sync
				if(popupTypeMap.containsKeyTS(typeName)) {
					return popupTypeMap.getTS(typeName);
				}
				final McPopupDataValue nil = McPopupDataValue.nil(typeName);
				valueMap = createMap(McLiteralName.NIL, nil);
				popupTypeMap.putTS(typeName, valueMap);
			}
			if(logger.isDebugEnabled()) {
				logger.debug("Popup type {} added to cache: '{}'", typeName.asString(), this);
			}
			return valueMap;
		}

		private MiMap<MiLiteralName, McPopupDataValue> getPopupMap(final McPopupDataValue popupDV) {
			final MiKey typeName = popupDV.getType().getTypeName();
			return getPopupMap(typeName, true);
		}

		private void addPopupContribution(final McPopupDataValue popupDv) {
			if(doCache(popupDv.getPopupType())) {
				if(popupDv.isRaw()) {
					throw McError.create("Popup value must be fully defined (including ordinal): " + popupDv.asUserString());
				}
				final MiMap<MiLiteralName, McPopupDataValue> popupMap = getPopupMap(popupDv);
				final MiLiteralName literalName = popupDv.getLiteralName();
				// Captured before the put only so the trace below reports new literals and not
				// replacements.
				final boolean isNewLiteral = !popupMap.containsKeyTS(literalName);
				popupMap.putTS(literalName, popupDv);
				if(logger.isTraceEnabled() && isNewLiteral) {
					logger.trace("Popup value added to cache: '{}' for popuptype {}: {}", this, popupDv.getPopupType().asString(), literalName.asString());
				}
			}
		}

		private void addPopupContribution(final MiKey typeName, final MiMap<MiLiteralName, McPopupDataValue> newPopupTypeMap) {
			if(doCache(typeName)) {
				final MiMap<MiLiteralName, McPopupDataValue> popupMap = getPopupMap(typeName, true);
				// The size comparison logs only when new literals arrive. For example, {NIL, A}
				// plus {A, B} grows from 2 to 3 and is logged, while re-adding {A} is not.
				final int beforeSize = popupMap.size();
				popupMap.putAll(newPopupTypeMap);
				completeTypeNames.add(typeName);
				if(logger.isTraceEnabled() && beforeSize != popupMap.size()) {
					final MiCollection<MiLiteralName> literalNames = newPopupTypeMap.keySetTS();
					logger.trace("Popup values added to cache: '{}' for popuptype {}: {}", this, typeName.asString(),
							McPopupValueProviderLogUtils.literalNamesAsLogString(literalNames));
				}
			}
		}

		private void clear() {
			// Uses the same monitor as map creation in getPopupMap, so a type cannot be added
			// midway through a clear.
			synchronized(popupTypeMap) {
				// We just dont trust informal agreement - sync here to prevent mods while clearing
				popupTypeMap.valuesTS().stream().forEach(m -> m.clear());
				popupTypeMap.clear();
				completeTypeNames.clear();
			}
		}

		private MiPopupScope getPopupScope(final MiOpt<Locale> localeOpt) {
			return McAbstractPopupValueProvider.popupScope(localeOpt);
		}

	}

	public static void addPopupProvider(final MiPopupValueProvider popupProvider) {
		if(logger.isDebugEnabled()) {
			logger.debug("Popup provider: '{}' added to popup provider manager", popupProvider);
		}
		popupValueProviders.add(popupProvider);
	}

	@Deprecated
	public static void addPopupProviderTestCache() {
		TEST.setInUse(true); // Self add
	}

	public static void addContextLocaleProvider(final MiContextLocaleProvider localeProvider) {
		if(logger.isDebugEnabled()) {
			logger.debug("Locale provider: '{}' added to popup provider manager", localeProvider);
		}
		McAssert.assertNone(localeProviderOpt, "Locale provider can only be defined once");
		localeProviderOpt = McOpt.opt(localeProvider);
	}

	@Deprecated
	public static void removeContextLocaleProvider() {
		localeProviderOpt = McOpt.none();
	}

	/**
	 * Used only for the debug message about a locale mismatch. Returns none when no locale was
	 * requested or the looked-up content is empty.
	 */
	private static <OCP extends MiOptionalContent<McPopupDataValue>> MiOpt<Locale> getProvidedLocale(final MiOpt<Locale> requestedLocaleOpt,
			final OCP popupDataValueOcp) {
		if(requestedLocaleOpt.isNone()) {
			return McOpt.none();
		}
		final MiOpt<McPopupDataValue> popupDataValueOpt = popupDataValueOcp.getAny();
		if(popupDataValueOpt.isNone()) {
			return McOpt.none();
		}
		return popupDataValueOpt.get().getLocale();
	}

	/**
	 * Get matching popup from cache/providers if locale matches
	 *
	 * @param typeName
	 * @param literalNameOpt
	 * @param lookup
	 * @param requestedLocaleOpt
	 * @param emptySupplier
	 * @return the looked up content, or the empty supplier's value if nothing matches
	 */
	// Not used from outside
	private static <OCP extends MiOptionalContent<McPopupDataValue>> OCP getPopupValue(final MiKey typeName,
			final MiOpt<MiLiteralName> literalNameOpt,
			final Function<MiMap<MiLiteralName, McPopupDataValue>, OCP> lookup,
			final MiOpt<Locale> requestedLocaleOpt,
			final Supplier<OCP> emptySupplier) {
		// Keeps the locale of the last candidate rejected by scope, for the final debug message
		// only.
		MiOpt<Locale> providedLocaleLogOpt = McOpt.none();
		// Used only in log messages. The lookup itself passes requestedLocaleOpt on unchanged.
		final Locale requestedLocale = requestedLocaleOpt.getElse(McLocaleUtil.UNDEFINED_LOCALE);
		if(logger.isTraceEnabled() && literalNameOpt.isNone()) {
			logger.trace("Lookup all-popup values for type: '{}', locale: '{}'", typeName.asString(), requestedLocale);
		}
		// A cached type that holds only part of its values answers an all-values lookup only when
		// no provider does.
		OCP partialCacheValues = null;
		// look at caches first
		for(final McPopupValueCache popupValueProvider : popupValueProviderCaches) {
			final MiMap<MiLiteralName, McPopupDataValue> popupTypeMap = popupValueProvider.getPopupMap(typeName, false);
			if(!popupTypeMap.isEmpty()) {
				final MiPopupScope popupScope = popupValueProvider.getPopupScope(requestedLocaleOpt);
				// Check locale!
				final OCP popupDataValueOpt = lookup.apply(popupTypeMap);
				if(popupScope.isPopupInScope(popupDataValueOpt)) {
					if(literalNameOpt.isNone() && !popupValueProvider.completeTypeNames.containsTS(typeName)) {
						if(partialCacheValues == null) {
							partialCacheValues = popupDataValueOpt;
						}
						continue;
					}
					if(logger.isTraceEnabled() && literalNameOpt.isDefined()) {
						logger.trace("Found popup with literal '{}' from type: '{}', locale: '{}' in popup provider cache: '{}'",
								literalNameOpt.get().asExprString(false), typeName.asString(), requestedLocale, popupValueProvider);
					}
					if(logger.isTraceEnabled() && literalNameOpt.isNone()) {
						logger.trace("Found nil-popup for type: '{}', locale: '{}' including values '{}' in popup provider cache: '{}'",
								typeName.asString(), requestedLocale,
								McPopupValueProviderLogUtils.literalNamesAsLogString(popupTypeMap.keySetTS()),
								popupValueProvider);
					}
					return popupDataValueOpt;
				} else if(logger.isDebugEnabled()) {
					providedLocaleLogOpt = getProvidedLocale(requestedLocaleOpt, popupDataValueOpt);
				}
			}
		}
		// try the current providers
		for(final MiPopupValueProvider popupValueProvider : popupValueProviders) {
			final MiPopupScope popupScope = popupValueProvider.getPopupScope(requestedLocaleOpt);
			if(popupScope.isPopupTypeInScope(typeName)) {
				// The provider builds its map with the concurrent map factory, so the copy stored
				// by cachePopupTypeValues is of the same kind.
				final MiMap<MiLiteralName, McPopupDataValue> popupTypeMap = popupValueProvider.getPopupMap(typeName, McPopupProviderManager::createMap);
				if(!popupTypeMap.isEmpty()) {
					// Check locale!
					final OCP popupDataValueOpt = lookup.apply(popupTypeMap);
					if(popupScope.isPopupInScope(popupDataValueOpt)) {
						// The whole type map is cached, not only the looked-up value, so later
						// lookups of other literals of this type hit the cache.
						cachePopupTypeValues(popupValueProvider, typeName, popupTypeMap);
						if(logger.isTraceEnabled() && literalNameOpt.isDefined()) {
							logger.trace("Found popup with literal '{}' from type: '{}', locale: '{}' in popup provider: '{}'",
									literalNameOpt.get().asExprString(false), typeName.asString(), requestedLocale, popupValueProvider);
						}
						if(logger.isTraceEnabled() && literalNameOpt.isNone()) {
							logger.trace("Found nil-popup for type: '{}', locale: '{}' including values '{}' in popup value provider: '{}'",
									typeName.asString(), requestedLocale,
									McPopupValueProviderLogUtils.literalNamesAsLogString(popupTypeMap.keySetTS()),
									popupValueProvider);
						}
						return popupDataValueOpt;
					} else if(logger.isDebugEnabled()) {
						providedLocaleLogOpt = getProvidedLocale(requestedLocaleOpt, popupDataValueOpt);
					}
				}
			}
		}
		if(partialCacheValues != null) {
			return partialCacheValues;
		}
		// LayoutNameType is never cached, so a miss here is expected and is not logged.
		if(!isLayoutNameType(typeName)) {
			// LayoutNameType is 'virtual' and always created with fine nil - only log real types!
			if(logger.isErrorEnabled() && literalNameOpt.isNone()) {
				logger.error("Could not find values for popup type '{}', locale: '{}' in any popup provider", typeName.asString(), requestedLocale);
			}
			if(logger.isErrorEnabled() && literalNameOpt.isDefined()) {
				logger.error("Could not find literal: '{}' for popup type: '{}', locale: '{}' in any popup provider",
						literalNameOpt.get().asExprString(false), typeName.asString(), requestedLocale);
			}
			if(logger.isDebugEnabled() && literalNameOpt.isDefined() && requestedLocaleOpt.isDefined() && providedLocaleLogOpt.isDefined()
					&& !McLocaleUtil.equalsTS(requestedLocaleOpt.get(), providedLocaleLogOpt.get())) {
				logger.debug("... properly due to wrong locale '{}' != '{}'", requestedLocaleOpt.get(), providedLocaleLogOpt.get());
			}
		}
		return emptySupplier.get();

	}

	/**
	 * Get first matching popup from cache/providers if locale matches
	 *
	 * @param typeName
	 * @param literalName
	 * @return the popup value if found
	 */
	public static MiOpt<McPopupDataValue> getPopupValue(final MiKey typeName, final MiLiteralName literalName) {
		return getPopupValue(typeName, literalName, McOpt.<Locale> none());
	}

	/**
	 * Get first matching popup from cache/providers if locale matches
	 *
	 * @param typeName
	 * @param literalName
	 * @param requestedLocale
	 * @return the popup value if found
	 */
	public static MiOpt<McPopupDataValue> getPopupValue(final MiKey typeName, final MiLiteralName literalName, final MiOpt<Locale> requestedLocale) {
		// Looks up one literal. A missing literal yields none, which the scope check then judges.
		final Function<MiMap<MiLiteralName, McPopupDataValue>, MiOpt<McPopupDataValue>> lookupDvFunc = (popupTypeMap -> popupTypeMap.getOptTS(literalName));
		return getPopupValue(typeName, McOpt.opt(literalName),
				lookupDvFunc, requestedLocale,
				() -> McOpt.none());
	}

	/**
	 * Get types names from the registered providers
	 *
	 * @return set of popup type names
	 */
	private static MiSet<MiKey> getPopupTypeNames() {
		final MiSet<MiKey> types = createSet();
		for(final MiPopupValueProvider popupValueProvider : popupValueProviders) {
			types.addAll(popupValueProvider.getPopupTypeNames());
		}
		return types;
	}

	/**
	 * Is the type an static popup?
	 *
	 * @param typeName
	 * @return true if popup is defined in a provider and this is static.
	 */
	public static boolean isStaticPopupType(final MiKey typeName) {
		// return false for dynamic "LayoutNameType" so we do not cache! 
		if(isLayoutNameType(typeName)) {
			return false;
		}
		for(final MiPopupValueProvider popupValueProvider : popupValueProviders) {
			if(popupValueProvider.isStaticPopupType(typeName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get all popup values for type
	 *
	 * @param typeName
	 * @return list of all popup values for type in current context
	 */
	public static MiList<McPopupDataValue> getPopupValues(final MiKey typeName) {
		return getPopupValues(typeName, getContextLocale());
	}

	/**
	 * Get all popup values for type
	 *
	 * @param typeName
	 * @param requestedLocale
	 * @return list of all popup values for type in current context
	 */
	private static MiList<McPopupDataValue> getPopupValues(final MiKey typeName, final MiOpt<Locale> requestedLocale) {
		// Type maps from a cache carry their seeded NIL entry, so it is part of this collection.
		final Function<MiMap<MiLiteralName, McPopupDataValue>, MiCollection<McPopupDataValue>> lookup = (popupTypeMap -> popupTypeMap.valuesTS());
		final MiCollection<McPopupDataValue> popupValueList = getPopupValue(typeName, McOpt.none(),
				lookup, requestedLocale,
				() -> McTypeSafe.emptyCollection());
		// sort popup values according to ordinal values
		final MiList<McPopupDataValue> sortedPopupDataValues = popupValueList.stream()
				.sorted((p1, p2) -> McPopupDataValue.compareOrdinals(p1, p2))
				.collect(McCollectors.toArrayList());
		return sortedPopupDataValues;
	}

	/**
	 * By convention a enriched nil includes a list of values for the populr (used by popup screen).
	 *
	 * @param typeName
	 * @return the enriched nil if values are found
	 */
	public static MiOpt<McPopupDataValue> getEnrichedNilPopupValue(final MiKey typeName) {
		return getEnrichedNilPopupValue(typeName, getContextLocale());
	}

	private static MiOpt<McPopupDataValue> getEnrichedNilPopupValue(final MiKey typeName, final MiOpt<Locale> requestedLocale) {
		// Just run a normal nil as a started point
		final McPopupDataValue nil = McPopupDataValue.nil(typeName);
		final MiList<McPopupDataValue> popupValues = getPopupValues(typeName, requestedLocale);
		// Build new enriched one
		if(popupValues.isEmpty()) {
			return McOpt.none();
		}
		final McPopupDataValue enrichedNilPopupValue = McPopupDataValue.create(nil, popupValues);
		return McOpt.opt(enrichedNilPopupValue);
	}

	/**
	 * Is the type defined by any of the providers?
	 *
	 * @param typeName
	 * @return true if the type name is known
	 */
	public static boolean existsPopupType(final MiKey typeName) {
		// Checks against the lazily computed snapshot of type names, so providers added after the
		// first call are not seen.
		return getPopupTypesNames().containsTS(typeName);
	}

	/**
	 * Get all defineds popup names
	 *
	 * @return McSet where order is meaningless
	 */
	public static MiSet<MiKey> getPopupTypesNames() {
		return popupTypesNames.get();
	}

	public static MiOpt<Locale> getContextLocale() {
		// Without a registered locale provider, the lookups get no requested locale.
		if(localeProviderOpt.isDefined()) {
			return localeProviderOpt.get().getContextLocale();
		}
		return McOpt.none();
	}

	/*
	 * Add popup and/or it contributors to cache
	 */
	private static void cacheSinglePopupValue(final McPopupValueCache cache, final McPopupDataValue popupDV) {
		cache.addPopupContribution(popupDV);
	}

	private static void cacheListPopupValue(final McPopupValueCache cache, final MiOpt<? extends MiList<McPopupDataValue>> popupDVs) {
		popupDVs.forEach((pdvl) -> pdvl.stream().forEach(pdv -> cacheSinglePopupValue(cache, pdv)));
	}

	private static void cachePopupValue(final McPopupValueCache cache, final McPopupDataValue changedPopup) {
		// The predefined values carried by the popup are cached along with it, each as its own
		// entry.
		if(cache.doCache(changedPopup.getPopupType())) {
			cacheSinglePopupValue(cache, changedPopup);
			// save the predefined values
			cacheListPopupValue(cache, changedPopup.getPredefinedValues());
		}
	}

	private static void cachePopupTypeValues(final McPopupValueCache cache, final MiKey typeName, final MiMap<MiLiteralName, McPopupDataValue> popupTypeMap) {
		if(cache.doCache(typeName)) {
			cache.addPopupContribution(typeName, popupTypeMap);
		}
	}

	/*
	 * Caches the values found at a provider in the static or dynamic cache, depending on the provider's kind of type
	 */
	private static void cachePopupTypeValues(final MiPopupValueProvider popupValueProvider, final MiKey typeName,
			final MiMap<MiLiteralName, McPopupDataValue> popupTypeMap) {
		// Providers decide the cache per type: static types go to STATICS and all others to
		// DYNAMIC.
		if(popupValueProvider.isStaticPopupType(typeName)) {
			cachePopupTypeValues(STATICS, typeName, popupTypeMap);
		} else {
			cachePopupTypeValues(DYNAMIC, typeName, popupTypeMap);
		}
	}

	private static void cacheDynamicPopupValue(final McPopupDataValue changedPopup) {
		cachePopupValue(DYNAMIC, changedPopup);
	}

	public static void cacheStaticPopupValue(final McPopupDataValue popupDV) {
		cachePopupValue(STATICS, popupDV);
	}

	/**
	 * This is the generic cache method. The value goes to the static cache if any provider has its type as a static
	 * type, otherwise to the dynamic cache.
	 *
	 * @param popupDV
	 */
	public static void cachePopupValue(final McPopupDataValue popupDV) {
		// The first provider reporting the type as static decides. When no provider does, the
		// value goes to DYNAMIC.
		for(final MiPopupValueProvider popupValueProvider : popupValueProviders) {
			if(popupValueProvider.isStaticPopupType(popupDV.getPopupType())) {
				cacheStaticPopupValue(popupDV);
				return;
			}
		}
		cacheDynamicPopupValue(popupDV);
	}

	@Deprecated
	public static void cacheTestPopupValue(final McPopupDataValue... popupDVs) {
		Arrays.stream(popupDVs).forEach(pdv -> cachePopupValue(TEST, pdv));
	}

	public static void clearDynamicPopupCache() {
		// Empties the cache but leaves its in-use flag and its place in the search order
		// unchanged.
		DYNAMIC.clear();
		if(logger.isWarnEnabled()) {
			logger.debug("Popup value provider '{}' cleared", DYNAMIC);
		}
	}

	@Deprecated
	public static void removeTestPopupCache() {
		// Takes TEST out of the search as well as emptying it. addPopupProviderTestCache puts it
		// back, empty.
		TEST.setInUse(false);
		if(logger.isWarnEnabled()) {
			logger.debug("Popup value provider '{}' cleared", TEST);
		}
	}

	@Deprecated
	public static void clear() {
		// Only cache contents are dropped. Registered providers and the locale provider stay in
		// place.
		popupValueProviderCaches.stream().forEach(pvp -> pvp.clear());
		if(logger.isWarnEnabled()) {
			popupValueProviders.stream().forEach(pvp -> logger.warn("Popup value provider '{}' cleared", pvp));
		}
	}

}
