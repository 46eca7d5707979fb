/*
 * Value type for a layout name, wrapping an MiKey that McNamespace normalizes on construction.
 * Factories accept a string, a key, an optional key or a container name, and undefined wraps an
 * undefined key. equals compares exact class and then keys through equalsTS, and hashCode uses
 * only the key. GLOBAL_DEFINITIONS is built once from a configuration setting.
 */
package com.zalralix.api.dialog;

import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McConfigurationUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public final class McLayoutName implements MiLayoutName, Serializable {
	
	/**
	 * Read once at class load from the setting "com.zalralix.client.layout-definitions", with
	 * "GlobalDefinitions" as the fallback.
	 */
	private static final MiKey GLOBAL_DEFINITIONS_KEY = McConfigurationUtil.getConfigurationSetting("com.zalralix.client.layout-definitions", "GlobalDefinitions");
	/**
	 * Static fields initialize in textual order, so GLOBAL_DEFINITIONS_KEY is already set when
	 * create runs here.
	 */
	public static final MiLayoutName GLOBAL_DEFINITIONS = create(GLOBAL_DEFINITIONS_KEY);
	
	private static final long serialVersionUID = 1L;

	private final MiKey ksName;

	private McLayoutName(MiKey ksName) {
		// Normalizing here means equals and hashCode always compare normalized keys.
		this.ksName = McNamespace.normalize(ksName);
	}

	private McLayoutName() {
		this(McKey.undefined());
	}

	public static MiLayoutName create(String sName) {
		return new McLayoutName(McKey.key(sName));
	}

	public static MiLayoutName create(MiOpt<MiKey> ksName) {
		// An empty option gives an undefined name without calling get on it.
		if (!ksName.isDefined())
			return undefined();
		return new McLayoutName(ksName.get());
	}

	public static MiLayoutName create(MiKey ksName) {
		return new McLayoutName(ksName);
	}

	public static MiLayoutName create(MiContainerName containerName) {
		return new McLayoutName(containerName.asKey());
	}

	public static MiLayoutName undefined() {
		// Returns a new instance on each call instead of a shared constant.
		return new McLayoutName();
	}

	@Override
	public boolean isDefined() {
		return ksName.isDefined();
	}

	// ############ Inspection ############

	@Override
	public MiKey asKey() {
		return ksName;
	}

	// ############ Output ############

	@Override
	public String toString() {
		return new StringBuilder().append("McLayoutName [name=").append(ksName.asString()).append("]").toString();
	}

	// ############ Equals & Hashcode ############

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the key, matching equals, which also compares only the key.
		result = prime * result + ((ksName == null) ? 0 : ksName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (obj == null)
			return false;
		else if (getClass() != obj.getClass())
			return false;
		final McLayoutName other = (McLayoutName) obj;
		if (ksName == null) {
			if (other.ksName != null)
				return false;
		} else if (!ksName.equalsTS(other.ksName))
			return false;
		return true;
	}

	@Override
	public boolean equalsTS(MiLayoutName that) {
		// Delegates to equals, so the same key and class rules apply.
		return this.equals(that);
	}

}
