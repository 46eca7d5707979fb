package com.zalralix.util.net;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable application/x-www-form-urlencoded query string (UTF-8): parameters keep their order and
 * may have several values; names are MiKeys (compared case-insensitively). toString() gives the
 * encoded query without '?'.
 */
public final class McUrlEncodedQueryString {
	private final Map<MiKey, List<String>> parameters = new LinkedHashMap<>();

	private McUrlEncodedQueryString() {
	}

	/** Empty query string. */
	public static McUrlEncodedQueryString create() {
		return new McUrlEncodedQueryString();
	}

	/** Parses an encoded query ("a=1&b=2"); null gives the empty query string. */
	public static McUrlEncodedQueryString parse(String query) {
		final McUrlEncodedQueryString result = new McUrlEncodedQueryString();
		if (query != null) {
			for (final String parameter : query.split("&")) {
				if (!parameter.isEmpty()) {
					final int separator = parameter.indexOf('=');
					final String name = (separator < 0) ? parameter : parameter.substring(0, separator);
					final String value = (separator < 0) ? "" : parameter.substring(separator + 1);
					result.append(McKey.key(decode(name)), decode(value));
				}
			}
		}
		return result;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Makes value the only value of key; a null value removes key. */
	public McUrlEncodedQueryString set(MiKey key, String value) {
		if (value == null) {
			return remove(key);
		}
		final List<String> values = new ArrayList<>();
		values.add(value);
		parameters.put(key, values);
		return this;
	}

	/** Adds value to the values of key. */
	public McUrlEncodedQueryString append(MiKey key, String value) {
		parameters.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		return this;
	}

	public McUrlEncodedQueryString remove(MiKey key) {
		parameters.remove(key);
		return this;
	}

	/** First value of key. */
	public MiOpt<String> get(MiKey key) {
		final List<String> values = parameters.get(key);
		return ((values == null) || values.isEmpty()) ? McOpt.none() : McOpt.opt(values.get(0));
	}

	/** True if there are no parameters. */
	public boolean isEmpty() {
		return parameters.isEmpty();
	}

	/**
	 * uri with its query replaced by this query string (no query if this is empty); the rest of
	 * uri is kept in its raw (encoded) form.
	 */
	public URI apply(URI uri) {
		final StringBuilder sb = new StringBuilder();
		if (uri.getScheme() != null) {
			sb.append(uri.getScheme()).append(':');
		}
		if (uri.getRawAuthority() != null) {
			sb.append("//").append(uri.getRawAuthority());
		}
		if (uri.getRawPath() != null) {
			sb.append(uri.getRawPath());
		}
		if (!isEmpty()) {
			sb.append('?').append(toString());
		}
		if (uri.getRawFragment() != null) {
			sb.append('#').append(uri.getRawFragment());
		}
		return URI.create(sb.toString());
	}

	/**
	 * Encoded query (without '?') for an opaque URI such as "mailto:": like toString(), but a space
	 * is encoded as "%20" since '+' stands for itself there.
	 */
	public String toOpaqueString() {
		// URLEncoder turns a '+' into "%2B", so every '+' left is an encoded space
		return toString().replace("+", "%20");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (final Map.Entry<MiKey, List<String>> parameter : parameters.entrySet()) {
			for (final String value : parameter.getValue()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(parameter.getKey().asString())).append('=').append(encode(value));
			}
		}
		return sb.toString();
	}
}
