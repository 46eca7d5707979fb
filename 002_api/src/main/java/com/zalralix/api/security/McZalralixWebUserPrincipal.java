package com.zalralix.api.security;

import com.zalralix.util.MiKey;
import com.zalralix.util.timeout.MiExpirable;

import java.util.Locale;

/**
 * Server side principal for a user authenticated at the web level.
 */
public final class McZalralixWebUserPrincipal extends McZalralixPrincipal implements MiExpirable {
	private static final long serialVersionUID = 1L;

	private final McZalralixUserInformation userInformation;
	private final byte[] userImage;
	private final byte[] userToken;

	/**
	 * Only invalidate() sets this. Once set it stays set, and the valid time drops from
	 * Long.MAX_VALUE to 0.
	 */
	private boolean expired = false;

	/**
	 * The byte arrays are stored as passed. toString decodes the image with the platform default
	 * charset, so it may not be null.
	 */
	public McZalralixWebUserPrincipal(final MiKey dbShortName, final Locale locale, final McZalralixUserInformation userInformation, final byte[] userImage, final byte[] userToken) {
		super(dbShortName, locale);
		this.userInformation = userInformation;
		this.userImage = userImage;
		this.userToken = userToken;
	}

	public McZalralixUserInformation getUserInformation() {
		return userInformation;
	}

	public String getUserName() {
		return userInformation.getUserName();
	}

	public byte[] getUserImage() {
		return userImage;
	}

	public byte[] getUserToken() {
		return userToken;
	}

	public void invalidate() {
		expired = true;
	}

	@Override
	public boolean isExpired() {
		return expired;
	}

	@Override
	public long getValidTime() {
		return expired ? 0L : Long.MAX_VALUE;
	}

	@Override
	public String toString() {
		return String.format("%s [%s, userInformation=%s, userImage=%s, userToken=%s, expired=%s",
			getClass().getSimpleName(), super.toString(), userInformation, new String(userImage), "***", expired);
	}

}
