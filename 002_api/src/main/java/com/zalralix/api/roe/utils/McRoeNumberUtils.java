/*
 * Wraps a non-negative long count in a value object that is built through count factories, with an
 * optional variant for MiOpt input. The constructor checks the range and turns any failure into
 * McCannotConstructCount, and equality compares only the stored long.
 */
package com.zalralix.api.roe.utils;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

/**
 * <p>
 * ROE Number Utils
 * </p>
 */
public final class McRoeNumberUtils {

	private McRoeNumberUtils() {}

	/**
	 * Carries only the message of whatever the range check threw.
	 */
	public static final class McCannotConstructCount extends Exception {
		private static final long serialVersionUID = -4096115707767344168L;

		public McCannotConstructCount(String message) {
			super(message);
		}

		public McCannotConstructCount(Throwable t) {
			super(t);
		}
	}

	public static final class McRoeCount extends McRoeBase {
		private final long count;

		/**
		 * Rejects negatives, so -1 fails and 0 passes.
		 */
		private static void check(long count) {
			McAssert.assertTrue(count >= 0, "Count must be >= 0, is {}", count);
		}

		private boolean invariant() {
			check(this.count);
			return true;
		}

		public static McRoeCount count(long count) throws McCannotConstructCount {
			return new McRoeCount(count);
		}

		/**
		 * Returns none for an undefined input without constructing anything.
		 */
		public static MiOpt<McRoeCount> count(MiOpt<Long> count) throws McCannotConstructCount {
			return count.isDefined() ? McOpt.opt(new McRoeCount(count.get())) : McOpt.none();
		}

		/**
		 * The check runs before the assignment, so a negative value is never stored.
		 */
		private McRoeCount(long count) throws McCannotConstructCount {
			try {
				check(count);
			} catch (final Throwable t) {
				throw new McCannotConstructCount(t.getMessage());
			}
			this.count = count;
			assert invariant();
		}

		public long getCount() {
			return this.count;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Folds the high 32 bits into the low 32 bits; for count 5 the result is 31 * 1 + 5 =
			// 36.
			result = prime * result + (int) (this.count ^ (this.count >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			McRoeCount other = (McRoeCount) obj;
			if (this.count != other.count) {
				return false;
			}
			return true;
		}

		public boolean equalsTS(McRoeCount obj) {
			return equals(obj);
		}

	}

}
