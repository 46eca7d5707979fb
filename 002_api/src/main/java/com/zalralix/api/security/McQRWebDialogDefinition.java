/*
 * Describes a web dialog that opens a TOTP key URI page on the server for one account.
 * getInitialLocation appends /auth/<shortname>/totp/keyURI to the external base URI, with the
 * account name and secret as query parameters. hasCompleted is true for any location and getError
 * is always empty, so the dialog ends without inspecting the result. saveAccount only stores and
 * returns a flag.
 */
package com.zalralix.api.security;

import com.zalralix.api.McSimpleUriBuilder;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class McQRWebDialogDefinition implements MiWebDialogDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	private final MiKey shortname;
	private final String account;
	private final String secret;
	private boolean saveAccount = false;

	private URI externalBaseUri = null;

	public McQRWebDialogDefinition(McZalralixPrincipal userPrincipal, String accountName, String secret) {
		shortname = userPrincipal.getDatabaseShortname();
		account = accountName;
		this.secret = secret;
	}

	public void saveAccount(boolean b) {
		saveAccount = b;
	}

	public boolean saveAccount() {
		return saveAccount;
	}

	@Override
	public void setBaseUri(URI baseUri) {
		externalBaseUri = baseUri;
	}

	@Override
	public URL getInitialLocation(boolean forceInteractionHint, MiOpt<Integer> portNumber) {
		// setBaseUri must be called first; without a base URI no location can be built.
		if (externalBaseUri == null) {
			throw McError.create("Base URI not specified");
		}
		try {
			final URI uri = McSimpleUriBuilder.fromUri(externalBaseUri)
					.appendPath(String.format("/auth/%s/totp/keyURI", shortname.asCanonical()))
					.addParameter("account", account)
					.addParameter("secret", secret)
					.build();
			return uri.toURL();
		} catch (URISyntaxException | MalformedURLException e) {
			// Builder and URL conversion failures are rethrown as McError.
			throw McError.create("Unexpected exception during URL preparation", e);
		}
	}

	@Override
	public synchronized boolean hasCompleted(URL location, boolean ignorePort) {
		return true;
	}

	@Override
	public MiOpt<String> getError(URL location, MiOpt<Integer> portNumber) {
		return McOpt.none();
	}
}
