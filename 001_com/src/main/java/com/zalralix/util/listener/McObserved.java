package com.zalralix.util.listener;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base implementation of MiObserved with a thread-safe set of listeners.
 */
public abstract class McObserved implements MiObserved {

	private final CopyOnWriteArraySet<MiListener> listeners = new CopyOnWriteArraySet<MiListener>();

	public McObserved() {
		// no listeners yet
	}

	@Override
	public void addListener(final MiListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(final MiListener listener) {
		this.listeners.remove(listener);
	}

	/** Notifies the listeners of a change without payload. */
	protected void fireSimpleChanged(final McSimpleChangeId id) {
		fire(Collections.<McAbstractChangeId<?>, MiChange> singletonMap(id, McSimpleChangeId.SIMPLE_CHANGE));
	}

	/** Notifies the listeners of a value change from oldValue to newValue. */
	protected <T> void fireValueChanged(final McValueChangeId<T> id, final T oldValue, final T newValue) {
		fire(Collections.<McAbstractChangeId<?>, MiChange> singletonMap(id, new McValueChange<T>(oldValue, newValue)));
	}

	private void fire(final Map<McAbstractChangeId<?>, MiChange> changes) {
		for(final MiListener listener : this.listeners) {
			listener.changed(changes);
		}
	}
}
