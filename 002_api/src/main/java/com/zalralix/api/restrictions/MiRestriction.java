package com.zalralix.api.restrictions;

import java.io.Serializable;

/**
 * MiRestriction
 *
 */
public interface MiRestriction extends Serializable
{

	/**
	 * Type safe, contents based comparison of restrictions.
	 */
	boolean equalsTS(MiRestriction other);

	/** overridden to identify use of the wrong variant */
	@Deprecated
	@Override
	boolean equals(Object obj);
}
