/*
 * Assertion helpers that throw an McError when a condition fails, with the message built from a
 * "{}" template and trailing arguments; the check methods return booleans instead, for use inside
 * assertions.
 */
package com.zalralix.util.errorhandling;

import com.zalralix.util.MiOpt;
import com.zalralix.util.internal.MiKeyBase;

import org.slf4j.helpers.MessageFormatter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runtime assertions. A failing assertion throws an McError; messages use slf4j-style "{}"
 * placeholders that are filled from the trailing arguments.
 */
public final class McAssert {

	private McAssert() {
	}

	/**
	 * Fills each "{}" with the next argument in order: "Key {} in {}" with ("a", "b") gives "Key a
	 * in b".
	 */
	private static McError error(String message, Object... args) {
		return McError.create(MessageFormatter.arrayFormat(message, args).getMessage());
	}

	public static void fail(String message, Object... args) {
		throw error(message, args);
	}

	public static void assertTrue(boolean condition, String message, Object... args) {
		if (!condition) {
			throw error(message, args);
		}
	}

	public static void assertFalse(boolean condition, String message, Object... args) {
		if (condition) {
			throw error(message, args);
		}
	}

	/** Fails if object is null; returns object. */
	public static <T> T assertNotNull(T object) {
		// Returns the object so the check can be written inline, e.g. field = assertNotNull(arg).
		if (object == null) {
			throw error("Object must not be null");
		}
		return object;
	}

	/** Fails if object is null; returns object. */
	public static <T> T assertNotNull(T object, String message, Object... args) {
		if (object == null) {
			throw error(message, args);
		}
		return object;
	}

	public static void assertNull(Object object, String message, Object... args) {
		if (object != null) {
			throw error(message, args);
		}
	}

	public static void assertDefined(MiOpt<?> option, String message, Object... args) {
		// A null option fails just like an undefined one.
		if ((option == null) || !option.isDefined()) {
			throw error(message, args);
		}
	}

	public static void assertDefined(MiKeyBase key, String message, Object... args) {
		if ((key == null) || !key.isDefined()) {
			throw error(message, args);
		}
	}

	public static void assertNone(MiOpt<?> option, String message, Object... args) {
		// A null option fails too; it is not counted as none.
		if ((option == null) || option.isDefined()) {
			throw error(message, args);
		}
	}

	/** If premise holds, fails unless the (lazily evaluated) conclusion holds. */
	public static void assertImply(boolean premise, BooleanSupplier conclusion, String message, Object... args) {
		// The conclusion is evaluated only when the premise holds, so it may rely on the premise,
		// such as a value already checked as non-null.
		if (premise && !conclusion.getAsBoolean()) {
			throw error(message, args);
		}
	}

	public static void assertEquals(Object expected, Object actual, String message, Object... args) {
		// Objects.equals treats two nulls as equal and otherwise calls expected.equals(actual).
		if (!Objects.equals(expected, actual)) {
			throw error(message, args);
		}
	}

	public static void assertNotEquals(Object a, Object b, String message, Object... args) {
		if (Objects.equals(a, b)) {
			throw error(message, args);
		}
	}

	public static void assertNotEmpty(String value, String message, Object... args) {
		if ((value == null) || value.isEmpty()) {
			throw error(message, args);
		}
	}

	public static void assertEmpty(Collection<?> collection, String message, Object... args) {
		// A null collection passes, as if it were empty.
		if ((collection != null) && !collection.isEmpty()) {
			throw error(message, args);
		}
	}

	public static void assertSameType(Object a, Object b, String message, Object... args) {
		// Requires the exact same runtime class, so a subclass instance compared with its
		// superclass fails, and any null fails.
		if ((a == null) || (b == null) || (a.getClass() != b.getClass())) {
			throw error(message, args);
		}
	}

	/** True if no element is null. */
	public static boolean checkIsAllNotNull(Iterable<?> elements) {
		// An empty iterable yields true.
		for (final Object element : elements) {
			if (element == null) {
				return false;
			}
		}
		return true;
	}

	/** True if no two elements are equal. */
	public static boolean checkIsAllDifferent(Iterable<?> elements) {
		// Relies on equals and hashCode: for [a, b, a], adding the second a returns false and the
		// scan stops; a second null also counts as a duplicate.
		final Set<Object> seen = new HashSet<>();
		for (final Object element : elements) {
			if (!seen.add(element)) {
				return false;
			}
		}
		return true;
	}
}
