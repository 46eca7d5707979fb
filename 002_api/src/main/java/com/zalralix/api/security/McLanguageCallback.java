package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.Locale;

/**
 * Language callback
 *
 * <p>
 * This callback holds an optional request locale.
 */
public final class McLanguageCallback extends McAbstractLocaleCallback
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty; none means no request locale was supplied.
	 */
	private MiOpt<Locale> locale = McOpt.none();

	@Override
	public MiOpt<Locale> getLocale()
	{
		return this.locale;
	}

	public void setLocale(MiOpt<Locale> locale)
	{
		this.locale = locale;
	}
}
