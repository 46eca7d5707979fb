package com.zalralix.api;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.environment.McEnvironment;
import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.api.mailbox.McMailbox;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubClientContext;
import com.zalralix.stubs.server.McStubResourceProvider;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleManager;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Actions run in a host's client context: the context binds the user's Subject, locale,
 * environment and mailbox for the action and gives the outer state back afterwards.
 */
class McClientContextManagerTest {

	/**
	 * One key ties together the server, the dictionary resources and every principal; the
	 * dictionaries registered in startServer are found only for principals of this database.
	 */
	private static final MiKey DATABASE = McKey.key("context-demo");

	/**
	 * Replaced before each test by startServer and removed after it by stopServer, so no session
	 * or lease carries over between tests.
	 */
	private McStubServerApiServices services;

	@BeforeEach
	void startServer() {
		// Maps login name to password; loggedIn must be given one of these pairs or the lease it
		// creates is refused.
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret", "ben", "pw"));
		// The server's dictionaries for the users' locales.
		McStubResourceProvider.forDatabase(DATABASE).put(new McFileResource(McKey.key("de_DE"), McFileResource.MeType.DICT, "test", "Invoice=Rechnung"));
		// Dictionaries are keyed by locale name. "Invoice" becomes "Rechnung" under de_DE and
		// "Facture" under fr_FR, and with no en_US dictionary the untranslated word is what shows
		// outside any context (see the check after the action).
		McStubResourceProvider.forDatabase(DATABASE).put(new McFileResource(McKey.key("fr_FR"), McFileResource.MeType.DICT, "test", "Invoice=Facture"));
	}

	private static String invoice() {
		// Translates through the dictionary of the current client locale; getElse supplies the key
		// itself when no translation is defined, e.g. "Invoice" under Locale.US.
		return McDictionaryManager.getDictionary().translate("Invoice").getElse("Invoice");
	}

	@AfterEach
	void stopServer() {
		this.services.remove();
	}

	/** A context as a host builds it once the user has logged in. */
	private static McStubClientContext loggedIn(final String name, final String password, final Locale locale) throws Exception {
		// The locale given to the principal is the one the test expects as the client locale
		// inside this user's context, e.g. Locale.GERMANY for anna.
		final McZalralixUserPrincipal principal = new McZalralixUserPrincipal(McOpt.opt(new McPasswordVerifyCredentials(name, password)), DATABASE, locale);
		// The lease logs the user in and is neither kept nor released here, so the session stays
		// open for the rest of the test; the mailbox inside the action reports this login name.
		McServerApiServices.get().createUserLease(principal, new McCallbackHandlerStub());
		final McStubClientContext context = new McStubClientContext(new McCallbackHandlerStub());
		// Adds the principal to the context's Subject; runInContext later binds this Subject,
		// which the test checks with assertSame.
		context.addPrincipal(principal, McKey.key("Zalralix"));
		final McEnvironment environment = new McEnvironment();
		environment.addValue("user.name", name);
		// The environment only carries user.name, which userIn reads back to show whose
		// environment is current.
		context.setEnvironment(environment);
		return context;
	}

	private static String userIn(final MiEnvironment environment) {
		// Reads the user.name entry as a String; it is present only in environments made by
		// loggedIn.
		return environment.getEnvironment("user.name").getValue(String.class);
	}

	@Test
	void runInContextBindsTheUserForTheActionAndRestoresTheOuterState() throws Exception {
		final McStubClientContext anna = loggedIn("anna", "secret", Locale.GERMANY);
		final McStubClientContext ben = loggedIn("ben", "pw", Locale.FRANCE);
		// The outer locale is set to US and the outer environment captured so that, after the
		// action, the test can check that both come back unchanged.
		McLocaleManager.setClientLocale(Locale.US);
		final MiEnvironment outerEnvironment = McEnvironmentManager.getEnvironment();

		// The cast selects the PrivilegedAction form, whose run declares no checked exception; the
		// action's return value becomes runInContext's result.
		final String seen = McClientContextManager.runInContext(anna, (PrivilegedAction<String>)() -> {
			assertSame(anna.getSubject(), McJaasUtil.getSubject());
			assertSame(anna, McClientContextManager.getClientContext().get());
			assertEquals(Locale.GERMANY, McLocaleManager.getClientLocale());
			assertEquals("Rechnung", invoice());
			assertEquals("anna", userIn(McEnvironmentManager.getEnvironment()));
			// The current mailbox belongs to anna's session; outside any context no mailbox is
			// defined (checked after the action).
			assertEquals("anna", McMailbox.getCurrent().get().getUserInformation().getLoginName());

			// A nested context for another user, then anna's again.
			final String inner = McClientContextManager.runInContext(ben, (PrivilegedAction<String>)() -> McLocaleManager.getClientLocale()
					+ " " + invoice() + " " + userIn(McEnvironmentManager.getEnvironment()) + " " + McMailbox.getCurrent().get().getUserInformation().getLoginName());
			// Locale.FRANCE prints as fr_FR, followed by the French translation, ben's environment
			// entry and ben's mailbox, so every binding switched to the inner context.
			assertEquals("fr_FR Facture ben ben", inner);
			// After the nested call returns, each binding is anna's again, not the outer state
			// from before the first call.
			assertSame(anna, McClientContextManager.getClientContext().get());
			assertEquals(Locale.GERMANY, McLocaleManager.getClientLocale());
			assertEquals("Rechnung", invoice());
			assertEquals("anna", McMailbox.getCurrent().get().getUserInformation().getLoginName());
			// Reading the user name from the bound Subject's principal lets the outer assertion
			// confirm the Subject, too, was anna's.
			return McJaasUtil.getPrincipal(McJaasUtil.getSubject(), McZalralixUserPrincipal.class).getUserName();
		});
		assertEquals("anna", seen);

		// Back outside: US locale, untranslated word, the very same environment object, and
		// neither mailbox nor client context defined.
		assertEquals(Locale.US, McLocaleManager.getClientLocale());
		assertEquals("Invoice", invoice());
		assertSame(outerEnvironment, McEnvironmentManager.getEnvironment());
		assertFalse(McMailbox.getCurrent().isDefined());
		assertFalse(McClientContextManager.getClientContext().isDefined());
	}

	@Test
	void runAsPassesTheActionsExceptionOn() throws Exception {
		final McStubClientContext anna = loggedIn("anna", "secret", Locale.GERMANY);
		// A read-only Subject carrying only anna's principals and no credentials; assertSame
		// inside the action shows runAs binds exactly this object.
		final Subject subject = new Subject(true, anna.getSubject().getPrincipals(), Collections.emptySet(), Collections.emptySet());
		// The IOException thrown inside the PrivilegedExceptionAction reaches the caller as
		// itself, not wrapped, with its message kept.
		final IOException failure = assertThrows(IOException.class, () -> McClientContextManager.runAs(subject, (PrivilegedExceptionAction<Void>)() -> {
			assertSame(subject, McJaasUtil.getSubject());
			throw new IOException("disk full");
		}));
		assertEquals("disk full", failure.getMessage());
		// runInContext with no context runs the action as it is.
		assertEquals("plain", McClientContextManager.runInContext(McOpt.none(), (PrivilegedAction<String>)() -> "plain"));
	}

}
