/*
 * Wraps Apache's URIBuilder to extend a base URI. appendPath merges slash-separated segments onto
 * the existing path, and addParameter adds query parameters. Each returns the same builder, so
 * calls chain until build produces the URI.
 */
package com.zalralix.api;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;

/**
 * Builder for URI
 */
public final class McSimpleUriBuilder {
	private static final String Slash = "/";
	private static final Splitter PathSplitter = Splitter.on(Slash).omitEmptyStrings();
	private final URIBuilder uriBuilder;

	private McSimpleUriBuilder(final URI baseUri) {
		uriBuilder = new URIBuilder(baseUri);
	}

	public static McSimpleUriBuilder fromUri(final URI baseUri) {
		return new McSimpleUriBuilder(baseUri);
	}

	public static McSimpleUriBuilder fromUri(final String baseUri) {
		return fromUri(URI.create(baseUri));
	}

	/**
	 * Null or empty input leaves the path unchanged. Otherwise both paths are split on slashes
	 * with empty pieces dropped, so old path /a/ plus b//c/ yields segments a, b, c. A trailing
	 * slash survives only if the appended path ends with one.
	 */
	public McSimpleUriBuilder appendPath(final String path) {
		final String newPath = Strings.nullToEmpty(path);
		if (!newPath.isEmpty()) {
			final String oldPath = getPath();
			final MiList<String> pathSegments = McTypeSafe.arrayList();
			pathSegments.addAll(PathSplitter.splitToList(oldPath));
			pathSegments.addAll(PathSplitter.splitToList(newPath));
			uriBuilder.setPathSegments(pathSegments);
			// Keep a trailing slash of the appended path
			if (newPath.endsWith(Slash)) {
				uriBuilder.setPath(getPath() + Slash);
			}
		}
		return this;
	}

	private String getPath() {
		return Strings.nullToEmpty(uriBuilder.getPath());
	}

	public McSimpleUriBuilder addParameter(final String name, final String value) {
		uriBuilder.addParameter(name, value);
		return this;
	}

	public URI build() throws URISyntaxException {
		return uriBuilder.build();
	}

}
