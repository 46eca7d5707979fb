/*
 * Turns system message XML files into McSystemMessage objects in two steps. First, parse reads the
 * file bytes and unmarshals them against the SYSMSG schema taken from the runtime resources
 * bundle. Then read maps the resulting tree onto time values, a default text and per-locale texts.
 * The single INSTANCE holds no mutable state.
 */
package com.zalralix.api.sysmsg;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.api.parsers.common.McParseUtil.McParseFailedException;
import com.zalralix.api.sysmsg.McSystemMessage.Scope;
import com.zalralix.api.sysmsg.McSystemMessage.Text;
import com.zalralix.api.sysmsg.McSystemMessage.TimeValues;
import com.zalralix.api.sysmsg.McSystemMessage.TimeValues.StartAt;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.McLocaleUtil;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jaxb.sysmsg.structure.XSYSMSG;
import jaxb.sysmsg.structure.XSYSMSGBase;

public enum McSystemMessageXmlParser {
	INSTANCE;

	/**
	 * Sentinel that read compares by identity to find the first text without a language.
	 */
	private static final Text DEFAULT_TEXT = Text.EMPTY;

	public XSYSMSG parse(final McFileResource fileResource) {
		final byte[] messageBytes = fileResource.getContents();
		// An empty file yields an empty tree rather than a parse error; read(McFileResource) then
		// rejects it because it has no show element.
		if (messageBytes.length == 0) {
			return new XSYSMSG(); // nothing to parse
		}

		final MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
		try {
			return (XSYSMSG)McParseUtil.parseBytes(
					messageBytes,
					"jaxb.sysmsg.structure",
					runtimeResources.getBundle(),
					runtimeResources.getSchemaPath("SYSMSG"),
					"SYSMSG spec");
		} catch (final McParseFailedException e) {
			// Rethrows with the namespaced file name added, keeping the parse failure as the
			// cause.
			throw McError.create(e + " in message file: '" + fileResource.asNamespacedFilename() + "'", e);
		}
	}

	public McSystemMessage read(final McFileResource fileResource) {
		final XSYSMSG xSysmsg = this.parse(fileResource);
		if (xSysmsg.getShow() == null) {
			throw new IllegalArgumentException("Empty message file: '" + fileResource.asNamespacedFilename() + "'");
		}
		return this.read(xSysmsg);
	}

	public McSystemMessage read(final XSYSMSG xSysmsg) {

		// We expect the element to exist so a NPE is fine
		final XSYSMSGBase.Show show = xSysmsg.getShow();
		final Instant showFrom = show.getFrom().toGregorianCalendar().toInstant();
		final Instant showTo = show.getTo().toGregorianCalendar().toInstant();
		// START wins when both elements are present; when neither is present, the next line throws
		// a NullPointerException.
		final StartAt startAt = xSysmsg.getStart() != null ? StartAt.START : StartAt.AT;
		final Instant time = (startAt == StartAt.START ? xSysmsg.getStart() : xSysmsg.getAt()).getTime().toGregorianCalendar().toInstant();

		final Map<Locale, Text> localizedTexts = new LinkedHashMap<>();
		Text defaultText = DEFAULT_TEXT;
		for (final XSYSMSGBase.Text text : xSysmsg.getText()) {
			// A language made only of spaces trims to an empty string, which still counts as
			// defined, so that text goes into the localized map.
			final MiOpt<String> language = McOpt.opt(text.getLanguage()).map(String::trim);
			// A text with no language passes null to createLocale.
			final Locale locale = McLocaleUtil.createLocale(language.getElse(null));
			final String title = text.getTitle().trim();
			final String message = text.getValue().trim();
			final Text sysmsgText = new Text(title, message, locale);
			if (language.isDefined()) {
				// The first text for each locale wins, and later duplicates are dropped.
				localizedTexts.putIfAbsent(locale, sysmsgText);
			} else if (defaultText == DEFAULT_TEXT) { // take first with no language
				defaultText = sysmsgText;
			}
		}

		// Newly read messages always start with scope ALL.
		return new McSystemMessage(new TimeValues(showFrom, showTo, startAt, time), Scope.ALL, defaultText, localizedTexts);
	}
}
