/*
 * Adapts MiLogger onto an slf4j Logger. getLogger wraps the slf4j logger named after a class, and
 * each method forwards to the matching slf4j call with format and arguments unchanged. isEnabled
 * and log map a level chosen at run time onto slf4j's fixed-level methods, and INFO is reached
 * only through these two.
 */
package com.zalralix.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MiLogger backed by an slf4j logger.
 */
public final class McLogger implements MiLogger {
	private final Logger logger;

	/**
	 * Private, so instances come only from getLogger.
	 */
	private McLogger(Logger logger) {
		this.logger = logger;
	}

	/** Logger named after clazz. */
	public static MiLogger getLogger(Class<?> clazz) {
		return new McLogger(LoggerFactory.getLogger(clazz));
	}

	@Override
	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return logger.isWarnEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	@Override
	public boolean isEnabled(MiLevel level) {
		// A null level throws NullPointerException here. The default branch cannot be hit by the
		// five current constants; it returns false for any constant added later.
		switch (level) {
			case TRACE:
				return logger.isTraceEnabled();
			case DEBUG:
				return logger.isDebugEnabled();
			case INFO:
				return logger.isInfoEnabled();
			case WARN:
				return logger.isWarnEnabled();
			case ERROR:
				return logger.isErrorEnabled();
			default:
				return false;
		}
	}

	@Override
	public void trace(String format, Object... args) {
		logger.trace(format, args);
	}

	@Override
	public void debug(String format, Object... args) {
		logger.debug(format, args);
	}

	@Override
	public void warn(String format, Object... args) {
		logger.warn(format, args);
	}

	@Override
	public void error(String format, Object... args) {
		logger.error(format, args);
	}

	@Override
	public void log(MiLevel level, String format, Object... args) {
		// Uses the same level mapping as isEnabled. A level without a case is dropped without
		// logging.
		switch (level) {
			case TRACE:
				logger.trace(format, args);
				break;
			case DEBUG:
				logger.debug(format, args);
				break;
			case INFO:
				logger.info(format, args);
				break;
			case WARN:
				logger.warn(format, args);
				break;
			case ERROR:
				logger.error(format, args);
				break;
			default:
				break;
		}
	}
}
