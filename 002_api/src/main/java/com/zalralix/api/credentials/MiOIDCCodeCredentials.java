/*
 * User credentials carrying an OIDC redirect URI and authorization code.
 */
package com.zalralix.api.credentials;

import java.net.URI;

public interface MiOIDCCodeCredentials extends MiUserCredentials {

	URI getRedirectUri();

	String getAuthorizationCode();

}
