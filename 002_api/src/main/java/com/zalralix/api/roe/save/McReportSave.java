/*
 * Bundles a verified report, an optional menu path and a title for saving. The title is validated
 * at construction, so a bad title surfaces as the checked McCannotConstructReportSave.
 */
package com.zalralix.api.roe.save;

import com.zalralix.api.roe.getinfo.McVerifiedReport;
import com.zalralix.api.roe.getlist.McReportMenuPath;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public class McReportSave extends McRoeBase {

	public static final class McCannotConstructReportSave extends Exception {

		private static final long serialVersionUID = -1543923900274032405L;

		public McCannotConstructReportSave(String message) {
			super(message);
		}

		public McCannotConstructReportSave(Throwable t) {
			super(t);
		}

	}

	final McVerifiedReport verifiedReport;
	final MiOpt<McReportMenuPath> reportMenuPath;

	final String reportTitle;

	/**
	 * The title must pass the server-limit check and contain no ISO control characters. The first
	 * failing assertion ends the check.
	 */
	private final void check() {
		McRoeCheckUtils.assertServerLimited(reportTitle, "report title");
		McRoeCheckUtils.assertNoISOControlCharacters(reportTitle, "report title");
	}

	private final boolean invariant() {
		McAssert.assertNotNull(verifiedReport);
		McAssert.assertNotNull(reportMenuPath);
		McAssert.assertNotNull(reportTitle);
		return true;
	}

	public McReportSave(
			McVerifiedReport verifiedReport,
			MiOpt<McReportMenuPath> reportMenuPath,
			String reportTitle) throws McCannotConstructReportSave {
		this.verifiedReport = verifiedReport;
		this.reportMenuPath = reportMenuPath;
		this.reportTitle = reportTitle;
		// Null fields are caught here only when assertions are enabled; the title checks below
		// always run.
		assert invariant();
		try {
			check();
		} catch (Throwable t) {
			// Any throwable from the checks is turned into the checked exception, carrying only
			// its message.
			throw new McCannotConstructReportSave(t.getMessage());
		}
	}

	public McVerifiedReport getVerifiedReport() {
		return verifiedReport;
	}

	public MiOpt<McReportMenuPath> getReportMenuPath() {
		return reportMenuPath;
	}

	public String getReportTitle() {
		return reportTitle;
	}

}
