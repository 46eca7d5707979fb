/*
 * Static helpers that render link pieces as text fragments of zalralix URIs, and that build or
 * re-encode URIs in that scheme. Every fragment method except restrictionExprToUriPart returns an
 * empty string for empty or undefined input, so callers can concatenate the results
 * unconditionally. A non-empty fragment starts with its own separator (";", "/" or "@"). Focus
 * values and titles are escaped for the parser's URL decoding; titles also have their quotes
 * escaped.
 */
package com.zalralix.api.links;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.formatters.McExpressionValueFormatter;
import com.zalralix.expression.translation.McExpressionTranslators;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.net.McUrlUtil;
import com.zalralix.util.typesafe.MiList;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;

public final class McLinkUtils {
	/**
	 * Checked case-insensitively by McClientLink.Builder, used as the scheme in toUri, and
	 * followed by "://" as the split marker in encodeBadUrl.
	 */
	public static final String SCHEME = "zalralix";

	private McLinkUtils() {
	}

	/**
	 * toString returns the bare symbol, so concatenating a constant inserts "," or ";" directly.
	 */
	enum MeLinkSeparator {
		COMMA(","), SEMICOLON(";");
		private String separator;

		MeLinkSeparator(String separator) {
			this.separator = separator;
		}

		@Override
		public String toString() {
			return separator;
		}
	}

	/**
	 * For a map {A=1, B=x}, the result is ";focusKey=(A=~(1),B=~(x))", with each value taken as
	 * the formatter renders it.
	 */
	public static String focusKeytoUriPath(MiDataValueMap map) {
		if (map.isEmpty()) {
			return "";
		}
		final StringBuilder sb = new StringBuilder().append(";focusKey=").append(focusDataValueMaptoUriPart(map));
		return sb.toString();
	}

	/**
	 * Each map becomes an and-joined group, and the groups are joined by "or". For example,
	 * [{A=1}, {B=2, C=3}] gives ";restriction=~((A=1) or (B=2 and C=3))".
	 */
	public static String restrictionToUriPart(MiList<MiDataValueMap> restriction) {
		if (restriction.isEmpty()) {
			return "";
		}
		final StringBuilder sb = new StringBuilder(";restriction=~(");
		boolean appendOr = false;
		for (final MiDataValueMap keyMap : restriction) {
			if (appendOr) {
				sb.append(" or ");
			}
			sb.append(restrictionDataValueMaptoUriPart(keyMap));
			appendOr = true;
		}
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Unlike restrictionToUriPart, there is no emptiness check, so the clause is always emitted.
	 */
	public static String restrictionExprToUriPart(MiExpression<McBooleanDataValue> restrictionExpr) {
		final String strExpr = McExpressionTranslators.expressionLanguage().translate(restrictionExpr);
		// The expression is always wrapped in parentheses, since a leading "(" may close before the
		// end of the translated text.
		return ";restriction=~(" + strExpr + ")";
	}

	/**
	 * Percent-encoding runs before quote escaping. With SEMICOLON, the title "50% it's" becomes
	 * ";title='50%25 it\'s'".
	 */
	public static String titleToUriPart(MeLinkSeparator separator, MiText title) {
		if (title.isEmpty()) {
			return "";
		}
		return separator + "title='" + escapeAllPlings(encodeForDecoder(title.asString())) + "'";
	}

	/**
	 * An undefined key gives an empty string; otherwise the result is "/" plus the key text.
	 */
	public static String toUriPart(MiKey name) {
		if (name.isUndefined()) {
			return "";
		}
		return "/" + name.asString();
	}

	public static String targetPaneFieldToUriPart(MiKey targetPaneField) {
		if (targetPaneField.isUndefined()) {
			return "";
		}
		return "@" + targetPaneField.asString();
	}

	/**
	 * A name containing '#', '%' or a space maps to undefined. Otherwise only the text before the
	 * first ':' is kept and checked again, so "A:B:C" becomes "A", while "A#1:B" becomes undefined
	 * because the '#' test runs first.
	 */
	public static MiKey convertToUriTargetFieldName(MiKey internalFieldName) {
		final String fieldName = internalFieldName.asString();
		if (fieldName.contains("#") || fieldName.contains("%") || fieldName.contains(" ")) {
			return McKey.undefined();
		}
		if (fieldName.contains(":")) {
			final String firstPart = fieldName.split(":")[0];
			return convertToUriTargetFieldName(McKey.key(firstPart));
		}
		return internalFieldName;
	}

	/**
	 * Uses the four-argument URI constructor, so "/name" from toUriPart becomes the path and no
	 * fragment is set.
	 */
	public static URI toUri(MiKey name) throws URISyntaxException {
		return new URI(SCHEME, "", toUriPart(name),
				null);
	}

	public static URI encodeBadUrl(String uriString) throws URISyntaxException, UnsupportedEncodingException {
		String protocol = SCHEME + "://";
		String[] splitted = uriString.split(SCHEME + "://");
		if (splitted.length >= 2) {
			String path = splitted[1];
			int firstSlash = path.indexOf("/");
			int offset = 0;
			// A slash at index 0 means an empty authority, so only that slash is kept. With no
			// slash, or with no numeric port before the slash, offset stays 0 and the whole
			// remainder is encoded.
			switch(firstSlash) {
			case -1:
				offset = 0;
				break;
			case 0:	
				offset = 1;
				break;
			default:
				String possibleAuthority = path.substring(0, firstSlash + 1);
				try {
					int lastColon = possibleAuthority.lastIndexOf(":");
					if (lastColon > -1) {
						Integer.parseInt(possibleAuthority.substring(lastColon + 1, firstSlash));
						offset = possibleAuthority.length();
					}
				} catch (NumberFormatException e) {
					// No port, so no authority part to keep apart from the path
				}
			}
			String protocolPart = uriString.substring(0, protocol.length());
			String authorizationPart = uriString.substring(protocol.length(), protocol.length() + offset);
			String pathPart = McUrlUtil.urlEncode(path.substring(offset), StandardCharsets.UTF_8.name());
			return new URI(protocolPart + authorizationPart + pathPart);
		} else {
			return new URI(uriString);
		}
	}

	private static String escapeAllPlings(String title) {
		// quoteReplacement makes the backslash literal, so each ' becomes \'.
		// Backslashes are doubled as well, since the parser drops each backslash it reads.
		return title.replaceAll("\\\\", Matcher.quoteReplacement("\\\\")).replaceAll("'", Matcher.quoteReplacement("\\'"));
	}

	/**
	 * The parser URL-decodes titles and focus values, so the two characters URLDecoder changes,
	 * '%' and '+', are written encoded.
	 */
	private static String encodeForDecoder(String text) {
		return text.replace("%", "%25").replace("+", "%2B");
	}

	/**
	 * Entries follow the map's entrySetTS order. Each value is wrapped as key=~(value) after '%'
	 * and '+' are encoded.
	 */
	private static String focusDataValueMaptoUriPart(MiDataValueMap map) {
		if (map.isEmpty()) {
			return "";
		}
		boolean appendComma = false;
		final StringBuilder sb = new StringBuilder("(");
		for (final Map.Entry<MiKey, McDataValue> entry : map.entrySetTS()) {
			if (appendComma) {
				sb.append(",");
			}
			final String key = entry.getKey().asString();
			final String value = (String) entry.getValue().accept(McExpressionValueFormatter.getInstance());
			sb.append(key).append("=~(").append(encodeForDecoder(value)).append(")");
			appendComma = true;
		}
		return sb.append(")").toString();
	}

	/**
	 * Values go in as the formatter renders them, and each pair becomes key=value inside one
	 * parenthesized and-joined group.
	 */
	private static String restrictionDataValueMaptoUriPart(MiDataValueMap map) {
		if (map.isEmpty()) {
			return "";
		}
		boolean appendAnd = false;
		final StringBuilder sb = new StringBuilder("(");
		for (final Map.Entry<MiKey, McDataValue> entry : map.entrySetTS()) {
			if (appendAnd) {
				sb.append(" and ");
			}
			final String key = entry.getKey().asString();
			final String value = entry.getValue().accept(McExpressionValueFormatter.getInstance());
			sb.append(key).append("=").append(value);
			appendAnd = true;
		}
		return sb.append(")").toString();
	}
}
