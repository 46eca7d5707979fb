/*
 * Holds a verified report together with an optional run id and optional mirdo result data, and
 * exposes them through the report run interface. Both constructors set the two fields and then,
 * when Java assertions are enabled, run a consistency check. That check ties the data's main
 * cursor to the report's properties, column selection and column definitions, which it reads
 * through getProperties, getColumnSelection and getDefinitions. So it can only run after super
 * construction and field assignment. Equality and hashing extend the superclass's with the two
 * fields.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.api.roe.utils.test.McRoeTestUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public final class McVerifiedReportRun extends McVerifiedReport implements MiReportRun {
	/**** private data ****/
	@Nonnull private final MiOpt<McRoeIdUtils.McRunId> runId;
	@Nonnull private final MiOpt<McMirdoData> mirdoData;

	/**** invariant ****/
	private boolean invariant() {
		// Returns true whenever it completes, so it can sit inside an assert statement and runs
		// only when assertions are enabled; every check goes through McAssert.
		McAssert.assertNotNull(this.runId);
		McAssert.assertNotNull(this.mirdoData);
		final MiOpt<McProperties> properties = this.getProperties();
		// The generated and state properties are required only when properties and data are both
		// present; the supplier form defers each getter until the run id is known to be defined.
		if(properties.isDefined() && this.mirdoData.isDefined()) {
			McAssert.assertImply(
				this.runId.isDefined(),
				() -> properties.get().getReportRunGenerated().isDefined(),
				"Expected report run generated to be defined as the run id and mirdo data are defined");
			McAssert.assertImply(
				this.runId.isDefined(),
				() -> properties.get().getReportRunState().isDefined(),
				"Expected report run state to be defined as the run id and mirdo data are defined");
		}
		// A column selection without data yields an empty option here, which skips the next two
		// checks.
		final MiOpt<McColumnSelectionData> columnSelectionData = this.getColumnSelection().flatMap(columnSelection -> columnSelection.getData());
		if(columnSelectionData.isDefined() && this.mirdoData.isDefined()) {
			// The selection's qualified column ids, in order, must equal the main cursor's value
			// and group value field ids in the same order.
			McAssert.assertTrue(columnSelectionData.get().getQualifiedColumnIdsOrdered().equalsTS(this.mirdoData.get().getCursor().getValueAndGroupValueQualifiedFieldIds()),
				"Qualified column selection data qualified column id do not match mirdo value- & group value column field id's");
		}
		final MiOpt<McColumnDefinitions> columnDefinitions = this.getDefinitions().map(definitions -> definitions.getColumnDefinitions());
		if(columnDefinitions.isDefined() && columnSelectionData.isDefined() && this.mirdoData.isDefined()) {
			// Each selected column id is looked up in the definitions; the unguarded get means
			// every selected id must have a definition, and the resulting type list must match the
			// cursor's data types position by position.
			@SuppressWarnings("unchecked")
			final MiList<MiDataType> columnSelectionDataDataTypeOrdered = McTypeSafe.convertList(columnSelectionData.get()
				.getQualifiedColumnIdsOrdered()
				.stream()
				.map(id -> columnDefinitions.get().getColumnDefinition(id).get())
				.map(columnDefinition -> columnDefinition.getType())
				.collect(Collectors.toList()));
			McAssert.assertTrue(columnSelectionDataDataTypeOrdered.equalsTS(this.mirdoData.get().getCursor().getValueAndGroupValueDataTypes()),
				"Data types of column selection data do not match mirdo value- & group value data type's ");
		}

		if(this.mirdoData.isDefined()) {
			final McMirdoData.McMirdoCursor mainCursor = this.mirdoData.get().getCursor();
			// The data's cursor must carry the id main.
			McAssert.assertEquals(mainCursor.getCursorId(), McKey.key("main"), "Main cursor not named 'main', is named: '" + mainCursor.getCursorId() + "'");
			// Make sure that the row query parameter values are consistent with the corresponding property value (if defined)
			final MiOpt<Boolean> rowQueryParameterValues = this.getProperties().flatMap(props -> props.getRowQueryParameterValues());
			// An absent property counts as enabled: absent gives true, defined true gives true,
			// defined false gives false.
			final boolean rowQueryParameterValuesEnabled = !rowQueryParameterValues.isDefined() || rowQueryParameterValues.get();
			{
				McAssert.assertEquals(mainCursor.getCursorId(), McKey.key("main"), "Main cursor not named 'main', is named: '" + mainCursor.getCursorId() + "'");
				// Collects the qualified field ids of the main cursor's query parameter value
				// columns.
				final MiSet<String> queryParameterValues = McTypeSafe.convertSet(mainCursor.getColumnList()
					.stream()
					.filter(column -> column.getValueType() == McMirdoData.McMirdoCursor.MeValueType.QUERYPARAMETERVALUE)
					.map(column -> column.getQualifiedFieldId().asString())
					.collect(Collectors.toSet()));
				final MiSet<String> standardQueryParameterValues = McTypeSafe.hashSet(
					"report$name",
					"report$title",
					"report$nameOfUser");
				// Enabled allows query parameter values beyond the three standard ones, disabled
				// demands exactly those three; for example, the three plus one more passes only
				// when enabled.
				McAssert.assertTrue(
					(rowQueryParameterValuesEnabled && queryParameterValues.containsAllTS(standardQueryParameterValues)) || (!rowQueryParameterValuesEnabled
						&& queryParameterValues.equalsTS(standardQueryParameterValues)),
					"Row query paramter values property inconsistent with actual row query parameter values");
			}
			// If date/time if defined: make sure it corresponds to the ones in the query$ fields
			final MiOpt<McProperties.McUserTimeStamp> dataGenerated = this.getProperties().flatMap(props -> props.getDataGenerated());
			if(dataGenerated.isDefined()) {
				final MiOpt<McDateDataValue> date = dataGenerated.get().getDateDataValue();
				final MiOpt<McTimeDataValue> time = dataGenerated.get().getTimeDataValue();
				// Only when both the date and the time of the data generated stamp are present
				// must each match the single value in the query$Date and query$Time columns.
				if(date.isDefined() && time.isDefined()) {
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

	/**** Initializing constructor ****/
	public McVerifiedReportRun(
		@Nonnull final MiOpt<McRoeIdUtils.McRunId> runId,
		@Nonnull final McVerifiedReport verifiedReport,
		@Nonnull final MiOpt<McHelp> help,
		@Nonnull final MiOpt<McProperties> properties,
		@Nonnull final MiOpt<McMirdoData> mirdoData) {
		// The superclass receives a fresh report built from the given one with the given help and
		// properties.
		super(new McVerifiedReport(verifiedReport, help, properties));
		this.runId = runId;
		this.mirdoData = mirdoData;
		// Runs after both fields are set because the invariant reads them.
		assert this.invariant();
	}

	/**** Constructor from an unverified report run ****/
	public McVerifiedReportRun(@Nonnull final McUnverifiedReportRun unverifiedReportRun) throws McCannotConstructVerifiedReport {
		super(unverifiedReportRun);
		// Unlike the other constructor, this one rejects a missing run id; the check follows super
		// because that call must come first.
		if(!unverifiedReportRun.getRunId().isDefined()) {
			throw new McCannotConstructVerifiedReport(McTypeSafe.arrayList("Cannot construct verified report run without a run id"));
		}
		this.runId = unverifiedReportRun.getRunId();
		this.mirdoData = unverifiedReportRun.getMirdoData();
		assert this.invariant();
	}

	@Override
	@Nonnull
	public MiOpt<McRoeIdUtils.McRunId> getRunIdOpt() {
		// Returns the same field as getRunId.
		return this.runId;
	}

	@Nonnull
	public MiOpt<McRoeIdUtils.McRunId> getRunId() {
		return this.runId;
	}

	@Override
	@Nonnull
	public MiOpt<McMirdoData> getMirdoData() {
		return this.mirdoData;
	}

	@Override
	public int hashCode() {
		// Folds the superclass hash with the data and then the run id using the multiplier 31; a
		// null field counts as 0.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.mirdoData == null) ? 0 : this.mirdoData.hashCode());
		result = prime * result + ((this.runId == null) ? 0 : this.runId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(!super.equals(obj)) {
			return false;
		}
		// The exact class match after the superclass comparison means this method never treats a
		// plain verified report as equal to a run, even with equal report parts.
		if(this.getClass() != obj.getClass()) {
			return false;
		}
		final McVerifiedReportRun other = (McVerifiedReportRun)obj;
		// Compares the data first, then the run id; both fields are final and set in every
		// constructor.
		if(this.mirdoData == null) {
			if(other.mirdoData != null) {
				return false;
			}
		} else if(!this.mirdoData.equals(other.mirdoData)) {
			return false;
		}
		if(this.runId == null) {
			if(other.runId != null) {
				return false;
			}
		} else if(!this.runId.equals(other.runId)) {
			return false;
		}
		return true;
	}
}
