/*
 * Defines validated, value-style identifiers for reports, report templates, categories, runs, and
 * their combination. String-based ids inherit McRoeId, whose constructor validates the internal
 * string before the subclass constructor adds its own checks. McRunId and McReportRunsId are
 * composed from other ids instead of parsing text. Each constructor is private and reached through
 * static key factories, which return an MiOpt when given an MiOpt. A failed check surfaces as
 * McCannotConstructId. Every type defines equals and hashCode over its fields, so ids can serve as
 * map keys.
 */
package com.zalralix.api.roe.utils;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * <p>
 * Object-Oriented Identifiers
 * </p>
 */
public final class McRoeIdUtils {

	/**
	 * Only a holder for the nested types, so it cannot be instantiated.
	 */
	private McRoeIdUtils() {}

	/**
	 * Checked exception thrown by the McRoeId, McReportId, McReportTemplateId, McCategoryId and
	 * McRunId constructors; they pass on only the message of the caught Throwable, not the
	 * Throwable itself.
	 */
	public static final class McCannotConstructId extends Exception {
		private static final long serialVersionUID = -3509433859041766950L;

		public McCannotConstructId(String message) {
			super(message);
		}

		public McCannotConstructId(Throwable t) {
			super(t);
		}
	}

	/**
	 * Shared length bound: McRoeId and McReportId require a length strictly below it (at most 127
	 * characters), while McCategoryId allows up to 128.
	 */
	private static int MAX_ID_LENGTH = 128;

	/**
	 * Base for the string-backed ids: holds one validated internal string, and its equality
	 * depends on both that string and the concrete class.
	 */
	private static abstract class McRoeId extends McRoeBase {
		private final String internalId;

		/**
		 * Rejects null, empty, too long and all-whitespace values (for example "   " passes the
		 * empty test but fails the trim test), then requires that
		 * McStringDataValue.createServerLimited accepts the string; any Throwable from that call
		 * becomes an McAssert failure.
		 */
		private static void check(String internalId) {
			McAssert.assertNotNull(internalId);
			McAssert.assertFalse(internalId.isEmpty(), "'internalId' expected to be non-empty");
			McAssert.assertTrue(internalId.length() < MAX_ID_LENGTH, "'internalId' expected to be <= " + MAX_ID_LENGTH + " characters");
			McAssert.assertFalse(internalId.trim().isEmpty(), "'internalId' expected to contain at least one non-white space characters");
			// verify that internalId can be converted to a McStringDataValue
			try {
				McStringDataValue.createServerLimited(internalId);
			} catch (final Throwable t) {
				McAssert.fail("'internalId' ('{}') cannot be reliably converted to a server limited data value string", internalId);
			}
		}

		/**
		 * Returns true so it can sit inside an assert statement; the checks are repeated only when
		 * assertions are enabled.
		 */
		private boolean invariant() {
			check(this.internalId);
			return true;
		}

		/**
		 * Validation happens before the field is assigned, so a rejected string is never stored;
		 * any Throwable, including assertion failures, is rethrown as McCannotConstructId with
		 * only its message.
		 */
		private McRoeId(String internalId) throws McCannotConstructId {
			try {
				check(internalId);
			} catch (final Throwable t) {
				throw new McCannotConstructId(t.getMessage());
			}
			this.internalId = internalId;
			assert invariant();
		}

		protected String asInternalString() {
			return this.internalId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.internalId == null ? 0 : this.internalId.hashCode());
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
			// Exact class comparison makes a McReportId and a McReportTemplateId with the same
			// internal string unequal.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McRoeId other = (McRoeId) obj;
			if (this.internalId == null) {
				if (other.internalId != null) {
					return false;
				}
			} else if (!this.internalId.equals(other.internalId)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * <p>
	 * Identifies a report. The internal id has the form '&lt;user name&gt;.&lt;external id&gt;', where the external id may only contain the digits [0-9].
	 * </p>
	 */
	public static final class McReportId extends McRoeId {

		/**
		 * Allowed code points for the external part, stored as boxed Integers because check
		 * compares each codePoints() value against the set; with a single stream, reduce returns
		 * it unchanged.
		 */
		private static final MiSet<Integer> ALLOWED_CHARS_IN_EXTERNAL_REPORT_ID = McTypeSafe.convertSet(Stream
				.of(
						IntStream.rangeClosed(48, 57).boxed())
				.reduce(Stream::concat)
				.orElseGet(Stream::empty)
				.collect(Collectors.toSet()));

		private static final char SEPARATOR = '.';

		// e.g. internal = 'myname.0', external = '0'
		private final String externalReportId;

		/**
		 * Rules in order: external part non-empty and below MAX_ID_LENGTH, no ISO control
		 * characters in the internal id, every external code point in the allowed set, and the
		 * internal id ends with SEPARATOR plus the external part. For example, internal
		 * "myname.10" with external "0" fails the last rule because it ends in "10", not ".0".
		 */
		private static void check(String internalReportId, String externalReportId) {
			McAssert.assertNotNull(externalReportId);
			McAssert.assertFalse(externalReportId.isEmpty(), "'externalReportId' expected to be non-empty");
			McAssert.assertTrue(externalReportId.length() < MAX_ID_LENGTH, "'externalReportId' expected to be <= " + MAX_ID_LENGTH + " characters");
			McRoeCheckUtils.assertNoISOControlCharacters(internalReportId, "Unexpected ISO control characters in internal report id: '" + internalReportId
					+ "'");
			McAssert.assertTrue(
					externalReportId.codePoints().filter(c -> !ALLOWED_CHARS_IN_EXTERNAL_REPORT_ID.containsTS(c)).boxed().collect(Collectors.toSet())
							.isEmpty(),
					"Unexpected characters in external report id: '" + externalReportId + "'");
			McAssert.assertTrue(internalReportId.endsWith(SEPARATOR + externalReportId), "The internal report id does not end with the external report id, internal report id: '"
					+ internalReportId + "', external report id: '" + externalReportId + "'");
		}

		private boolean invariant() {
			check(asInternalString(), this.externalReportId);
			return true;
		}

		/**
		 * Splits at the last dot, so "a.b.12" yields external "12" and keeps "a.b.12" whole as the
		 * internal id. No dot, or nothing after the last dot (as in "myname."), throws before any
		 * construction.
		 */
		public static McReportId key(String internalReportId) throws McCannotConstructId {
			final int indexOfDot = internalReportId.lastIndexOf('.');
			if (indexOfDot >= 0) {
				final String externalReportId = internalReportId.substring(indexOfDot + 1);
				// we should have the externalId as non-optional - otherwise we should throw error
				if (!externalReportId.isEmpty()) {
					return new McReportId(internalReportId, externalReportId);
				}
				throw McError.create("Could not create external report id from internal report id: '" + internalReportId + "'");
			}
			throw McError.create("Could not locate '.' in internal report id: '" + internalReportId + "'");
		}

		/**
		 * Returns none for an undefined input; otherwise behaves like key(String), and its
		 * exceptions propagate.
		 */
		public static MiOpt<McReportId> key(MiOpt<String> internalReportId) throws McCannotConstructId {
			if (internalReportId.isDefined()) {
				return McOpt.opt(key(internalReportId.get()));
			}
			return McOpt.none();
		}

		/**
		 * Builds "<userName>.<externalReportId>", for example ("myname", "0") becomes "myname.0";
		 * the ends-with rule then holds by construction, so any failure comes from the other
		 * checks.
		 */
		public static McReportId key(String userName, String externalReportId) throws McCannotConstructId {
			return new McReportId(userName + '.' + externalReportId, externalReportId);
		}

		/**
		 * When the external id is undefined, userName is not looked at and none is returned.
		 */
		public static MiOpt<McReportId> key(String userName, MiOpt<String> externalReportId) throws McCannotConstructId {
			if (externalReportId.isDefined()) {
				return McOpt.opt(key(userName, externalReportId.get()));
			}
			return McOpt.none();
		}

		/**
		 * super first runs McRoeId.check on the full internal string, so its failures win over the
		 * report-specific ones; either failure ends as McCannotConstructId.
		 */
		private McReportId(String internalReportId, String externalReportId) throws McCannotConstructId {
			super(internalReportId);
			try {
				check(internalReportId, externalReportId);
			} catch (final Throwable t) {
				throw new McCannotConstructId(t.getMessage());
			}
			this.externalReportId = externalReportId;
			assert invariant();
		}

		@Override
		public String asInternalString() {
			return super.asInternalString();
		}

		public String asExternalString() {
			return this.externalReportId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			// Extends the base hash of the internal id with the external id, matching the field
			// set compared in equals.
			int result = super.hashCode();
			result = prime * result + (this.externalReportId == null ? 0 : this.externalReportId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// super.equals already rejects null, other classes and differing internal ids, so only
			// the external part remains to compare.
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McReportId other = (McReportId) obj;
			if (this.externalReportId == null) {
				if (other.externalReportId != null) {
					return false;
				}
			} else if (!this.externalReportId.equals(other.externalReportId)) {
				return false;
			}
			return true;
		}

		/**
		 * Typed overload that delegates to equals.
		 */
		public boolean equalsTS(McReportId obj) {
			return equals(obj);
		}
	}

	/**
	 * <p>
	 * Uniquely identifies a report/chart template
	 * </p>
	 */
	public static final class McReportTemplateId extends McRoeId {

		/**
		 * Allowed code points built from four groups, concatenated through reduce into one Set.
		 */
		private static final MiSet<Integer> ALLOWED_CHARS_IN_REPORT_TEMPLATE_ID = McTypeSafe.convertSet(Stream.of(
				IntStream.rangeClosed(48, 57).boxed(),
				IntStream.rangeClosed(97, 122).boxed(),
				IntStream.rangeClosed(65, 90).boxed(),
				IntStream.of(95, 58, 46).boxed())
				.reduce(Stream::concat)
				.orElseGet(Stream::empty)
				.collect(Collectors.toSet()));

		/**
		 * Checks only character membership; non-empty, length and whitespace rules were already
		 * enforced by the McRoeId constructor, which runs first.
		 */
		private static void check(String reportTemplateId) {
			McAssert.assertTrue(
					reportTemplateId.codePoints().filter(c -> !ALLOWED_CHARS_IN_REPORT_TEMPLATE_ID.containsTS(c)).boxed().collect(Collectors.toSet()).isEmpty(),
					"Unexpected characters in 'reportTemplateId': '" + reportTemplateId + "'");
		}

		private boolean invariant() {
			check(asInternalString());
			return true;
		}

		public static McReportTemplateId key(String reportTemplateId) throws McCannotConstructId {
			return new McReportTemplateId(reportTemplateId);
		}

		public static MiOpt<McReportTemplateId> key(MiOpt<String> reportTemplateId) throws McCannotConstructId {
			if (reportTemplateId.isDefined()) {
				return McOpt.opt(key(reportTemplateId.get()));
			} else {
				return McOpt.none();
			}
		}

		/**
		 * Base validation runs in super, then the character check; both failure paths become
		 * McCannotConstructId.
		 */
		private McReportTemplateId(String reportTemplateId) throws McCannotConstructId {
			super(reportTemplateId);
			try {
				check(reportTemplateId);
			} catch (final Throwable t) {
				throw new McCannotConstructId(t.getMessage());
			}
			assert invariant();
		}

		/**
		 * The template id has no separate external form, so the internal string is returned as is.
		 */
		public String asString() {
			return asInternalString();
		}

		public boolean equalsTS(McReportTemplateId obj) {
			return equals(obj);
		}
	}

	/**
	 * <p>
	 * Id for Zalralix category
	 * </p>
	 */
	public static final class McCategoryId extends McRoeBase {
		private final String categoryId;

		/**
		 * Each check throws on failure; the final equality test admits only "ChartCategory" or
		 * "ReportCategory", and the earlier checks produce more specific messages for other
		 * inputs.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.categoryId);
			McAssert.assertFalse(this.categoryId.isEmpty(), "'categoryId' expected to be non-empty");
			McAssert.assertTrue(this.categoryId.length() <= MAX_ID_LENGTH, "'categoryId' expected to be <= " + MAX_ID_LENGTH + " characters");
			McRoeCheckUtils.assertNoISOControlCharacters(this.categoryId, "Unexpected ISO control characters in category id: '" + this.categoryId + "'");
			McRoeCheckUtils.assertNoNonZalralixIdCharacters(this.categoryId, "categoryId");
			McAssert.assertTrue(this.categoryId.equals("ChartCategory") || this.categoryId.equals("ReportCategory"),
					"'categoryId' expected to be one of 'ChartCategory' or 'ReportCategory'");
			return true;
		}

		/**
		 * An undefined option is always rejected. The value checks run only through the assert
		 * statement, so they take effect only when assertions are enabled, and any Throwable from
		 * them becomes McCannotConstructId.
		 */
		private McCategoryId(MiOpt<String> categoryId) throws McCannotConstructId {
			if (categoryId.isDefined()) {
				try {
					this.categoryId = categoryId.get();
					assert invariant();
				} catch (final Throwable t) {
					throw new McCannotConstructId(t.getMessage());
				}
			} else {
				throw new McCannotConstructId("'categoryId' expected to be present");
			}
		}

		/**
		 * Wraps the string with McOpt.opt and shares the optional-based constructor.
		 */
		public static McCategoryId key(String categoryId) throws McCannotConstructId {
			return new McCategoryId(McOpt.opt(categoryId));
		}

		public static McCategoryId key(MiOpt<String> categoryId) throws McCannotConstructId {
			return new McCategoryId(categoryId);
		}

		public String asString() {
			return this.categoryId;
		}

		public String asExternalString() {
			// This is transparent
			return this.categoryId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.categoryId == null ? 0 : this.categoryId.hashCode());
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
			McCategoryId other = (McCategoryId) obj;
			if (this.categoryId == null) {
				if (other.categoryId != null) {
					return false;
				}
			} else if (!this.categoryId.equals(other.categoryId)) {
				return false;
			}
			return true;
		}

		public boolean equalsTS(McCategoryId obj) {
			return equals(obj);
		}

	}

	/**
	 * <p>
	 * Identifies a run of a report/chart by its category and a UUID
	 * </p>
	 */
	public static final class McRunId extends McRoeBase {
		/**
		 * The invariant never checks categoryId, and hashCode and equals allow it to be null.
		 */
		private final McCategoryId categoryId;
		private final UUID uuidId;

		/**
		 * Checks only that the UUID is non-null, and only when assertions are enabled.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.uuidId);
			return true;
		}

		private McRunId(McCategoryId categoryId, UUID uuidId) throws McCannotConstructId {
			try {
				this.categoryId = categoryId;
				this.uuidId = uuidId;
				assert invariant();
			} catch (final Throwable t) {
				throw new McCannotConstructId(t.getMessage());
			}
		}

		/**
		 * UUID.fromString rejects malformed text with IllegalArgumentException; this parse runs
		 * even when assertions are disabled, and its failure is rethrown as McCannotConstructId.
		 */
		private McRunId(McCategoryId categoryId, String uuidId) throws McCannotConstructId {
			try {
				this.categoryId = categoryId;
				this.uuidId = UUID.fromString(uuidId);
				assert invariant();
			} catch (final Throwable t) {
				throw new McCannotConstructId(t.getMessage());
			}
		}

		/**
		 * Returns none unless both inputs are defined, so a single defined input is ignored.
		 */
		public static MiOpt<McRunId> key(MiOpt<McCategoryId> categoryId, MiOpt<String> uuidId) throws McCannotConstructId {
			if (categoryId.isDefined() && uuidId.isDefined()) {
				return McOpt.opt(key(categoryId.get(), uuidId.get()));
			}
			return McOpt.none();
		}

		public static McRunId key(McCategoryId categoryId, String uuidId) throws McCannotConstructId {
			return new McRunId(categoryId, uuidId);
		}

		public static McRunId key(McCategoryId categoryId, UUID uuidId) throws McCannotConstructId {
			return new McRunId(categoryId, uuidId);
		}

		/**
		 * Draws a fresh random UUID on each call, so two calls with the same category yield
		 * unequal ids.
		 */
		public static McRunId key(McCategoryId categoryId) throws McCannotConstructId {
			return key(categoryId, UUID.randomUUID());
		}

		public McCategoryId getCategoryId() {
			return this.categoryId;
		}

		public UUID getUuidId() {
			return this.uuidId;
		}

		/**
		 * Dereferences categoryId, so it throws NullPointerException if the run was built with a
		 * null category.
		 */
		public String categoryIdAsString() {
			return this.categoryId.asString();
		}

		public String uuidIdAsString() {
			return this.uuidId.toString();
		}

		public String categoryIdAsExternalString() {
			// This is transparent
			return this.categoryId.asExternalString();
		}

		public String uuidIdAsExternalString() {
			// This is transparent
			return this.uuidId.toString();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.categoryId == null ? 0 : this.categoryId.hashCode());
			result = prime * result + (this.uuidId == null ? 0 : this.uuidId.hashCode());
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
			final McRunId other = (McRunId) obj;
			if (this.categoryId == null) {
				if (other.categoryId != null) {
					return false;
				}
			} else if (!this.categoryId.equals(other.categoryId)) {
				return false;
			}
			if (this.uuidId == null) {
				if (other.uuidId != null) {
					return false;
				}
			} else if (!this.uuidId.equals(other.uuidId)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * <p>
	 * Wrapper type for reportTemplateId & possible reportId & RunId
	 * </p>
	 */
	public static final class McReportRunsId extends McRoeBase {
		private final McReportTemplateId reportTemplateId;
		/**
		 * The report id itself is optional, but the MiOpt wrapper must be non-null according to
		 * the invariant.
		 */
		private final MiOpt<McReportId> reportId;
		private final McRunId runId;

		/**
		 * Null checks on all three parts that run only when assertions are enabled.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.reportTemplateId);
			McAssert.assertNotNull(this.reportId);
			McAssert.assertNotNull(this.runId);
			return true;
		}

		/**
		 * Unlike the other factories, this one declares no checked exception, because its parts
		 * arrive already constructed.
		 */
		public static McReportRunsId key(McReportTemplateId reportTemplateId, MiOpt<McReportId> reportId, McRunId runId) {
			return new McReportRunsId(reportTemplateId, reportId, runId);
		}

		private McReportRunsId(McReportTemplateId reportTemplateId, MiOpt<McReportId> reportId, McRunId runId) {
			this.reportTemplateId = reportTemplateId;
			this.reportId = reportId;
			this.runId = runId;
			assert invariant();
		}

		public McReportTemplateId getReportTemplateId() {
			return this.reportTemplateId;
		}

		public MiOpt<McReportId> getReportId() {
			return this.reportId;
		}

		public McRunId getRunId() {
			return this.runId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Hash and equals both cover reportId, reportTemplateId and runId, in the same order.
			result = prime * result + (this.reportId == null ? 0 : this.reportId.hashCode());
			result = prime * result + (this.reportTemplateId == null ? 0 : this.reportTemplateId.hashCode());
			result = prime * result + (this.runId == null ? 0 : this.runId.hashCode());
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
			final McReportRunsId other = (McReportRunsId) obj;
			if (this.reportId == null) {
				if (other.reportId != null) {
					return false;
				}
			} else if (!this.reportId.equals(other.reportId)) {
				return false;
			}
			if (this.reportTemplateId == null) {
				if (other.reportTemplateId != null) {
					return false;
				}
			} else if (!this.reportTemplateId.equals(other.reportTemplateId)) {
				return false;
			}
			if (this.runId == null) {
				if (other.runId != null) {
					return false;
				}
			} else if (!this.runId.equals(other.runId)) {
				return false;
			}
			return true;
		}

		/**
		 * Typed overload that delegates to equals.
		 */
		public boolean equalsTS(McReportRunsId obj) {
			return equals(obj);
		}
	}

}
