/*
 * Tracks the client context in effect on the current thread and runs actions under it as a JAAS
 * subject. Each thread keeps a stack of contexts whose top is the current one; when the stack is
 * empty, the global context from setGlobalContext is used. runInContext builds a StateImpl that
 * pushes the context and swaps in its environment, dictionary, locale, mailbox scope and logging
 * MDC entries, runs the action through Subject.doAs, and restores everything when the try block
 * closes the state. runAs only sets and restores the MDC around doAs. Pushes and pops must pair in
 * order, because popClientContext asserts that the expected context is on top.
 */
package com.zalralix.api;

import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.api.mailbox.McMailbox;
import com.zalralix.api.mailbox.MiMailboxScope;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.McCacheInitializerFactory;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.MiDictionary;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.security.auth.Subject;

import org.slf4j.MDC;

public final class McClientContextManager {

	/**
	 * Volatile, so a context set by one thread is seen by the others; it stays none until
	 * setGlobalContext is called.
	 */
	private static volatile MiOpt<MiClientContext> GLOBAL_CONTEXT = McOpt.none();

	/**
	 * Each thread starts with its own empty stack, so nested runInContext calls on one thread
	 * stack up without affecting other threads.
	 */
	private static final ThreadLocal<Stack<MiClientContext>> CONTEXT = new ThreadLocal<Stack<MiClientContext>>() {
		@Override
		protected Stack<MiClientContext> initialValue() {
			return new Stack<>();
		}

	};

	public static void setGlobalContext(MiClientContext globalContext) {
		GLOBAL_CONTEXT = McOpt.opt(globalContext);
	}

	public static MiOpt<MiClientContext> getClientContext() {
		try {
			// Stack.peek throws EmptyStackException on an empty stack, and that exception is what
			// selects the global context as the fallback.
			return McOpt.opt(CONTEXT.get().peek());
		} catch (EmptyStackException e) {
			return GLOBAL_CONTEXT;
		}
	}

	public static void pushClientContext(MiClientContext context) {
		CONTEXT.get().push(context);
	}

	/**
	 * Asserts that the stack is non-empty and that its top is the same instance, compared by
	 * reference, as expected, so an unbalanced push or pop fails here instead of removing another
	 * context.
	 */
	public static MiClientContext popClientContext(MiClientContext expectedContext) throws McError {
		McAssert.assertFalse(CONTEXT.get().empty(), McClientContextManager.class.getSimpleName() + ": Context instance missing");
		McAssert.assertTrue(CONTEXT.get().peek() == expectedContext, McClientContextManager.class.getSimpleName() + ": Context instance mismatch");
		return CONTEXT.get().pop();
	}

	/**
	 * Narrows close so it throws no checked exception, which lets callers of setState use the
	 * state in try-with-resources without a catch.
	 */
	public static interface State extends AutoCloseable {
		@Override
		void close();
	}

	public static <T> T runInContext(final MiClientContext context, PrivilegedAction<T> action) {
		// The StateImpl constructor sets up the context before doAs runs, and closing it at the
		// end of the try restores everything even when the action throws.
		try (final StateImpl x = new StateImpl(context, action)) {
			final Subject subject = context.getSubject();
			return Subject.doAs(subject, action);
		}
	}

	public static <T> T runInContext(MiOpt<MiClientContext> context, PrivilegedAction<T> action) {
		if (context.isDefined()) {
			return runInContext(context.get(), action);
		}
		// With no context, the action runs on the thread as it is, with no subject, MDC,
		// environment or locale change.
		return action.run();
	}

	public static <T> T runInContext(final MiClientContext context, PrivilegedExceptionAction<T> action) throws Exception {
		try (final StateImpl x = new StateImpl(context, action)) {
			final Subject subject = context.getSubject();
			try {
				return Subject.doAs(subject, action);
			} catch (PrivilegedActionException e) {
				// doAs wraps checked exceptions from the action in PrivilegedActionException;
				// rethrowing getException gives the caller the action's own exception.
				throw e.getException();
			}
		}
	}

	public static <T> T runInContext(MiOpt<MiClientContext> context, PrivilegedExceptionAction<T> action) throws Exception {
		if (context.isDefined()) {
			return runInContext(context.get(), action);
		}
		return action.run();
	}

	/**
	 * 	Executes the provided <code>action</code> as the identified <code>subject</code> using standard <code>Subject#doAs</code> semantics.
	 * <p>
	 * 	This method additionally provide binding of a mapped diagnostic context to provide metadata of <code>actions</code> to facilitate
	 * 	debugging and problem diagnosis.
	 *
	 * @param subject The subject on behalf of which the action executes.
	 * @param action The action to execute.
	 * @return The return value of the <code>action</code>
	 */
	public static <T> T runAs(Subject subject, PrivilegedAction<T> action) {
		final MDCState state = new MDCState(subject, action);
		try {
			return Subject.doAs(subject, action);
		} finally {
			state.restore();
		}
	}

	/**
	 * 	Executes the provided <code>action</code> as the identified <code>subject</code>
	 * using standard <code>Subject#doAs</code> semantics.
	 * <p>
	 * 	This method additionally provide binding of a mapped diagnostic context to provide metadata of <code>actions</code>
	 * to facilitate debugging and problem diagnosis.
	 *
	 * @param subject The subject on behalf of which the <code>action</code> executes.
	 * @param action The action to execute.
	 * @return The return value of the <code>action</code>
	 * @throws Exception the exception thrown by the <code>action</code>
	 */
	public static <T> T runAs(Subject subject, PrivilegedExceptionAction<T> action) throws Exception {
		final MDCState state = new MDCState(subject, action);
		try {
			return Subject.doAs(subject, action);
		} catch (PrivilegedActionException e) {
			throw e.getException();
		} finally {
			state.restore();
		}
	}

	/**
	 * The order matters: the superclass first records the subject and request id in the MDC, then
	 * the context id is added and the context is pushed, and the previous environment, dictionary
	 * and locale are saved before being replaced so restore can reinstate them.
	 */
	private static final class StateImpl extends MDCState implements State {

		StateImpl(MiClientContext context, Object action) {
			super(context.getSubject(), action);
			this.context = context;
			setIdentityInMDC(MDC_CONTEXT_ID, context);
			pushClientContext(context);
			existingEnvironment = McEnvironmentManager.getEnvironment();
			McEnvironmentManager.setEnvironment(context.getEnvironment());
			existingDictionary = McDictionaryManager.getDictionary();
			existingLocale = McLocaleManager.getClientLocale();
			// Without a Zalralix principal the locale is null, so the current dictionary and
			// locale stay in effect.
			final Locale locale = getLocale();
			if (locale != null) {
				McDictionaryManager.setDictionary(locale, McCacheInitializerFactory.getCacheInitializer(locale));
				McLocaleManager.setClientLocale(locale);
			}
			// A mailbox scope exists only when the subject holds a McZalralixUserPrincipal;
			// otherwise it is none and restore has nothing to close.
			this.mailboxScope = McJaasUtil.getOptPrincipal(context.getSubject(), McZalralixUserPrincipal.class).map(McMailbox::forUser);
		}

		private Locale getLocale() {
			final MiOpt<McZalralixPrincipal> principal = McZalralixPrincipal.getFromSubject(context.getSubject());
			if (principal.isDefined()) {
				return principal.get().getLocale();
			}
			return null;
		}

		@Override
		void restore() {
			super.restore();
			popClientContext(this.context);
			McEnvironmentManager.setEnvironment(existingEnvironment);
			McDictionaryManager.setDictionary(existingDictionary);
			McLocaleManager.setClientLocale(existingLocale);
			mailboxScope.ifDefined(MiMailboxScope::close);
		}

		@Override
		public void close() {
			restore();
		}

		private final MiEnvironment existingEnvironment;
		private final MiDictionary existingDictionary;
		private final MiClientContext context;
		private final Locale existingLocale;
		private final MiOpt<MiMailboxScope> mailboxScope;
	}

	private static class MDCState {

		MDCState(Subject subject, Object action) {
			setupMDC(subject, action);
		}

		void restore() {
			restoreMDC(existingContextMap);
		}

		/**
		 * Field initializers run before the constructor body, so this copy is taken before
		 * setupMDC adds entries, and restore brings back the map exactly as it was.
		 */
		private final Map<String, String> existingContextMap = MDC.getCopyOfContextMap();
	}

	private static void setupMDC(Subject subject, Object action) {
		setSubjectInMDC(subject);
		setIdentityInMDC(MDC_REQUEST_ID, action);
	}

	/**
	 * A null copy means no map existed before, so clearing removes every entry added since.
	 */
	private static void restoreMDC(Map<String, String> contextMap) {
		if (contextMap != null) {
			MDC.setContextMap(contextMap);
		} else {
			MDC.clear();
		}
	}

	public static void setContextInMDC(MiClientContext context) {
		setIdentityInMDC(MDC_CONTEXT_ID, context);
		setSubjectInMDC(context.getSubject());
	}

	public static void setSubjectInMDC(Subject subject) {
		// All names go into all-names. Non-Zalralix principals also get a class-prefixed key, e.g.
		// KerberosPrincipal:PrincipalName.
		final MiList<String> names = McTypeSafe.createArrayList();
		for (Principal principal : subject.getPrincipals()) {
			final String name = principal.getName();
			names.add(name);
			if (!(principal instanceof McZalralixPrincipal)) {
				final String nameKey = principal.getClass().getSimpleName() + ":" + MDC_PRINCIPAL_NAME;
				MDC.put(nameKey, name);
			}
		}
		// PrincipalName holds the Zalralix principal picked by getFromSubject; when the subject
		// has none, any existing value is left in place.
		final MiOpt<McZalralixPrincipal> optPrincipal = McZalralixPrincipal.getFromSubject(subject);
		if (optPrincipal.isDefined()) {
			MDC.put(MDC_PRINCIPAL_NAME, optPrincipal.get().getName());
		}
		MDC.put(MDC_ALL_PRINCIPAL_NAMES, names.toString());
	}

	/**
	 * Returns the state still open; the caller must close it on the same thread, since the context
	 * stack is per thread, to pop the context and restore what was replaced.
	 */
	public static State setState(MiClientContext context, Object action) {
		return new StateImpl(context, action);
	}

	/**
	 * Writes the key only when it is absent, so ids set by an outer call survive nested ones; when
	 * the key already exists and action is null, the key is removed instead. Returns true only
	 * when the MDC changed.
	 */
	public static boolean setIdentityInMDC(String key, Object action) {
		if (MDC.get(key) == null) {
			final MiIdentity identity = getIdentity(action);
			if (identity.isDefined()) {
				MDC.put(key, identity.toString());
				return true;
			}
		} else if (action == null) {
			MDC.remove(key);
			return true;
		}
		return false;
	}

	private static MiIdentity getIdentity(Object action) {
		// Uses the object itself if it is an MiIdentity, otherwise the identity from an
		// MiIdentity.Provider, otherwise the default below.
		return McClassUtil.castOpt(MiIdentity.class, action)
				.getElseSupply(() -> McClassUtil.castOpt(MiIdentity.Provider.class, action)
						.map(MiIdentity.Provider::getIdentity)
						.getElseSupply(() -> defaultIdentity(action)));
	}

	private static MiIdentity defaultIdentity(Object action) {
		// Privileged actions get a new MiIdentity.UUID, so each request id differs; any other
		// object gets an undefined identity, which setIdentityInMDC does not store.
		if (action instanceof PrivilegedAction || action instanceof PrivilegedExceptionAction) {
			return new MiIdentity.UUID();
		}
		return MiIdentity.undefined();
	}

	private McClientContextManager() {
	}

	/**
	 * MDC keys; setSubjectInMDC also builds per-principal keys by prefixing PrincipalName with the
	 * principal's simple class name.
	 */
	private static final String MDC_ALL_PRINCIPAL_NAMES = "all-names";
	private static final String MDC_PRINCIPAL_NAME = "PrincipalName";
	private static final String MDC_CONTEXT_ID = "ContextId";
	private static final String MDC_REQUEST_ID = "RequestId";

}
