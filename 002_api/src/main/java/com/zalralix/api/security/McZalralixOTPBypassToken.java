package com.zalralix.api.security;

import com.zalralix.util.errorhandling.McError;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * This class represents a one time password bypass token.
 */
public final class McZalralixOTPBypassToken implements MiZalralixOTPCredentials, Serializable {

	/**
	 * On the external token, accountName is empty and timestamp is 0; isExternal relies on exactly
	 * these two values.
	 */
	private static final long serialVersionUID = 1L;

	private final byte[] token;

	private final String accountName;

	private final long timestamp;

	private final long tokenLifetime;

	/**
	 * The token layout is a 16-byte random IV followed by AES/CBC ciphertext of [8-byte big-endian
	 * timestamp][UTF-8 account name]. For example, account "ab" gives 10 plaintext bytes, padded
	 * to 16, so the token is 32 bytes.
	 */
	private final static String ALGORITHM = "AES";
	private final static String CIPHER = ALGORITHM + "/CBC/PKCS5Padding";

	private McZalralixOTPBypassToken(byte[] token, String accountName, long timestamp, long tokenLifetime) {
		this.token = token;
		this.accountName = accountName;
		this.timestamp = timestamp;
		this.tokenLifetime = tokenLifetime;
	}

	/**
	 * Creates a token which is only meant for exclusive external server use.
	 *
	 * @param token the token
	 * @return the external token
	 */
	public static McZalralixOTPBypassToken external(byte[] token) {
		return new McZalralixOTPBypassToken(token, "", 0, -1);
	}

	/**
	 * Creates a new encrypted internal token for the specified account.
	 *
	 * @param account the account in which the token is created
	 * @param tokenLifetime the lifetime of the bypass token that is created/checked in milliseconds
	 * @return the internal token
	 */
	public static McZalralixOTPBypassToken create(MiZalralixOTP.Account account, long tokenLifetime) {
		try {
			return createToken(account, tokenLifetime);
		} catch (GeneralSecurityException | IOException e) {
			throw McError.create(e);
		}
	}

	/**
	 * Creates an internal token by decrypting the value of this token.
	 *
	 * @param account the account in which the token was created
	 * @return the internal token
	 */
	public McZalralixOTPBypassToken decrypt(MiZalralixOTP.Account account) throws GeneralSecurityException, IOException {
		// The result has lifetime 0, because the lifetime is not part of the encrypted payload.
		return createToken(account, this.getToken());
	}

	/**
	 * @return true iff this token is intended for exclusive external use only and therefore cannot be expanded
	 */
	public boolean isExternal() {
		if(this.accountName.isEmpty() && (this.timestamp == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the token.
	 *
	 * @return the token
	 */
	public byte[] getToken() {
		return this.token;
	}

	/**
	 * Gets OTP account name.
	 *
	 * @return the account name
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * Gets the token creation time.
	 *
	 * @return the creation time
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Gets the token lifetime.
	 *
	 * @return the token lifetime
	 */
	public long getTokenLifetime() {
		return tokenLifetime;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("McZalralixOTPBypassToken: [");

		sb.append("token=");
		// Only the first three bytes (at most) are shown as hex, together with the total length.
		String tokenHex = DatatypeConverter.printHexBinary(Arrays.copyOfRange(this.token, 0, Math.min(3, this.token.length)));
		sb.append(tokenHex);
		sb.append("...(").append(this.token.length).append(" bytes)");

		if(!isExternal()) {
			sb.append(", accountName=").append(accountName);
			sb.append(", validUntil=").append(
				timestamp < 0 ? "(n/a)" : new Date(timestamp));
		}

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Each call draws a fresh IV, so two tokens for the same account and millisecond still differ.
	 */
	private static McZalralixOTPBypassToken createToken(MiZalralixOTP.Account account, long tokenLifetime) throws GeneralSecurityException, IOException {
		final long timestamp = System.currentTimeMillis();
		final Payload payload = new Payload(timestamp, account.getName());
		final byte[] secretKey = alignKey(account.getSecretKey());
		final byte[] salt = createSalt();
		final byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, secretKey, salt, payload.encode());

		ByteBuffer out = ByteBuffer.allocate(salt.length + encrypted.length);
		out.put(salt).put(encrypted);

		return new McZalralixOTPBypassToken(out.array(), account.getName(), timestamp, tokenLifetime);
	}

	private static McZalralixOTPBypassToken createToken(MiZalralixOTP.Account account, byte[] token) throws GeneralSecurityException, IOException {
		final byte[] secretKey = alignKey(account.getSecretKey());
		final byte[] salt = getSalt(token);
		final byte[] decrypted = crypt(Cipher.DECRYPT_MODE, secretKey, salt, getPayload(token));
		final Payload payload = new Payload(decrypted);
		return new McZalralixOTPBypassToken(token, payload.accountName, payload.timestamp, 0);
	}

	private final static class Payload {
		final long timestamp;
		final String accountName;

		/**
		 * Needs at least 8 bytes for the timestamp; getLong throws on a shorter buffer.
		 */
		Payload(byte[] buffer) throws IOException {
			final ByteBuffer in = ByteBuffer.wrap(buffer);
			this.timestamp = in.getLong();
			this.accountName = new String(Arrays.copyOfRange(buffer, 8, buffer.length), "UTF-8");
		}

		Payload(long timestamp, String accountName) {
			this.timestamp = timestamp;
			this.accountName = accountName;
		}

		byte[] encode() throws IOException {
			final byte[] accountNameBytes = accountName.getBytes("UTF-8");

			final ByteBuffer out = ByteBuffer.allocate(8 + accountNameBytes.length);
			out.putLong(this.timestamp).put(accountNameBytes);

			return out.array();
		}

		@Override
		public String toString() {

			StringBuilder sb = new StringBuilder();

			sb.append("(accountName=").append(accountName);
			sb.append(", timestamp=").append(new Date(timestamp));
			sb.append(")");

			return sb.toString();
		}
	}

	/**
	 * The 16 bytes of a random UUID serve as the CBC IV, which must equal the AES block size.
	 */
	private static byte[] createSalt() {
		final UUID uuid = UUID.randomUUID();
		ByteBuffer out = ByteBuffer.wrap(new byte[16]);
		out.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
		return out.array();
	}

	/**
	 * Only the first 16 bytes of the account key are used, giving an AES-128 key.
	 */
	private static byte[] alignKey(byte[] keyBytes) {
		return Arrays.copyOfRange(keyBytes, 0, 16);
	}

	private static byte[] getSalt(final byte[] token) {
		return Arrays.copyOfRange(token, 0, 16);
	}

	/**
	 * The token must be at least 16 bytes long, otherwise copyOfRange throws
	 * IllegalArgumentException.
	 */
	private static byte[] getPayload(final byte[] token) {
		return Arrays.copyOfRange(token, 16, token.length);
	}

	private static byte[] crypt(final int mode, byte[] secretKey, final byte[] salt, final byte[] bytes) throws GeneralSecurityException {
		 final SecretKeySpec keySpec = new SecretKeySpec(secretKey, ALGORITHM);
		 final Cipher cipher = Cipher.getInstance(CIPHER);
		 cipher.init(mode, keySpec, new IvParameterSpec(salt));
		 return cipher.doFinal(bytes);
	}
}
