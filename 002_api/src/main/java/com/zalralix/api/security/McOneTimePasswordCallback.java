package com.zalralix.api.security;

import com.zalralix.api.credentials.McPasswordResetCredentials;
import com.zalralix.api.messages.McApiText;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import java.util.Arrays;

/**
 * A OneTimePasswordCallback is passed to a CallbackHandler in order to request
 * an OTP passcode for a Zalralix user, together with possible password reset
 * information.
 */
public final class McOneTimePasswordCallback extends McPasswordCallback implements MiCanRestartLoginProcess {

	private static final long serialVersionUID = 1L;

	final private McZalralixUserInformation userInformation;

	/**
	 * Stays undefined until setAccountResetMethod is called.
	 */
	private MiKey accountResetMethod = McKey.undefined();

	/**
	 * Additional information to enter for the password reset
	 */
	private MiOpt<McPasswordResetCredentials> optPasswordResetCredentials = McOpt.none();

	/** Whether input may be requested interactively. */
	private boolean interactive = true;

	public McOneTimePasswordCallback(MiText prompt, McZalralixUserInformation userInformation) {
		// Echo is on, so the passcode is shown as it is typed.
		super(prompt, true);
		this.userInformation = userInformation;
	}

	/**
	 * Uses the standard two-factor passcode prompt text.
	 */
	public McOneTimePasswordCallback(McZalralixUserInformation userInformation) {
		this(McApiText.enterTwoFactorPasscodeForText(), userInformation);
	}

	public McZalralixUserInformation getUserInformation() {
		return userInformation;
	}

	public MiKey getAccountResetMethod() {
		return accountResetMethod;
	}

	public void setAccountResetMethod(MiKey method) {
		accountResetMethod = method;
	}

	public MiOpt<McPasswordResetCredentials> getPasswordResetCredentials() {
		return optPasswordResetCredentials;
	}

	public void setPasswordResetCredentials(McPasswordResetCredentials passwordResetCredentials) {
		// Supplying reset credentials discards any passcode entered before them.
		clearPassword();
		this.optPasswordResetCredentials = McOpt.opt(passwordResetCredentials);
	}

	/** Whether input may be requested interactively. */
	public boolean isInteractive() {
		return interactive;
	}

	/** Sets whether input may be requested interactively. */
	public void setInteractive(boolean value) {
		this.interactive = value;
	}

	@Override
	public String toString() {
		return String.format("%s [allowAccountReset=%s, passcode=%s, userInformation=%s, optPasswordResetCredentials=%s", getClass().getSimpleName(),
				accountResetMethod, Arrays.toString(getPassword()), userInformation, optPasswordResetCredentials);
	}
}
