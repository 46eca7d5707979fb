package com.zalralix.api.data.datavalue.provider;

import com.zalralix.util.MiOpt;

import java.util.Locale;

/**
 * Supplies the locale that the manager passes to the provider scopes when looking up popups.
 */
public interface MiContextLocaleProvider {

	/**
	 * Get the current context's locale. This is the locale for where we are running and should be used as a filter
	 * on value (i.e. if a locale is defined, then popups must match).
	 *
	 * @return a value if a context exists
	 */
	MiOpt<Locale> getContextLocale();

}
