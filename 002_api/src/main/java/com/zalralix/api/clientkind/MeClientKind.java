/*
 * Lists the client kinds, each with a fixed integer code. The codes run from -1 for the undefined
 * kind through 0 to 10, and getKind reads a code back.
 */
package com.zalralix.api.clientkind;

public enum MeClientKind {
	UNDEFINED_CLIENT_KIND(-1),
	MAC_CLIENT_KIND(0),
	WIN_CLIENT_KIND(1),
	JAVA_CLIENT_KIND(2),
	WEBDAEMON_KIND(3),
	BATCHJOB_KIND(4),
	MSCRIPT_CLIENT_KIND(5),
	SERVER_KIND(6),
	SQLTOOL_KIND(7),
	TEMP_LOGIN_USER_KIND(8),
	RPC_SERVICE_KIND(9),
	RPC_CLIENT_KIND(10),
	;

	private final int kind;

	private MeClientKind(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}
}
