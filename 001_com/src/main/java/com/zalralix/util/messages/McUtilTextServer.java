/*
 * Builds server-side localized MiTexts from McUtilText's message bundle. The static initializer
 * binds INSTANCE to that bundle, and each factory method looks up one fixed term, passing its
 * arguments as strings.
 */
package com.zalralix.util.messages;

import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiTextFactory;
import com.zalralix.util.text.internal.MiPropertyText;

/**
 * Localized server-side texts of the util packages (same message bundle as McUtilText).
 */
public enum McUtilTextServer implements MiPropertyText {
	INSTANCE;

	private static final MiTextFactory.MiLocalize textHandler;
	static {
		textHandler = McTextFactory.property(INSTANCE, McUtilText.MESSAGE_PACKAGE_NAME);
	}

	public static MiText stringContainsUnsupportedUnicodeCharacters(String value) {
		return textHandler.term("StringContainsUnsupportedUnicodeCharacters", new String[] { value });
	}

	public static MiText stringExceedsMaxLengthError(String value, int byteLength, int maxLength) {
		// The arguments go in the order value, byteLength, maxLength. For example, ("abc", 12, 10)
		// passes {"abc", "12", "10"}.
		return textHandler.term("StringExceedsMaxLengthError", new String[] { value, String.valueOf(byteLength), String.valueOf(maxLength) });
	}
}
