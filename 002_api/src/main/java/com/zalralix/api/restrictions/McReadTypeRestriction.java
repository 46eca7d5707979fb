package com.zalralix.api.restrictions;

import com.zalralix.api.pane.MeReadType;

/**
 * Restricts a pane to the record at a read position (first, last, next or previous) rather than
 * to given key values.
 */
public class McReadTypeRestriction extends McAbstractRestriction implements MiRestriction
{

	private static final long serialVersionUID = 1;
	private final MeReadType readType;

	public McReadTypeRestriction(MeReadType readType)
	{
		this.readType = readType;
	}

	public MeReadType getReadType()
	{
		return readType;
	}

	@Override
	public boolean equalsTS(MiRestriction other)
	{
		if(other == this) {
			return true;
		}
		else if(other instanceof McReadTypeRestriction) {
			return readType == ((McReadTypeRestriction)other).readType;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return 31 + ((readType == null) ? 0 : readType.hashCode());
	}
}
