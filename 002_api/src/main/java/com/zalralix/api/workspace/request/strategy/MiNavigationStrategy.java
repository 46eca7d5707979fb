/*
 * Pairs navigation properties with a source of focus strategies. getNavigationCommand returns the
 * command for the mounted or unmounted case, and callers can add strategies of higher priority.
 */
package com.zalralix.api.workspace.request.strategy;

import java.util.Collection;

public interface MiNavigationStrategy {
	MiNavigationProperties getNavigationProperties();

	void addHigherPrioritizedFocusStrategies(Collection<MiFocusStrategy> strategies);

	MiNavigationCommand getNavigationCommand(boolean mounted);

	Iterable<MiFocusStrategy> getFocusStrategies();
}
