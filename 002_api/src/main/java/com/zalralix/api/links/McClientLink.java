package com.zalralix.api.links;

import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URI:
 * 
 * <pre>
 * zalralix://[userinfo@][host:port]/window[params][trailer]
 * </pre>
 * 
 * Currently the query and fragment parts are not used.
 * 
 * When passing an "uriTrailer" to the parsing constructor it will try to find
 * the index of the trailer string in the uri and in that case it will strip the uri from this substring i.e:
 * 
 * <pre>
 * new URI("zalralix://../../../id/tab/FORM-1;focusKey=(DETAIL=~(1))/WINDOW-switchboard", "/WINDOW-switchboard")
 * </pre>
 * 
 * will become
 * 
 * <pre>
 * new URI("zalralix://../../../id/tab/FORM-1;focusKey=(DETAIL=~(1))")
 * </pre>
 * 
 * and passed as a window link to the "McWindowLink.Builder(String)".
 */
public final class McClientLink implements MiClientLink {

	public static class Builder {
		private String host;
		private int port;
		private String userInfo = null;
		private final String query = null;
		private final String fragment = null;
		private final MiWindowLink windowLink;

		public Builder(URI uri, String targetWindow, String uriTrailer) {
			String scheme = uri.getScheme();
			if (!McLinkUtils.SCHEME.equalsIgnoreCase(scheme)) {
				throw McError.create("The URI scheme: '" + scheme + "' is not valid. The client only understands: '" + McLinkUtils.SCHEME + "'.");
			}
			this.userInfo = uri.getUserInfo();
			// The port must be set before the host, because hasPort reads it. A URI without a port
			// gives -1.
			this.port = uri.getPort();
			this.host = uri.getHost() == null || !hasPort() ? "" : uri.getHost();
			// getPath depends on hasHost, so the host must be assigned first.
			String path = getPath(uri);
			// The trailer is matched against the path as URI decoded it.
			path = removeTrailer(path, uriTrailer);
			final McWindowLink.Builder builder = new McWindowLink.Builder(path);
			// An explicit target window in the path wins over the targetWindow argument.
			if (targetWindow != null && !builder.isTargetWindowDefined()) {
				builder.setTargetWindowName(McKey.key(targetWindow));
			}
			this.windowLink = builder.build();
		}

		public Builder(URI uri) {
			this(uri, null, "");
		}

		/**
		 * The host stays null, the port 0 and userInfo null unless set later.
		 */
		public Builder(MiWindowLink windowLink) {
			this.windowLink = windowLink;
		}

		private String getPath(URI uri) {
			final String ssp = uri.getSchemeSpecificPart();
			// Without a host, the slashes after "zalralix:" belong to the path rather than to an authority.
			// With a host specified (e.g. "zalralix://localhost:9999/WINDOW-SYS000000") this isn't a problem.
			if (!hasHost()) {
				// The path keeps its leading slash, e.g. "/WINDOW-SYS000000".
				if (ssp.startsWith("///")) { // e.g. zalralix:///WINDOW-SYS000000
					return uri.getPath();
				}
				// Here URI parses WINDOW-SYS000000 as a host. Dropping one slash from
				// "//WINDOW-SYS000000" restores the path "/WINDOW-SYS000000".
				if (ssp.startsWith("//")) { // e.g. zalralix://WINDOW-SYS000000
					return ssp.substring(1);
				}
			}
			return uri.getPath();
		}

		private String removeTrailer(String path, String uriTrailer) {
			// An empty trailer matches at path.length(), so the whole path is kept.
			final int lastIndexOf = path.lastIndexOf(uriTrailer);
			if (lastIndexOf == -1) {
				return path;
			}
			return path.substring(0, lastIndexOf);
		}

		public Builder setHost(String serverAddress) {
			this.host = serverAddress;
			return this;
		}

		public Builder setPort(int serverPort) {
			this.port = serverPort;
			return this;
		}

		public boolean hasHost() {
			return !this.host.isEmpty();
		}

		public boolean hasPort() {
			// java.net.URI reports -1 for an undefined port, so 0 and above count as set.
			return this.port >= 0;
		}

		public McClientLink build() {
			return new McClientLink(this);
		}
	}

	private final String host;
	private final int port;
	private final String userInfo;
	private final String query;
	private final String fragment;
	private final MiWindowLink windowLink;

	private McClientLink(Builder builder) {
		this.host = builder.host;
		this.port = builder.port;
		this.userInfo = builder.userInfo;
		this.query = builder.query;
		this.fragment = builder.fragment;
		this.windowLink = builder.windowLink;
	}

	@Override
	public URI toUri() throws URISyntaxException {
		String uriPart = windowLink.toUriPart();
		// A null host skips this, so no "/" is added then.
		if (host != null && host.isEmpty() && uriPart.isEmpty()) {
			// Without host and path, use "/" as the path
			uriPart += "/";
		}
		return new URI(McLinkUtils.SCHEME, userInfo, host, port, uriPart, query, fragment);
	}

	@Override
	public String toString() {
		try {
			return toUri().toString();
		} catch (final URISyntaxException e) {
			throw McError.create(e);
		}
	}

	@Override
	public String getServerAddress() {
		return host;
	}

	@Override
	public int getServerPort() {
		return port;
	}

	@Override
	public boolean hasPort() {
		if (getServerPort() > -1) {
			return true;
		}
		return false;
	}

	@Override
	public MiWindowLink getWindowLink() {
		return windowLink;
	}
}
