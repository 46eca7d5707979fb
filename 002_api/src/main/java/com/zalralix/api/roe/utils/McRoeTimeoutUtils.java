/*
 * Wraps positive second counts for timeouts and poll intervals in small immutable value types,
 * each with its own checked exception for rejected values. Each type checks its value in a private
 * constructor reached through static factories, which turn any failure of the positivity check
 * into that type's checked exception. An optional-input factory skips the check when no value is
 * given. Helpers pick the smallest timeout and the largest poll interval among optional values,
 * and equality and hashing depend on the stored number alone.
 */
package com.zalralix.api.roe.utils;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

import java.util.Arrays;
import java.util.Optional;

public final class McRoeTimeoutUtils {

	private McRoeTimeoutUtils() {
	}

	/*
	 * Timeout seconds
	 */

	public static final class McCannotConstructTimeout extends Exception {

		private static final long serialVersionUID = 6178313822464984040L;

		public McCannotConstructTimeout(String message) {
			super(message);
		}

		public McCannotConstructTimeout(Throwable t) {
			super(t);
		}

	}

	public static final class McRoeTimeoutSeconds extends McRoeBase {

		/**
		 * Always greater than zero once construction succeeds, because the constructor rejects
		 * zero and negative values.
		 */
		private final int timeoutSeconds;

		private static void check(int timeoutSeconds) {
			McAssert.assertTrue(timeoutSeconds > 0, "Timeout seconds must be > 0, is {}", timeoutSeconds);
		}

		/**
		 * Returns true so it can sit inside an assert statement, which means this re-check runs
		 * only when assertions are enabled.
		 */
		private boolean invariant() {
			check(this.timeoutSeconds);
			return true;
		}

		public static McRoeTimeoutSeconds timeout(int timeoutSeconds) throws McCannotConstructTimeout {
			return new McRoeTimeoutSeconds(timeoutSeconds);
		}

		/**
		 * An undefined input yields none without any check; a defined one is checked and may
		 * throw, so a defined 0 raises McCannotConstructTimeout.
		 */
		public static MiOpt<McRoeTimeoutSeconds> timeout(MiOpt<Integer> timeoutSeconds) throws McCannotConstructTimeout {
			return timeoutSeconds.isDefined() ?
					McOpt.opt(new McRoeTimeoutSeconds(timeoutSeconds.get())) :
					McOpt.none();
		}

		/**
		 * Undefined entries are ignored, and an empty argument list or one holding only undefined
		 * entries returns none; for the inputs none, 30 and 10 the result is the optional holding
		 * 10.
		 */
		@SafeVarargs
		public static MiOpt<McRoeTimeoutSeconds> minTimeout(MiOpt<McRoeTimeoutSeconds>... timeouts) {
			if (timeouts.length > 0) {
				// Comparing by subtraction cannot overflow here because every stored value is
				// positive, so the difference of any two of them fits in an int.
				final Optional<MiOpt<McRoeTimeoutSeconds>> minTimeout =
						Arrays.stream(timeouts).filter(timeout -> timeout.isDefined()).min((timeout1, timeout2) -> timeout1.get().getTimeoutSeconds() - timeout2.get().getTimeoutSeconds());
				if (minTimeout.isPresent()) {
					return minTimeout.get();
				}
			}
			return McOpt.none();
		}

		private McRoeTimeoutSeconds(int timeoutSeconds) throws McCannotConstructTimeout {
			// Catching Throwable turns whatever the check raises into the checked exception,
			// keeping only its message, so callers handle one declared type.
			try {
				check(timeoutSeconds);
			} catch (Throwable t) {
				throw new McCannotConstructTimeout(t.getMessage());
			}
			this.timeoutSeconds = timeoutSeconds;
			assert invariant();
		}

		public int getTimeoutSeconds() {
			return this.timeoutSeconds;
		}

		@Override
		public int hashCode() {
			// Depends only on the number, so for 10 the hash is 31 * 1 + 10 = 41, which keeps it
			// consistent with equals.
			final int prime = 31;
			int result = 1;
			result = prime * result + this.timeoutSeconds;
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
			// Comparing exact classes means only another McRoeTimeoutSeconds can be equal.
			if (getClass() != obj.getClass()) {
				return false;
			}
			McRoeTimeoutSeconds other = (McRoeTimeoutSeconds)obj;
			if (this.timeoutSeconds != other.timeoutSeconds) {
				return false;
			}
			return true;
		}

		/**
		 * Typed overload that delegates to equals, so a null argument returns false.
		 */
		public boolean equalsTS(McRoeTimeoutSeconds obj) {
			return equals(obj);
		}

	}

	/*
	 * Poll interval seconds
	 */

	public static final class McCannotConstructPollInterval extends Exception {

		private static final long serialVersionUID = 4978030979743950702L;

		public McCannotConstructPollInterval(String message) {
			super(message);
		}

		public McCannotConstructPollInterval(Throwable t) {
			super(t);
		}

	}

	public static final class McRoePollIntervalSeconds extends McRoeBase {

		private final int pollIntervalSeconds;

		private static void check(int pollIntervalSeconds) {
			McAssert.assertTrue(pollIntervalSeconds > 0, "Poll interval seconds must be > 0, is {}", pollIntervalSeconds);
		}

		private boolean invariant() {
			check(this.pollIntervalSeconds);
			return true;
		}

		public static McRoePollIntervalSeconds pollInterval(int pollIntervalSeconds) throws McCannotConstructPollInterval {
			return new McRoePollIntervalSeconds(pollIntervalSeconds);
		}

		public static MiOpt<McRoePollIntervalSeconds> pollInterval(MiOpt<Integer> pollIntervalSeconds) throws McCannotConstructPollInterval {
			return pollIntervalSeconds.isDefined() ?
					McOpt.opt(new McRoePollIntervalSeconds(pollIntervalSeconds.get())) :
					McOpt.none();
		}

		/**
		 * Mirrors minTimeout but selects the largest defined interval: for none, 5 and 20 the
		 * result holds 20, and the subtraction comparator stays in range because the values are
		 * positive.
		 */
		@SafeVarargs
		public static MiOpt<McRoePollIntervalSeconds> maxPollInterval(MiOpt<McRoePollIntervalSeconds>... pollintervals) {
			if (pollintervals.length > 0) {
				final Optional<MiOpt<McRoePollIntervalSeconds>> maxPollInterval =
						Arrays.stream(pollintervals).filter(pollinterval -> pollinterval.isDefined()).max((pollInterval1, pollInterval2) -> pollInterval1.get().getPollIntervalSeconds() - pollInterval2.get().getPollIntervalSeconds());
				if (maxPollInterval.isPresent()) {
					return maxPollInterval.get();
				}
			}
			return McOpt.none();
		}

		/**
		 * Follows the same checking path as the timeout constructor: a failed positivity check
		 * becomes McCannotConstructPollInterval carrying the original message.
		 */
		private McRoePollIntervalSeconds(int pollIntervalSeconds) throws McCannotConstructPollInterval {
			try {
				check(pollIntervalSeconds);
			} catch (Throwable t) {
				throw new McCannotConstructPollInterval(t.getMessage());
			}
			this.pollIntervalSeconds = pollIntervalSeconds;
			assert invariant();
		}

		public int getPollIntervalSeconds() {
			return this.pollIntervalSeconds;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.pollIntervalSeconds;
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
			McRoePollIntervalSeconds other = (McRoePollIntervalSeconds)obj;
			if (this.pollIntervalSeconds != other.pollIntervalSeconds) {
				return false;
			}
			return true;
		}

		public boolean equalsTS(McRoePollIntervalSeconds obj) {
			return equals(obj);
		}

	}

}
