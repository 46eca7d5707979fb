package com.zalralix.util.listener;

/**
 * Something that MiListeners can observe.
 */
public interface MiObserved {

	void addListener(MiListener listener);

	void removeListener(MiListener listener);
}
