/*
 * Starts a Kerberos KDC (Apache Kerby) once for the class on a free loopback TCP port, with one
 * user principal and one service principal. It then tests McKerberosAuthentication against that
 * KDC: getting a ticket from the user's name and password, verifying it as the service, refusing a
 * wrong password, and, with GSSAPI delegation on, receiving the ticket through an exception. JVM
 * system properties are saved before the start and restored, with the JAAS configuration
 * refreshed, after all tests.
 */
package com.zalralix.api.security;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.credentials.MiKerberosTicketCredentials;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Service tickets from a KDC on this machine (Apache Kerby), got as a user and verified as the
 * service through the rules of zalralix.security.client.config.
 */
class McKerberosAuthenticationTest {

	private static final String REALM = "EXAMPLE.COM";
	/**
	 * The service principal is used both as the SPN option and as the account that verifies
	 * tickets, with the password created for it below.
	 */
	private static final String SERVICE = "HTTP/localhost@" + REALM;

	private static Properties savedProperties;
	private static SimpleKdcServer kdc;
	private static int port;

	@BeforeAll
	static void startKdc() throws Exception {
		// McKerberosAuthentication sets JVM-wide properties; all of them are put back afterwards.
		savedProperties = (Properties) System.getProperties().clone();
		McSecurityPlatformFixture.start();
		// Binding port 0 on loopback gives a free port, which is released again before the KDC is
		// configured to use it.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(Files.createTempDirectory("kdc").toFile());
		kdc.setKdcRealm(REALM);
		kdc.setKdcHost("localhost");
		// TCP only, on the probed port, which the "kdc" option in authentication() names as well.
		kdc.setAllowUdp(false);
		kdc.setAllowTcp(true);
		kdc.setKdcTcpPort(port);
		kdc.init();
		kdc.start();
		// Principals are created after the start. Their passwords are the ones that user() callers
		// and the account settings use.
		kdc.createPrincipal("anna@" + REALM, "secret");
		kdc.createPrincipal(SERVICE, "service-secret");
	}

	@AfterAll
	static void stopKdc() throws Exception {
		kdc.stop();
		// The JAAS configuration is refreshed after the properties are restored so that it is
		// reread from the restored values.
		System.setProperties(savedProperties);
		Configuration.getConfiguration().refresh();
		McSecurityPlatformFixture.stop();
	}

	/**
	 * Each call builds a fresh instance from the realm, KDC address and SPN options plus the
	 * service account. fromOptionMap returns an optional that is expected to be present.
	 */
	private static McKerberosAuthentication authentication() {
		final MiMap<MiKey, String> options = McTypeSafe.createHashMap();
		options.put(McKey.key("realm"), REALM);
		options.put(McKey.key("kdc"), "localhost:" + port);
		options.put(McKey.key("spn"), SERVICE);
		final McKerberosAuthentication authentication = new McKerberosAuthentication();
		authentication.setKerberosSettings(McKerberosSettings.fromOptionMap(options, McKey.undefined()).get());
		final MiMap<MiKey, String> account = McTypeSafe.createHashMap();
		account.put(McKey.key("accountUsername"), SERVICE);
		account.put(McKey.key("accountPassword"), "service-secret");
		authentication.setAdditionalSettings(account);
		return authentication;
	}

	/** The user at the domain login prompt (realm choice left at its default). */
	private static CallbackHandler user(final String name, final String password) {
		// Answers only name and password callbacks. Any other callback, such as a realm choice,
		// keeps its default.
		return (final Callback[] callbacks) -> {
			for (final Callback callback : callbacks) {
				if (callback instanceof NameCallback) {
					((NameCallback) callback).setName(name);
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword(password.toCharArray());
				}
			}
		};
	}

	@Test
	void aTicketOfTheUserIsAcceptedByTheService() throws Exception {
		final McKerberosAuthentication authentication = authentication();
		final MiKerberosTicketCredentials credentials = authentication.getKerberosTicketCredentials(McOpt.opt(user("anna", "secret")),
				McOpt.none());
		assertEquals("anna@" + REALM, credentials.getLoginName());
		assertTrue(credentials.getTicket().length > 0);

		// The same instance verifies the ticket with the service account and maps it back to the
		// user principal name.
		final McKerberosAuthentication.KerberosTicketResult result = authentication.verifyKerberosTicketCredentials(credentials, McOpt.none());
		assertEquals("anna@" + REALM, result.getUserName().get().toString());
	}

	@Test
	void aWrongPasswordGetsNoTicket() {
		assertThrows(LoginException.class,
				() -> authentication().getKerberosTicketCredentials(McOpt.opt(user("anna", "wrong")), McOpt.none()));
	}

	@Test
	void withDelegationTheEnteredCredentialsAreHandedOnAndGetTheTicket() throws Exception {
		// Delegation is picked up when authentication() builds the instance, so the property is
		// set only around that call and cleared even if building fails.
		System.setProperty(McSystemProperty.GSSAPI_DELEGATION, "true");
		final McKerberosAuthentication delegating;
		try {
			delegating = authentication();
		} finally {
			System.clearProperty(McSystemProperty.GSSAPI_DELEGATION);
		}
		// With delegation, the ticket arrives inside the exception. A fresh instance without
		// delegation still verifies it as the user.
		final McKerberosAuthentication.LoginExceptionWithAuthenticatingCredentials e = assertThrows(
				McKerberosAuthentication.LoginExceptionWithAuthenticatingCredentials.class,
				() -> delegating.getKerberosTicketCredentials(McOpt.opt(user("anna", "secret")), McOpt.none()));
		final MiKerberosTicketCredentials credentials = e.getAuthenticatingKerberosTicketCredentials();
		assertEquals("anna@" + REALM, credentials.getLoginName());
		assertEquals("anna@" + REALM, authentication().verifyKerberosTicketCredentials(credentials, McOpt.none()).getUserName().get().toString());
	}

}
