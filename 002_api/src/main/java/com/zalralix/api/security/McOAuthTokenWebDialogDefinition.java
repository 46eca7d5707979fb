/*
 * Drives an OAuth 2.0 login inside a web dialog. getInitialLocation builds the authorization URL
 * from the held request parameters, with a prompt hint. hasCompleted recognises arrival at the
 * redirect URL by comparing scheme, host, port and path. getPayload and getError then read the
 * authorization code, access token or error from the query or the fragment, depending on the flow
 * type. The instance holds only two final references.
 */
package com.zalralix.api.security;

import com.zalralix.api.security.McOAuthTokenRequestParameters.FlowType;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.net.McUrlEncodedQueryString;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class McOAuthTokenWebDialogDefinition implements MiWebDialogDefinition, Serializable{

	private static final long serialVersionUID = 1L;

	private static final MiKey PARAM_CODE = McKey.key("code");
	private static final MiKey PARAM_ERROR = McKey.key("error");
	private static final MiKey PARAM_ERROR_DESCRIPTION = McKey.key("error_description");
	private static final MiKey PARAM_ACCESS_TOKEN = McKey.key("access_token");

	private final McOAuthTokenRequestParameters requestParams;
	private final FlowType flowType;

	/**
	 * The flow type decides both the response type requested and where getPayload looks for the
	 * result.
	 */
	public McOAuthTokenWebDialogDefinition(final McOAuthTokenRequestParameters parameters, final FlowType flowType) {
		this.requestParams = parameters;
		this.flowType = flowType;
	}

	@Override
	public void setBaseUri(final URI baseUri) {
		// We don't need this information, so we ignore it
	}

	/**
	 * A true interaction hint asks the server to show account selection, unless the azure.prompt
	 * property overrides it.
	 */
	@Override
	public URL getInitialLocation(final boolean forceInteractionHint, final MiOpt<Integer> portNumber) {
		final MiMap<String, String> extraParameters = this.requestParams
				.getExtraParametersBuilder()
				.forcePromptHint(forceInteractionHint)
				.build();
		return this.requestParams.buildAuthorizationRequestURL(this.flowType, extraParameters, portNumber);
	}

	@Override
	public synchronized boolean hasCompleted(final URL location, final boolean ignorePort) {
		try {
			return URLToURI_NoQuery(location, ignorePort).equals(URLToURI_NoQuery(this.requestParams.getRedirectUrl(), ignorePort));
		}
		catch(final URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Given a URL that we were redirected to by the redirect_uri, would we deem the request
	 * to have failed and if so, why?
	 */
	@Override
	public MiOpt<String> getError(final URL location, final MiOpt<Integer> portNumber) {
		// A successful payload takes precedence: if a code or token is present, no error is
		// reported.
		if(this.getPayload(location).isDefined())
			return McOpt.none();

		// Uses the query string when the URL has one, otherwise the fragment.
		final MiOpt<McUrlEncodedQueryString> optReturnParams = McOpt.getPrioritized(McOpt.opt(location.getQuery()), McOpt.opt(location.getRef()))
				.map(McUrlEncodedQueryString::parse);

		// A missing error_description still yields a message, with an empty text after the colon,
		// for example "error 'access_denied': ".
		final MiOpt<String> optError = optReturnParams.flatMap(returnParams ->
			returnParams.get(PARAM_ERROR).flatMap(err ->
				McOpt.opt(String.format("Authentication failed with error '%s': %s", err, returnParams.get(PARAM_ERROR_DESCRIPTION).getElse(""))))
			);
		// The fallback is returned whenever no error parameter is found, including when the query
		// parses but lacks one.
		return McOpt.getPrioritized(optError, McOpt.opt("Authentication failed with unknown error: Could not parse return parameters"));
	}

	/**
	 * Get the payload from the IAM's dialog end redirection if it is a success redirect.
	 */
	public MiOpt<String> getPayload(final URL location) {
		// The code flow reads code from the query, and the implicit flow reads access_token from
		// the fragment, matching the response_mode each flow requests.
		if(this.flowType == FlowType.AUTHORIZATION_CODE)
			return McUrlEncodedQueryString.parse(location.getQuery())
					.get(PARAM_CODE);
		else if(this.flowType == FlowType.IMPLICIT_GRANT)
			return McUrlEncodedQueryString.parse(location.getRef())
					.get(PARAM_ACCESS_TOKEN);
		else
			return McOpt.none();
	}

	public McOAuthTokenRequestParameters getRequestParameters() {
		return this.requestParams;
	}

	/**
	 * Convert URL to URI, throw away the Query part
	 *
	 * @param url
	 *            url to be converted
	 * @return converted uri
	 * @throws URISyntaxException
	 */
	private URI URLToURI_NoQuery(final URL url, boolean ignorePort) throws URISyntaxException {
		// The value 42 has no meaning of its own; since both sides of the comparison get it, any
		// port difference vanishes. Userinfo, query and fragment are passed as null so that they
		// never take part in equality.
		return new URI(url.getProtocol(), null, url.getHost(), ignorePort ? 42 : url.getPort(), url.getPath(), null, null);
	}
}
