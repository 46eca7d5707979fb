package com.zalralix.api.container.launcher;

import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.toolkit.email.MiEmail;

/**
 * <p>
 * Interface for accessing commonly used services of a {@link MiContainer}.
 */
public interface MiContainerService {

	/**
	 * Sets when a deferred operation, such as sending an email, takes effect relative to the
	 * session: on commit, on rollback, in either case, or at once without waiting for the session
	 * to end.
	 */
	enum MeSendState {
		/**
		 * The operation is carried out when the session commits.
		 */
		ON_COMMIT,
		/**
		 * The operation is carried out when the session rolls back.
		 */
		ON_ROLLBACK,
		/**
		 * The operation is carried out regardless of how the session ends.
		 */
		ALWAYS,
		/**
		 * The operation is carried out immediately.
		 */
		INSTANTLY
	}

	/**
	 * Creates a builder for an email.
	 *
	 * @return The builder creating the message (<code>MiEmail</code>).
	 */
	MiEmail.MiEmailBuilder email();

	/**
	 * Creates a builder for an email.
	 *
	 * @param sendState
	 *            When the email is to be sent.
	 * @return The builder creating the message (<code>MiEmail</code>) with the settings set.
	 */
	MiEmail.MiEmailBuilder email(MeSendState sendState);

	/**
	 * Creates a builder for an email using the given email configuration.
	 *
	 * @param sendState
	 *            When the email is to be sent.
	 * @param configuration
	 *            The email configuration to use.
	 * @return The builder creating the message (<code>MiEmail</code>) with the settings set.
	 */
	MiEmail.MiEmailBuilder email(MeSendState sendState, MiConfigurationInfo.MiEmailConfiguration configuration);
}
