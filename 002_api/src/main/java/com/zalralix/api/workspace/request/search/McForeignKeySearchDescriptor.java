/*
 * Carries the name of the foreign key used by a search request.
 */
package com.zalralix.api.workspace.request.search;

import com.zalralix.util.MiKey;

public class McForeignKeySearchDescriptor {

	private final MiKey foreignKeyName;

	public McForeignKeySearchDescriptor(final MiKey foreignKeyName) {
		this.foreignKeyName = foreignKeyName;
	}

	public MiKey getForeignKeyName() {
		return foreignKeyName;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The output is the fixed prefix followed by the key's asString value.
		sb.append("McForeignKeySearchDescriptor: ").append(foreignKeyName.asString());
		return sb.toString();
	}
}
