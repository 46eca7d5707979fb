package com.zalralix.util.logger;

/**
 * Logger facade with slf4j semantics: messages use "{}" placeholders, a trailing Throwable
 * argument is logged with its stack trace. Unlike slf4j it also logs at a level chosen at run time.
 */
public interface MiLogger {

	/** Log levels. */
	enum MiLevel {
		TRACE,
		DEBUG,
		INFO,
		WARN,
		ERROR
	}

	boolean isTraceEnabled();

	boolean isDebugEnabled();

	boolean isWarnEnabled();

	boolean isErrorEnabled();

	/** True if logging at level is enabled. */
	boolean isEnabled(MiLevel level);

	void trace(String format, Object... args);

	void debug(String format, Object... args);

	void warn(String format, Object... args);

	void error(String format, Object... args);

	/** Logs at level. */
	void log(MiLevel level, String format, Object... args);
}
