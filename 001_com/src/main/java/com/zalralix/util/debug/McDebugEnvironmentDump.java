package com.zalralix.util.debug;

/**
 * Holds the hook through which debug tooling obtains a dump of the environment.
 */
public final class McDebugEnvironmentDump {

	/** Produces an environment dump. */
	public interface MiDebugEnvironmentDump {

		/** Dump text, indented by indentation and nested levels by indentationDelta more. */
		String getEnvironment(String indentation, String indentationDelta);
	}

	private static volatile MiDebugEnvironmentDump debugEnvironmentDump;

	private McDebugEnvironmentDump() {
	}

	/** Registers the dumper (replacing any previous one). */
	public static void setDebugEnvironmentDump(MiDebugEnvironmentDump dump) {
		debugEnvironmentDump = dump;
	}
}
