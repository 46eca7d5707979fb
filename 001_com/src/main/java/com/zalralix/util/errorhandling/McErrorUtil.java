package com.zalralix.util.errorhandling;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;

/**
 * Helpers for throwables and their cause chains.
 */
public final class McErrorUtil {
	private static final Logger logger = LoggerFactory.getLogger(McErrorUtil.class);

	private McErrorUtil() {
	}

	/** First throwable of the cause chain, starting with t itself, that is an instance of clazz. */
	public static <T> MiOpt<T> getCause(Throwable t, Class<T> clazz) {
		final Set<Throwable> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Throwable current = t; (current != null) && visited.add(current); current = current.getCause()) {
			if (clazz.isInstance(current)) {
				return McOpt.opt(clazz.cast(current));
			}
		}
		return McOpt.none();
	}

	public static boolean isCausedBy(Throwable t, Class<?> clazz) {
		return getCause(t, clazz).isDefined();
	}

	/**
	 * Whether the stack trace of t should be shown: decided by the first MiErrorInformation in the
	 * cause chain of t, true if there is none.
	 */
	public static boolean showStackTraceFor(Throwable t) {
		final MiOpt<MiErrorInformation> info = getCause(t, MiErrorInformation.class);
		return info.isDefined() ? info.get().showStackTrace() : true;
	}

	/**
	 * Logs t (with stack trace) under a newly generated log id and returns a message naming t and
	 * that id, so the full report can be found in the log.
	 */
	public static String logAndGetLogIdMsg(Throwable t) {
		final String logId = UUID.randomUUID().toString();
		logger.error("Log id {}:", logId, t);
		return String.format("%s (log id: %s)", t, logId);
	}

	/** Messages of t and of all its causes, separated by "; ". */
	public static String getAllMessagesFrom(Throwable t) {
		final StringBuilder sb = new StringBuilder();
		final Set<Throwable> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Throwable current = t; (current != null) && visited.add(current); current = current.getCause()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(current.getMessage() != null ? current.getMessage() : current.getClass().getName());
		}
		return sb.toString();
	}
}
