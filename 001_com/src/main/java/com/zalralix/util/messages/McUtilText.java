package com.zalralix.util.messages;

import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiTextFactory;
import com.zalralix.util.text.internal.MiPropertyText;

/**
 * Localized texts of the util packages; the terms are keys of the message bundle
 * MESSAGE_PACKAGE_NAME.
 */
public enum McUtilText implements MiPropertyText {
	INSTANCE;

	static final String MESSAGE_PACKAGE_NAME = "com.zalralix.util.messages.src";
	private static final MiTextFactory.MiLocalize textHandler;
	static {
		textHandler = McTextFactory.property(INSTANCE, MESSAGE_PACKAGE_NAME);
	}

	/** Generic text shown for errors whose details are not for the user. */
	public static MiText internalError() {
		return textHandler.term("InternalError");
	}
}
