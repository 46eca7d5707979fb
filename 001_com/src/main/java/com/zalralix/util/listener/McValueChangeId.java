package com.zalralix.util.listener;

/**
 * Change id whose payload is a McValueChange.
 */
public class McValueChangeId<T> extends McAbstractChangeId<McValueChange<T>> {

	public McValueChangeId(final String name) {
		super(name);
	}
}
