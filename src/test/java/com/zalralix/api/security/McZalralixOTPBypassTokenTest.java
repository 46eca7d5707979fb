/*
 * A McZalralixOTPBypassToken created for an account must survive a trip through its raw bytes, and
 * decrypting those bytes with the same account must give back the account name and timestamp. A
 * single flipped bit must make the decryption fail. account() builds a minimal account whose
 * secret key is the UTF-8 bytes of a string and whose success and failure fields are all zero.
 */
package com.zalralix.api.security;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

/**
 * The encrypted one-time password bypass token.
 */
class McZalralixOTPBypassTokenTest {

	private static MiZalralixOTP.Account account(final String name, final String key) {
		return new MiZalralixOTP.Account() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public byte[] getSecretKey() {
				return key.getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public long getLastSuccess() {
				return 0;
			}

			@Override
			public long getLastFailure() {
				return 0;
			}

			@Override
			public int getFailureCount() {
				return 0;
			}
		};
	}

	/**
	 * The key string is 32 ASCII characters, which is 32 bytes in UTF-8.
	 */
	private static final MiZalralixOTP.Account ANNA = account("anna", "0123456789abcdef-rest-is-ignored");

	@Test
	void aTokenDecryptsToItsAccountAndTime() throws Exception {
		final McZalralixOTPBypassToken token = McZalralixOTPBypassToken.create(ANNA, 60000);
		// IV (16 bytes) + one AES block for 8 bytes of time and "anna".
		assertEquals(32, token.getToken().length);
		// external() wraps the raw bytes, and decrypt() with the same account turns them into a
		// token with its fields filled in that is no longer marked external.
		final McZalralixOTPBypassToken read = McZalralixOTPBypassToken.external(token.getToken()).decrypt(ANNA);
		assertEquals("anna", read.getAccountName());
		assertEquals(token.getTimestamp(), read.getTimestamp());
		assertFalse(read.isExternal());
	}

	@Test
	void aTamperedTokenIsRefused() {
		final byte[] bytes = McZalralixOTPBypassToken.create(ANNA, 60000).getToken();
		// The last IV byte turns the last padding byte of the plaintext from 4 to 5.
		bytes[15] ^= 1;
		// The tampering must show up as an exception, not as a token that decrypts to altered
		// values.
		assertThrows(GeneralSecurityException.class, () -> McZalralixOTPBypassToken.external(bytes).decrypt(ANNA));
	}

}
