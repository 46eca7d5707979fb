/*
 * Hands out integer identifiers from a static counter shared by the whole class, so identifiers
 * made in one run rise in creation order. Each identifier orders, hashes and compares equal by
 * that integer alone.
 */
package com.zalralix.api.field;

import java.io.Serializable;

public final class McFieldIdentifier implements MiFieldIdentifier, Serializable
{

	private static final long serialVersionUID = 1L;
	private static int nextId = 0;

	public static MiFieldIdentifier createId()
	{
		return new McFieldIdentifier();
	}

	private final int id;

	private McFieldIdentifier()
	{
		synchronized (McFieldIdentifier.class) {
			// Reading and incrementing happen inside the class-level lock, so two threads calling
			// createId at once do not read the same nextId. nextId is not volatile, so the lock
			// also makes each thread see the latest count.
			id = nextId++;
		}
	}

	@Override
	public int compareTo(MiFieldIdentifier otherIdentifier)
	{
		if(otherIdentifier == null) {
			return 1; // null is ordered before any identifier
		}
		int myOrderingValue = getOrderingValue();
		int otherIdentifiersOrderingValue = otherIdentifier.getOrderingValue();
		if(myOrderingValue == otherIdentifiersOrderingValue) {
			return 0;
		} else if(myOrderingValue < otherIdentifiersOrderingValue) {
			return -1;
		} else {
			return 1;
		}
	}

	@Override
	public int getOrderingValue()
	{
		return id;
	}

	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// For id 5 this gives 31 * 1 + 5 = 36. Like equalsTS, it depends only on id.
		result = PRIME * result + id;
		return result;
	}

	@Override
	public boolean equalsTS(MiFieldIdentifier that)
	{
		if(this == that) {
			return true;
		}
		if(that == null) {
			return false;
		}
		// Because of this class check, an identifier of another MiFieldIdentifier class is never
		// equal to this one, even when compareTo returns 0 for it.
		if(getClass() != that.getClass()) {
			return false;
		}
		if(id != that.getOrderingValue()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof McFieldIdentifier) {
			return equalsTS((McFieldIdentifier)o);
		} else {
			return false;
		}
	}

	@Override
	public String toString()
	{
		return new StringBuilder("McFieldIdentifier ").append(Integer.toString(id)).toString();
	}
}
