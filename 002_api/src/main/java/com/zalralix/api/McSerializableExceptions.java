/*
 * Converts a throwable into a replacement that can be serialized by walking an ordered table of
 * known types and applying the conversion of the first entry that matches. Most entries log the
 * original through McErrorUtil and rebuild the same type around the returned log-id message,
 * carrying over fields such as the resource or the principal. McSerializationSafeException passes
 * through unchanged. The throwing helpers convert first and then rethrow the result under its
 * checked or unchecked type.
 */
package com.zalralix.api;

import com.zalralix.api.security.McInvalidPrincipalException;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.errorhandling.McSerializationSafeException;
import com.zalralix.util.errorhandling.MiErrorInformation;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.rmi.RemoteException;
import java.util.function.Function;

import javax.security.auth.login.LoginException;

/**
 * Utility for creating serializable versions of exceptions.
 * Known exception types are recreated with a logged message id,
 * other exceptions are logged and replaced by a safe exception.
 */

public final class McSerializableExceptions
{

	private McSerializableExceptions()
	{
		// prevent instantiation
	}

	private interface SafeFunction<F> extends Function<F, F> {
		// Intentionally left blank
	}

	/**
	 * Pairs a type with its conversion; the one-argument constructor uses the identity function,
	 * so instances of that type come back as they are.
	 */
	private static class ExceptionType<F>
	{

		final Class<F> clazz;
		final McSerializableExceptions.SafeFunction<F> safeFunction;

		public ExceptionType(Class<F> clazz, McSerializableExceptions.SafeFunction<F> safeFunction)
		{
			this.clazz = clazz;
			this.safeFunction = safeFunction;
		}

		public ExceptionType(Class<F> clazz)
		{
			this(clazz, e -> e);
		}
	}

	/* the first matching entry is used, so more specific types come first */
	@SuppressWarnings("unchecked")
	private static final MiList<ExceptionType<? extends Throwable>> knownExceptionTypes =
			McTypeSafe.createArrayList(
					new ExceptionType<>(McSerializationSafeException.class),
					new ExceptionType<>(RemoteException.class, e -> new RemoteException(McErrorUtil.logAndGetLogIdMsg(e))),
					new ExceptionType<>(McLoginReconfigurationException.class, e -> new McLoginReconfigurationException(McErrorUtil.logAndGetLogIdMsg(e))),
					new ExceptionType<>(McInterruptedException.class, e -> new McInterruptedException(McErrorUtil.logAndGetLogIdMsg(e), e.showStackTrace())),
					new ExceptionType<>(McResourceNotFoundException.class, e -> new McResourceNotFoundException(e.getResource(), McErrorUtil.logAndGetLogIdMsg(e))),
					new ExceptionType<>(LoginException.class, e -> new LoginException(McErrorUtil.logAndGetLogIdMsg(e))),
					new ExceptionType<>(McInvalidPrincipalException.class, e -> new McInvalidPrincipalException(e.getPrincipal(), McErrorUtil.logAndGetLogIdMsg(e))),
					new ExceptionType<>(McCallException.class, (McCallException e) -> {
						// Keeps the original message object and stack-trace flag, and passes the
						// logged log-id text as the second argument.
						final String displayString = McErrorUtil.logAndGetLogIdMsg(e);
						return new McCallException(e.getMsg(), displayString, e.showStackTrace());
					}),
					new ExceptionType<>(Exception.class, (Exception e) -> {
						// Catch-all for any other Exception: error-information types become an
						// McError whose display text gains a log-id line and whose cause is
						// converted recursively; anything else is wrapped in
						// McSerializationSafeException.
						if (e instanceof MiErrorInformation) {
							final MiErrorInformation err = (MiErrorInformation)e;
							final MiText displayMessage = err.getDisplayMessage().concat("\n" + McErrorUtil.logAndGetLogIdMsg(e));
							return McError.create(displayMessage, safeException(e.getCause()), err.showStackTrace());
						}
						return new McSerializationSafeException(e, McErrorUtil.logAndGetLogIdMsg(e));
					})
					);

	private static Throwable createSafeException(Throwable e)
	{
		// Null maps to null, so a missing cause stays missing in the recursive call of the
		// catch-all entry.
		if (e == null) { return e; }
		Throwable se = null;
		// Order decides the result: McResourceNotFoundException must match before McCallException,
		// which it extends, or it would lose its resource name.
		for (final ExceptionType<? extends Throwable> exceptionType : knownExceptionTypes) {
			if (exceptionType.clazz.isInstance(e)) {
				se = applySafeFunction(exceptionType, e);
				break;
			}
		}
		// Reached when no entry matches, that is for a throwable that is neither an Exception nor
		// one of the listed types; it becomes a bare Throwable that carries only the log-id text.
		if (se == null) {
			se = new Throwable(McErrorUtil.logAndGetLogIdMsg(e));
		}
		return se;
	}

	private static <T> T applySafeFunction(ExceptionType<T> exceptionType, Throwable e)
	{
		// The generic parameter captures the entry's type so the cast and the function agree; the
		// wildcard-typed entry could not be applied directly.
		return exceptionType.safeFunction.apply(exceptionType.clazz.cast(e));
	}

	public static void throwSafeException(Exception e) throws RemoteException, McCallException, McError
	{
		final Throwable se = castSafeException(e);
		// The checks run in this order, so an unchecked result is thrown as such before the
		// checked types are tried; any other result is reported as an McError naming both
		// exceptions.
		if (se instanceof RuntimeException) { throw (RuntimeException)se; }
		if (se instanceof McSerializationSafeException) { throw (McSerializationSafeException)se; }
		if (se instanceof RemoteException) { throw (RemoteException)se; }
		if (se instanceof McInterruptedException) { throw (McInterruptedException)se; }
		if (se instanceof McCallException) { throw (McCallException)se; }
		if (se instanceof McError) { throw (McError)se; }
		throw McError.create(String.format("Illegal \"safe\" exception type: %s (deduced from %s)", se, e));
	}

	public static void throwSafeUncheckedException(Exception e) throws RemoteException, McError
	{
		try {
			throwSafeException(e);
		} catch (McCallException ce) {
			// Only McCallException is turned into McError here; RemoteException and McError still
			// propagate as declared.
			throw McError.create(ce);
		}
	}

	public static <T extends Throwable> T castSafeException(T e) throws ClassCastException
	{
		// The cast is unchecked, so the result is not verified to be a T, and the converted object
		// may be of another class, e.g. an IOException comes back as McSerializationSafeException.
		final Throwable safeException = safeException(e);
		@SuppressWarnings("unchecked")
		final T castException = (T)safeException;
		return castException;
	}

	public static Throwable safeException(Throwable e)
	{
		return createSafeException(e);
	}

}
