package com.zalralix.util.net;

import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * URL helpers that report failures as McError.
 */
public final class McUrlUtil {

	private McUrlUtil() {
	}

	/** URLEncoder.encode(s, charsetName). */
	public static String urlEncode(String s, String charsetName) {
		try {
			return URLEncoder.encode(s, charsetName);
		} catch (final UnsupportedEncodingException e) {
			throw McError.create("Unsupported charset: " + charsetName, e);
		}
	}

	/** url with its port replaced by port; url itself if port is none. */
	public static URL substitutePortNumber(URL url, MiOpt<Integer> port) {
		if (!port.isDefined()) {
			return url;
		}
		try {
			return fromUri(substitutePortNumber(url.toURI(), port));
		} catch (final URISyntaxException e) {
			throw McError.create("Invalid URL: " + url, e);
		}
	}

	/** uri with its port replaced by port; uri itself if port is none or uri has no host. */
	public static URI substitutePortNumber(URI uri, MiOpt<Integer> port) {
		if (!port.isDefined() || (uri.getHost() == null)) {
			return uri;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(uri.getScheme()).append("://");
		if (uri.getRawUserInfo() != null) {
			sb.append(uri.getRawUserInfo()).append('@');
		}
		sb.append(uri.getHost()).append(':').append(port.get().intValue());
		if (uri.getRawPath() != null) {
			sb.append(uri.getRawPath());
		}
		if (uri.getRawQuery() != null) {
			sb.append('?').append(uri.getRawQuery());
		}
		if (uri.getRawFragment() != null) {
			sb.append('#').append(uri.getRawFragment());
		}
		return URI.create(sb.toString());
	}

	/** uri.toURL(). */
	public static URL fromUri(URI uri) {
		try {
			return uri.toURL();
		} catch (final MalformedURLException e) {
			throw McError.create("Cannot convert URI to URL: " + uri, e);
		}
	}
}
