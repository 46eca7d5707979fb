/*
 * A loopback HttpServer serves as the identity provider, with a single /authorize context that
 * answers every request with a 302. Each test builds a dialog definition, checks the query of its
 * initial URL, and then follows that URL once as a browser would. It hands the redirect target to
 * a callback through setCompletionURL and reads back the code, the token or the error. The server
 * and base are shared static state, started once before all tests and stopped after all of them.
 * The last test only checks the token URI that McAbstractOAuthClient builds, and it sends no
 * request.
 */
package com.zalralix.api.security;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.credentials.McOAuthCredentials;
import com.zalralix.api.credentials.MiOIDCCodeCredentials;
import com.zalralix.api.security.McOAuthTokenRequestParameters.FlowType;
import com.zalralix.api.security.McOAuthTokenRequestParameters.McAzureTokenRequestParameters;
import com.zalralix.api.security.McOIDCAuthenticationRequestParameters.Prompt;
import com.zalralix.api.security.McWebDialogCallback.McOAuthTokenWebDialogCallback;
import com.zalralix.api.security.McWebDialogCallback.McOIDCCodeWebDialogCallback;
import com.zalralix.api.security.response.McOAuthLogin;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.net.McUrlEncodedQueryString;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sign-in web dialogs against a stand-in identity provider on this machine: its authorization
 * endpoint sends the browser back to the redirect URI with a code (query), a token (fragment), or
 * an error when the login hint is "refused".
 */
class McWebDialogSignInTest {

	private static HttpServer identityProvider;
	private static String base;

	@BeforeAll
	static void startIdentityProvider() throws Exception {
		// Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
		identityProvider = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		identityProvider.createContext("/authorize", exchange -> {
			final McUrlEncodedQueryString request = McUrlEncodedQueryString.parse(exchange.getRequestURI().getRawQuery());
			// The get() call assumes that every authorize request carries a redirect_uri, and
			// every dialog under test sends one.
			final String redirect = request.get(McKey.key("redirect_uri")).get();
			final String location;
			// getElse("") treats a missing login_hint as an ordinary login, so only the exact
			// value "refused" takes the error branch.
			if (request.get(McKey.key("login_hint")).getElse("").equals("refused")) {
				location = redirect + "?error=access_denied&error_description=User%20refused";
			} else if (request.get(McKey.key("response_type")).get().equals("token")) {
				location = redirect + "#access_token=token-for-" + request.get(McKey.key("client_id")).get() + "&token_type=Bearer";
			} else {
				// Any other response_type gets a code in the query, for example
				// redirect?code=code-for-app.
				location = redirect + "?code=code-for-" + request.get(McKey.key("client_id")).get();
			}
			exchange.getResponseHeaders().add("Location", location);
			// A length of -1 sends the 302 with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		identityProvider.start();
		base = "http://localhost:" + identityProvider.getAddress().getPort();
	}

	@AfterAll
	static void stopIdentityProvider() {
		identityProvider.stop(0);
	}

	/** What a browser does: open the URL and take the location it is sent back to. */
	private static URL follow(final URL url) throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Without this, HttpURLConnection would follow the 302 itself to the redirect URI on
		// localhost:8080, which nothing serves, and the Location header would be lost.
		connection.setInstanceFollowRedirects(false);
		try {
			assertEquals(302, connection.getResponseCode());
			// java.net.URL keeps the fragment part, so a token sent after '#' survives for the
			// callback to read.
			return new URL(connection.getHeaderField("Location"));
		} finally {
			connection.disconnect();
		}
	}

	private static McOIDCCodeWebDialogDefinition oidcDialog() {
		// The arguments are client id "app", the authorize and token endpoints, the relative
		// redirect "/signin", the LOGIN prompt, the extra scope "profile", and a login_hint of
		// "anna" as an added parameter.
		final McOIDCAuthenticationRequestParameters parameters = new McOIDCAuthenticationRequestParameters("app",
				URI.create(base + "/authorize"), URI.create(base + "/token"), URI.create("/signin"), Prompt.LOGIN,
				List.<MiKey>of(McKey.key("profile")), Map.of(McKey.key("login_hint"), "anna"));
		final McOIDCCodeWebDialogDefinition dialog = new McOIDCCodeWebDialogDefinition(parameters);
		dialog.setBaseUri(URI.create("http://localhost:8080/app"));
		return dialog;
	}

	private static McOIDCCodeWebDialogCallback oidcCallback(final McOIDCCodeWebDialogDefinition dialog) {
		return new McOIDCCodeWebDialogCallback(dialog, McText.undefined(), true, McOpt.none(), McOpt.none(), false, McOpt.none());
	}

	@Test
	void anOidcCodeFromTheIdentityProviderBecomesCodeCredentials() throws Exception {
		final McOIDCCodeWebDialogDefinition dialog = oidcDialog();
		// With true the prompt is sent; the error test passes false and then expects no prompt
		// parameter.
		final URL start = dialog.getInitialLocation(true, McOpt.none());
		final McUrlEncodedQueryString request = McUrlEncodedQueryString.parse(start.getQuery());
		// The query is cut off so that only the endpoint part of the URL is compared.
		assertEquals(base + "/authorize", start.toExternalForm().substring(0, start.toExternalForm().indexOf('?')));
		// "openid" is put in front of the configured scope, giving "openid profile".
		assertEquals("openid profile", request.get(McKey.key("scope")).get());
		assertEquals("code", request.get(McKey.key("response_type")).get());
		assertEquals("login", request.get(McKey.key("prompt")).get());
		assertEquals("http://localhost:8080/app/signin", request.get(McKey.key("redirect_uri")).get());

		final URL back = follow(start);
		// The provider's answer starts with the redirect URI, and the dialog recognises that as
		// the end of the sign-in.
		assertTrue(dialog.hasCompleted(back, false));
		final McOIDCCodeWebDialogCallback callback = oidcCallback(dialog);
		callback.setCompletionURL(McOpt.opt(back), McOpt.none());
		// get() throws if no credentials were produced, so this line alone fails the test when the
		// code is not picked up.
		final MiOIDCCodeCredentials credentials = callback.getOIDCCodeCredentials().get();
		assertEquals("code-for-app", credentials.getAuthorizationCode());
		assertEquals(URI.create("http://localhost:8080/app/signin"), credentials.getRedirectUri());
		assertTrue(callback.getError().isNone());
	}

	@Test
	void anErrorAnswerIsReportedWithItsCodeAndDescription() throws Exception {
		final McOIDCCodeWebDialogDefinition dialog = oidcDialog();
		final URL start = dialog.getInitialLocation(false, McOpt.none());
		assertTrue(McUrlEncodedQueryString.parse(start.getQuery()).get(McKey.key("prompt")).isNone());
		// The test swaps the hint in the URL text, so the provider takes its refusal branch. This
		// relies on the hint being sent unencoded as login_hint=anna.
		final URL refused = new URL(start.toExternalForm().replace("login_hint=anna", "login_hint=refused"));

		final McOIDCCodeWebDialogCallback callback = oidcCallback(dialog);
		callback.setCompletionURL(McOpt.opt(follow(refused)), McOpt.none());
		assertTrue(callback.getOIDCCodeCredentials().isNone());
		// The message combines the error code with the decoded description, where %20 has become a
		// space.
		assertEquals("Authentication failed with error 'access_denied': User refused", callback.getError().get());
	}

	@Test
	void anImplicitGrantTokenIsTakenFromTheFragment() throws Exception {
		final McAzureTokenRequestParameters parameters = new McAzureTokenRequestParameters(new URL(base + "/authorize"),
				new URL(base + "/token"), new URL("http://localhost:8080/app/signin"), "app", "api://erp");
		final McOAuthTokenWebDialogDefinition dialog = new McOAuthTokenWebDialogDefinition(parameters, FlowType.IMPLICIT_GRANT);
		final URL start = dialog.getInitialLocation(false, McOpt.none());
		final McUrlEncodedQueryString request = McUrlEncodedQueryString.parse(start.getQuery());
		assertEquals("token", request.get(McKey.key("response_type")).get());
		// The fragment response mode matches the provider, which answers a token request after
		// '#'.
		assertEquals("fragment", request.get(McKey.key("response_mode")).get());
		assertEquals("api://erp", request.get(McKey.key("resource")).get());

		final URL back = follow(start);
		assertTrue(dialog.hasCompleted(back, false));
		final McOAuthTokenWebDialogCallback callback = new McOAuthTokenWebDialogCallback(dialog, McText.undefined(), true, McOpt.none(),
				McOpt.none(), false, McOpt.none());
		callback.setCompletionURL(McOpt.opt(back), McOpt.none());
		// The token is read from the fragment of the completion URL, not from its query.
		assertEquals("token-for-app", callback.getAccessToken().get());
		// After a successful completion the callback reports itself as handled.
		assertTrue(callback.isHandled());
	}

	@Test
	void anAuthorizationCodeFlowAsksForTheCodeInTheQuery() throws Exception {
		final McAzureTokenRequestParameters parameters = new McAzureTokenRequestParameters(new URL(base + "/authorize"),
				new URL(base + "/token"), new URL("http://localhost:8080/app/signin"), "app", "api://erp");
		final McOAuthTokenWebDialogDefinition dialog = new McOAuthTokenWebDialogDefinition(parameters, FlowType.AUTHORIZATION_CODE);
		final McOAuthTokenWebDialogCallback callback = new McOAuthTokenWebDialogCallback(dialog, McText.undefined(), true, McOpt.none(),
				McOpt.none(), false, McOpt.none());
		// In the authorization-code flow the provider sees a response_type other than token and
		// answers with ?code=code-for-app. The callback then returns that code through
		// getAccessToken.
		callback.setCompletionURL(McOpt.opt(follow(dialog.getInitialLocation(false, McOpt.none()))), McOpt.none());
		assertEquals("code-for-app", callback.getAccessToken().get());
	}

	@Test
	void anOAuthClientBuildsItsPasswordGrantTokenUri() {
		// An anonymous subclass supplies a fixed token URL, client id, secret and refresh token,
		// and its login and refresh methods do nothing.
		final McAbstractOAuthClient client = new McAbstractOAuthClient() {
			@Override protected MiKey getTokenUrl() { return McKey.key(base + "/token"); }
			@Override protected MiKey getClientID() { return McKey.key("app"); }
			@Override protected MiKey getClientSecret() { return McKey.key("s3cret"); }
			@Override protected MiKey getRefreshToken() { return McKey.key("r1"); }
			@Override protected MiText serviceNotAvailableMessage() { return McText.undefined(); }
			@Override protected McOAuthLogin doLogin(final McOAuthCredentials credentials) { return null; }
			@Override public McOAuthLogin refresh() { return null; }
			@Override public void destroy() { }
		};
		// URI equality compares the text, so the parameter order is fixed. The order is
		// client_secret, client_id, username, password and then grant_type=password, all appended
		// to the token URL.
		assertEquals(URI.create(base + "/token?client_secret=s3cret&client_id=app&username=anna&password=secret&grant_type=password"),
				client.getTokenUri("anna", "secret"));
	}

}
