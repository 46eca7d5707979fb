/*
 * Identifies a dialog lock by one string: two locks are equal exactly when their strings are
 * equal, null included, and toString returns that string.
 */
package com.zalralix.api.data.panevalue;

import java.io.Serializable;

import org.eclipse.core.runtime.Platform;

public class McDialogLock implements MiContainerPaneLock, Serializable {
	private static final long serialVersionUID = 1L;
	private final String hll;

	public McDialogLock(final String hll) {
		this.hll = hll;
	}

	@Override
	public String toString() {
		return this.hll;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.hll == null ? 0 : this.hll.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		// Exact classes are compared, so an instance of a subclass never equals a plain
		// McDialogLock.
		if(getClass() != obj.getClass()) return false;
		final McDialogLock other = (McDialogLock)obj;
		if(this.hll == null) {
			if(other.hll != null) return false;
		}
		else if(!this.hll.equals(other.hll)) return false;
		return true;
	}

	/**
	 * Requests for McDialogLock itself are answered with this instance without consulting the
	 * platform.
	 */
	@SuppressWarnings("rawtypes")
	public Object getAdapter(final Class adapter) {
		if(adapter.equals(McDialogLock.class)) return this;
		// other adapters are looked up through the platform adapter manager
		final Object o = Platform.getAdapterManager().getAdapter(this, adapter);
		if(o != null) return o;
		// no adapter available
		return null;
	}

}
