package com.zalralix.util.messages;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads server dictionary files. A dictionary file is UTF-8 text with one entry per line:
 * <ul>
 * <li>{@code term=translation} - the translation of term (split at the first '=', both trimmed);</li>
 * <li>{@code #include name} - the entries of the dictionary file name, read through the callback;
 * later entries replace earlier ones;</li>
 * <li>empty lines and other lines starting with '#' are ignored.</li>
 * </ul>
 */
public final class McServerDictionary implements MiDictionary {

	private static final String INCLUDE = "#include";

	/** Supplies the included dictionary files and the locale of the dictionary. */
	public interface MiDictionaryCallback {

		/** Stream of an included dictionary file. */
		InputStream getDictionaryInputStream(String dictionaryFilename) throws IOException;

		/** Locale of the dictionary. */
		Locale getLocale();
	}

	private final Locale locale;
	private final Map<String, String> translations;

	private McServerDictionary(Locale locale, Map<String, String> translations) {
		this.locale = locale;
		this.translations = translations;
	}

	/** Reads a dictionary from in (which is closed); included files come from callback. */
	public static MiDictionary parse(InputStream in, MiDictionaryCallback callback) throws IOException {
		final Map<String, String> translations = new HashMap<>();
		read(in, callback, translations, new HashSet<>());
		return new McServerDictionary(callback.getLocale(), translations);
	}

	private static void read(InputStream in, MiDictionaryCallback callback, Map<String, String> translations, Set<String> included) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				final String trimmed = line.trim();
				if (trimmed.startsWith(INCLUDE + " ")) {
					final String name = trimmed.substring(INCLUDE.length()).trim();
					// each file is read once, which also stops cyclic includes
					if (included.add(name)) {
						read(callback.getDictionaryInputStream(name), callback, translations, included);
					}
				} else if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
					final int separator = trimmed.indexOf('=');
					if (separator < 0) {
						throw new IOException("Dictionary line without '=': " + line);
					}
					translations.put(trimmed.substring(0, separator).trim(), trimmed.substring(separator + 1).trim());
				}
			}
		}
	}

	@Override
	public MiOpt<String> translate(String term) {
		return McOpt.opt(translations.get(term));
	}

	@Override
	public String toString() {
		return "McServerDictionary[locale=" + locale + ", terms=" + translations.size() + "]";
	}
}
