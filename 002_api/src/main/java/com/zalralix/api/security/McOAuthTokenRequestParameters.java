/*
 * Builds OAuth 2.0 authorization-request URLs from an immutable set of endpoint URLs, a redirect
 * URL and a client id. buildAuthorizationRequestURL first sets client_id and redirect_uri, with
 * the port optionally substituted. It then adds the response_mode/response_type pair for the
 * chosen flow, applies caller-supplied extra parameters, and appends the encoded query to the
 * authorization endpoint. Subclasses supply the extra parameters through an
 * ExtraParametersBuilder. The Azure subclass seeds its builder with a resource parameter and
 * derives the prompt from a system property or a force-prompt flag.
 */
package com.zalralix.api.security;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.net.McUrlEncodedQueryString;
import com.zalralix.util.net.McUrlUtil;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The parameters for an OAuth 2.0 token request. Subclasses supply the
 * parameters specific to an authorization server type.
 *
 */
public abstract class McOAuthTokenRequestParameters implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Selects the response pair sent to the server: AUTHORIZATION_CODE yields
	 * response_mode=query&response_type=code, and IMPLICIT_GRANT yields
	 * response_mode=fragment&response_type=token.
	 */
	public static enum FlowType {
		AUTHORIZATION_CODE,
		IMPLICIT_GRANT
	}

	// Parameter names used for OAuth 2.0
	private static final MiKey PARAM_CLIENT_ID = McKey.key("client_id");
	private static final MiKey PARAM_REDIRECT_URI = McKey.key("redirect_uri");
	private static final MiKey PARAM_RESPONSE_MODE = McKey.key("response_mode");
	private static final MiKey PARAM_RESPONSE_TYPE = McKey.key("response_type");

	private static final String RESPONSE_MODE_FRAGMENT = "fragment"; // OAuth 2.0 Implicit Grant
	private static final String RESPONSE_MODE_QUERY = "query"; // OAuth 2.0 Authorization Code Flow
	private static final String RESPONSE_TYPE_CODE = "code"; // OAuth 2.0 Authorization Code Flow
	private static final String RESPONSE_TYPE_TOKEN = "token"; // OAuth 2.0 Implicit Grant

	/**
	 * Each field is set once by the constructor and never changed, so an instance can be shared
	 * between requests.
	 */
	private final URL authzEndpointUrl, tokenEndpointUrl, redirectUrl;
	private final String clientId;

	/**
	 * Stores the arguments as given with no checks, so a null redirectUrl only fails later, when
	 * buildAuthorizationRequestURL reads it.
	 */
	protected McOAuthTokenRequestParameters(final URL authEndpointUrl, final URL tokenEndpointUrl, final URL redirectUrl,
			final String clientId) {
		this.authzEndpointUrl = authEndpointUrl;
		this.tokenEndpointUrl = tokenEndpointUrl;
		this.redirectUrl = redirectUrl;
		this.clientId = clientId;
	}

	public URL getAuthorizationEndpointUrl() {
		return this.authzEndpointUrl;
	}

	public URL getTokenEndpointUrl() {
		return this.tokenEndpointUrl;
	}

	public URL getRedirectUrl() {
		return this.redirectUrl;
	}

	public String getClientId() {
		return this.clientId;
	}

	/**
	 * The port substitution affects only the redirect_uri value; the authorization endpoint is
	 * used exactly as stored.
	 */
	public URL buildAuthorizationRequestURL(final FlowType flowType, final MiMap<String, String> extraParameters,
			final MiOpt<Integer> portNumber) {
		final McUrlEncodedQueryString queryString = McUrlEncodedQueryString.create()
				.set(PARAM_CLIENT_ID, this.clientId)
				.set(PARAM_REDIRECT_URI, McUrlUtil.substitutePortNumber(this.redirectUrl, portNumber).toExternalForm());

		switch(flowType) {
			case AUTHORIZATION_CODE: queryString.set(PARAM_RESPONSE_MODE, RESPONSE_MODE_QUERY).set(PARAM_RESPONSE_TYPE, RESPONSE_TYPE_CODE);
			break;
			case IMPLICIT_GRANT: queryString.set(PARAM_RESPONSE_MODE, RESPONSE_MODE_FRAGMENT).set(PARAM_RESPONSE_TYPE, RESPONSE_TYPE_TOKEN);
			break;
			// Reached only if a constant is added to FlowType without a matching case here.
			default: throw McError.create(String.format("Unknown OAuth 2.0 flow type '%s'", flowType));
		}

		// Extra parameters are applied after the fixed ones, so each extra key is set last.
		extraParameters.forEach((k,v) -> queryString.set(McKey.key(k), v));
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getAuthorizationEndpointUrl().toExternalForm());
		// The endpoint URL is expected to carry no query of its own, because "?" is appended
		// unconditionally.
		sb.append("?");
		sb.append(queryString.toString());
		try {
			return new URL(sb.toString());
		} catch(final MalformedURLException e) {
			// The method declares no checked exception, so McError is unchecked and callers need
			// not catch anything.
			throw McError.create("Unexpected exception while preparing authorization URL", e);
		}
	}

	/**
	 * Fluent builder: each hint method returns the builder so calls can be chained before build().
	 */
	public static interface ExtraParametersBuilder {

		ExtraParametersBuilder forcePromptHint(boolean forcePromptHint);
		ExtraParametersBuilder loginHint(String loginHint);
		ExtraParametersBuilder domainHint(String domaintHint);
		MiMap<String, String> build();
	}

	public abstract ExtraParametersBuilder getExtraParametersBuilder();

	/**
	 * With no hints applied, the Azure implementation returns a map holding only the resource
	 * parameter.
	 */
	public MiMap<String, String> getExtraParameters() {
		return this.getExtraParametersBuilder().build();
	}

	public static final class McAzureTokenRequestParameters extends McOAuthTokenRequestParameters {

		private static final long serialVersionUID = 1L;

		private static final String PARAM_RESOURCE = "resource";
		private static final String PARAM_PROMPT = "prompt";
		private static final String PROMPT_LOGIN = "login";
		private static final String PROMPT_SELECT_ACCOUNT = "select_account";
		private static final String PARAM_LOGIN_HINT = "login_hint";
		private static final String PARAM_DOMAIN_HINT = "domain_hint";

		/**
		 * Put into every extra-parameter map as the resource parameter.
		 */
		final String resource;

		/**
		 * The azure.prompt system property wins over the flag. With no property set, true yields
		 * select_account and false yields an empty option. If the property is set to login, the
		 * result is login for either flag value.
		 */
		static MiOpt<String> getPrompt(boolean forcePromptHint) {
			final MiOpt<String> defaultPrompt = McSystemProperty.getProperty("azure.prompt");
		    return McOpt.opt(defaultPrompt.getElse(forcePromptHint ? PROMPT_SELECT_ACCOUNT : null));
		}

		public McAzureTokenRequestParameters(final URL authEndpointUrl, final URL tokenEndpointUrl, final URL redirectUrl,
				final String clientId, final String resource) {
			super(authEndpointUrl, tokenEndpointUrl, redirectUrl, clientId);
			this.resource = resource;
		}

		@Override
		public ExtraParametersBuilder getExtraParametersBuilder() {
			// A new map is made for each builder, so builders from separate calls share no state.
			// However, build() returns this same map, so hints applied after build() change the
			// returned map.
			final MiMap<String, String> params = McTypeSafe.hashMapBuilder().putTS(PARAM_RESOURCE, this.resource).build();
			return new ExtraParametersBuilder() {
				@Override public ExtraParametersBuilder loginHint(String loginHint) {params.putTS(PARAM_LOGIN_HINT,  loginHint); return this;}
				// Removes prompt when no value results, so calling this with false after true
				// clears an earlier select_account.
				@Override public ExtraParametersBuilder forcePromptHint(boolean forcePromptHint) {
					final MiOpt<String> prompt = getPrompt(forcePromptHint);
					if(prompt.isDefined())
						params.putTS(PARAM_PROMPT, prompt.get());
					else
						params.removeTS(PARAM_PROMPT);
					return this;
				}

				@Override public ExtraParametersBuilder domainHint(String domainHint) {params.putTS(PARAM_DOMAIN_HINT, domainHint); return this;}
				@Override public MiMap<String, String> build() {return params;}

			};
		}

		/**
		 * Lists every field, including the resource, for logging and debugging.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("McAzureTokenRequestParameters [authEndpointUrl=");
			sb.append(this.getAuthorizationEndpointUrl());
			sb.append(", tokenEndpointUrl=");
			sb.append(this.getTokenEndpointUrl());
			sb.append(", redirectUrl=");
			sb.append(this.getRedirectUrl());
			sb.append(", clientId=");
			sb.append(this.getClientId());
			sb.append(", resource=");
			sb.append(this.resource);
			sb.append("]");
			return sb.toString();
		}
	}
}
