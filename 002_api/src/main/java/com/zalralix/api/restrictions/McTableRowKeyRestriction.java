/*
 * Pairs a row number with an optional pane restriction, which may be null or itself another row
 * restriction, forming a chain. getBasePaneRestriction walks that chain down to its first link
 * that is not a row restriction.
 */
package com.zalralix.api.restrictions;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * McTableRowKeyRestriction
 *
 */
public final class McTableRowKeyRestriction implements MiKeyRestriction
{

	private static final long serialVersionUID = 1;
	private final MiRestriction paneRestriction;
	private final int rowNumber;

	public McTableRowKeyRestriction(MiRestriction paneRestriction, int rowNumber)
	{
		this.paneRestriction = paneRestriction;
		this.rowNumber = rowNumber;
	}

	public MiOpt<MiRestriction> getPaneRestriction()
	{
		return McOpt.opt(paneRestriction);
	}

	public MiOpt<MiRestriction> getBasePaneRestriction()
	{
		if((paneRestriction == null) || (!(paneRestriction instanceof McTableRowKeyRestriction))) {
			return getPaneRestriction();
		}
		else {
			// The recursion unwraps nested row restrictions: row 2 inside row 5 inside a query
			// restriction yields that query restriction, and a null link yields an empty option.
			return ((McTableRowKeyRestriction)paneRestriction).getBasePaneRestriction();
		}
	}

	public int getRowNumber()
	{
		return rowNumber;
	}

	@Override
	public boolean equalsTS(MiRestriction other)
	{
		if(other == this) {
			return true;
		}
		else if(other instanceof McTableRowKeyRestriction) {
			final McTableRowKeyRestriction otherRestriction = (McTableRowKeyRestriction)other;
			// Pane restrictions are compared by identity rather than equalsTS, so two rows are
			// equal only if they share the same pane restriction instance.
			if((rowNumber == otherRestriction.rowNumber) && paneRestriction == otherRestriction.paneRestriction) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((paneRestriction == null) ? 0 : paneRestriction.hashCode());
		result = prime * result + rowNumber;
		return result;
	}

}
