/*
 * Maps named debug loggers to per-component sets of test mask numbers, and turns a logger name
 * plus a level string into those masks. Each constant either carries a positive component ID or,
 * with none, lists other constants it inherits from. A static block fills a shared registry keyed
 * by logger name and level. toTestMasks looks up the requested logger and gathers the masks for
 * each named level and every less verbose level. It also adds the inherited loggers' masks and
 * accepts bare numbers as extra masks for loggers that have an ID.
 */
package com.zalralix.api.serverconfig;

import static com.zalralix.util.McOpt.none;
import static com.zalralix.util.McOpt.opt;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public enum MeDebugLogger {

    /**
     * Constants built with an int get that number as their component ID; those built from other
     * constants get no ID and only inherit, so fromId never returns them.
     */
    DEFAULT(1),                         // general debugging
    MSL(6),
    SQL(9),
    TDH(12),
    XMQL(21),
    ROE(22),
    MIR(24),
    ACM(26),
    DSS(27),
    TRANSLATIONS(28),
    DATABASE(SQL),
    ANALYZER(XMQL, ROE, MIR),
    DICT(TRANSLATIONS),
	;

	/**
	 * Declaration order matters because levels() works on ordinals: each level implies every level
	 * between it and OFF, OFF itself excluded.
	 */
	enum Level {
		OFF, ERROR, INFO, DEBUG, TRACE;

		/**
		 * Matches the name case-insensitively; an unknown name yields none instead of an
		 * exception.
		 */
		static MiOpt<Level> fromString(String level) {
			try {
				return opt(Level.valueOf(level.toUpperCase()));
			} catch(IllegalArgumentException e) {
				return none();
			}
		}
	}

	private final MiOpt<Integer> componentId;

	public MiOpt<Integer> getComponentId() {
		return componentId;
	}

	/**
	 * Holds the constants passed to the varargs constructor; toTestMasks follows it one step only,
	 * so an inherited logger's own inherited loggers are not consulted.
	 */
	private final MiSet<MeDebugLogger> inheritedLoggers = McTypeSafe.hashSet();

	public MiSet<MeDebugLogger> getInheritedLoggers() {
		return McTypeSafe.unmodifiableSet(inheritedLoggers);
	}

	MeDebugLogger(final MeDebugLogger... loggers) {
		componentId = none();
		inheritedLoggers.addAll(Arrays.asList(loggers));
	}

	/**
	 * A zero or negative id is stored as none, so such a constant behaves like one without a
	 * component ID.
	 */
	MeDebugLogger(final int id) {
		componentId = id > 0 ? opt(id) : none();
	}

	/**
	 * Tries the constant name case-insensitively first, then a numeric component ID, so "sql" and
	 * "9" both give SQL; anything else, or a number no constant carries, gives none.
	 */
	public static MiOpt<MeDebugLogger> fromString(final String logger) {
		try {
			return opt(valueOf(logger.toUpperCase()));
		} catch(final IllegalArgumentException e1) {
			try {
				return fromId(Integer.parseInt(logger));
			} catch(final NumberFormatException e2) {
				return none();
			}
		}
	}

	public static MiOpt<MeDebugLogger> fromId(final int id) {
		for(final MeDebugLogger debugLogger : values()) {
			if(opt(id).equalsTS(debugLogger.componentId)) {
				return opt(debugLogger);
			}
		}
		return none();
	}

	/**
	 * Maps a component ID to a sorted set of test masks; adding to an existing ID merges into its
	 * set, so duplicates collapse.
	 */
	public static class TestMasks {

		private final MiMap<Integer, MiSet<Integer>> map = McTypeSafe.hashMap();

		void add(final Integer componentId, final Iterable<Integer> testMasks) {
			map.computeIfAbsent(componentId, cid -> McTypeSafe.<Integer> treeSet()).addAll(testMasks);
		}

		void add(final Integer componentId, final Integer... testMasks) {
			add(componentId, Arrays.asList(testMasks));
		}

		/**
		 * Unions every entry of other into this map; used to combine results from several levels
		 * and loggers.
		 */
		void add(final TestMasks other) {
			other.map.entrySetTS().forEach(e -> add(e.getKey(), e.getValue()));
		}

		Set<Integer> getIds() {
			return getMap().keySet();
		}

		public MiMap<Integer, MiSet<Integer>> getMap() {
			return McTypeSafe.unmodifiableMap(map);
		}

		@Override
		public String toString() {
			return map.toString();
		}

	}

	private static class Loggers {

		/**
		 * Keyed by "NAME:LEVEL" strings from loggerKey, so each logger and level pair holds its
		 * own TestMasks.
		 */
		private final MiMap<MiKey, TestMasks> map = McTypeSafe.hashMap();

		public void put(final MeDebugLogger logger, final Level level, final Integer componentId, final Integer... testMasks) {
			final MiKey key = loggerKey(logger, level);
			map.computeIfAbsent(key, k -> new TestMasks()).add(componentId, testMasks);
		}

		/**
		 * Builds a fresh TestMasks from the requested level plus all less verbose ones. For
		 * example, SQL at DEBUG merges the DEBUG, INFO and ERROR entries into {9=[2, 3, 4, 5, 6,
		 * 7, 8, 10, 11]}, while OFF yields an empty result.
		 */
		public TestMasks get(final MeDebugLogger logger, final Level level) {
			final TestMasks tm = new TestMasks();
			for(final Level nextLevel : levels(level)) {
				final MiKey key = loggerKey(logger, nextLevel);
				map.getOptTS(key).ifDefined(nextTm -> tm.add(nextTm));
			}
			return tm;
		}

		@Override
		public String toString() {
			return map.toString();
		}

		/**
		 * Convenience method that creates an iterable enumerating the
		 * specified log level and all less verbose log levels.
		 */
		private static Iterable<Level> levels(final Level last) {
			final Level[] values = Level.values();
			final List<Level> levels = new LinkedList<>();
			// Stops above ordinal 0 so OFF is never included; for DEBUG (ordinal 3) the list is
			// DEBUG, INFO, ERROR.
			for(int ordinal = last.ordinal(); ordinal > 0; ordinal--) {
				levels.add(values[ordinal]);
			}
			return levels;
		}

		/**
		 * Convenience method that creates a map key given the specified logger and level.
		 */
		private static MiKey loggerKey(final MeDebugLogger logger, final Level level) {
			return McKey.key(logger.name()).concat(":").concat(level.name());
		}

	}

	private static final Loggers loggers = new Loggers();

	/**
	 * Calls get() on the component ID, so only constants that have an ID can be registered here.
	 */
	private static void add(final MeDebugLogger component, final Level level, final Integer... masks) {
		loggers.put(component, level, component.componentId.get(), masks);
	}

	static {
		// The loggers field is declared above this block, so it exists before registration, and
		// all of it finishes when the enum class initializes, before any toTestMasks call.
		add(DEFAULT, Level.DEBUG, 1);
		add(MSL, Level.INFO, 1, 2);
		add(MSL, Level.DEBUG, 3, 4);
		add(MSL, Level.TRACE, 5, 6, 7, 8, 20, 21);
		add(SQL, Level.INFO, 2, 4, 5, 7, 8);
		add(SQL, Level.DEBUG, 3, 6, 10, 11);
		add(SQL, Level.TRACE, 9, 20);
		add(TDH, Level.DEBUG, 1);
		add(XMQL, Level.DEBUG, 1);
		add(XMQL, Level.TRACE, 2, 3);
		add(ROE, Level.DEBUG, 1);
		add(ROE, Level.TRACE, 2);
		add(MIR, Level.DEBUG, 1);
		add(ACM, Level.DEBUG, 1);
		add(DSS, Level.DEBUG, 1);
		add(TRANSLATIONS, Level.ERROR, 2);
		add(TRANSLATIONS, Level.DEBUG, 1);
	}


	/**
	 * Throws IllegalArgumentException for an unknown logger, for a token that is neither a level
	 * nor an integer, and for a numeric token on a logger without a component ID.
	 */
	public static TestMasks toTestMasks(final String logger, final String levels) throws IllegalArgumentException {
		final MiOpt<MeDebugLogger> optDebugLogger = fromString(logger);
		if(optDebugLogger.isNone()) {
			throw new IllegalArgumentException("Invalid debug logger name: " + logger);
		}
		final MeDebugLogger debugLogger = optDebugLogger.get();
		final TestMasks testMasks = new TestMasks();
		// Each whitespace-separated token is handled on its own; for example, "info 15" for SQL
		// gives the INFO and ERROR masks plus mask 15, i.e. {9=[2, 4, 5, 7, 8, 15]}.
		for(final String level : levels.split("\\s+")) {
			final MiOpt<Level> loggerLevel = Level.fromString(level);
			if(loggerLevel.isDefined()) {
				testMasks.add(loggers.get(debugLogger, loggerLevel.get()));
				// Inherited loggers are looked up at the same level, so DATABASE at DEBUG returns
				// SQL's masks even though DATABASE itself has no registered entries.
				for(final MeDebugLogger inheritedLogger : debugLogger.inheritedLoggers) {
					testMasks.add(loggers.get(inheritedLogger, loggerLevel.get()));
				}
			} else {
				try {
					final Integer testMask = Integer.parseInt(level);
					if(!debugLogger.componentId.isDefined()) {
						throw new IllegalArgumentException(String.format(
							"Cannot set test mask (%s) for logger %s without a component ID. Set a log level instead", level, debugLogger));
					}
					// A bare number is added as a mask directly, without going through the level
					// registry.
					testMasks.add(debugLogger.componentId.get(), testMask);
				} catch(final NumberFormatException e) {
					throw new IllegalArgumentException(String.format(
						"Invalid logger level (%s) for debug logger %s", level, debugLogger));
				}
			}
		}
		return testMasks;
	}

}
