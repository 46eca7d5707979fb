/*
 * Three grouping modes as fixed flag pairs, with each constant overriding both abstract methods:
 * ALWAYS is groupable and collapsible, DYNAMIC is groupable only, and NEVER is neither.
 */
package com.zalralix.api.action;

public enum MeGroupingBehaviour {
	ALWAYS {
		@Override
		public boolean isCollapsible() {
			return true;
		}

		@Override
		public boolean isGroupable() {
			return true;
		}
	},
	DYNAMIC {
		@Override
		public boolean isCollapsible() {
			return false;
		}

		@Override
		public boolean isGroupable() {
			return true;
		}

	},
	NEVER {
		@Override
		public boolean isCollapsible() {
			return false;
		}

		@Override
		public boolean isGroupable() {
			return false;
		}
	};

	public abstract boolean isCollapsible();

	public abstract boolean isGroupable();
}
