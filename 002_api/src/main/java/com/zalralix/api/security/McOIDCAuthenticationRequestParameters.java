/*
 * Holds the parts of an OpenID Connect authorization request: the client id, endpoints, redirect
 * URI, prompt, scope and extra parameters. The inner URLBuilder turns them into the authorization
 * URL. The scope always starts with openid, followed by the caller's scopes. Extra parameters are
 * copied in insertion order. A URLBuilder first seeds client_id, scope, redirect_uri and
 * response_type=code. It then applies the extra parameters, with +/- key prefixes and $id/$uuid
 * value placeholders, and lets callers override values before build().
 */
package com.zalralix.api.security;

import com.zalralix.api.McSimpleUriBuilder;
import com.zalralix.util.McKey;
import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.internal.MiKeyBase;
import com.zalralix.util.net.McUrlEncodedQueryString;
import com.zalralix.util.net.McUrlUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class represents an OpenID Connect Authentication Request.
 *
 */

public final class McOIDCAuthenticationRequestParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant carries the value sent on the wire; NONE sends attempt_none rather than its
	 * name.
	 */
	public enum Prompt {
		NONE ("attempt_none"),
		LOGIN ("login"),
		CONSENT ("consent"),
		SELECT_ACCOUNT ("select_account");

		private final String protocolValue;

		Prompt(final String protocolValue) {
			this.protocolValue = protocolValue;
		}

		/**
		 * Matches against the protocol value, ignoring case, because toString returns it. So
		 * "LOGIN" matches LOGIN, and "attempt_none" matches NONE but "none" does not. Null returns
		 * null, and any other unknown value throws.
		 */
		public static Prompt parsePrompt(final String s) throws IllegalArgumentException {
			if(s == null) {
				return null;
			}
			for (final Prompt prompt : values()) {
				if (s.equalsIgnoreCase(prompt.toString())) {
					return prompt;
				}
			}
			throw new IllegalArgumentException("Unrecognized Azure prompt value: " + s);
		}

		@Override
		public String toString() {
			return protocolValue;
		}
	}

	public static final MiKey PARAM_RESPONSE_TYPE = McKey.key("response_type");
	public static final MiKey PARAM_PROMPT = McKey.key("prompt");
	public static final MiKey PARAM_CLIENT_ID = McKey.key("client_id");
	public static final MiKey PARAM_SCOPE = McKey.key("scope");
	public static final MiKey PARAM_REDIRECT_URI = McKey.key("redirect_uri");
	public static final MiKey PARAM_LOGIN_HINT = McKey.key("login_hint");

	public static final String RESPONSE_TYPE_CODE = "code";
	public static final String SCOPE_OPENID = "openid";

	/**
	 * Extra-parameter values equal to these strings are replaced by a newly created identity each
	 * time a URLBuilder is made.
	 */
	public static final String $ID = "$id"; // MiIdentity.ObjectID
	public static final String $UUID = "$uuid"; // MiIdentity.UUID

	private final String clientID;
	private final URI authorizationEndpointURI, tokenEndpointURI, redirectURI;
	private final Prompt interactivePrompt;
	private final List<MiKey> scope = new ArrayList<>();
	private final Map<MiKey, String> extraParameters = new LinkedHashMap<>();

	/**
	 * Scope and extra parameters are copied, so later changes to the caller's collections have no
	 * effect. If the caller's scope also contains openid, it appears twice.
	 */
	public McOIDCAuthenticationRequestParameters(
			final String clientID,
			final URI authorizationEndpointURI, final URI tokenEndpointURI, final URI redirectURI,
			final Prompt interactivePromt, final List<MiKey> scope, final Map<MiKey, String> extraParameters) {
		this.clientID  = clientID;
		this.authorizationEndpointURI = authorizationEndpointURI;
		this.tokenEndpointURI = tokenEndpointURI;
		this.redirectURI = redirectURI;
		this.interactivePrompt = interactivePromt;
		this.scope.add(McKey.key(SCOPE_OPENID));
		this.scope.addAll(scope);
		this.extraParameters.putAll(extraParameters);
	}

	public URI getAuthorizationEndpointURI() {
		return this.authorizationEndpointURI;
	}

	public URI getTokenEndpointURI() {
		return this.tokenEndpointURI;
	}

	/**
	 * A relative redirect such as /auth/cb has its path appended to the external base when one is
	 * given. An absolute redirect, or a missing base, is returned unchanged.
	 */
	public URI getRedirectURI(MiOpt<URI> externalBaseUri) {
		if(this.redirectURI.isAbsolute() || externalBaseUri.isNone()) {
			return this.redirectURI;
		} else {
			try {
				return McSimpleUriBuilder.fromUri(externalBaseUri.get()).appendPath(this.redirectURI.getPath()).build();
			} catch(final URISyntaxException e) {
				throw McError.create("Unexpected exception during redirect URI preparation", e);
			}
		}
	}

	public String getClientID() {return this.clientID;}
	public Prompt getInteractivePrompt() {return this.interactivePrompt;}

	/**
	 * Joins scopes with spaces, for example openid plus profile gives "openid profile".
	 */
	public String getScopeString() {return this.scope.stream().map(MiKeyBase::asString).collect(Collectors.joining(" "));}
	/**
	 * Returns the live internal list, so changes made through it affect URLs built afterwards.
	 * Extra parameters, by contrast, are returned as an unmodifiable view.
	 */
	public List<MiKey> getScope() {return this.scope;}

	public Map<MiKey, Object> getExtraParameters() {return Collections.unmodifiableMap(this.extraParameters);}

	/**
	 * Each call returns a new builder seeded from the current state, so builders do not affect one
	 * another.
	 */
	public URLBuilder urlBuilder(MiOpt<URI> externalBaseUri, MiOpt<Integer> portNumber) {return new URLBuilder(externalBaseUri, portNumber);}

	public final class URLBuilder {

		private final McUrlEncodedQueryString queryString;

		/**
		 * String.valueOf turns null into "null", which matches neither placeholder, so null passes
		 * through unchanged.
		 */
		private Object preprocessValue(Object value) {
			switch(String.valueOf(value)) {
			case $ID: return new MiIdentity.ObjectID();
			case $UUID: return new MiIdentity.UUID();
			default: return value;
			}
		}

		// A key prefixed with "+" appends a value, one prefixed with "-" removes the parameter
		private void setExtraParameter(MiKey k, String v) {
			Object value = this.preprocessValue(v);
			// The first character of the canonical key picks the action. For example, "+scope"
			// appends another scope value, "-prompt" drops prompt, and any other key is set with
			// its value.
			switch(k.asCanonical().substring(0, 1)) {
			case "+": this.queryString.append(k.substring(1), value.toString());return;
			case "-": this.queryString.remove(k.substring(1));return;
			default: this.queryString.set(k, value != null ? value.toString() : null);return;
			}
		}

		/**
		 * The fixed parameters are set first, so extra parameters can override, extend or remove
		 * them.
		 */
		URLBuilder(MiOpt<URI> externalBaseUri, MiOpt<Integer> portNumber) {
			this.queryString = McUrlEncodedQueryString.create()
					.set(PARAM_CLIENT_ID, McOIDCAuthenticationRequestParameters.this.getClientID())
					.set(PARAM_SCOPE, McOIDCAuthenticationRequestParameters.this.getScopeString())
					.set(PARAM_REDIRECT_URI, McUrlUtil.substitutePortNumber(McOIDCAuthenticationRequestParameters.this.getRedirectURI(externalBaseUri), portNumber).toASCIIString())
					.set(PARAM_RESPONSE_TYPE, RESPONSE_TYPE_CODE);
			McOIDCAuthenticationRequestParameters.this.extraParameters.forEach((k, v) -> setExtraParameter(k, v));
		}

		/**
		 * An empty option leaves the URL without any client_id.
		 */
		public URLBuilder clientID(MiOpt<String> optClientID) {
			this.queryString.remove(PARAM_CLIENT_ID);
			optClientID.ifDefined(id -> this.queryString.set(PARAM_CLIENT_ID, id));
			return this;
		}

		/**
		 * An empty option leaves the URL without any redirect_uri.
		 */
		public URLBuilder redirectURI(MiOpt<URI> optRedirectURI) {
			this.queryString.remove(PARAM_REDIRECT_URI);
			optRedirectURI.ifDefined(uri -> this.queryString.set(PARAM_REDIRECT_URI, uri.toASCIIString()));
			return this;
		}

		/**
		 * Sends the protocol value, for example SELECT_ACCOUNT sends select_account.
		 */
		public URLBuilder prompt(Prompt prompt) {
			this.queryString.set(PARAM_PROMPT, prompt.toString());
			return this;
		}

		public URLBuilder loginHint(String loginHint) {
			this.queryString.set(PARAM_LOGIN_HINT, loginHint);
			return this;
		}

		public URLBuilder extraParameter(MiKey key, String value) {
			this.queryString.set(key, value);
			return this;
		}

		/**
		 * URI.toURL throws IllegalArgumentException if the authorization endpoint URI is not
		 * absolute. Only MalformedURLException is wrapped in McError.
		 */
		public URL build() {
			try {
				final StringBuilder sb = new StringBuilder();
				sb.append(McOIDCAuthenticationRequestParameters.this.getAuthorizationEndpointURI().toURL().toExternalForm());
				sb.append("?");
				sb.append(this.queryString.toString());
				return new URL(sb.toString());
			} catch(final MalformedURLException e) {
				throw McError.create("Unexpected exception while preparing authorization URL", e);
			}
		}
	}
}
