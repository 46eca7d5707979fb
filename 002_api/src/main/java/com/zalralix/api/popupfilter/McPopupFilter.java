/*
 * Filters and orders the choices of a popup value for display, using settings read from the client
 * context's popup filter environment. filterAndSort first finds the list of predefined values,
 * either on the popup itself or in McPopupDataValueCache. It then drops entries whose restrain
 * expression evaluates to true and sorts the rest with a locale collator. getSortedOrdinalIndex
 * runs that same pipeline to find the selected value in the result. Restrain and order settings
 * are looked up for the popup type first and then under the global entry; the defaults are a false
 * expression and inherent order.
 */
package com.zalralix.api.popupfilter;

import com.zalralix.api.McClientContextManager;
import com.zalralix.api.MiClientContext;
import com.zalralix.api.cache.McPopupDataValueCache;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.environment.McEnvironmentPath;
import com.zalralix.api.environment.MiConstants;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McLazyReference;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.McLocaleManager;

import java.text.Collator;
import java.util.Comparator;

public class McPopupFilter {

	/**
	 * Collator for the client locale, supplied by McLocaleManager through the lazy reference's
	 * initializer; both comparators compare display strings with it.
	 */
	private static final MiLazyReference<Collator> collator = McLazyReference.create(new MiLazyReference.MiInitializer<Collator>() {
		@Override
		public Collator initialize() throws Error {
			return McLocaleManager.getClientCollator();
		}
	});

	/**
	 * System property that switches the cache fallback in filterAndSort; when the property is
	 * unset, the fallback is on.
	 */
	private static final String ALLOW_POPUP_SEARCH_FROM_CACHED_VALUES = "com.zalralix.clientCachesPopupSearchValues";
	/**
	 * Ordinal that marks the empty entry; such entries are never filtered out and are placed ahead
	 * of other entries when compared.
	 */
	private static final int EMPTY_LITERAL = -1;
	private static final int ORDINAL_TO_INDEX_DIFFERENCE = 1;

	private static final MeSortOrder STANDARD = MeSortOrder.INHERENT;
	private static final Comparator<McPopupDataValue> ASCENDING_COMPARATOR = new Comparator<McPopupDataValue>() {
		@Override
		public int compare(final McPopupDataValue o1, final McPopupDataValue o2) {
			return comparePopups(o1, o2, MeSortOrder.ASCENDING);
		}
	};
	private static final Comparator<McPopupDataValue> DESCENDING_COMPARATOR = new Comparator<McPopupDataValue>() {
		@Override
		public int compare(final McPopupDataValue o1, final McPopupDataValue o2) {
			return comparePopups(o1, o2, MeSortOrder.DESCENDING);
		}
	};

	/**
	 * Puts the empty entry first in both orders: if o1 is empty the result is -1, and otherwise if
	 * o2 is empty it is 1. Other entries are compared by string value with the collator, and the
	 * arguments are swapped for DESCENDING.
	 */
	private static int comparePopups(final McPopupDataValue o1, final McPopupDataValue o2, final MeSortOrder sortOrder) {
		if (o1.getValue().intValue() == EMPTY_LITERAL) {
			return -1;
		}
		if (o2.getValue().intValue() == EMPTY_LITERAL) {
			return 1;
		}
		if (sortOrder == MeSortOrder.ASCENDING) {
			return collator.get().compare(o1.stringValue(), o2.stringValue());
		} else {
			return collator.get().compare(o2.stringValue(), o1.stringValue());
		}
	}

	/**
	 * Returns none only when the popup has no predefined values and the cache is either disabled
	 * or holds nothing for it. Sorting always reads the order for the given popup's type, even
	 * when the values came from the cache.
	 */
	public static MiOpt<McPopupDataValue.McPredefinedValues> filterAndSort(final McPopupDataValue popupValue) {
		MiOpt<McPopupDataValue> resolvedPopupValue;
		if (popupValue.getPredefinedValues().isDefined()) {
			resolvedPopupValue = McOpt.opt(popupValue);
		} else if (allowPopupSearchFromCachedValues()) {
			MiOpt<McPopupDataValue> cachedValue = McPopupDataValueCache.INSTANCE.fetch(popupValue);
			if (cachedValue.isDefined()) {
				resolvedPopupValue = McOpt.opt(McPopupDataValue.create(popupValue, cachedValue.get().getPredefinedValues()));
			} else {
				resolvedPopupValue = McOpt.none();
			}
		} else {
			resolvedPopupValue = McOpt.none();
		}

		if (resolvedPopupValue.isDefined()) {
			final McPopupDataValue.McPredefinedValues filteredPopupValues = filterPopupValues(resolvedPopupValue.get());
			final McPopupDataValue.McPredefinedValues filteredAndSortedPopupValues = sort(filteredPopupValues, popupValue);
			return McOpt.opt(filteredAndSortedPopupValues);
		}
		return McOpt.<McPopupDataValue.McPredefinedValues> none();
	}

	/**
	 * Finds the given value in the filtered, sorted list by equalsTS; every call recomputes the
	 * whole filter and sort.
	 */
	public static int getSortedOrdinalIndex(final McPopupDataValue popupDataValue) {
		final MiOpt<McPopupDataValue.McPredefinedValues> filteredAndSortedOpt = filterAndSort(popupDataValue);
		if (filteredAndSortedOpt.isDefined()) {
			final McPopupDataValue.McPredefinedValues filteredAndSorted = filteredAndSortedOpt.get();
			for (int i = 0; i < filteredAndSorted.size(); i++) {
				final McPopupDataValue possibleValues = filteredAndSorted.get(i);
				if (possibleValues.equalsTS(popupDataValue)) {
					return i;
				}
			}
		}
		// not found among the filtered values: derive the index from the ordinal
		return popupDataValue.getValue().intValue() + ORDINAL_TO_INDEX_DIFFERENCE;
	}

	/**
	 * An unset property means true. Otherwise Boolean.parseBoolean decides, so only a
	 * case-insensitive "true" keeps the fallback on, and a value such as "no" turns it off.
	 */
	private static boolean allowPopupSearchFromCachedValues() {
		String value = System.getProperty(ALLOW_POPUP_SEARCH_FROM_CACHED_VALUES);
		if (value != null && !Boolean.parseBoolean(value)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a new list in the predefined order. The selected value and the empty entry are always
	 * kept; the selected value is added as the given instance rather than the list entry. Any
	 * other entry is kept only when restrain does not evaluate to true.
	 */
	private static McPopupDataValue.McPredefinedValues filterPopupValues(final McPopupDataValue popupDataValue) {
		final MiExpression<McBooleanDataValue> restrain = readRestrainAttributeFromEnvironment(popupDataValue.getPopupType());
		McPopupDataValue.McPredefinedValues remaining = new McPopupDataValue.McPredefinedValues();
		for (McPopupDataValue popupValue : popupDataValue.getPredefinedValues().get()) {
			if (popupValue.equalsTS(popupDataValue)) {
				remaining.add(popupDataValue);
			} else if (popupValue.getValue().intValue() == EMPTY_LITERAL) {
				remaining.add(popupValue);
			} else if (isNotFiltered(popupValue, restrain)) {
				remaining.add(popupValue);
			}
		}
		return remaining;
	}

	/**
	 * Looks under the specific branch for this popup type first, then under the all branch. If
	 * neither is defined, it returns the FALSE expression, which keeps every entry.
	 */
	@SuppressWarnings("unchecked")
	private static MiExpression<McBooleanDataValue> readRestrainAttributeFromEnvironment(final MiKey popupType) {
		final MiClientContext clientContext = McClientContextManager.getClientContext().get();
		final MiEnvironment popupFilterEnv = clientContext.getEnvironment().getEnvironment(MiConstants.POPUP_FILTER_PATH);
		// first try view-field (specific) setting
		final MiEnvironment.Path specificRestrainPath = McEnvironmentPath.builder() //
				.append(MiConstants.POPUP_FILTER_SPECIFIC).append(popupType.asString()) //
				.append(MiConstants.POPUP_FILTER_RESTRAIN).build();
		final MiEnvironment specificRestrainEnv = popupFilterEnv.getEnvironment(specificRestrainPath);
		if (specificRestrainEnv.isDefined()) {
			return specificRestrainEnv.getValue(MiExpression.class);
		} else {
			// then try (global) setting
			final MiEnvironment.Path allRestrainPath = McEnvironmentPath.builder() //
					.append(MiConstants.POPUP_FILTER_ALL).append(MiConstants.POPUP_FILTER_RESTRAIN).build();
			final MiEnvironment allRestrainEnv = popupFilterEnv.getEnvironment(allRestrainPath);
			if (allRestrainEnv.isDefined()) {
				return allRestrainEnv.getValue(MiExpression.class);
			}
		}
		return McExpressionUtil.FALSE;
	}

	/**
	 * Evaluates restrain with this entry bound under popup.value, popup.literal and popup.ordinal.
	 * A true result drops the entry, and an evaluation error keeps it.
	 */
	private static boolean isNotFiltered(final McPopupDataValue popupValue, final MiExpression<McBooleanDataValue> restrain) {
		final MiEvaluationContext popupEvaluationContext = McPopupEvaluationContextFactory.getPopupEvaluationContext(popupValue);
		try {
			final McBooleanDataValue evaluated = restrain.eval(popupEvaluationContext);
			return !evaluated.booleanValue();
		} catch (McEvaluatorException e) {
			return true;
		}
	}

	/**
	 * Sorts the given list in place and returns that same list. Any order other than INHERENT goes
	 * to getComparator, so a configured STANDARD reaches its default branch and throws McError.
	 */
	private static McPopupDataValue.McPredefinedValues sort(final McPopupDataValue.McPredefinedValues values, final McPopupDataValue selected) {
		// read the sort order from the environment and sort unless the order is inherent
		final MeSortOrder order = getSortingOrder(selected.getPopupType());
		if (order != MeSortOrder.INHERENT) {
			values.sort(getComparator(order));
			return values;
		}
		return values;
	}

	/**
	 * Uses the same lookup order as restrain: the popup type's specific entry, then the all entry,
	 * then STANDARD. That constant is set to INHERENT, so by default nothing is sorted.
	 */
	@SuppressWarnings("unchecked")
	private static MeSortOrder getSortingOrder(final MiKey popupType) {
		final MiClientContext clientContext = McClientContextManager.getClientContext().get();
		final MiEnvironment popupFilterEnv = clientContext.getEnvironment().getEnvironment(MiConstants.POPUP_FILTER_PATH);
		// first try view-field (specific) setting
		final MiEnvironment.Path specificOrderPath = McEnvironmentPath.builder() //
				.append(MiConstants.POPUP_FILTER_SPECIFIC).append(popupType.asString()) //
				.append(MiConstants.POPUP_FILTER_ORDER).build();
		final MiEnvironment specificOrderEnv = popupFilterEnv.getEnvironment(specificOrderPath);
		if (specificOrderEnv.isDefined()) {
			return specificOrderEnv.getValue(MeSortOrder.class);
		} else {
			// then try (global) setting
			final MiEnvironment.Path allOrderPath = McEnvironmentPath.builder() //
					.append(MiConstants.POPUP_FILTER_ALL).append(MiConstants.POPUP_FILTER_ORDER).build();
			final MiEnvironment allOrderEnv = popupFilterEnv.getEnvironment(allOrderPath);
			if (allOrderEnv.isDefined()) {
				return allOrderEnv.getValue(MeSortOrder.class);
			}
		}
		return STANDARD;
	}

	private static Comparator<McPopupDataValue> getComparator(final MeSortOrder order) {
		switch (order) {
		case ASCENDING:
			return ASCENDING_COMPARATOR;
		case DESCENDING:
			return DESCENDING_COMPARATOR;
		default:
			throw McError.create("The sorting constant passed does not introduce a valid new sorting order");
		}
	}

}
