/*
 * Tests login rules run by McLoginModules against a stub server holding one password user, started
 * once for the class. client() acts as a remote client: it serializes and deserializes the
 * callbacks it receives, fills the copies with a principal, name, password and the second choice,
 * and returns the copies. McZalralixLoginCallbackHandler then has to carry those answers back into
 * the original callbacks. The tests cover a rule login and logout on a subject, login and logout
 * on a client context, refusal of a wrong password, and the copy-back on its own.
 */
package com.zalralix.api.security;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.credentials.McLoginCallback;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.stubs.server.McStubClientContext;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.eclipse.equinox.security.auth.ILoginContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Login rules of zalralix.security.config run through McLoginModules against the stand-in server,
 * with the client's answers carried over by McZalralixLoginCallbackHandler.
 */
class McLoginModulesTest {

	private static final MiKey DATABASE = McKey.key("demo");
	private static McStubServerApiServices services;

	@BeforeAll
	static void startServer() throws Exception {
		McSecurityPlatformFixture.start();
		services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
	}

	@AfterAll
	static void stopServer() throws Exception {
		services.remove();
		McSecurityPlatformFixture.stop();
	}

	/**
	 * A remote client: it answers copies of the callbacks (as they arrive over the wire) and sends
	 * the copies back.
	 */
	private static MiCallbackHandler client(final String user, final String password) {
		// Only McLoginCallback is handled; any other callback method would fail the cast below.
		return new MiCallbackHandler() {
			@Override
			public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws Exception {
				// Answers go into serialized copies, so they reach the originals only through the
				// handler's copy-back.
				final Callback[] copies = copy(((McLoginCallback) callback).getCallbacks());
				for (final Callback c : copies) {
					// A password-verify callback gets a whole principal built from the same user,
					// password and shared database.
					if (c instanceof McZalralixPasswordVerifyCallback) {
						((McZalralixPasswordVerifyCallback) c)
								.setPrincipal(new McZalralixUserPrincipal(new McPasswordVerifyCredentials(user, password), DATABASE));
					} else if (c instanceof NameCallback) {
						((NameCallback) c).setName(user);
					} else if (c instanceof PasswordCallback) {
						((PasswordCallback) c).setPassword(password.toCharArray());
					} else if (c instanceof ChoiceCallback) {
						((ChoiceCallback) c).setSelectedIndex(1);
					}
				}
				// The copied array is returned as the answer; the unchecked cast holds only for
				// the login callback.
				@SuppressWarnings("unchecked")
				final T answer = (T) copies;
				return McOpt.opt(answer);
			}
		};
	}

	/**
	 * A round trip through Java serialization, so every callback in the array must be Serializable
	 * or writeObject throws.
	 */
	private static Callback[] copy(final Callback[] callbacks) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(callbacks);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return (Callback[]) in.readObject();
		}
	}

	private static ILoginContext login(final MiKey rule, final String user, final String password) throws LoginException {
		final CallbackHandler handler = new McZalralixLoginCallbackHandler(client(user, password));
		// The subject starts with only a system principal for the database, and the rule is
		// expected to add the user principal.
		return new McLoginModules().runLoginRule(rule, McJaasUtil.createSubject(new McZalralixSystemPrincipal(DATABASE)), McOpt.opt(handler));
	}

	@Test
	void aLoginRuleAddsTheCheckedUserAndLogoutRemovesIt() throws Exception {
		final ILoginContext context = login(McLoginRules.ZALRALIX, "anna", "secret");
		final Subject subject = context.getSubject();
		final McZalralixUserPrincipal user = principal(subject);
		assertEquals("anna", user.getLoginName());
		assertEquals(DATABASE, user.getDatabaseShortname());

		context.logout();
		// Logout removes the user principal from the same subject the login filled.
		assertTrue(subject.getPrincipals(McZalralixUserPrincipal.class).isEmpty());
	}

	@Test
	void logoutOfAClientContextRemovesTheUserFromItsSubject() throws Exception {
		final McStubClientContext context = new McStubClientContext(client("anna", "secret"));
		// The context's subject gets the system principal before the rules run, as the subject in
		// login() does.
		context.getSubject().getPrincipals().add(new McZalralixSystemPrincipal(DATABASE));
		final McLoginModules modules = new McLoginModules();
		modules.runLoginRules(McTypeSafe.createLinkedHashSet(McLoginRules.ZALRALIX), context);
		assertEquals("anna", principal(context.getSubject()).getLoginName());

		modules.logout(context);
		assertTrue(context.getSubject().getPrincipals(McZalralixUserPrincipal.class).isEmpty());
	}

	private static McZalralixUserPrincipal principal(final Subject subject) {
		return McJaasUtil.getPrincipal(subject, McZalralixUserPrincipal.class);
	}

	@Test
	void wrongCredentialsAreRefused() {
		final LoginException e = assertThrows(LoginException.class, () -> login(McLoginRules.ZALRALIX_WEB, "anna", "wrong"));
		// The failed check surfaces as a LoginException whose cause is a FailedLoginException.
		assertInstanceOf(FailedLoginException.class, e.getCause());
	}

	@Test
	void theClientsAnswersAreCopiedIntoTheServerCallbacks() throws Exception {
		final NameCallback name = new NameCallback("User");
		final PasswordCallback password = new PasswordCallback("Password", false);
		final ChoiceCallback choice = new ChoiceCallback("Domain", new String[] { "A", "B" }, 0, false);
		// The originals are answered directly, with no login module involved, which shows the
		// copy-back alone; the choice ends up at index 1, as the client set it.
		new McZalralixLoginCallbackHandler(client("ben", "pw")).handle(new Callback[] { name, password, choice });
		assertEquals("ben", name.getName());
		assertArrayEquals("pw".toCharArray(), password.getPassword());
		assertArrayEquals(new int[] { 1 }, choice.getSelectedIndexes());
	}

}
