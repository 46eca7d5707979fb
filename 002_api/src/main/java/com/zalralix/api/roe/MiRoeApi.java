/*
 * Declares a report service's operations: listing templates, reports and runs as a menu, and
 * fetching report information. It also covers running a verified report, saving reports and the
 * menu, exporting and importing, maintenance and reading the configuration. Many parameters are
 * booleans that choose which parts to include or check, plus optional ids, limits and settings
 * passed as MiOpt. Failures surface through declared exceptions, ranging from no access and not
 * found to I/O or lock, import, cancellation and internal errors.
 */
package com.zalralix.api.roe;

import com.zalralix.api.roe.configuration.McConfiguration;
import com.zalralix.api.roe.exceptions.McRoeApiCancellationError;
import com.zalralix.api.roe.exceptions.McRoeApiIOOrLockError;
import com.zalralix.api.roe.exceptions.McRoeApiImportError;
import com.zalralix.api.roe.exceptions.McRoeApiInternalError;
import com.zalralix.api.roe.exceptions.McRoeApiNoAccess;
import com.zalralix.api.roe.exceptions.McRoeApiNotFound;
import com.zalralix.api.roe.getinfo.McUnverifiedReport;
import com.zalralix.api.roe.getinfo.McUnverifiedReportRun;
import com.zalralix.api.roe.getinfo.McVerifiedReport;
import com.zalralix.api.roe.getinfo.McVerifiedReportRun;
import com.zalralix.api.roe.getlist.McReportMenu;
import com.zalralix.api.roe.importexport.McReportExport;
import com.zalralix.api.roe.importexport.McReportImport;
import com.zalralix.api.roe.maintenance.McReportMenuMaintenance;
import com.zalralix.api.roe.run.McMirdoDataPipe;
import com.zalralix.api.roe.save.McReportSave;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.api.roe.utils.McRoeTimeoutUtils;
import com.zalralix.util.MiOpt;

import java.util.function.Supplier;

public interface MiRoeApi
{

	/**
	 * getList declares only McRoeApiInternalError, as getConfiguration does, so no access or
	 * not-found failure is declared for listing.
	 */
	McReportMenu getList(
			boolean withTemplates,
			boolean withReports,
			boolean withRuns,
			MiOpt<McRoeIdUtils.McReportTemplateId> reportTemplateId,
			MiOpt<McRoeIdUtils.McReportId> reportId) throws McRoeApiInternalError;

	McUnverifiedReportRun getInfo(
			MiOpt<McRoeIdUtils.McReportTemplateId> reportTemplateId,
			MiOpt<McRoeIdUtils.McReportId> reportId,
			MiOpt<McRoeIdUtils.McRunId> runId,
			boolean withTemplate,
			boolean withReport,
			boolean withRun,
			boolean withParameters,
			boolean withOutput,
			MiOpt<Boolean> verified) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiInternalError;

	/**
	 * run takes an already verified report, whereas getInfo and save return unverified types. Its
	 * timeout, poll interval, cancellation supplier and data pipe are all optional. It is the only
	 * method here that declares McRoeApiCancellationError.
	 */
	McVerifiedReportRun run(
			MiOpt<McRoeIdUtils.McRunId> runId,
			boolean withTemplate,
			boolean withReport,
			boolean withParameters,
			boolean withOutput,
			MiOpt<String> documentName,
			MiOpt<String> reportName,
			MiOpt<McRoeTimeoutUtils.McRoeTimeoutSeconds> timeoutSeconds,
			MiOpt<McRoeTimeoutUtils.McRoePollIntervalSeconds> pollIntervalSeconds,
			MiOpt<Supplier<Boolean>> cancellationCheck,
			MiOpt<McMirdoDataPipe> dataPipe,
			McVerifiedReport verifiedReport
			) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiCancellationError, McRoeApiInternalError;

	McUnverifiedReport save(McReportSave reportSave) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiInternalError;

	McReportMenu saveReportsMenu(McReportMenu reportMenu) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiInternalError;

	McReportExport exportReport(McRoeIdUtils.McReportTemplateId reportTemplateId, McRoeIdUtils.McReportId reportId) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiInternalError;

	/**
	 * importReport is the only method that declares McRoeApiImportError, and it returns a
	 * McReportMenu, as getList and saveReportsMenu do.
	 */
	McReportMenu importReport(McReportImport reportImport)
			throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiImportError, McRoeApiInternalError;

	/**
	 * maintenance declares internal and I/O or lock errors but no access or not-found errors, and
	 * its repair flag and age and count limits are all optional.
	 */
	McReportMenuMaintenance maintenance(
			boolean checkTemplates,
			boolean checkReports,
			boolean checkRuns,
			boolean checkParameters,
			boolean checkOutput,
			MiOpt<Boolean> repair,
			MiOpt<Integer> maxAgeDays,
			MiOpt<Integer> maxCount) throws McRoeApiInternalError, McRoeApiIOOrLockError;

	McConfiguration getConfiguration() throws McRoeApiInternalError;

}
