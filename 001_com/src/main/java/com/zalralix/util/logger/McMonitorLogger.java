package com.zalralix.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Structured monitor logging: named entries with key/value attributes are logged when entered
 * (">"), on messages ("|") and when closed ("<", with elapsed time if measured and the error if
 * one was recorded). Stacked entries nest per thread and are indented by their depth. Entries
 * are logged at INFO level of the logger of this class; debug attributes only appear when its
 * DEBUG level is enabled. Attribute values are rendered by the formatters of the MonitorData.
 */
public class McMonitorLogger {
	private static final Logger logger = LoggerFactory.getLogger(McMonitorLogger.class);
	private static final String INDENT = "  ";
	private static final ThreadLocal<Deque<LogEntry>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

	private final MonitorData data;
	private final Map<String, Object> loggerInfo = new LinkedHashMap<>();

	public McMonitorLogger() {
		this(new MonitorData());
	}

	public McMonitorLogger(MonitorData data) {
		this.data = data;
	}

	/** New, empty formatter registry. */
	public static MonitorData data() {
		return new MonitorData();
	}

	/** Adds an attribute that every entry of this logger carries; returns this. */
	public McMonitorLogger info(String key, Object value) {
		synchronized (loggerInfo) {
			loggerInfo.put(key, value);
		}
		return this;
	}

	/** Starts building an entry named name. */
	public LogEntryBuilder entry(String name) {
		return new LogEntryBuilder(name);
	}

	private void appendAttributes(StringBuilder sb, Map<String, Object> info, Map<String, Object> debug) {
		final Map<String, Object> all = new LinkedHashMap<>();
		synchronized (loggerInfo) {
			all.putAll(loggerInfo);
		}
		all.putAll(info);
		if (logger.isDebugEnabled()) {
			all.putAll(debug);
		}
		for (final Map.Entry<String, Object> attribute : all.entrySet()) {
			sb.append(' ').append(attribute.getKey()).append('=').append(data.format(attribute.getValue()));
		}
	}

	/** Registry of per-class value formatters. */
	public static final class MonitorData {
		private final Map<Class<?>, Function<Object, ?>> formatters = new LinkedHashMap<>();

		private MonitorData() {
		}

		/** Renders values of clazz (and its subclasses) by formatter; returns this. */
		public <T> MonitorData formatter(Class<T> clazz, Function<? super T, ?> formatter) {
			formatters.put(clazz, value -> formatter.apply(clazz.cast(value)));
			return this;
		}

		/**
		 * value rendered by the formatter of its class, else by the first formatter of a
		 * superclass or interface (in registration order), else by String.valueOf.
		 */
		public String format(Object value) {
			if (value == null) {
				return "null";
			}
			Function<Object, ?> formatter = formatters.get(value.getClass());
			if (formatter == null) {
				for (final Map.Entry<Class<?>, Function<Object, ?>> candidate : formatters.entrySet()) {
					if (candidate.getKey().isInstance(value)) {
						formatter = candidate.getValue();
						break;
					}
				}
			}
			return String.valueOf(formatter != null ? formatter.apply(value) : value);
		}
	}

	/** Builder of an entry's attributes. */
	public final class LogEntryBuilder {
		private final String name;
		private final Map<String, Object> info = new LinkedHashMap<>();
		private final Map<String, Object> debug = new LinkedHashMap<>();
		private MiMonitorLogData.TimeMeasurement measurement;
		private boolean stacked = true;

		private LogEntryBuilder(String name) {
			this.name = name;
		}

		/** Attribute logged at info level; returns this. */
		public LogEntryBuilder info(String key, Object value) {
			info.put(key, value);
			return this;
		}

		/** Attribute logged only when debug is enabled; returns this. */
		public LogEntryBuilder debug(String key, Object value) {
			debug.put(key, value);
			return this;
		}

		/** Time to measure between entering and closing the entry; returns this. */
		public LogEntryBuilder measure(MiMonitorLogData.TimeMeasurement measurement) {
			this.measurement = measurement;
			return this;
		}

		/** Whether the entry nests under the current entry of the thread (default true); returns this. */
		public LogEntryBuilder stacked(boolean stacked) {
			this.stacked = stacked;
			return this;
		}

		/** Logs the start of the entry and returns the open entry. */
		public LogEntry enter() {
			return new LogEntry(this);
		}
	}

	/** An open entry; close() logs its end. */
	public final class LogEntry implements AutoCloseable {
		private final String name;
		private final Map<String, Object> info;
		private final Map<String, Object> debug;
		private final MiMonitorLogData.TimeMeasurement measurement;
		private final Deque<LogEntry> stack;
		private final int depth;
		private final long start;
		private Throwable error;
		private boolean closed;

		private LogEntry(LogEntryBuilder builder) {
			this.name = builder.name;
			this.info = new LinkedHashMap<>(builder.info);
			this.debug = new LinkedHashMap<>(builder.debug);
			this.measurement = builder.measurement;
			this.start = System.nanoTime();
			if (builder.stacked) {
				this.stack = STACK.get();
				this.depth = stack.size();
				stack.push(this);
			} else {
				this.stack = null;
				this.depth = 0;
			}
			log('>', null);
		}

		private synchronized void log(char mark, String message) {
			if (!logger.isInfoEnabled()) {
				return;
			}
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				sb.append(INDENT);
			}
			sb.append(mark).append(' ').append(name);
			if (message != null) {
				sb.append(": ").append(message);
			}
			appendAttributes(sb, info, debug);
			if (mark == '<') {
				if (measurement == MiMonitorLogData.TimeMeasurement.ELAPSED) {
					sb.append(" elapsed=").append(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)).append("ms");
				}
				if (error != null) {
					sb.append(" error=").append(error);
				}
			}
			logger.info(sb.toString());
		}

		/** Adds or replaces an attribute; returns this. */
		public synchronized LogEntry info(String key, Object value) {
			info.put(key, value);
			return this;
		}

		/** Removes an attribute; returns this. */
		public synchronized LogEntry remove(String key) {
			info.remove(key);
			debug.remove(key);
			return this;
		}

		/** Logs message within the entry; returns this. */
		public LogEntry message(String message) {
			log('|', message);
			return this;
		}

		/** Records cause, logged when the entry closes; returns this. */
		public synchronized LogEntry error(Throwable cause) {
			this.error = cause;
			return this;
		}

		/** Logs the end of the entry; later calls do nothing. */
		@Override
		public void close() {
			synchronized (this) {
				if (closed) {
					return;
				}
				closed = true;
			}
			log('<', null);
			if (stack != null) {
				stack.remove(this);
			}
		}
	}
}
