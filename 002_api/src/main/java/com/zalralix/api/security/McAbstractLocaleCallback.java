/*
 * Base JAAS callback that carries a list of supported locales and leaves to subclasses how the
 * chosen locale is produced. A callback handler can read or fill the list, and the subclass
 * reports the selection.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;
import java.util.Locale;

import javax.security.auth.callback.Callback;

public abstract class McAbstractLocaleCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;

	///////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////
	private final MiList<Locale> locales;

	///////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////
	public McAbstractLocaleCallback() {
		locales = McTypeSafe.createArrayList();
	}

	///////////////////////////////////////////////////////////////////////
	// Getters and Setters
	///////////////////////////////////////////////////////////////////////
	public MiList<Locale> getSupportedLocales() {
		// Returns the field itself, not a copy, so callers add or remove supported locales
		// directly in this list.
		return locales;
	}

	/**
	 * The result is optional, so an implementation can report that no locale was chosen.
	 */
	public abstract MiOpt<Locale> getLocale();

}
