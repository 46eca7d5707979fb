/*
 * Channel for command interaction: print output, report progress, prompt for a string, or ask for
 * a confirmation answered as a ConfirmationResponse.
 */
package com.zalralix.api;

public interface MiCommandStatus {

	public boolean isInteractive();

	public void output(String output);

	public void progress(String message, double progress);

	public String prompt(String message);

	public ConfirmationResponse confirmation(String message);

	public enum ConfirmationResponse {
		YES("y", "yes"),
		NO("n", "no"),
		YES_ALL("Y", "YES"),
		NO_ALL("N", "NO");

		private final String[] strings;

		ConfirmationResponse(final String... strings) {
			this.strings = strings;
		}

		public Object toBoolean() {
			switch (this) {
			case YES:
			case YES_ALL:
				return true;
			case NO:
			case NO_ALL:
			default:
				return false;
			}
		}

		@Override
		public String toString() {
			// Prints the first alias, so YES_ALL shows as Y.
			return strings[0];
		}

		/**
		 * Matching is exact and case-sensitive, so "y" gives YES but "Y" gives YES_ALL. Null or
		 * any other text throws IllegalArgumentException.
		 */
		public static ConfirmationResponse parse(final String str)
				throws IllegalArgumentException {
			for (final ConfirmationResponse response : values()) {
				for (final String string : response.strings) {
					if (string.equals(str)) {
						return response;
					}
				}
			}
			throw new IllegalArgumentException(String.format(
					"Invalid confirmation response: %s (expected one of: y/yes, n/no, Y/YES, N/NO)", str));
		}
	}

}
