package com.zalralix.util.listener;

/**
 * Identity of a kind of change, compared by identity; C is the type of the change payload.
 */
public abstract class McAbstractChangeId<C extends MiChange> {

	private final String name;

	protected McAbstractChangeId(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
