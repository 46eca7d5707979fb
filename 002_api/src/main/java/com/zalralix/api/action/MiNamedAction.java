/*
 * Actions identified by a model-name key; isLike compares two actions by those keys through
 * equalsTS.
 */
package com.zalralix.api.action;

import com.zalralix.util.MiKey;

public interface MiNamedAction {
	MiKey getModelName();

	default boolean isLike(final MiNamedAction modelAction) {
		return getModelName().equalsTS(modelAction.getModelName());
	}

	boolean hasModelName(MiKey name);

}
