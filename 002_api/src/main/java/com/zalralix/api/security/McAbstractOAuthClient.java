/*
 * Builds OAuth 2.0 token-endpoint URIs from the endpoint, client id, client secret and refresh
 * token that subclasses supply, and runs a login that imports the endpoint's certificate before
 * handing off to the subclass's doLogin. getTokenUri serves the password grant and
 * getTokenRefreshUri the refresh grant, and both carry every credential as a query parameter.
 */
package com.zalralix.api.security;

import com.zalralix.api.credentials.McOAuthCredentials;
import com.zalralix.api.security.response.McOAuthLogin;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;

/**
 * Common interface hiding implementation details of OAuth clients.
 */
public abstract class McAbstractOAuthClient {

	/**
	 * Port passed to the certificate import in login; any port written in the token URL itself is
	 * not consulted.
	 */
	private static final int DEFAULT_SSL_PORT = 443;

	protected abstract MiKey getTokenUrl();
 
	protected abstract MiKey getClientID();
 
	protected abstract MiKey getClientSecret();
 
	protected abstract MiKey getRefreshToken();

	protected abstract MiText serviceNotAvailableMessage();

	protected URI getTokenUri(final String username, final String password) {
		return UriBuilder.fromUri(getTokenUrl().asString())
			.queryParam("client_secret", getClientSecret().asString())
			.queryParam("client_id", getClientID().asString())
			.queryParam("username", username)
			.queryParam("password", password)
			.queryParam("grant_type", "password")
			.build();
	}

	protected URI getTokenRefreshUri() {
		return UriBuilder.fromUri(getTokenUrl().asString())
			.queryParam("refresh_token", getRefreshToken().asString())
			.queryParam("client_secret", getClientSecret().asString())
			.queryParam("client_id", getClientID().asString())
			.queryParam("grant_type", "refresh_token")
			.build();
	}

	/**
	 * Login using OAuth 2.0.
	 *
	 * @param credentials
	 *            the credentials for login.
	 * @return an object encapsulating the server response.
	 */
	public McOAuthLogin login(McOAuthCredentials credentials) {
		// Reduces the token URL to its last two host labels and imports that host's certificate on
		// port 443 before the subclass performs the actual login.
		String tokenURL = getTokenUrl().asString();
		URI uri = UriBuilder.fromUri(tokenURL).build();
		String host = getHost(uri);
		McTrustedCertificateImport.tryLoadCertificateToKeystore(host, DEFAULT_SSL_PORT);
		return doLogin(credentials);
	}
 
	protected abstract McOAuthLogin doLogin(McOAuthCredentials credentials);
 
	public abstract McOAuthLogin refresh();
 
	public abstract void destroy();
 

	/**
	 * Keeps only the last two dot-separated labels of the host: a host with labels a.b.c yields
	 * b.c, while a host with one or two labels, such as localhost, is returned as is.
	 */
	private String getHost(URI uri) {
		String host = uri.getHost();
		String[] hostParts = host.split("\\.");
		int numberOfHostParts = hostParts.length;
		if (numberOfHostParts > 2) {
			return new StringBuilder().append(hostParts[numberOfHostParts - 2]).append(".").append(hostParts[numberOfHostParts - 1]).toString();
		} else {
			return host;
		}
	}
}
