/*
 * Serializable optional name that exposes a container name, its fraction name and a pane name. It
 * also gives a full key, the namespace, pane-type checks and typed equality through equalsTS.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptional;

import java.io.Serializable;

public interface MiContainerPaneName extends MiOptional, Serializable {
	@Override
	boolean isDefined();

	MiContainerName getContainerName();

	MiContainerFractionName getContainerFractionName();

	MiPaneName getPaneName();

	MiKey getFullName();

	MePaneType getPaneType();

	boolean isPaneType(MePaneType paneType);

	boolean equalsTS(MiContainerPaneName eqTS);

	@Deprecated
	// Please use 'equalsTS'
	@Override
	boolean equals(Object o);

	MiKey getNamespace();

	String asString();
}
