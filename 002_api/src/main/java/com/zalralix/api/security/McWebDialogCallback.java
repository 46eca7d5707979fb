package com.zalralix.api.security;

import static com.zalralix.util.McClassUtil.classCast;

import com.zalralix.api.credentials.MiOIDCCodeCredentials;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.tuples.MiPair;

import java.io.Serializable;
import java.net.URL;

import javax.security.auth.callback.Callback;

/**
 * Abstract base class for JAAS callback used to display a web dialog enable
 * interaction with the user.
 */
public abstract class McWebDialogCallback<DialogDef extends MiWebDialogDefinition> implements Callback, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Contains the definition of the authentication URL and return URL.
	 */
	private final DialogDef webDialogDefinition;

	/**
	 * The width of the resulting dialog, if defined.
	 */
	private final MiOpt<Integer> widthHint;
	/**
	 * The height of the resulting dialog, if defined.
	 */
	private final MiOpt<Integer> heightHint;

	/**
	 * The message displayed to inform the user that they are redirected.
	 */
	private final MiText message;

	/**
	 * Automatically close the page (in the browser connected to Zalralix) when
	 * done.
	 */
	private final boolean autoClose;

	/**
	 * If true, open the URL in an external browser.
	 */
	private final boolean externalBrowser;

	/**
	 * If non-empty, indicate the valid port range to be used when opening an
	 * external browser.
	 */
	private final MiOpt<MiPair<Integer, Integer>> externalBrowserPortRange;

	/**
	 * No argument is checked; the option arguments are expected to be non-null.
	 */
	protected McWebDialogCallback(DialogDef webDialogDefinition, MiText message, boolean autoClose,
			MiOpt<Integer> widthHint, MiOpt<Integer> heightHint, boolean externalBrowser,
			MiOpt<MiPair<Integer, Integer>> externalBrowserPortRange) {
		this.webDialogDefinition = webDialogDefinition;
		this.autoClose = autoClose;
		this.message = message;
		this.widthHint = widthHint;
		this.heightHint = heightHint;
		this.externalBrowser = externalBrowser;
		this.externalBrowserPortRange = externalBrowserPortRange;
	}

	public final DialogDef getWebDialogDefinition() {
		return webDialogDefinition;
	}

	public boolean autoClose() {
		return autoClose;
	}

	public final MiText getMessage() {
		return message;
	}

	/**
	 * Receives the location the dialog ended on, or empty if there was none. Each subclass turns
	 * it into its own result.
	 */
	public abstract void setCompletionURL(MiOpt<URL> completionURL, MiOpt<Integer> portNumber);

	/**
	 * The argument must be of the same concrete subclass, since it is passed to classCast. Its
	 * result fields overwrite this callback's fields.
	 */
	@SuppressWarnings("rawtypes")
	abstract void copyBack(McWebDialogCallback compleatedCallback);

	public abstract boolean isHandled();

	public final MiOpt<Integer> getWidthHint() {
		return widthHint;
	}

	public final MiOpt<Integer> getHeightHint() {
		return heightHint;
	}

	public final boolean getExternalBrowser() {
		return externalBrowser;
	}

	public MiOpt<MiPair<Integer, Integer>> getExternalBrowserPortRange() {
		// A range is reported only when an external browser is used. Otherwise the result is empty
		// even if a range was given.
		return externalBrowser ? externalBrowserPortRange : McOpt.none();
	}

	public final static class McDisplayWebDialogCallback extends McWebDialogCallback<MiWebDialogDefinition> {
		private static final long serialVersionUID = 1L;
		private boolean isHandled = false;

		public McDisplayWebDialogCallback(MiWebDialogDefinition webDialogDefinition, MiText message, boolean autoClose,
				MiOpt<Integer> widthHint, MiOpt<Integer> heightHint, boolean externalBrowser,
				MiOpt<MiPair<Integer, Integer>> externalBrowserPortRange) {
			super(webDialogDefinition, message, autoClose, widthHint, heightHint, externalBrowser,
					externalBrowserPortRange);
		}

		@Override
		public void setCompletionURL(MiOpt<URL> completionURL, MiOpt<Integer> portNumber) {
			// Any completion URL marks the dialog handled; its content is not inspected. An empty
			// one resets the flag to false.
			isHandled = completionURL.isDefined();
		}

		@Override
		public boolean isHandled() {
			return isHandled;
		}

		@Override
		void copyBack(McWebDialogCallback compleatedCallback) {
			// Only the handled flag is carried over.
			isHandled = classCast(McDisplayWebDialogCallback.class, compleatedCallback).isHandled;
		}
	}

	/**
	 * Used to obtain an access token associated with a given URL, via an OAuth
	 * 2 interaction.
	 */
	public final static class McOAuthTokenWebDialogCallback
			extends McWebDialogCallback<McOAuthTokenWebDialogDefinition> {
		private static final long serialVersionUID = 1L;

		private MiOpt<String> accessToken = McOpt.none();
		private MiOpt<String> error = McOpt.none();

		public McOAuthTokenWebDialogCallback(McOAuthTokenWebDialogDefinition oauthDialog, MiText message,
				boolean autoClose, MiOpt<Integer> widthHint, MiOpt<Integer> heightHint, boolean externalBrowser,
				MiOpt<MiPair<Integer, Integer>> externalBrowserPortRange) {
			super(oauthDialog, message, autoClose, widthHint, heightHint, externalBrowser, externalBrowserPortRange);
		}

		@Override
		public void setCompletionURL(MiOpt<URL> completionURL, MiOpt<Integer> portNumber) {
			final McOAuthTokenWebDialogDefinition webDialogDefinition = getWebDialogDefinition();
			// The token is stored first and the error afterwards. setError clears the token, so
			// whenever getError reports a text the result is an error. An empty completion URL
			// clears the token but keeps any earlier error.
			setAccessToken(completionURL.flatMap(url -> webDialogDefinition.getPayload(url)));
			completionURL
					.flatMap(url -> getWebDialogDefinition().getError(url, portNumber))
					.ifDefined(this::setError);
		}

		public void setAccessToken(MiOpt<String> token) {
			accessToken = token;
			// A defined token clears an earlier error. An empty one keeps it, so isHandled stays
			// true after a failure.
			if (token.isDefined()) {
				error = McOpt.none();
			}
		}

		public void setError(String err) {
			// Error and token never coexist: setting an error drops the token.
			accessToken = McOpt.none();
			error = McOpt.opt(err);
		}

		public MiOpt<String> getAccessToken() {
			return accessToken;
		}

		public MiOpt<String> getError() {
			return error;
		}

		/**
		 * Returns true if the URL has been resolved into an access token or an
		 * error string; otherwise returns false.
		 *
		 * @return true, if the URL is handled or false.
		 */
		@Override
		public boolean isHandled() {
			if (accessToken.isDefined() || error.isDefined()) {
				return true;
			}
			return false;
		}

		@Override
		void copyBack(McWebDialogCallback compleatedCallback) {
			final McOAuthTokenWebDialogCallback compleatedTokenCallback = classCast(
					McOAuthTokenWebDialogCallback.class, compleatedCallback);
			// Both fields are copied as they are, overwriting this callback's state even with
			// empty values.
			accessToken = compleatedTokenCallback.accessToken;
			error = compleatedTokenCallback.error;
		}
	}

	public final static class McOIDCCodeWebDialogCallback
			extends McWebDialogCallback<McOIDCCodeWebDialogDefinition> {
		private static final long serialVersionUID = 1L;

		private MiOpt<MiOIDCCodeCredentials> oidcCodeCredentials = McOpt.none();
		private MiOpt<String> error = McOpt.none();

		public McOIDCCodeWebDialogCallback(McOIDCCodeWebDialogDefinition dialog, MiText message,
				boolean autoClose, MiOpt<Integer> widthHint, MiOpt<Integer> heightHint, boolean externalBrowser,
				MiOpt<MiPair<Integer, Integer>> externalBrowserPortRange) {
			super(dialog, message, autoClose, widthHint, heightHint, externalBrowser, externalBrowserPortRange);
		}

		@Override
		public void setCompletionURL(MiOpt<URL> completionURL, MiOpt<Integer> portNumber) {
			// getError returns nothing when the location holds a code, so a code always wins over
			// an error parameter. An empty completion URL clears the credentials but keeps any
			// earlier error.
			setOIDCCodeCredentials(completionURL.flatMap(
					url -> getWebDialogDefinition().getPayload(url, portNumber)));
			completionURL
					.flatMap(url -> getWebDialogDefinition().getError(url, portNumber))
					.ifDefined(this::setError);
		}

		public void setOIDCCodeCredentials(MiOpt<MiOIDCCodeCredentials> oidcCode) {
			oidcCodeCredentials = oidcCode;
			// Defined credentials clear an earlier error. Empty ones keep it, so isHandled stays
			// true after a failure.
			if (oidcCodeCredentials.isDefined()) {
				error = McOpt.none();
			}
		}

		public void setError(String err) {
			// Error and credentials never coexist: setting an error drops the credentials.
			oidcCodeCredentials = McOpt.none();
			error = McOpt.opt(err);
		}

		public MiOpt<MiOIDCCodeCredentials> getOIDCCodeCredentials() {
			return oidcCodeCredentials;
		}

		public MiOpt<String> getError() {
			return error;
		}

		/**
		 * Returns true if the URL has been resolved into code credentials or an
		 * error string; otherwise returns false.
		 *
		 * @return true, if the URL is handled or false.
		 */
		@Override
		public boolean isHandled() {
			if (oidcCodeCredentials.isDefined() || error.isDefined()) {
				return true;
			}
			return false;
		}

		@Override
		@SuppressWarnings("rawtypes")
		void copyBack(McWebDialogCallback compleatedCallback) {
			final McOIDCCodeWebDialogCallback compleatedOIDCCallback = classCast(
					McOIDCCodeWebDialogCallback.class, compleatedCallback);
			// Both fields are copied as they are, overwriting this callback's state even with
			// empty values.
			oidcCodeCredentials = compleatedOIDCCallback.oidcCodeCredentials;
			error = compleatedOIDCCallback.error;
		}
	}
}
