/*
 * Holds immutable metadata as optional parts: authorship and version text, a save-on-close flag,
 * user timestamps for creation, modification, data generation and the start and end of a report
 * run, the run state, and two boolean flags. Each nested type and the outer class check themselves
 * in an invariant() that the constructor calls inside an assert, so the checks run only when JVM
 * assertions are enabled. Timestamps are compared by turning their date, time and zone into a
 * ZonedDateTime, and an undefined option sorts below a defined one. equals and hashCode cover
 * every field, so instances can serve as value keys.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class McProperties extends McRoeBase {

	/**
	 * Groups the author, organization and stamp-version strings with two flags; only the three
	 * strings carry validation rules.
	 */
	public static final class McBlame extends McRoeBase {
		private final String author;
		private final String organization;
		private final boolean zalralixHQ;
		private final boolean installed;
		private final String stampVersion;

		/**
		 * Returns true only so it can sit inside an assert; a broken rule is reported by the
		 * McAssert or McRoeCheckUtils call that fails, not by this return value.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.author);
			McAssert.assertNotNull(this.organization);
			McAssert.assertNotNull(this.stampVersion);
			// Each string must pass McRoeCheckUtils' server-limit check and contain no ISO control
			// characters; the second argument names the field in any failure.
			McRoeCheckUtils.assertServerLimited(this.author, "author");
			McRoeCheckUtils.assertServerLimited(this.organization, "organization");
			McRoeCheckUtils.assertServerLimited(this.stampVersion, "stampVersion");
			McRoeCheckUtils.assertNoISOControlCharacters(this.author, "author");
			McRoeCheckUtils.assertNoISOControlCharacters(this.organization, "organization");
			McRoeCheckUtils.assertNoISOControlCharacters(this.stampVersion, "stampVersion");
			return true;
		}

		public McBlame(final String author, final String organization, final boolean zalralixHQ, final boolean installed, final String stampVersion) {
			this.author = author;
			this.organization = organization;
			this.zalralixHQ = zalralixHQ;
			this.installed = installed;
			this.stampVersion = stampVersion;
			// With assertions disabled this line is skipped entirely, so null or unchecked strings
			// are accepted and kept as they are.
			assert this.invariant();
		}

		public String getAuthor() {
			return this.author;
		}

		public String getOrganization() {
			return this.organization;
		}

		public boolean isZalralixHQ() {
			return this.zalralixHQ;
		}

		public boolean isInstalled() {
			return this.installed;
		}

		public String getStampVersion() {
			return this.stampVersion;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = (prime * result) + ((this.author == null) ? 0 : this.author.hashCode());
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so both
			// flags feed the hash just as a boxed Boolean would.
			result = (prime * result) + (this.installed ? 1231 : 1237);
			result = (prime * result) + (this.zalralixHQ ? 1231 : 1237);
			result = (prime * result) + ((this.organization == null) ? 0 : this.organization.hashCode());
			result = (prime * result) + ((this.stampVersion == null) ? 0 : this.stampVersion.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) { return true; }
			if (obj == null) { return false; }
			// Comparing exact classes rather than using instanceof keeps equals symmetric; the
			// class is final in any case.
			if (this.getClass() != obj.getClass()) { return false; }
			final McBlame other = (McBlame) obj;
			if (this.author == null) {
				if (other.author != null) { return false; }
			} else if (!this.author.equals(other.author)) { return false; }
			if (this.installed != other.installed) { return false; }
			if (this.zalralixHQ != other.zalralixHQ) { return false; }
			if (this.organization == null) {
				if (other.organization != null) { return false; }
			} else if (!this.organization.equals(other.organization)) { return false; }
			if (this.stampVersion == null) {
				if (other.stampVersion != null) { return false; }
			} else if (!this.stampVersion.equals(other.stampVersion)) { return false; }
			return true;
		}

	}

	/**
	 * Wraps a single save-on-close flag; its invariant has no rule to check and always returns
	 * true.
	 */
	public static final class McHandling extends McRoeBase {
		private final boolean saveOnClose;

		@SuppressWarnings("static-method")
		private boolean invariant() {
			return true;
		}

		public McHandling(final boolean saveOnClose) {
			this.saveOnClose = saveOnClose;
			assert this.invariant();
		}

		public boolean isSaveOnClose() {
			return this.saveOnClose;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = (prime * result) + (this.saveOnClose ? 1231 : 1237);
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) { return true; }
			if (obj == null) { return false; }
			if (this.getClass() != obj.getClass()) { return false; }
			final McHandling other = (McHandling) obj;
			if (this.saveOnClose != other.saveOnClose) { return false; }
			return true;
		}

	}

	/**
	 * Records a user name, an optional date and time pair and the zone in which that date and time
	 * are read.
	 */
	public static final class McUserTimeStamp extends McRoeBase {

		private final String userName;
		private final MiOpt<McDateDataValue> dateDataValue;
		private final MiOpt<McTimeDataValue> timeDataValue;
		private final ZoneId zoneId;

		@SuppressWarnings("static-method")
		private boolean invariant() {
			McAssert.assertNotNull(this.userName);
			McAssert.assertNotNull(this.dateDataValue);
			McAssert.assertNotNull(this.timeDataValue);
			McAssert.assertNotNull(this.zoneId);
			McRoeCheckUtils.assertServerLimited(this.userName, "userName");
			McRoeCheckUtils.assertNoISOControlCharacters(this.userName, "userName");
			// An empty user name is rejected even though assertNotNull already passed, so a
			// present but blank "" is not enough.
			McAssert.assertFalse(this.userName.isEmpty(), "User must be non-empty");
			// Keeping date and time paired means userTimeStampToZonedDateTime gets either a full
			// date-time or nothing, never half of one.
			McAssert.assertTrue(this.dateDataValue.isDefined() == this.timeDataValue.isDefined(), "Date data value and time data value must both be defined or not");
			return true;
		}

		public McUserTimeStamp(final String userName, final MiOpt<McDateDataValue> dateDataValue, final MiOpt<McTimeDataValue> timeDataValue, final ZoneId zoneId) {
			this.userName = userName;
			this.dateDataValue = dateDataValue;
			this.timeDataValue = timeDataValue;
			this.zoneId = zoneId;
			assert this.invariant();
		}

		public String getUserName() {
			return this.userName;
		}

		public MiOpt<McDateDataValue> getDateDataValue() {
			return this.dateDataValue;
		}

		public MiOpt<McTimeDataValue> getTimeDataValue() {
			return this.timeDataValue;
		}

		public ZoneId getZoneId() {
			return this.zoneId;
		}

		/**
		 * Delegates to the outer class's helper, so a stamp with no date and time sorts below any
		 * stamp that has them, and two such stamps compare as 0.
		 */
		public int compareDateTime(final McUserTimeStamp other) {
			return compareUserTimeStamps(this, other);
		}

		public int compareDateTime(final MiOpt<McUserTimeStamp> other) {
			// An undefined other gives 1, so this stamp counts as later than a missing one, even
			// when this stamp itself has no date or time.
			return other.mapElse(t -> compareUserTimeStamps(this, t), 1);
		}

		/**
		 * Builds a probe stamp for "now minus seconds" in this stamp's own zone and asks whether
		 * this stamp lies strictly before it. Example: seconds 60 at 12:00:30 gives a probe of
		 * 11:59:30; a stamp at 11:59:00 compares as -1, so the result is true.
		 */
		public boolean olderThanSeconds(final long seconds) {
			final ZonedDateTime zonedDateTimeInThePast = ZonedDateTime.now(this.zoneId).minusSeconds(seconds);
			// The probe reuses this.userName so that its own invariant's non-empty check passes;
			// only year to second is copied, so any fraction of a second in the current time is
			// dropped.
			final McUserTimeStamp userTimeStampInThePast =
					new McUserTimeStamp(this.userName,
							McOpt.opt(McDateDataValue.create(zonedDateTimeInThePast.getYear(), zonedDateTimeInThePast.getMonthValue(),
									zonedDateTimeInThePast.getDayOfMonth())),
							McOpt.opt(McTimeDataValue.create(zonedDateTimeInThePast.getHour(), zonedDateTimeInThePast.getMinute(),
									zonedDateTimeInThePast.getSecond())),
							this.zoneId);
			// Strictly less than zero, so a stamp equal to the probe is not older; a stamp with no
			// date and time compares as -1 and is therefore always older.
			if (this.compareDateTime(userTimeStampInThePast) < 0) { return true; }
			return false;
		}

		public boolean dataGeneratedOlderThan(final MiOpt<McUserTimeStamp> userTimeStamp) {
			// A missing other stamp yields false; otherwise true only when this stamp lies
			// strictly before it.
			return userTimeStamp.mapElse(t -> this.compareDateTime(t) < 0, false);
		}

		public boolean dataGeneratedOlderThan(final Duration age) {
			// Whole seconds only, by integer division: an age of 1500 ms becomes 1 second, and
			// anything under 1000 ms becomes 0, meaning "older than now".
			return this.olderThanSeconds(age.toMillis() / 1000);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The user name and the zone both take part in hashing and equality, so two stamps for
			// the same moment but made by different users are not equal.
			result = (prime * result) + ((this.dateDataValue == null) ? 0 : this.dateDataValue.hashCode());
			result = (prime * result) + ((this.timeDataValue == null) ? 0 : this.timeDataValue.hashCode());
			result = (prime * result) + ((this.userName == null) ? 0 : this.userName.hashCode());
			result = (prime * result) + ((this.zoneId == null) ? 0 : this.zoneId.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) { return true; }
			if (obj == null) { return false; }
			if (this.getClass() != obj.getClass()) { return false; }
			final McUserTimeStamp other = (McUserTimeStamp) obj;
			if (this.dateDataValue == null) {
				if (other.dateDataValue != null) { return false; }
			} else if (!this.dateDataValue.equals(other.dateDataValue)) { return false; }
			if (this.timeDataValue == null) {
				if (other.timeDataValue != null) { return false; }
			} else if (!this.timeDataValue.equals(other.timeDataValue)) { return false; }
			if (this.userName == null) {
				if (other.userName != null) { return false; }
			} else if (!this.userName.equals(other.userName)) { return false; }
			if (this.zoneId == null) {
				if (other.zoneId != null) { return false; }
			} else if (!this.zoneId.equals(other.zoneId)) { return false; }
			return true;
		}

	}

	public enum MeReportRunState {
		/**
		 * RUNNING and CANCELLING are the states that are not end states; the outer invariant
		 * requires an end state whenever reportRunEnd is present.
		 */
		RUNNING(false), CANCELLING(false), CANCELLED(true), FAILED(true), FINISHED(true);

		// No end state means that the report run state may change after this
		private final boolean endState;

		MeReportRunState(final boolean endState) {
			this.endState = endState;
		}

		public boolean isEndState() {
			return this.endState;
		}
	}

	private final MiOpt<McBlame> blame;
	private final MiOpt<McHandling> handling;
	private final MiOpt<McUserTimeStamp> created;
	private final MiOpt<McUserTimeStamp> modified;
	private final MiOpt<McUserTimeStamp> dataGenerated;
	private final MiOpt<McUserTimeStamp> reportRunGenerated;
	private final MiOpt<McUserTimeStamp> reportRunEnd;
	private final MiOpt<MeReportRunState> reportRunState;
	private final MiOpt<Boolean> reportRunStreamed;
	private final MiOpt<Boolean> rowQueryParameterValues;

	// Helper methods for comparing MiOpt<T> values
	private static <T> int compareOptValues(final MiOpt<T> value1, final MiOpt<T> value2, final BiFunction<T, T, Integer> compareTo) {
		if (value1.isDefined()) {
			if (value2.isDefined()) {
				return compareTo.apply(value1.get(), value2.get()).intValue();
			} else {
				return 1;
			}
		} else {
			if (value2.isDefined()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Yields a ZonedDateTime only when both date and time exist; otherwise it yields none, which
	 * then sorts lowest in compareOptValues.
	 */
	private static MiOpt<ZonedDateTime> userTimeStampToZonedDateTime(final McUserTimeStamp userTimeStamp) {
		final MiOpt<McDateDataValue> dateDataValue = userTimeStamp.getDateDataValue();
		final MiOpt<McTimeDataValue> timeDataValue = userTimeStamp.getTimeDataValue();
		if (dateDataValue.isDefined() && timeDataValue.isDefined()) {
			// Nanoseconds are fixed at 0, and ZonedDateTime.of throws DateTimeException if the
			// stored fields do not make a valid date-time.
			return McOpt.opt(ZonedDateTime.of(dateDataValue.get().getYear(), dateDataValue.get().getMonth(), dateDataValue.get().getDay(),
					timeDataValue.get().getHours(), timeDataValue.get().getMinutes(), timeDataValue.get().getSeconds(), 0, userTimeStamp.getZoneId()));
		}
		return McOpt.none();
	}

	private static int compareZonedDateTimes(final ZonedDateTime zonedDateTime1, final ZonedDateTime zonedDateTime2) {
		// ZonedDateTime.compareTo orders by instant first, then by local date-time and then by
		// zone ID, so the same instant in two zones does not compare as 0.
		return zonedDateTime1.compareTo(zonedDateTime2);
	}

	private static int compareUserTimeStamps(final McUserTimeStamp userTimeStamp1, final McUserTimeStamp userTimeStamp2) {
		return compareOptValues(userTimeStampToZonedDateTime(userTimeStamp1), userTimeStampToZonedDateTime(userTimeStamp2),
				McProperties::compareZonedDateTimes);
	}

	private static int compareUserTimeStamps(final MiOpt<McUserTimeStamp> userTimeStamp1, final MiOpt<McUserTimeStamp> userTimeStamp2) {
		// Applies the same undefined-below-defined rule one level up: a missing stamp sorts below
		// a present stamp, even if that stamp has no date.
		return compareOptValues(userTimeStamp1, userTimeStamp2, McProperties::compareUserTimeStamps);
	}

	private boolean invariant() {
		McAssert.assertNotNull(this.blame);
		McAssert.assertNotNull(this.handling);
		McAssert.assertNotNull(this.created);
		McAssert.assertNotNull(this.modified);
		McAssert.assertNotNull(this.dataGenerated);
		McAssert.assertNotNull(this.reportRunGenerated);
		McAssert.assertNotNull(this.reportRunState);
		McAssert.assertNotNull(this.rowQueryParameterValues);
		// Each time ordering is checked only when its left side is defined. Example: modified
		// defined while created is undefined compares as 1, so it passes; modified lacking a date
		// while created has one compares as -1, so it fails.
		McAssert.assertImply(this.modified.isDefined(), () -> compareUserTimeStamps(this.modified, this.created) >= 0,
				"Modified must be >= created");
		McAssert.assertImply(this.dataGenerated.isDefined(), () -> compareUserTimeStamps(this.dataGenerated, this.created) >= 0,
				"Data generated must be >= created");
		// When reportRunGenerated is undefined, this comparison gives 1 and passes, so data may be
		// generated without any recorded report run.
		McAssert.assertImply(this.dataGenerated.isDefined(), () -> compareUserTimeStamps(this.dataGenerated, this.reportRunGenerated) >= 0,
				"Data generated must be >= report run generated");
		McAssert.assertImply(this.reportRunGenerated.isDefined(), () -> compareUserTimeStamps(this.reportRunGenerated, this.created) >= 0,
				"Report run generated must be >= created");
		// These two checks together make reportRunState and reportRunGenerated either both present
		// or both absent.
		McAssert.assertImply(this.reportRunState.isDefined(), () -> this.reportRunGenerated.isDefined(),
				"Report run generated expected to be defined when report run state is defined");
		McAssert.assertImply(this.reportRunGenerated.isDefined(), () -> this.reportRunState.isDefined(),
				"Report run state expected to be defined when report run generated is defined");
		// A run start must carry a concrete date and time, not just a user and zone.
		McAssert.assertImply(this.reportRunGenerated.isDefined(),
				() -> this.reportRunGenerated.get().getDateDataValue().isDefined() && this.reportRunGenerated.get().getTimeDataValue().isDefined(),
				"Report run generated date & time expected to be defined when report run generated is defined");
		// An end stamp needs a date and time and an end-state run state, which in turn needs a run
		// start by the rule above.
		McAssert.assertImply(this.reportRunEnd.isDefined(), () -> this.reportRunState.isDefined(),
				"Report run state expected to be defined when report run end is defined");
		McAssert.assertImply(this.reportRunEnd.isDefined(), () -> this.reportRunEnd.get().getDateDataValue().isDefined()
				&& this.reportRunEnd.get().getTimeDataValue().isDefined(),
				"Report run end date & time expected to be defined when report run end is defined");
		McAssert.assertImply(this.reportRunEnd.isDefined(), () -> this.reportRunState.isDefined() && this.reportRunState.get().isEndState(),
				"Report run state expected to be report run end state when report run end is defined");
		// Collects the user names of whichever of the four listed stamps are present, dropping
		// absent ones; reportRunEnd is not part of this set.
		final MiSet<String> userTimeStampUserNames =
				McTypeSafe.convertSet(Stream.of(this.created.map(c -> c.getUserName()).getElse(null), this.modified.map(m -> m.getUserName()).getElse(null),
						this.dataGenerated.map(d -> d.getUserName()).getElse(null), this.reportRunGenerated.map(r -> r.getUserName()).getElse(null))
						.filter(s -> s != null).collect(Collectors.toSet()));
		// A set size of 0 or 1 means every present stamp among those four was made by the same
		// user; two different names fail.
		McAssert.assertTrue((userTimeStampUserNames.size() == 0) || (userTimeStampUserNames.size() == 1),
				"Number of different usernames in 'created', 'modified', 'dataGenerated' or 'reportRunGenerated' expected to be 0 or 1");
		return true;
	}

	public McProperties(final MiOpt<McBlame> blame, final MiOpt<McHandling> handling, final MiOpt<McUserTimeStamp> created,
			final MiOpt<McUserTimeStamp> modified, final MiOpt<McUserTimeStamp> dataGenerated, final MiOpt<McUserTimeStamp> reportRunGenerated,
			final MiOpt<McUserTimeStamp> reportRunEnd, final MiOpt<MeReportRunState> reportRunState, final MiOpt<Boolean> reportRunStreamed,
			final MiOpt<Boolean> rowQueryParameterValues) {
		this.blame = blame;
		this.handling = handling;
		this.created = created;
		this.modified = modified;
		this.dataGenerated = dataGenerated;
		this.reportRunGenerated = reportRunGenerated;
		this.reportRunEnd = reportRunEnd;
		this.reportRunState = reportRunState;
		this.reportRunStreamed = reportRunStreamed;
		this.rowQueryParameterValues = rowQueryParameterValues;
		// As in the nested types, the cross-field rules above are enforced only when assertions
		// are enabled.
		assert this.invariant();
	}

	public MiOpt<McBlame> getBlame() {
		return this.blame;
	}

	public MiOpt<McHandling> getHandling() {
		return this.handling;
	}

	public MiOpt<McUserTimeStamp> getCreated() {
		return this.created;
	}

	public MiOpt<McUserTimeStamp> getModified() {
		return this.modified;
	}

	public MiOpt<McUserTimeStamp> getDataGenerated() {
		return this.dataGenerated;
	}

	public MiOpt<McUserTimeStamp> getReportRunGenerated() {
		return this.reportRunGenerated;
	}

	public MiOpt<McUserTimeStamp> getReportRunEnd() {
		return this.reportRunEnd;
	}

	public MiOpt<MeReportRunState> getReportRunState() {
		return this.reportRunState;
	}

	public MiOpt<Boolean> getReportRunStreamed() {
		return this.reportRunStreamed;
	}

	public MiOpt<Boolean> getRowQueryParameterValues() {
		return this.rowQueryParameterValues;
	}

	// Undefined is less than defined
	public int compareDataGenerated(final MiOpt<McProperties> other) {
		// If this side lacks dataGenerated the result is -1 even when the other side lacks it too.
		// If this side has it but other, or other's dataGenerated, is missing, the flatMap yields
		// none and the result is 1.
		return this.dataGenerated.mapElse(dg -> dg.compareDateTime(other.flatMap(o -> o.getDataGenerated())), -1);
	}

	// Undefined is never older than anything
	public boolean dataGeneratedOlderThan(final MiOpt<McProperties> properties) {
		// Missing properties or a missing dataGenerated on either side give false; otherwise true
		// only when this dataGenerated lies strictly before the other's.
		return this.dataGenerated.mapElse(t1 -> t1.dataGeneratedOlderThan(properties.flatMap(t2 -> t2.getDataGenerated())), false);
	}

	// Undefined is never older
	public boolean dataGeneratedOlderThan(final Duration age) {
		// Passes the age down to the stamp, where it is cut to whole seconds before the
		// comparison.
		return this.dataGenerated.mapElse(t1 -> t1.dataGeneratedOlderThan(age), false);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Every field, including reportRunEnd and both boolean flags, feeds the hash, matching the
		// fields that equals compares.
		result = (prime * result) + ((this.blame == null) ? 0 : this.blame.hashCode());
		result = (prime * result) + ((this.created == null) ? 0 : this.created.hashCode());
		result = (prime * result) + ((this.dataGenerated == null) ? 0 : this.dataGenerated.hashCode());
		result = (prime * result) + ((this.handling == null) ? 0 : this.handling.hashCode());
		result = (prime * result) + ((this.modified == null) ? 0 : this.modified.hashCode());
		result = (prime * result) + ((this.reportRunEnd == null) ? 0 : this.reportRunEnd.hashCode());
		result = (prime * result) + ((this.reportRunGenerated == null) ? 0 : this.reportRunGenerated.hashCode());
		result = (prime * result) + ((this.reportRunState == null) ? 0 : this.reportRunState.hashCode());
		result = (prime * result) + ((this.reportRunStreamed == null) ? 0 : this.reportRunStreamed.hashCode());
		result = (prime * result) + ((this.rowQueryParameterValues == null) ? 0 : this.rowQueryParameterValues.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		// Checks fields in the same set as hashCode, so equal objects always hash alike.
		if (this.getClass() != obj.getClass()) { return false; }
		final McProperties other = (McProperties) obj;
		if (this.blame == null) {
			if (other.blame != null) { return false; }
		} else if (!this.blame.equals(other.blame)) { return false; }
		if (this.created == null) {
			if (other.created != null) { return false; }
		} else if (!this.created.equals(other.created)) { return false; }
		if (this.dataGenerated == null) {
			if (other.dataGenerated != null) { return false; }
		} else if (!this.dataGenerated.equals(other.dataGenerated)) { return false; }
		if (this.handling == null) {
			if (other.handling != null) { return false; }
		} else if (!this.handling.equals(other.handling)) { return false; }
		if (this.modified == null) {
			if (other.modified != null) { return false; }
		} else if (!this.modified.equals(other.modified)) { return false; }
		if (this.reportRunEnd == null) {
			if (other.reportRunEnd != null) { return false; }
		} else if (!this.reportRunEnd.equals(other.reportRunEnd)) { return false; }
		if (this.reportRunGenerated == null) {
			if (other.reportRunGenerated != null) { return false; }
		} else if (!this.reportRunGenerated.equals(other.reportRunGenerated)) { return false; }
		if (this.reportRunState == null) {
			if (other.reportRunState != null) { return false; }
		} else if (!this.reportRunState.equals(other.reportRunState)) { return false; }
		if (this.reportRunStreamed == null) {
			if (other.reportRunStreamed != null) { return false; }
		} else if (!this.reportRunStreamed.equals(other.reportRunStreamed)) { return false; }
		if (this.rowQueryParameterValues == null) {
			if (other.rowQueryParameterValues != null) { return false; }
		} else if (!this.rowQueryParameterValues.equals(other.rowQueryParameterValues)) { return false; }
		return true;

	}

}
