package com.zalralix.api.connection;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;

import java.net.MalformedURLException;
import java.net.URL;

public class McServerConnectionInfo {

	public enum MeConnectionType {
		EMBEDDED, REMOTE;

		/**
		 * Gives EMBEDDED when the key is like socket or socket.test, and REMOTE for every other
		 * key.
		 */
		public static MeConnectionType getType(final MiKey typeName) {
			if (typeName.isLike("socket") || typeName.isLike("socket.test"))
				return MeConnectionType.EMBEDDED;
			else
				return MeConnectionType.REMOTE;
		}
	}

	private final MiKey connectionMethod; // e.g. socket
	private final MiKey address; // server host, stored without a leading "https://"
	private final int port;
	private final boolean useHttps;
	private final MiKey databaseShortname; // the alias

	private static final String HTTPS = "https://";

	public McServerConnectionInfo(final MiKey connectionMethod, final MiKey address, final int port, final MiKey databaseShortname) {
		this.connectionMethod = connectionMethod;
		if (address.startsWith(HTTPS)) {
			// replaceFirst takes a regular expression, but this prefix has no special characters,
			// so it matches literally.
			this.address = McKey.key(address.asString().replaceFirst(HTTPS, ""));
			useHttps = true;
		} else {
			this.address = address;
			useHttps = false;
		}
		this.port = port;
		this.databaseShortname = databaseShortname;
	}

	public MiKey getServerAddress() {
		return this.address;
	}

	public MiKey getSpecifiedServerAddress() {
		return McKey.key((this.useHttps() ? HTTPS : "") + getServerAddress().asString());
	}

	public int getServerPort() {
		return this.port;
	}

	public MiKey getConnectMethod() {
		return this.connectionMethod;
	}

	public MeConnectionType getConnectionType() {
		return MeConnectionType.getType(this.getConnectMethod());
	}

	public boolean useHttps() {
		return useHttps;
	}

	public URL getExternalBaseUrl() {
		try {
			return new URL(useHttps() ? "https" : "http", getServerAddress().asCanonical(), getServerPort(), "/");
		}
		catch (final MalformedURLException e) {
			// The checked MalformedURLException is rethrown as the error from McError.create, so
			// callers don't have to handle it.
			throw McError.create("Unexpected exception when constructing external base URL", e);
		}
	}

	public MiKey getDatabaseShortname() {
		return this.databaseShortname;
	}

	public boolean isConnectionConfigured() {
		// A defined address and a port of zero or more are enough here; isComplete also needs a
		// defined method and a defined alias.
		return this.address.isDefined() && (this.port >= 0);
	}

	public boolean isComplete() {
		return this.isConnectionConfigured() && this.connectionMethod.isDefined() && this.databaseShortname.isDefined();
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, and these must stay in step with equals for the
		// hash contract to hold.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.address == null) ? 0 : this.address.hashCode());
		result = prime * result + ((this.connectionMethod == null) ? 0 : this.connectionMethod.hashCode());
		result = prime * result + Integer.valueOf(this.port).hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final McServerConnectionInfo other = (McServerConnectionInfo) obj;
		// A null field matches only null, and a non-null field is compared with equalsTS.
		if (this.address == null) {
			if (other.address != null)
				return false;
		} else if (!this.address.equalsTS(other.address))
			return false;
		if (this.connectionMethod == null) {
			if (other.connectionMethod != null)
				return false;
		} else if (!this.connectionMethod.equalsTS(other.connectionMethod))
			return false;
		if (this.port != other.port)
			return false;
		return true;
	}

	public String toGUIString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(this.getSpecifiedServerAddress().asString() + ":" + this.port);
		return builder.toString();
	}

	@Override
	public String toString() {
		// Shows the stripped address and leaves out the https flag.
		final StringBuilder builder = new StringBuilder();
		builder.append("McServerConnectionInfo [address=");
		builder.append(this.address.asString());
		builder.append(", port=");
		builder.append(this.port);
		builder.append(", connectionMethod=");
		builder.append(this.connectionMethod.asString());
		builder.append(", databaseShortname=");
		builder.append(this.databaseShortname.asString());
		builder.append("]");
		return builder.toString();
	}
}
