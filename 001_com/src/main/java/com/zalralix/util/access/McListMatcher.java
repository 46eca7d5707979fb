package com.zalralix.util.access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Matches strings against a list of wildcard patterns: '*' stands for any sequence of characters,
 * '?' for a single character, every other character for itself. A string matches the list if it
 * matches any of its patterns.
 */
public abstract class McListMatcher {

	/** True if s matches any pattern of the list; ignoreCase compares letters case-insensitively. */
	public abstract boolean matches(String s, boolean ignoreCase);

	/** Matcher over patterns that remembers the result for every string it has checked. */
	public static McListMatcher createCaching(List<String> patterns) {
		return new McCachingListMatcher(patterns);
	}

	private static final class McCachingListMatcher extends McListMatcher {
		private static final int MAX_CACHED = 1000;

		private final List<String> patterns;
		private final List<Pattern> caseSensitive = new ArrayList<>();
		private final List<Pattern> caseInsensitive = new ArrayList<>();
		private final Map<String, Boolean> cacheCaseSensitive = new ConcurrentHashMap<>();
		private final Map<String, Boolean> cacheCaseInsensitive = new ConcurrentHashMap<>();

		McCachingListMatcher(List<String> patterns) {
			this.patterns = new ArrayList<>(patterns);
			for (final String pattern : patterns) {
				final String regex = toRegex(pattern);
				caseSensitive.add(Pattern.compile(regex));
				caseInsensitive.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
			}
		}

		private static String toRegex(String pattern) {
			final StringBuilder regex = new StringBuilder();
			final StringBuilder literal = new StringBuilder();
			for (final char c : pattern.trim().toCharArray()) {
				if ((c == '*') || (c == '?')) {
					if (literal.length() > 0) {
						regex.append(Pattern.quote(literal.toString()));
						literal.setLength(0);
					}
					regex.append(c == '*' ? ".*" : ".");
				} else {
					literal.append(c);
				}
			}
			if (literal.length() > 0) {
				regex.append(Pattern.quote(literal.toString()));
			}
			return regex.toString();
		}

		@Override
		public boolean matches(String s, boolean ignoreCase) {
			final Map<String, Boolean> cache = ignoreCase ? cacheCaseInsensitive : cacheCaseSensitive;
			final Boolean cached = cache.get(s);
			if (cached != null) {
				return cached.booleanValue();
			}
			boolean result = false;
			for (final Pattern pattern : ignoreCase ? caseInsensitive : caseSensitive) {
				if (pattern.matcher(s).matches()) {
					result = true;
					break;
				}
			}
			if (cache.size() >= MAX_CACHED) {
				cache.clear();
			}
			cache.put(s, Boolean.valueOf(result));
			return result;
		}

		@Override
		public String toString() {
			return patterns.toString();
		}
	}
}
