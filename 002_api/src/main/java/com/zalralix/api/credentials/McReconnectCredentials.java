/*
 * Holds a reconnect ticket for a user: session id, optional session nonce, client kind, expiry in
 * epoch milliseconds and a sorted set of auth keys, and converts it to and from a byte token.
 * makeReconnectToken joins the user key, session id, client kind, expiry, auth keys and a
 * truncated HMAC-SHA256 digest keyed by the nonce, separated by US bytes; createFromToken reads
 * the same six fields back but has only the digest, no nonce. validate on an instance that holds
 * the nonce then checks such a rebuilt instance against its digest. Only the expiry and the
 * contents of the auth key set change after construction.
 */
package com.zalralix.api.credentials;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McByteUtil;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.internal.MiKeyBase;
import com.zalralix.util.timeout.MiExpirable;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class McReconnectCredentials implements MiReconnectCredentials, MiExpirable {

	// Variables --------------------------------------------------------------

	private static final long serialVersionUID = 2L;

	public static final int DEFAULT_LIFETIME = 300;

	// Separators

	private static final char RS = 0x1E;
	/**
	 * US separates the six token fields and the parts of the digest input, while RS separates auth
	 * keys inside one field, so keys and fields never share a delimiter.
	 */
	private static final byte US = 0x1F;

	// Fields

	private final McZalralixUserInformation userInformation;
	/**
	 * getSessionId hands out a clone, so callers cannot alter the stored bytes through it.
	 */
	private final byte[] sessionId;
	private final int clientKind;
	/**
	 * Epoch milliseconds; a negative value means no expiry, and 0, set by invalidate, means
	 * already expired.
	 */
	private long validUntil;
	/**
	 * TreeSet keeps the keys sorted, so equal sets give the same authKeysToString output, which
	 * both the token field and the digest input depend on.
	 */
	private final Set<MiKey> authKeys = new TreeSet<MiKey>();

	/**
	 * Comes from the int constructor or from another credentials object's getSessionNonce;
	 * createFromToken leaves it empty.
	 */
	private final MiOpt<byte[]> sessionNonce;
	/**
	 * Set only by createFromToken or by copying an McReconnectCredentials that already has one.
	 */
	private final MiOpt<byte[]> digestToken;

	private static final String HMAC_SHA256 = "HmacSHA256";
	/**
	 * HMAC-SHA256 yields 32 bytes, of which only the first 16 are kept.
	 */
	private static final int DIGEST_PREFIX_LENGTH = 16;

	// Utility methods --------------------------------------------------------

	private static String authKeysToString(final Set<MiKey> authKeys) {
		// Joins the key strings with RS in set order; an empty set gives an empty string.
		return authKeys.stream().map(MiKeyBase::asString).reduce((joined, key) -> joined + RS + key).orElse("");
	}

	private static Set<MiKey> authKeysFromString(final String keyList) {
		final Set<MiKey> res = new TreeSet<MiKey>();
		// Without this check, splitting the empty string would give one empty element and add an
		// empty key.
		if (!keyList.isEmpty()) {
			final String[] authKeyList = keyList.split(String.valueOf(RS));
			for (final String authKey : authKeyList) {
				res.add(McKey.key(authKey));
			}
			return res;
		} else {
			return res;
		}
	}

	private static long getValidUntil(final int ticketLifetime) {
		if (ticketLifetime > 0) {
			// Lifetime is in seconds: 300 gives now plus 300000 ms. Zero or a negative value
			// yields -1, which validUntil() reports as none and isExpired treats as never
			// expiring.
			return System.currentTimeMillis() + 1000 * ticketLifetime;
		} else {
			return -1;
		}
	}

	private static MiOpt<byte[]> getSessionNonce(final MiReconnectCredentials creds) {
		return creds.getSessionNonce();
	}

	private static MiOpt<byte[]> getDigestToken(final MiReconnectCredentials creds) {
		// Only McReconnectCredentials instances carry a digest token; any other implementation
		// gives none.
		return McClassUtil.castOpt(McReconnectCredentials.class, creds)
				.flatMap(c -> c.digestToken);
	}

	// Constructors -----------------------------------------------------------

	private McReconnectCredentials(
			final McZalralixUserInformation userInformation,
			final byte[] sessionId,
			final MiOpt<byte[]> sessionNonce,
			final MiOpt<byte[]> digestToken,
			final int clientKind,
			final long validUntil) {

		this.userInformation = userInformation;
		this.sessionId = sessionId;
		this.sessionNonce = sessionNonce;
		this.clientKind = clientKind;
		this.validUntil = validUntil;
		this.digestToken = digestToken;
	}

	public McReconnectCredentials(
			final McZalralixUserInformation userInformation,
			final byte[] sessionId,
			final byte[] sessionNonce,
			final int clientKind,
			final int ticketLifetime) {

		this(
				userInformation,
				sessionId,
				McOpt.opt(sessionNonce),
				McOpt.none(),
				clientKind,
				getValidUntil(ticketLifetime));
	}

	public McReconnectCredentials(
			final McZalralixUserInformation userInformation,
			final MiReconnectCredentials other) {

		// A missing expiry on other becomes -1, which keeps the no-expiry meaning.
		this(
				userInformation,
				other.getSessionId(),
				getSessionNonce(other),
				getDigestToken(other),
				other.getClientKind(),
				other.validUntil()
						.map(Date::getTime)
						.getElse(-1L));

		// The private constructor starts with an empty key set, so the keys of other are copied in
		// afterwards.
		this.addAuthKeys(other.getAuthKeys());
	}

	// Rebase methods ---------------------------------------------------------

	public static MiOpt<MiReconnectCredentials> fromPrincipal(final McZalralixPrincipal principal) {
		if (principal instanceof McZalralixUserPrincipal) {
			MiOpt<MiUserCredentials> credentials = ((McZalralixUserPrincipal)principal).getCredentials();
			if (credentials.isDefined()) {
				// Change-password credentials are unwrapped to the credentials they carry before
				// the reconnect check.
				if (credentials.get() instanceof MiChangePasswordCredentials) {
					credentials = McOpt.opt(((MiChangePasswordCredentials)credentials.get()).getUserCredentials());
				}
				if (credentials.get() instanceof MiReconnectCredentials) {
					return McOpt.opt((MiReconnectCredentials)credentials.get());
				}
			}
		}
		// not relevant - return none
		return McOpt.none();
	}

	public static MiReconnectCredentials withUserInformation(final MiReconnectCredentials creds, final McZalralixUserInformation newUserInformation)
			throws UnsupportedOperationException {
		final McZalralixUserInformation userInformation = creds.getUserInformation();
		// Equal information returns the same object; a resolved record with the same user name
		// yields a copy carrying that record, and a change to any other user is refused.
		if (userInformation.equals(newUserInformation)) {
			return creds;
		} else if (newUserInformation.isResolved() && userInformation.getUserName().equals(newUserInformation.getUserName())) {
			return new McReconnectCredentials(newUserInformation, creds);
		} else {
			throw new UnsupportedOperationException("Cannot perform role change to different user: " + "'" + newUserInformation.getUserName() + "'" + ", expected "
					+ "'" + userInformation.getUserName() + "'");
		}
	}

	// Static methods ---------------------------------------------------------

	/**
	 * Reconstitute reconnect credentials from a binary token.
	 *
	 * @throws McError if the token is incompatible or invalid
	 */
	public static McReconnectCredentials createFromToken(final byte[] token) {
		// Field order must match makeReconnectToken: user key, session id, client kind, expiry,
		// auth keys, digest.
		final List<McByteUtil.ByteArrayReader> list = McByteUtil.ByteArrayReader.split(token, US, 6);
		try {
			final String keyValue = list.get(0).getString(StandardCharsets.UTF_8);
			final byte[] sessionId = list.get(1).getBytes();
			final int clientKind = Integer.parseInt(list.get(2).getString(StandardCharsets.UTF_8));
			final long validUntil = Long.parseLong(list.get(3).getString(StandardCharsets.UTF_8));
			final String authKeyStr = list.get(4).getString(StandardCharsets.UTF_8);
			final byte[] digestToken = list.get(5).getBytes();

			// The rebuilt credentials have unresolved user information made from the key string
			// and no nonce, so calling makeReconnectToken or validate on them throws; validate on
			// an instance that has a nonce checks them against their digest instead.
			final McZalralixUserInformation userInformation = McZalralixUserInformation.unresolved(McStringDataValue.createServerLimited(keyValue));
			final McReconnectCredentials reconnectCredentials = new McReconnectCredentials(
					userInformation,
					sessionId,
					McOpt.none(),
					McOpt.opt(digestToken),
					clientKind,
					validUntil);

			final Set<MiKey> authKeys = authKeysFromString(authKeyStr);
			if (!authKeys.isEmpty()) {
				reconnectCredentials.addAuthKeys(authKeys);
			}
			return reconnectCredentials;
		} catch (final Exception e) {
			// Any failure, such as too few fields or a non-numeric client kind or expiry, is
			// reported as a not-supported McError.
			throw McError.createNotSupported("Incompatible or invalid reconnect token: " + e.toString());
		}
	}

	/**
	 * Serialize reconnect credentials as a binary token.
	 */
	public byte[] makeReconnectToken() {
		final McByteUtil.ByteArrayBuilder token = new McByteUtil.ByteArrayBuilder();
		token.append(userInformation.getKey().stringValue().getBytes(StandardCharsets.UTF_8)).append(US);
		token.append(sessionId).append(US);
		token.append(Integer.toString(clientKind).getBytes(StandardCharsets.UTF_8)).append(US);
		token.append(Long.toString(validUntil).getBytes(StandardCharsets.UTF_8)).append(US);
		token.append(authKeysToString(authKeys).getBytes(StandardCharsets.UTF_8)).append(US);
		// Requires a session nonce, because calculateDigestToken() throws a not-supported McError
		// without one.
		token.append(calculateDigestToken());
		return token.getBytes();
	}

	// Getters ----------------------------------------------------------------

	@Override
	public byte[] getSessionId() {
		return sessionId.clone();
	}

	@Override
	public MiOpt<byte[]> getSessionNonce() {
		return sessionNonce.map(byte[]::clone);
	}

	@Override
	public int getClientKind() {
		return clientKind;
	}

	@Override
	public MiOpt<Date> validUntil() {
		// A negative stored value means no expiry; after invalidate, 0 yields the epoch date.
		if (validUntil >= 0) {
			return McOpt.opt(new Date(validUntil));
		}
		return McOpt.none();
	}

	@Override
	public String getLoginName() {
		return userInformation.getLoginName();
	}

	@Override
	public McZalralixUserInformation getUserInformation() {
		return userInformation;
	}

	@Override
	public boolean isExpired() {
		// Never expires while validUntil is negative; after invalidate, 0 lies in the past, so the
		// ticket expires at once.
		if (validUntil >= 0) {
			if (System.currentTimeMillis() > validUntil) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public long getValidTime() {
		return validUntil;
	}

	@Override
	public Set<MiKey> getAuthKeys() {
		return Collections.unmodifiableSet(authKeys);
	}

	// Predicates -------------------------------------------------------------

	@Override
	public boolean isComplete() {
		// Complete exactly as long as the ticket has not expired.
		return !isExpired();
	}

	/**
	 * Validate these credentials against the previous credential state
	 *
	 * @throws McError if these credentials do not have a session nonce
	 */
	public boolean validate(final McReconnectCredentials other) {
		// Accepts other when it has the same nonce, carries no digest, or its stored digest equals
		// the HMAC of its own session id, client kind, expiry and auth keys keyed by this nonce. A
		// token rebuilt by createFromToken has no nonce, so it can pass only through the digest
		// check.
		if (sessionNonce.isNone()) {
			throw McError.createNotSupported(
					String.format("Cannot validate credentials without a session nonce: %s <-> %s", this, other));
		}

		// same nonce is good enough
		if (Arrays.equals(sessionNonce.get(), other.sessionNonce.getElse(null))) {
			return true;
		}

		// no token is ok
		if (other.digestToken.isNone()) {
			return true;
		}

		// digest token must match
		return Arrays.equals(other.digestToken.get(), other.calculateDigestToken(sessionNonce.get()));
	}

	// Other methods --------------------------------------------------------

	public void extendValidity(final int newTicketLifetime) {
		// Restarts the lifetime from now rather than from the old expiry; a lifetime of zero or
		// less removes the expiry.
		validUntil = getValidUntil(newTicketLifetime);
	}

	public void invalidate() {
		// Because 0 lies in the past, isExpired and isComplete report the ticket as expired at
		// once.
		validUntil = 0;
	}

	// Override methods -------------------------------------------------------

	public void addAuthKey(final MiKey authKey) {
		authKeys.add(authKey);
	}

	public void addAuthKeys(final Collection<? extends MiKey> keys) {
		authKeys.addAll(keys);
	}

	/**
	 * Leaves out the session id, nonce and digest bytes.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McReconnectCredentials [userInformation=");
		sb.append(userInformation);
		sb.append(", validUntil=");
		if (validUntil >= 0) {
			sb.append(new Date(validUntil));
		} else {
			sb.append("(n/a)");
		}
		sb.append(", authKeys=").append(authKeys);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// @formatter:off
		result = prime * result + Arrays.hashCode(sessionId);
		result = prime * result + sessionNonce.hashCode();
		result = prime * result + Long.valueOf(validUntil).hashCode();
		result = prime * result + authKeys.hashCode();
		// @formatter:on

		return result;
	}

	/**
	 * Only session id, nonce, expiry and auth keys take part; user information, client kind and
	 * digest token do not, the same fields that hashCode uses.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		final McReconnectCredentials other = (McReconnectCredentials)obj;

		if (!Arrays.equals(sessionId, other.sessionId)) {
			return false;
		}

		if (!sessionNonce.equalsTS(other.sessionNonce)) {
			return false;
		}

		if (validUntil != other.validUntil) {
			return false;
		}

		if (!authKeys.equals(other.authKeys)) {
			return false;
		}

		return true;
	}

	// calculate a truncated HMAC-SHA256 digest on this token using the nonce as key
	private byte[] calculateDigestToken(final byte[] nonce) {
		try {
			final Mac mac = Mac.getInstance(HMAC_SHA256);
			mac.init(new SecretKeySpec(nonce, HMAC_SHA256));
			final McByteUtil.ByteArrayBuilder builder = new McByteUtil.ByteArrayBuilder();
			// The digest input is session id, client kind, expiry and the joined auth keys,
			// separated by US.
			builder.append(sessionId).append(US);
			builder.append(clientKind).append(US);
			builder.append(validUntil).append(US);
			builder.append(authKeysToString(authKeys).getBytes(StandardCharsets.UTF_8));
			final byte[] digest = mac.doFinal(builder.getBytes());
			// Keeps the first 16 of the 32 HMAC bytes.
			return Arrays.copyOfRange(digest, 0, DIGEST_PREFIX_LENGTH);
		} catch (final NoSuchAlgorithmException e) {
			throw McError.createNotSupported(e.getMessage());
		} catch (final InvalidKeyException e) {
			throw McError.create("Invalid token digest key", e);
		}
	}

	/**
	 * Uses this object's own nonce as the key and throws a not-supported McError when there is
	 * none.
	 */
	private byte[] calculateDigestToken() {
		return sessionNonce.map(this::calculateDigestToken)
				.getElseThrow(McError::createNotSupported);
	}
}
