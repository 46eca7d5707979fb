/*
 * Represents a report run that has not been verified: an McUnverifiedReport plus an optional run
 * id and optional mirdo data, which holds the run's cursor and columns. Both constructors run
 * invariant() inside a Java assert, so its cross-checks between properties, column selection and
 * mirdo data happen only when assertions are enabled. recordLimit builds a new instance instead of
 * changing this one. equals and hashCode extend the parent's versions with the two added fields.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.api.roe.utils.test.McRoeTestUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.stream.Collectors;

public final class McUnverifiedReportRun extends McUnverifiedReport implements MiReportRun {

	/**
	 * Both are optionals so a report that has not run yet can exist without run output;
	 * recordLimit requires both to be undefined.
	 */
	private final MiOpt<McRoeIdUtils.McRunId> runId;
	private final MiOpt<McMirdoData> mirdoData;

	/**
	 * Returns true so it can sit inside an assert; a broken rule is reported through McAssert, not
	 * through the return value.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.runId);
		McAssert.assertNotNull(this.mirdoData);

		final MiOpt<McProperties> properties = this.getProperties();
		// Run metadata is demanded only when properties and mirdo data are both present and a run
		// id is set.
		if (properties.isDefined() && this.mirdoData.isDefined()) {
			McAssert.assertImply(this.runId.isDefined(), () -> properties.get().getReportRunGenerated().isDefined(),
					"Expected report run generated to be defined as the run id and mirdo data are defined");

			McAssert.assertImply(this.runId.isDefined(), () -> properties.get().getReportRunState().isDefined(),
					"Expected report run state to be defined as the run id and mirdo data are defined");
		}

		final MiOpt<McColumnSelectionData> columnSelectionData = this.getColumnSelection()
				.flatMap(t -> t.getData());
		// Order matters: the selection's ordered column ids must equal the cursor's value and
		// group value field ids in the same sequence.
		if (columnSelectionData.isDefined() && this.mirdoData.isDefined()) {
			McAssert.assertTrue(columnSelectionData.get().getQualifiedColumnIdsOrdered().equalsTS(this.mirdoData.get().getCursor().getValueAndGroupValueQualifiedFieldIds()),
					"Qualified column selection data qualified column id do not match mirdo value- & group value column field id's");
		}

		if (this.mirdoData.isDefined()) {
			final McMirdoData.McMirdoCursor mainCursor = this.mirdoData.get().getCursor();
			McAssert.assertEquals(mainCursor.getCursorId(), McKey.key("main"),
					"Main cursor not named 'main', is named: '" + mainCursor.getCursorId() + "'");

			final MiOpt<Boolean> rowQueryParameterValues = this.getProperties()
					.flatMap(p -> p.getRowQueryParameterValues());
			// An absent property counts as enabled; only an explicit false disables row query
			// parameter values.
			final boolean rowQueryParameterValuesEnabled = !rowQueryParameterValues.isDefined()
					|| rowQueryParameterValues.get().booleanValue();

			final MiSet<String> queryParameterValues = McTypeSafe.convertSet(
					mainCursor.getColumnList().stream()
					.filter(c -> (c.getValueType() == McMirdoData.McMirdoCursor.MeValueType.QUERYPARAMETERVALUE))
					.map(c -> c.getQualifiedFieldId().asString())
					.collect(Collectors.toSet()));
			final MiSet<String> standardQueryParameterValues = McTypeSafe.hashSet("report$name",  "report$title",  "report$nameOfUser");

			// When enabled, the query parameter columns must include report$name, report$title and
			// report$nameOfUser and may hold more; when disabled, they must be exactly those
			// three. E.g. columns {report$name, report$title, report$nameOfUser, query$Date} pass
			// only when enabled.
			McAssert.assertTrue(
					rowQueryParameterValuesEnabled && queryParameterValues.containsAllTS(standardQueryParameterValues)
					|| (!rowQueryParameterValuesEnabled && queryParameterValues.equalsTS(standardQueryParameterValues)),
					"Row query paramter values property inconsistent with actual row query parameter values");

			final MiOpt<McProperties.McUserTimeStamp> dataGenerated = this.getProperties()
					.flatMap(p -> p.getDataGenerated());

			if (dataGenerated.isDefined()) {
				final MiOpt<McDateDataValue> date = dataGenerated.get().getDateDataValue();
				final MiOpt<McTimeDataValue> time = dataGenerated.get().getTimeDataValue();

				// The timestamp is compared only when both halves are set; each half must equal
				// the single value in its query column, so a column with zero or several values
				// fails.
				if (date.isDefined() && time.isDefined()) {
					final MiList<McDataValue> dateDataColumn = McRoeTestUtils.getMirdoDataColumn(McKey.key("query$Date"), this.mirdoData.get());
					final MiList<McDataValue> timeDataColumn = McRoeTestUtils.getMirdoDataColumn(McKey.key("query$Time"), this.mirdoData.get());

					McAssert.assertTrue(dateDataColumn.size() == 1, "Unexpected size of 'query$Date' column");
					McAssert.assertTrue(timeDataColumn.size() == 1, "Unexpected size of 'query$Time' column");

					McAssert.assertTrue(date.get().equalsTS(dateDataColumn.get(0)), "Expected 'date' to equals 'query$Date' column");
					McAssert.assertTrue(time.get().equalsTS(timeDataColumn.get(0)), "Expected 'time' to equals 'query$Time' column");
				}
			}
		}

		return true;
	}

	/**
	 * Wraps the given run id in an optional and takes every report part from the given unverified
	 * report.
	 */
	public McUnverifiedReportRun(final McRoeIdUtils.McRunId runId, final McUnverifiedReport unverifiedReport, final MiOpt<McMirdoData> mirdoData) {
		super(unverifiedReport);
		this.runId = McOpt.opt(runId);
		this.mirdoData = mirdoData;

		assert this.invariant();
	}

	/**
	 * Takes each part separately, which lets recordLimit swap in a new row selection.
	 */
	public McUnverifiedReportRun(
			final McRoeIdUtils.McReportTemplateId reportTemplateId,
			final MiOpt<McRoeIdUtils.McReportId> reportId,
			final MiOpt<McRoeIdUtils.McRunId> runId,
			final MiOpt<McHelp> help,
			final MiOpt<McProperties> properties,
			final MiOpt<McColumnSelection> columnSelection,
			final MiOpt<McRowSelection> rowSelection,
			final MiOpt<McStreamingSelection> streamingSelection,
			final MiOpt<McDefinitions> definitions,
			final MiOpt<McMirdoData> mirdoData) {
		super(reportTemplateId, reportId, help, properties, columnSelection, rowSelection, streamingSelection, definitions);
		this.runId = runId;
		this.mirdoData = mirdoData;

		assert this.invariant();
	}

	@Override
	public MiOpt<McRoeIdUtils.McRunId> getRunIdOpt() {
		return this.runId;
	}

	/**
	 * Returns the same field as getRunIdOpt.
	 */
	public MiOpt<McRoeIdUtils.McRunId> getRunId() {
		return this.runId;
	}

	@Override
	public MiOpt<McMirdoData> getMirdoData() {
		return this.mirdoData;
	}

	/**
	 * Only valid before a run: run id and mirdo data must be undefined, and a row selection must
	 * be present. It builds a copy whose row selection is replaced by
	 * rowSelection.recordLimit(maxNoOfRecords); e.g. 10 gives a copy limited to 10 records. This
	 * instance stays unchanged.
	 */
	@Override
	public McUnverifiedReportRun recordLimit(final int maxNoOfRecords) {
		McAssert.assertFalse(this.runId.isDefined(), "'runId' expected to be undefined");
		McAssert.assertFalse(this.mirdoData.isDefined(), "'mirdodata' expected to be undefined");
		McAssert.assertTrue(maxNoOfRecords >= 1, "maxNoOfRecords expected to be >= 1");
		final MiOpt<McRowSelection> rowSelectionOpt = this.getRowSelection();
		McAssert.assertDefined(rowSelectionOpt, "'rowSelection' expected to be defined");
		final McRowSelection rowSelection = rowSelectionOpt.get();

		// Passes on the current run id and mirdo data, which the asserts above require to be
		// undefined.
		return new McUnverifiedReportRun(
				this.getReportTemplateId(),
				this.getReportId(),
				this.getRunId(),
				this.getHelp(),
				this.getProperties(),
				this.getColumnSelection(),
				McOpt.opt(rowSelection.recordLimit(maxNoOfRecords)),
				this.getStreamingSelection(),
				this.getDefinitions(),
				this.mirdoData
		);
	}

	@Override
	public int hashCode() {
		// Folds in mirdo data and then run id on top of the parent hash, using the usual 31
		// multiplier, so the hash covers the same fields that equals compares.
		final int prime = 31;
		int result = super.hashCode();
		result = (prime * result) + ((this.mirdoData == null) ? 0 : this.mirdoData.hashCode());
		result = (prime * result) + ((this.runId == null) ? 0 : this.runId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The parent comparison runs first, so the report parts are compared before the run
		// fields; the class check then guarantees the cast below succeeds.
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McUnverifiedReportRun other = (McUnverifiedReportRun) obj;
		if (this.mirdoData == null) {
			if (other.mirdoData != null) {
				return false;
			}
		} else if (!this.mirdoData.equals(other.mirdoData)) {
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

}
