package com.zalralix.util.listener;

/**
 * Change payload carrying the old and the new value.
 */
public class McValueChange<T> implements MiChange {

	private final T oldValue;
	private final T newValue;

	public McValueChange(final T oldValue, final T newValue) {
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public T getNewValue() {
		return this.newValue;
	}

	@Override
	public String toString() {
		return "McValueChange [" + this.oldValue + " -> " + this.newValue + "]";
	}
}
