/*
 * Static helpers for JAAS login callbacks. They build name and text-input callbacks with an
 * optional default, and read callback values with a fallback when nothing was entered. They also
 * supply the prompt texts for username, password, database and language.
 */
package com.zalralix.api.security;

import com.zalralix.api.messages.McApiText;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;

public final class McLoginModuleUtil
{
	private McLoginModuleUtil()
	{
		// Do not call
	}

	/**
	 * This string is the standard JAAS shared-state key for the login name.
	 */
	public static final MiKey SHARED_USERNAME_KEY = McKey.key("javax.security.auth.login.name");
	public static final String VALID_TIME_KEY = "validMinutes";

	public static McNameCallback createNameCallback(MiText prompt, String defaultName)
	{
		// A null or empty default uses the constructor without a default, so the callback offers
		// none.
		if ((defaultName == null) || defaultName.isEmpty()) {
			return new McNameCallback(prompt);
		}
		return new McNameCallback(prompt, defaultName);
	}

	public static McTextInputCallback createTextInputCallback(MiText prompt, String defaultText)
	{
		if ((defaultText == null) || defaultText.isEmpty()) {
			return new McTextInputCallback(prompt);
		}
		return new McTextInputCallback(prompt, defaultText);
	}

	public static String getValue(NameCallback nameCallback, String defaultValue)
	{
		String name = nameCallback.getName();
		// A null name yields defaultValue, which may itself be null.
		return name == null ? defaultValue : name;
	}

	public static String getValue(PasswordCallback passwordCallback)
	{
		char[] password = passwordCallback.getPassword();
		// A null password becomes "", so callers never get null; otherwise the chars are copied
		// into a new String.
		return password == null ? "" : String.valueOf(password);
	}

	public static String getValue(TextInputCallback textInputCallback, String defaultValue)
	{
		String text = textInputCallback.getText();
		// Same fallback as the name variant: a null text yields defaultValue.
		return text == null ? defaultValue : text;
	}

	public static MiText getUsernamePrompt()
	{
		return McApiText.username();
	}

	public static MiText getPasswordPrompt()
	{
		return McApiText.password();
	}

	public static MiText getDatabasePrompt()
	{
		// The database prompt uses the shortname text.
		return McApiText.shortname();
	}

	public static MiText getLanguagePrompt()
	{
		return McApiText.language();
	}
}
