package com.zalralix.util.messages;

import java.text.Collator;
import java.util.Locale;

/**
 * The client locale of the current thread (inherited by threads it starts); DEFAULT_LOCALE until
 * set.
 */
public final class McLocaleManager {

	private static final InheritableThreadLocal<Locale> CLIENT_LOCALE = new InheritableThreadLocal<Locale>() {
		@Override
		protected Locale initialValue() {
			return McLocaleUtil.DEFAULT_LOCALE;
		}
	};

	private McLocaleManager() {
	}

	public static Locale getClientLocale() {
		return CLIENT_LOCALE.get();
	}

	public static void setClientLocale(Locale locale) {
		CLIENT_LOCALE.set(locale);
	}

	/** New collator for the client locale. */
	public static Collator getClientCollator() {
		return Collator.getInstance(getClientLocale());
	}
}
