/*
 * Declares a JNA Sspi security context exposing its package, principal, token and handle.
 */
package com.zalralix.api.security.sspi;

import com.sun.jna.platform.win32.Sspi;

public interface MiWindowsSecurityContext {
	String getSecurityPackage();
	String getPrincipalName();
	/**
	 * Takes a previous context handle and token, plus a target name.
	 */
	void initialize(Sspi.CtxtHandle continueCtx, Sspi.SecBufferDesc continueToken, String targetName);
	void dispose();
	boolean getContinue();
	byte[] getToken();
	Sspi.CtxtHandle getHandle();
}
