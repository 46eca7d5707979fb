/*
 * Wraps a JNA Sspi.CredHandle with initialize and dispose calls.
 */
package com.zalralix.api.security.sspi;

import com.sun.jna.platform.win32.Sspi;

public interface MiWindowsCredentialsHandle {
	void initialize();
	void dispose();
	Sspi.CredHandle getHandle();
}
