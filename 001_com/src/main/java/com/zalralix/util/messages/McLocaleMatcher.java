package com.zalralix.util.messages;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Finds the best match for a locale among the available ones: the same locale, else one with the
 * same language and country, else one with the same language (preferring one without country).
 */
public final class McLocaleMatcher {
	private final List<Locale> available;

	public McLocaleMatcher(Collection<Locale> available) {
		this.available = new ArrayList<>(available);
	}

	public MiOpt<Locale> findAnyMatch(Locale locale) {
		if (available.contains(locale)) {
			return McOpt.opt(locale);
		}
		Locale sameLanguage = null;
		for (final Locale candidate : available) {
			if (candidate.getLanguage().equals(locale.getLanguage())) {
				if (candidate.getCountry().equals(locale.getCountry())) {
					return McOpt.opt(candidate);
				}
				if ((sameLanguage == null) || (candidate.getCountry().isEmpty() && !sameLanguage.getCountry().isEmpty())) {
					sameLanguage = candidate;
				}
			}
		}
		return McOpt.opt(sameLanguage);
	}
}
