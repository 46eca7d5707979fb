/*
 * Validates strings in two styles: check methods return a list of error messages, where empty
 * means success, and assert methods pass the message to McAssert.fail. The combinators run checks
 * in order and stop at the first one that reports messages, so later checks are skipped. Each
 * string rule has a private boolean test and a private message builder. The MiOpt overloads pass
 * when the value is absent.
 */
package com.zalralix.api.roe.utils;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * ROE specific checks:</br> such as no ISO control-characters.
 */

public final class McRoeCheckUtils {

	private McRoeCheckUtils() {}

	/**
	 * Sequentially checks if a message list is non-empty. As soon as it is non-empty this list is returned.
	 */
	@SafeVarargs
	public static MiList<String> checks(Supplier<MiList<String>>... checks) {
		final MiList<String> checkMessages = McTypeSafe.createArrayList();
		for (Supplier<MiList<String>> check : checks) {
			// Suppliers after the first failing one are never called, so a later check may assume
			// the earlier ones passed. With no suppliers the result is empty.
			final MiList<String> checkMessage = check.get();
			if (!checkMessage.isEmpty()) {
				checkMessages.addAll(checkMessage);
				return checkMessages;
			}
		}
		return McTypeSafe.emptyList();
	}

	/**
	 * Checks if the supplied check is true.
	 */
	public static MiList<String> checks(Supplier<Boolean> check, Supplier<String> checkMessage) {
		// The message supplier is evaluated only on failure. A null Boolean from the check would
		// throw NullPointerException on unboxing.
		if (!check.get().booleanValue()) {
			return McTypeSafe.arrayList(checkMessage.get());
		} else {
			return McTypeSafe.emptyList();
		}
	}

	/**
	 * Sequentially checks if a message list is non-empty. As soon as it is non-empty this list is returned.
	 */
	public static <T> MiList<String> checks(MiList<T> listToCheck, Function<T, MiList<String>> check) {
		// Stops at the first element whose check reports messages and returns only those messages.
		for (T t : listToCheck) {
			final MiList<String> checkMessage = check.apply(t);
			if (!checkMessage.isEmpty()) {
				return checkMessage;
			}
		}
		return McTypeSafe.emptyList();
	}

	/**
	 * Sequentially checks if a message list is non-empty. As soon as it is non-empty this list is returned.
	 */
	public static <T> MiList<String> checks(MiOpt<MiList<T>> listToCheck, Function<T, MiList<String>> check) {
		// An absent list counts as passing.
		if (listToCheck.isDefined()) {
			for (T t : listToCheck.get()) {
				final MiList<String> checkMessage = check.apply(t);
				if (!checkMessage.isEmpty()) {
					return checkMessage;
				}
			}
		}
		return McTypeSafe.emptyList();
	}

	public static String flattenChecks(MiList<String> checkMessages) {
		// Joins with a bare comma and no space, so ["a", "b"] becomes "a,b" and an empty list
		// becomes "".
		return checkMessages.stream().collect(Collectors.joining(","));
	}

	/**
	 * Only a McError from createServerLimited counts as failure; any other exception propagates.
	 */
	private static boolean checkServerLimited(String s) {
		try {
			McStringDataValue.createServerLimited(s);
			return true;
		} catch (McError e) {
			return false;
		}
	}

	/**
	 * Meant for strings already known to fail: it repeats the creation only to get the McError
	 * message. If the creation succeeds, it fails through McAssert.
	 */
	private static String nonServerLimitedErrorMessage(String stringNonServerLimited) {
		try {
			McStringDataValue.createServerLimited(stringNonServerLimited);
			McAssert.fail("Unexpected success when checking string that are not server limited");
			return "";
		} catch (McError e) {
			return e.getMessage();
		}
	}

	/**
	 * 63 allowed code points in all: ten digits, 26 lower-case letters, 26 upper-case letters and
	 * the underscore.
	 */
	private final static MiSet<Integer> ALLOWED_CHARS_IN_ZALRALIX_IDS = McTypeSafe
			.convertSet(Stream.of(
					IntStream.rangeClosed(48, 57).boxed(), // 0-9
					IntStream.rangeClosed(97, 122).boxed(), // a-z
					IntStream.rangeClosed(65, 90).boxed(), // A-Z
					IntStream.of(95).boxed() // _
			)
					.reduce((s1, s2) -> Stream.concat(s1, s2)).orElseGet(() -> Stream.empty())
					.collect(Collectors.toSet()));

	/**
	 * True when every code point is in the allowed set, so the empty string passes.
	 */
	private static boolean checkNoNonZalralixIdCharacters(String s) {
		return s.codePoints().filter(c -> !ALLOWED_CHARS_IN_ZALRALIX_IDS.containsTS(c)).boxed().collect(Collectors.toSet())
				.isEmpty();
	}

	private static String nonZalralixIdCharactersErrorMessage(String stringWithNonZalralixIdCharacters, String description) {
		// The ternary mixes Integer and char, so both are promoted to int and '_' becomes code
		// point 95. For description "x" and input "ab-c" the message reads: Unexpected non
		// Zalralix id characters in x: 'ab_c'.
		final String stringWithoutNonZalralixIdCharacters = stringWithNonZalralixIdCharacters.codePoints().boxed()
				.map(c -> ALLOWED_CHARS_IN_ZALRALIX_IDS.containsTS(c) ? c : '_')
				.map(c -> new String(Character.toChars(c))).collect(Collectors.joining());
		return "Unexpected non Zalralix id characters in " + description + ": '" + stringWithoutNonZalralixIdCharacters
				+ "'";
	}

	/**
	 * Character.isISOControl matches U+0000 to U+001F and U+007F to U+009F.
	 */
	private static boolean checkNoISOControlCharacters(String s) {
		return s.codePoints().filter(c -> Character.isISOControl(c)).boxed().collect(Collectors.toSet())
				.isEmpty();
	}

	private static String ISOControlCharactersErrorMessage(String stringWithISOControlCharacters, String description) {
		// Each control code point is shown as an underscore, so "a\tb" appears as 'a_b'. An
		// underscore already in the input looks the same.
		final String stringWithoutISOControlCharacters = stringWithISOControlCharacters.codePoints().boxed()
				.map(c -> Character.isISOControl(c) ? '_' : c)
				.map(c -> new String(Character.toChars(c))).collect(Collectors.joining());
		return "Unexpected ISO control characters in " + description + ": '" + stringWithoutISOControlCharacters
				+ "'";
	}

	/**
	 * Assert this string is server limited and otherwise fails execution
	 */
	public static void assertServerLimited(String s, String description) {
		// The failure message is the McError text from createServerLimited.
		if (!checkServerLimited(s)) {
			McAssert.fail(nonServerLimitedErrorMessage(s));
		}
	}

	/**
	 * An absent value is not checked.
	 */
	public static void assertServerLimited(MiOpt<String> s, String description) {
		if (s.isDefined()) {
			assertServerLimited(s.get(), description);
		}
	}

	/**
	 * Returns an error message if this string is not server limited
	 */
	public static MiList<String> checkServerLimited(String s, String description) {
		// The returned list holds at most one message, taken from the McError.
		if (checkServerLimited(s)) {
			return McTypeSafe.emptyList();
		} else {
			return McTypeSafe.arrayList(nonServerLimitedErrorMessage(s));
		}
	}

	/**
	 * Returns an error message if this string is not server limited
	 */
	public static MiList<String> checkServerLimited(MiOpt<String> s, String description) {
		if (s.isDefined()) {
			return checkServerLimited(s.get(), description);
		} else {
			return McTypeSafe.emptyList();
		}
	}

	public static void assertNoNonZalralixIdCharacters(String s, String description) {
		if (!checkNoNonZalralixIdCharacters(s)) {
			McAssert.fail(nonZalralixIdCharactersErrorMessage(s, description));
		}
	}

	public static void assertNoNonZalralixIdCharacters(MiOpt<String> s, String description) {
		if (s.isDefined()) {
			assertNoNonZalralixIdCharacters(s.get(), description);
		}
	}

	public static MiList<String> checkNoISOControlCharacters(String s, String description) {
		// A string with no control characters yields an empty list; otherwise the list holds one
		// message showing each control character as an underscore.
		if (checkNoISOControlCharacters(s)) {
			return McTypeSafe.emptyList();
		} else {
			return McTypeSafe.arrayList(ISOControlCharactersErrorMessage(s, description));
		}
	}

	public static MiList<String> checkNoISOControlCharacters(MiOpt<String> s, String description) {
		if (s.isDefined()) {
			return checkNoISOControlCharacters(s.get(), description);
		} else {
			return McTypeSafe.emptyList();
		}
	}

	public static void assertNoISOControlCharacters(String s, String description) {
		if (!checkNoISOControlCharacters(s)) {
			McAssert.fail(ISOControlCharactersErrorMessage(s, description));
		}
	}

	public static void assertNoISOControlCharacters(MiOpt<String> s, String description) {
		if (s.isDefined()) {
			assertNoISOControlCharacters(s.get(), description);
		}
	}

}
