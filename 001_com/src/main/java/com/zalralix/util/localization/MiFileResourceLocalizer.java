package com.zalralix.util.localization;

import com.zalralix.util.McFileResource;

import java.util.Locale;

/**
 * Localizes file resources written in a source language into a target language.
 */
public interface MiFileResourceLocalizer {

	/** Localized copy of resource. */
	McFileResource localize(Locale sourceLocale, Locale targetLocale, McFileResource resource) throws Exception;
}
