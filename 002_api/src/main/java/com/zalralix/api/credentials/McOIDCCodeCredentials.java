/*
 * Holds the redirect URI and authorization code of an OpenID Connect code grant, either given
 * directly or parsed from a cookie. fromAuthorizationCookie Base64-decodes the cookie as UTF-8
 * text and expects the form <uri>:code, with the URI between angle brackets and everything after
 * the colon taken as the code. The login name is always empty and the credentials always count as
 * complete.
 */
package com.zalralix.api.credentials;

import com.zalralix.util.errorhandling.McError;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class McOIDCCodeCredentials implements MiOIDCCodeCredentials {

	// Variables --------------------------------------------------------------

	private static final long serialVersionUID = 1L;
	/**
	 * [^>]+ ends the URI at the first '>', and DOTALL lets the code span line breaks; for the text
	 * <x:/y>:abc the URI is x:/y and the code is abc, while an empty code after the colon still
	 * matches.
	 */
	private static final Pattern authzGrantPattern = Pattern.compile("<([^>]+)>:(.*)", Pattern.DOTALL);

	private final URI redirectUri;
	private final String authorizationCode;

	// Factory methods ---------------------------------------------------------

	public static McOIDCCodeCredentials fromAuthorizationCookie(final String cookie) {
		final String encodedString;
		try {
			encodedString = new String(Base64.getDecoder().decode(cookie), Charset.forName("UTF-8"));
		} catch (final IllegalArgumentException cause) {
			// Bad Base64 is reported with the raw cookie, whereas a pattern mismatch or an
			// unparsable URI is reported with the decoded text.
			throw McError.create("Invalid authorization cookie: " + cookie, cause);
		}
		final String errorMessage = String.format("Could not parse authorization code grant: %s", encodedString);
		final Matcher matcher = authzGrantPattern.matcher(encodedString);
		try {
			final URI uri;
			final String code;
			if (matcher.matches()) {
				uri = new URI(matcher.group(1));
				code = matcher.group(2);
			} else {
				throw McError.create(errorMessage);
			}
			return new McOIDCCodeCredentials(uri, code);
		} catch (final URISyntaxException cause) {
			throw McError.create(errorMessage, cause);
		}
	}

	// Constructors -----------------------------------------------------------

	public McOIDCCodeCredentials(
			final URI redirectUri,
			final String authorizationCode) {
		this.redirectUri = redirectUri;
		this.authorizationCode = authorizationCode;
	}

	// Overridden methods -----------------------------------------------------

	@Override
	public String getLoginName() {
		return "";
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public URI getRedirectUri() {
		return redirectUri;
	}

	@Override
	public String getAuthorizationCode() {
		return authorizationCode;
	}

}
