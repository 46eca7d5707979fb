/*
 * Drives an OIDC authorization-code login in a web dialog. getInitialLocation builds the
 * authorization URL from the request parameters, hasCompleted recognises the redirect back, and
 * getPayload and getError turn that redirect into code credentials or an error message. The
 * redirect URI comes from the request parameters plus the optional base URI given to setBaseUri,
 * so setBaseUri must run before the other calls for that base to count.
 */
package com.zalralix.api.security;

import static com.zalralix.util.McOpt.opt;
import static com.zalralix.util.net.McUrlEncodedQueryString.parse;
import static com.zalralix.util.net.McUrlUtil.substitutePortNumber;
import static java.lang.String.format;

import com.zalralix.api.credentials.McOIDCCodeCredentials;
import com.zalralix.api.credentials.MiOIDCCodeCredentials;
import com.zalralix.api.security.McOIDCAuthenticationRequestParameters.Prompt;
import com.zalralix.api.security.McOIDCAuthenticationRequestParameters.URLBuilder;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.net.McUrlEncodedQueryString;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McOIDCCodeWebDialogDefinition implements
		MiWebDialogDefinition, Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory
			.getLogger(McOIDCCodeWebDialogDefinition.class);
	private static final MiKey PARAM_CODE = McKey.key("code");
	private static final MiKey PARAM_ERROR = McKey.key("error");
	private static final MiKey PARAM_ERROR_DESCRIPTION = McKey
			.key("error_description");

	private final McOIDCAuthenticationRequestParameters requestParams;
	/**
	 * Stays null until setBaseUri is called; each use wraps it with opt, so an unset base is
	 * passed on as an optional value.
	 */
	private URI externalBaseUri = null;

	public McOIDCCodeWebDialogDefinition(
			McOIDCAuthenticationRequestParameters parameters) {
		super();
		this.requestParams = parameters;
	}

	@Override
	public void setBaseUri(final URI baseUri) {
		this.externalBaseUri = baseUri;
	}

	@Override
	public URL getInitialLocation(boolean forceInteractionHint,
			MiOpt<Integer> portNumber) {
		final URLBuilder builder = requestParams.urlBuilder(
				McOpt.opt(externalBaseUri), portNumber);
		final MiOpt<Prompt> prompt = getPrompt(forceInteractionHint);
		if (prompt.isDefined()) {
			builder.prompt(prompt.get());
		}
		return builder.build();
	}

	@Override
	public synchronized boolean hasCompleted(URL location, boolean ignorePort) {
		try {
			return URLToURI_NoQuery(location, ignorePort).equals(
					URLToURI_NoQuery(getRedirectUri().toURL(), ignorePort));
		} catch (URISyntaxException | MalformedURLException
				| IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public MiOpt<String> getError(URL location, MiOpt<Integer> portNumber) {
		// A code in the query means success, so no error is reported even if error parameters are
		// also present.
		if (getPayload(location, portNumber).isDefined())
			return McOpt.none();

		final MiOpt<McUrlEncodedQueryString> optReturnParams = McOpt
				.getPrioritized(opt(location.getQuery()),
						opt(location.getRef())).map(
						McUrlEncodedQueryString::parse);
		// For error=access_denied with no error_description, the message ends with an empty text
		// after the colon.
		final MiOpt<String> optError = optReturnParams
				.flatMap(returnParams -> returnParams.get(PARAM_ERROR)
						.flatMap(
								err -> opt(format(
										"Authentication failed with error '%s': %s",
										err,
										returnParams.get(
												PARAM_ERROR_DESCRIPTION)
												.getElse("")))));

		// The generic message covers both a location with neither query nor fragment and one whose
		// parameters hold no error, so any location without a code yields a message.
		return McOpt.getPrioritized(optError, opt(
				"Authentication failed with unknown error: Could not parse return parameters"));
	}

	public MiOpt<MiOIDCCodeCredentials> getPayload(URL location,
			MiOpt<Integer> portNumber) {
		// The code is read from the query only, never the fragment. The credentials carry the
		// redirect URI with its port replaced by portNumber.
		return parse(location.getQuery()).get(PARAM_CODE).map(
				code -> new McOIDCCodeCredentials(substitutePortNumber(
						getRedirectUri(), portNumber), code));
	}

	public McOIDCAuthenticationRequestParameters getRequestParameters() {
		return requestParams;
	}

	private URI getRedirectUri() {
		return requestParams.getRedirectURI(McOpt.opt(externalBaseUri));
	}

	// The port is replaced by a fixed value when ports are to be ignored in the comparison.
	private URI URLToURI_NoQuery(URL url, boolean ignorePort)
			throws URISyntaxException {
		return new URI(url.getProtocol(), null, url.getHost(),
				ignorePort ? 42 : url.getPort(), url.getPath(), null, null);
	}

	/**
	 * The azure.prompt system property, when set, overrides the hint. Without it, the interactive
	 * prompt is chosen only if forceInteractionHint is true. An unparseable property value is
	 * logged and no prompt is returned.
	 */
	private MiOpt<Prompt> getPrompt(boolean forceInteractionHint) {
		try {
			MiOpt<Prompt> defaultPrompt = McSystemProperty
					.getProperty("azure.prompt").map(Prompt::parsePrompt);
			return opt(defaultPrompt.getElse(forceInteractionHint ? requestParams
					.getInteractivePrompt() : null));
		} catch (IllegalArgumentException e) {
			logger.error(e.toString());
			return McOpt.none();
		}
	}
}
