package com.zalralix.util.listener;

/**
 * Change id of a change without payload.
 */
public class McSimpleChangeId extends McAbstractChangeId<MiChange> {

	/** The payload sent with simple changes. */
	static final MiChange SIMPLE_CHANGE = new MiChange() {

		@Override
		public String toString() {
			return "SimpleChange";
		}
	};

	public McSimpleChangeId(final String name) {
		super(name);
	}
}
