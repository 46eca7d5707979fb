/*
 * Builds report objects on top of McReport, passing every constructor argument through unchanged.
 * The copy constructor reads each part from another unverified report through its getters.
 * recordLimit returns a new report that differs only in its row selection, which must be present.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public class McUnverifiedReport extends McReport {

	// Constructors *************************************************************

	/** Constructs an unverified report as a copy of another unverified report */
	public McUnverifiedReport(final McUnverifiedReport unverifiedReport) {
		super(unverifiedReport.getReportTemplateId(),
				unverifiedReport.getReportId(),
				unverifiedReport.getHelp(),
				unverifiedReport.getProperties(),
				unverifiedReport.getColumnSelection(),
				unverifiedReport.getRowSelection(),
				unverifiedReport.getStreamingSelection(),
				unverifiedReport.getDefinitions());
	}

	/** Constructs an unverified report */
	public McUnverifiedReport(final McRoeIdUtils.McReportTemplateId reportTemplateId,
			final MiOpt<McRoeIdUtils.McReportId> reportId,
			final MiOpt<McHelp> help,
			final MiOpt<McProperties> properties,
			final MiOpt<McColumnSelection> columnSelection,
			final MiOpt<McRowSelection> rowSelection,
			final MiOpt<McStreamingSelection> streamingSelection,
			final MiOpt<McDefinitions> definitions) {
		super(reportTemplateId, reportId, help, properties, columnSelection, rowSelection, streamingSelection, definitions);
	}

	// Public methods ***********************************************************

	/** Returns a copy of this unverified report with rowSelection.recordLimit set to maxNoOfRecords */
	public McUnverifiedReport recordLimit(final int maxNoOfRecords) {
		// Zero or a negative limit fails this assertion.
		McAssert.assertTrue(maxNoOfRecords >= 1, "maxNoOfRecords expected to be >= 1");
		final MiOpt<McRowSelection> rowSelectionOpt = this.getRowSelection();
		// A report with no row selection cannot be given a record limit.
		McAssert.assertDefined(rowSelectionOpt, "'rowSelection' expected to be defined");
		final McRowSelection rowSelection = rowSelectionOpt.get();
		// Every other part is handed to the new report as the same object this report's getters
		// return.
		return new McUnverifiedReport(this.getReportTemplateId(),
				this.getReportId(),
				this.getHelp(),
				this.getProperties(),
				this.getColumnSelection(),
				McOpt.opt(rowSelection.recordLimit(maxNoOfRecords)),
				this.getStreamingSelection(),
				this.getDefinitions());
	}

}
