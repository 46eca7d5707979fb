/*
 * Serializable pair of a database's short key and display name, as the server lists them. Two
 * infos are equal only when both fields match, while the hash uses the key alone.
 */
package com.zalralix.api.connection;

import com.zalralix.util.MiKey;

import java.io.Serializable;

/**
 * One database installed on the server, as listed by MiServerApi.getInstalledDatabases.
 */
public final class McDatabaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MiKey databaseShortname;
	private final String name;

	/**
	 * hashCode, equals and toString all dereference both fields, so callers are expected to pass
	 * non-null values.
	 */
	public McDatabaseInfo(final MiKey databaseShortname, final String name) {
		this.databaseShortname = databaseShortname;
		this.name = name;
	}

	public MiKey getDatabaseShortname() {
		return this.databaseShortname;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public int hashCode() {
		// Hashing the shortname alone stays consistent with equals, which also compares it. Two
		// infos with the same shortname but different names share a hash and are still unequal.
		return this.databaseShortname.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McDatabaseInfo)) {
			return false;
		}
		final McDatabaseInfo other = (McDatabaseInfo)obj;
		return this.databaseShortname.equals(other.databaseShortname) && this.name.equals(other.name);
	}

	@Override
	public String toString() {
		return "McDatabaseInfo [shortname=" + this.databaseShortname.asString() + ", name=" + this.name + "]";
	}

}
