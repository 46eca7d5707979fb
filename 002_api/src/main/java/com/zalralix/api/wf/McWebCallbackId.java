/*
 * Identifier for a web callback built on McBaseIdentifier, with one shared undefined instance and
 * with equality and hashing that depend only on the ordering value from the base class.
 */
package com.zalralix.api.wf;

import com.zalralix.util.McBaseIdentifier;

public final class McWebCallbackId extends McBaseIdentifier {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared sentinel, reached through undefined(); toString checks by reference, so only this
	 * instance prints as UNDEFINED.
	 */
	private static final McWebCallbackId UNDEFINED = new McWebCallbackId(false);

	private McWebCallbackId(boolean defined){
		super(defined);
	}
	public static McWebCallbackId undefined(){
		return UNDEFINED;
	}

	public McWebCallbackId() {
		super();
	}

	public McWebCallbackId(int value) {
		super(value);
	}

	@Override
	public String toString() {
		if(this == UNDEFINED){
			return "WebCallbackId [UNDEFINED]";
		}else{
			return "WebCallbackId [value=" + getOrderingValue() + "]";
		}
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(getOrderingValue()).hashCode();
	}

	@Override
	@Deprecated
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (obj == this) { return true; }
		if (obj.getClass() != getClass()) { return false; }
		McWebCallbackId rhs = (McWebCallbackId) obj;
		return equalsTS(rhs);
	}

	public boolean equalsTS(McWebCallbackId other) {
		// Ids with the same ordering value are equal, matching hashCode.
		if(other.getOrderingValue() == getOrderingValue()) {
			return true;
		}else {
			return false;
		}
	}
}
