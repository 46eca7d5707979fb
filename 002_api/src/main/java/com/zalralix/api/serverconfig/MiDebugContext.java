/*
 * Declares a closable debug context that exposes a key and optional values, with static entry
 * points that only delegate to McDebugConfiguration.
 */
package com.zalralix.api.serverconfig;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public interface MiDebugContext extends AutoCloseable {

	public static final MiKey PRINCIPAL_NAME_KEY = McKey.key("principal-name");
	public static final MiKey CLIENT_NAME_KEY = McKey.key("client-name");
	public static final MiKey THREAD_NAME_KEY = McKey.key("thread-name");

	public MiKey key();

	public MiOpt<String> get(final MiKey key);

	/**
	 * Redeclared without a throws clause, so try-with-resources on a context needs no catch for
	 * checked exceptions.
	 */
	@Override
	public void close();


	// PUBLIC METHODS

	public static boolean isEnabled() {
		return McDebugConfiguration.isEnabled();
	}

	public static MiDebugContext addContext(final MiKey key, final String format, final Object... args) {
		return McDebugConfiguration.addContext(key, format, args);
	}

	public static MiDebugContext defaultContext() {
		return McDebugConfiguration.defaultContext();
	}

}
