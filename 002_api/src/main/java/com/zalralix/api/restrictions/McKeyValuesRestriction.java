/*
 * Restricts by a fixed set of key values, stored from the given map after createCopy and
 * asUnmodifiable. Two of these restrictions are equal when their key values match by content
 * through equalsTS. EMPTY is one shared instance whose key values are empty but not null.
 */
package com.zalralix.api.restrictions;

import com.zalralix.api.data.collection.McKeyValues;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiGenericDataValues;
import com.zalralix.api.data.collection.MiKeyValues;

/**
 * McKeyValuesRestriction
 *
 */
public class McKeyValuesRestriction extends McAbstractRestriction implements MiKeyRestriction
{

	private static final long serialVersionUID = 1;
	private final MiKeyValues keyValues;

	public static final McKeyValuesRestriction EMPTY = new McKeyValuesRestriction();

	public McKeyValuesRestriction(@SuppressWarnings("hiding") MiDataValueMap keyValues)
	{
		this.keyValues = McKeyValues.createCopy(keyValues).asUnmodifiable();
	}

	private McKeyValuesRestriction()
	{
		// empty, non-null key values
		this.keyValues = McKeyValues.keyValues();
	}

	public MiKeyValues getKeyValues()
	{
		return keyValues;
	}

	@Override
	public boolean equalsTS(MiRestriction other)
	{
		if(other == this) {
			return true;
		}
		else if(other instanceof McKeyValuesRestriction) {
			final McKeyValuesRestriction otherRestriction = (McKeyValuesRestriction)other;
			// This is a content comparison, so two separate restrictions built from equal maps
			// count as equal, while any other restriction type, including other key restrictions,
			// is unequal.
			return keyValues.equalsTS(otherRestriction.keyValues);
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
		// Both constructors assign keyValues, so the hash follows keyValues.hashCode(), which
		// keeps it in step with the content-based equalsTS.
		result = prime * result + ((keyValues == null) ? 0 : keyValues.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("KeyValuesRestriction(").append("keyValues=").append(keyValues).append(")").toString();
	}

}
