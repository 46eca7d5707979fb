package com.zalralix.api.security;

/**
 * Encapsulates information on what to do with any network principal in the container.
 */
public final class McNetworkResolveMode implements McLoginModules.MiLoginModuleParameter {

	/**
	 * Whether a network principal found in the container starts a new session or is only resolved.
	 */
	public static enum MeNetworkResolveMode {
		CREATE_SESSION,
		RESOLVE
	}

	private final MeNetworkResolveMode networkResolveMode;

	public McNetworkResolveMode(final MeNetworkResolveMode resolveMode) {
		networkResolveMode = resolveMode;
	}

	public MeNetworkResolveMode getNetworkResolveMode() {
		return networkResolveMode;
	}

}
