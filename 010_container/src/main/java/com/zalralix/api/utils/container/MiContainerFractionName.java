/*
 * Fraction of a container name that can be matched against a full container name and is compared
 * with equalsTS.
 */
package com.zalralix.api.utils.container;

public interface MiContainerFractionName extends MiBaseContainerName {
	boolean isLike(MiContainerName containerName);

	boolean equalsTS(MiContainerFractionName container);

	@Deprecated
	// Please use 'equalsTS'
	@Override
	boolean equals(Object obj);

	@Override
	int hashCode();
}
