/*
 * Collects static helpers for the analyzer. They locate analyzer.json, send warnings and errors to
 * an optional registered alert handler, and trigger an optional preferences callback. They also
 * pick the URLs that fit a database and language, and read which analyzer links open in, mapping
 * that choice to a login rule name. The alert handler and the preferences callback are
 * process-wide state set from outside; both start as none, so their calls do nothing until a
 * setter registers an implementation.
 */
package com.zalralix.api.lib.analyzer;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.MiConstants;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.api.lib.analyzer.protocol.McAnalyzerInfo;
import com.zalralix.api.lib.analyzer.protocol.McUrlInfo;
import com.zalralix.api.security.McLoginRules;
import com.zalralix.eclipse.core.file.McConfigurationFileUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class McAnalyzerUtil {

	public static final String ANALYZER_JSON = "analyzer.json";

	/**
	 * Language match rules, tried in declaration order from strictest to loosest; iLanguage is the
	 * requested language and aLanguage the URL's language.
	 */
	private enum McUrlInfoMatch {
		EXACT {
			@Override
			public boolean match(String iLanguage, String aLanguage) {
				if (iLanguage == null || aLanguage == null) return false;
				return iLanguage.equalsIgnoreCase(aLanguage);
			}
		},
		/**
		 * Accepts a URL whose language is "W" in any case, for any non-null requested language.
		 */
		W {
			@Override
			public boolean match(String iLanguage, String aLanguage) {
				if (iLanguage == null) return false;
				if ("W".equalsIgnoreCase(aLanguage)) return true;
				return false;
			}
		},
		/**
		 * Accepts any URL language that starts with "W_", ignoring case, for example "w_fr".
		 */
		W_ {
			@Override
			public boolean match(String iLanguage, String aLanguage) {
				if (iLanguage == null || aLanguage == null) return false;
				if (aLanguage.toUpperCase().startsWith("W_")) return true;
				return false;
			}
		},
		/**
		 * Fallback stage: any URL whose language is non-null matches.
		 */
		ANY {
			@Override
			public boolean match(String iLanguage, String aLanguage) {
				if (iLanguage == null || aLanguage == null) return false;
				return true;
			}
		};

		public abstract boolean match(String iLanguage, String aLanguage);
	}

	public static interface MiAnalyzerAlerts {
		public void showWarning(MiText line);
		public void showError(MiText line);
	}

	/**
	 * Gives none when the configuration utility finds no URI for analyzer.json.
	 */
	public static MiOpt<File> getConfigurationFile() {
		final MiOpt<URI> analyzerJsonURI = McConfigurationFileUtil.get().getUriToConfigurationFile(McAnalyzerUtil.ANALYZER_JSON);
		if (!analyzerJsonURI.isNone()) {
			return McOpt.opt(new File(analyzerJsonURI.get()));
		}
		return McOpt.none();
	}

	/**
	 * Guards analyzerAlerts; the show methods call the handler while holding this lock, so a slow
	 * handler blocks every other caller.
	 */
	private static Object analyzerAlertsLock = new Object();

	private static MiOpt<MiAnalyzerAlerts> analyzerAlerts = McOpt.none();

	public static void setAnalyzerAlerts(MiOpt<MiAnalyzerAlerts> optAnalyzerAlerts) {
		synchronized (analyzerAlertsLock) {
			analyzerAlerts = optAnalyzerAlerts;
		}
	}

	public static void showWarning(MiText line) {
		synchronized (analyzerAlertsLock) {
			// Nothing is shown when no handler is set or the text is undefined.
			if (analyzerAlerts.isDefined() && line.isDefined()) {
				analyzerAlerts.get().showWarning(line);
			}
		}
	}

	public static void showError(MiText line) {
		synchronized (analyzerAlertsLock) {
			if (analyzerAlerts.isDefined() && line.isDefined()) {
				analyzerAlerts.get().showError(line);
			}
		}
	}


	/**
	 * Returns at most one info: the first with a matching database (ignoring case) and a stage
	 * that matches a URL. For example, with URL languages "de", "W" and "W_fr" and language "en",
	 * EXACT finds nothing, W keeps only "W", and later stages are never tried. If every stage
	 * finds nothing for an info, the search moves on to the next info.
	 */
	public static MiList<McAnalyzerInfo> filterAnalyzerInfoList(List<McAnalyzerInfo> analyzerInfoList, String database, String language) {
		if (analyzerInfoList == null || analyzerInfoList.isEmpty() || database == null || language == null) {
			return McTypeSafe.emptyList();
		}

		for (McAnalyzerInfo analyzerInfo : analyzerInfoList) {
			// A non-null info must have a non-null database, because equalsIgnoreCase is called on
			// it.
			if (analyzerInfo != null && analyzerInfo.getDatabase().equalsIgnoreCase(database)) {
				for (McUrlInfoMatch urlInfoMatch : McUrlInfoMatch.values()) {
					List<McUrlInfo> urlInfos = new ArrayList<>();
					for (McUrlInfo analyzerInfoUrlInfo : analyzerInfo.getUrls()) {
						if (analyzerInfoUrlInfo != null && urlInfoMatch.match(language, analyzerInfoUrlInfo.getLanguage())) {
							urlInfos.add(analyzerInfoUrlInfo);
						}
					}
					if (!urlInfos.isEmpty()) {
						McAnalyzerInfo analyzerResult = new McAnalyzerInfo();
						// The result carries the caller's database string, not the info's own
						// spelling.
						analyzerResult.setDatabase(database);
						analyzerResult.setUrls(urlInfos);
						MiList<McAnalyzerInfo> result = McTypeSafe.arrayList();
						result.add(analyzerResult);
						return result;
					}
				}
			}
		}

		return McTypeSafe.emptyList();
	}

	public static interface MiAnalyzerPreferences {
		public void updatePreferences();
	}

	/**
	 * Held in an AtomicReference, so a set and an update need no lock; updateAnalyzerPreferences
	 * reads it once, so the check and the call see the same value.
	 */
	private static final AtomicReference<MiOpt<MiAnalyzerPreferences>> analyzerPreferences = new AtomicReference<>(McOpt.<MiAnalyzerPreferences>none());

	public static void setAnalyzerPreferences(MiOpt<MiAnalyzerPreferences> optAnalyzerPreferences) {
		analyzerPreferences.set(optAnalyzerPreferences);
	}

	public static void updateAnalyzerPreferences() {
		MiOpt<MiAnalyzerPreferences> optAnalyzerPreferences = analyzerPreferences.get();
		if (optAnalyzerPreferences.isDefined()) {
			optAnalyzerPreferences.get().updatePreferences();
		}
	}

	/**
	 * Reads the setting under the system, then analyzer, then links-in environment nodes; an
	 * undefined node or an unrecognised value gives DEFAULT.
	 */
	public static MeOpenAnalyzerLinksIn getOpenAnalyzerLinksIn() {
		MiEnvironment environment = McEnvironmentManager.getEnvironment().getEnvironment(MiConstants.SYSTEM_PATH);
		MiEnvironment analyzerEnv = environment.getEnvironment(MiConstants.ANALYZER_PATH);
		MiEnvironment linksIn = analyzerEnv.getEnvironment(MiConstants.OPEN_ANALYZER_LINKS_IN);
		if (linksIn.isDefined()) {
			return MeOpenAnalyzerLinksIn.parseOpenAnalyzerLinksIn(linksIn.getValue(McStringDataValue.class).stringValue());
		}
		return MeOpenAnalyzerLinksIn.DEFAULT;
	}

	public static String getAnalyzerLoginRuleName() {
		final MeOpenAnalyzerLinksIn openAnalyzerLinksIn = McAnalyzerUtil.getOpenAnalyzerLinksIn();
		// JAVA_ANALYZER maps to ZALRALIX_WEB and WEB_ANALYZER to ZALRALIX_WEB_CLIENT; the default
		// branch is reached only by an enum constant these cases do not list.
		switch (openAnalyzerLinksIn) {
			case JAVA_ANALYZER:
				return McLoginRules.ZALRALIX_WEB.asString();
			case WEB_ANALYZER:
				return McLoginRules.ZALRALIX_WEB_CLIENT.asString();
			default:
				throw McError.create("Unexpected 'getOpenAnalyzerLinksIn' result");
		}
	}

}
