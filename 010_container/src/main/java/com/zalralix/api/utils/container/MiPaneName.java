/*
 * Serializable optional pane name with key and string forms and a pane type. It is compared with
 * equalsTS and matched against a container pane name by isLike.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptional;

import java.io.Serializable;

public interface MiPaneName extends MiOptional, Serializable {
	MiKey asKey();

	String asString();

	MePaneType getPaneType();

	boolean isPaneType(MePaneType paneType);

	@Deprecated
	// Please use 'equalsTS'
	@Override
	boolean equals(Object o);

	boolean equalsTS(MiPaneName eqTS);

	boolean isLike(MiContainerPaneName containerPaneName);
}
