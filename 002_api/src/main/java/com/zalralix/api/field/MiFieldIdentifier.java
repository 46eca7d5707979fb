/*
 * Contract for comparable field identifiers; equals is deprecated in favour of the typed equalsTS.
 */
package com.zalralix.api.field;

public interface MiFieldIdentifier extends Comparable<MiFieldIdentifier>
{
	int getOrderingValue();
	boolean equalsTS(MiFieldIdentifier that);
	@Deprecated
	@Override
	boolean equals(Object o);
	@Override
	int hashCode();
}
