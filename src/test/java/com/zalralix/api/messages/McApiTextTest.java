/*
 * Tests that McApiText takes texts from resource bundles according to the client locale held by
 * McLocaleManager, and how server exceptions pass through McSerializableExceptions. Each test
 * starts McStubServerApiServices with one user for the "demo" database and saves the client
 * locale. Teardown puts the locale back and removes the services, so every test starts from the
 * same state. Exceptions are sent through Java object serialization to check what a client would
 * receive.
 */
package com.zalralix.api.messages;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McCallException;
import com.zalralix.api.McSerializableExceptions;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.services.McServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Texts of McApiText in the user's locale (a Swedish test bundle holds two of them), and server
 * exceptions in the safe form McSerializableExceptions makes of them.
 */
class McApiTextTest {

	private static final MiKey DATABASE = McKey.key("demo");
	private static final Locale SWEDISH = new Locale("sv");

	private McStubServerApiServices services;
	/**
	 * McLocaleManager holds the client locale globally, so the value from before the test is kept
	 * for teardown.
	 */
	private Locale clientLocale;

	@BeforeEach
	void startServer() {
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
		this.clientLocale = McLocaleManager.getClientLocale();
	}

	@AfterEach
	void stopServer() {
		McLocaleManager.setClientLocale(this.clientLocale);
		// Removing the services after the locale reset leaves no server registered for the next
		// test.
		this.services.remove();
	}

	private static McZalralixUserPrincipal swedishUser(final String password) {
		final MiUserCredentials credentials = new McPasswordVerifyCredentials("anna", password);
		// The credentials are wrapped in an option and Swedish is given as the locale; the
		// password alone decides whether getUserLease succeeds.
		return new McZalralixUserPrincipal(McOpt.opt(credentials), DATABASE, SWEDISH);
	}

	@Test
	void textsComeFromTheBundleInTheUsersLocale() {
		// The client locale is taken from the principal, so the texts below follow the user's
		// locale.
		McLocaleManager.setClientLocale(swedishUser("secret").getLocale());
		assertEquals("\u00c5tkomst nekad: anna", McApiText.accessDeniedText("anna").asString());
		assertEquals("Sant", McApiText.trueText().asString());
		// Not translated: the base bundle answers.
		assertEquals("Resource not found: logo.png", McApiText.resourceNotFound("logo.png").asString());
		// asStringUnlocalized gives the base text whatever the client locale is, with host and
		// port filled in as arguments.
		assertEquals("Could not connect to host on port 443", McApiText.couldNoConnectTo("host", 443).asStringUnlocalized());
	}

	@Test
	void withoutATextInTheUsersLocaleTheBaseBundleAnswersNotTheJvmLocale() {
		final Locale jvmLocale = Locale.getDefault();
		try {
			// The JVM default is Swedish while the client is German. The expected English text
			// shows the lookup goes from German straight to the base bundle without using the
			// default locale.
			Locale.setDefault(SWEDISH);
			McLocaleManager.setClientLocale(Locale.GERMAN);
			assertEquals("Access denied: anna", McApiText.accessDeniedText("anna").asString());
		} finally {
			// Restores the JVM default even if the assertion fails, since it is process-wide.
			Locale.setDefault(jvmLocale);
		}
	}

	@Test
	void aServerExceptionSurvivesItsSafeForm() throws Exception {
		McLocaleManager.setClientLocale(SWEDISH);
		// A wrong password makes getUserLease fail, and the McServiceException carries the
		// server's exception as its cause.
		final McServiceException failure = assertThrows(McServiceException.class,
				() -> McServerApiServices.get().getUserLease(swedishUser("wrong")));
		final Exception serverException = (Exception)failure.getCause();

		// throwSafeException throws instead of returning, so its result is captured through
		// assertThrows.
		final McCallException safe = assertThrows(McCallException.class, () -> McSerializableExceptions.throwSafeException(serverException));
		// A serialize and deserialize pass gives the object a client would get over the wire.
		final McCallException received = (McCallException)deserialize(serialize(safe));
		// The Swedish text is still there after deserialization, so the display message is kept as
		// localized on the server.
		assertEquals("\u00c5tkomst nekad: anna", received.getDisplayMessage().asString());
		// Every error id of the server exception is present in the received one.
		assertTrue(received.getMsg().getErrorIds().containsAll(((McCallException)serverException).getMsg().getErrorIds()));
	}

	@Test
	void theSafeFormDropsACauseTheClientCannotLoad() throws Exception {
		try (MiUserLease lease = McServerApiServices.get().getUserLease(
				new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), DATABASE))) {
			final McCallException sqlFailure = assertThrows(McCallException.class,
					() -> lease.get().getDatabaseApi().sqlBuilder("select x from missing").build().getResult());
			assertNotNull(sqlFailure.getCause());
			// castSafeException drops that cause, and its message names the class of the original
			// exception.
			final McCallException safe = McSerializableExceptions.castSafeException(sqlFailure);
			assertNull(safe.getCause());
			assertTrue(safe.getMessage().contains(sqlFailure.getClass().getName()));
		}
	}

	private static byte[] serialize(final Object object) throws Exception {
		// Writes the object fully; closing the stream in try-with-resources flushes it before the
		// bytes are taken.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return bytes.toByteArray();
	}

	/**
	 * Reads back exactly one object, which is the counterpart of serialize.
	 */
	private static Object deserialize(final byte[] bytes) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		}
	}

}
