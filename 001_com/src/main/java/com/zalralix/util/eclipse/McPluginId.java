package com.zalralix.util.eclipse;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * MiPluginId over the id string; ids are compared exactly (case-sensitively). The empty id is
 * the undefined one.
 */
public final class McPluginId implements MiPluginId {
	private static final long serialVersionUID = 1L;

	private static final MiPluginId UNDEFINED = new McPluginId("");

	private final String id;

	private McPluginId(String id) {
		this.id = id;
	}

	/** Id from string; null or empty gives the undefined id. */
	public static MiPluginId create(String id) {
		return ((id == null) || id.isEmpty()) ? UNDEFINED : new McPluginId(id);
	}

	public static MiPluginId undefined() {
		return UNDEFINED;
	}

	@Override
	public String asString() {
		return id;
	}

	@Override
	public MiKey asKey() {
		return McKey.key(id);
	}

	@Override
	public boolean isDefined() {
		return !id.isEmpty();
	}

	@Override
	public boolean equalsTS(MiPluginId other) {
		return equals(other);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof McPluginId) && id.equals(((McPluginId)obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
