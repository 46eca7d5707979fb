package com.zalralix.api.restrictions;

public abstract class McAbstractRestriction implements MiRestriction
{

	private static final long serialVersionUID = 1L;

	@Override
	// we need to revoke the default Object equals to invoke the TS variant
	public final boolean equals(Object other)
	{
		if(other == this) {
			return true;
		}
		else if(other instanceof MiRestriction) {
			return equalsTS((MiRestriction)other);
		}
		else {
			return false;
		}
	}

	// subclasses need to implement this method
	@Override
	public abstract int hashCode();
}
