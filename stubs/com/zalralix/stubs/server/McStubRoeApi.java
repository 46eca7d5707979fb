// Stand-in for the application server's report engine (MiRoeApi, MiServerApi.getRoeApi()). It keeps
// report templates (McStubReportTemplate), each user's saved reports, report menu, last used reports
// and report runs in memory, one store per stand-in server (found by its database). A run turns the
// report's column and row selections into one SELECT on the server's H2 database, values as
// parameters, and gives the rows as mirdo data: a 'main' cursor holding the report name, title,
// user and row count, with a nested 'rows' cursor holding the selected columns. Sub totals and
// streaming to files are not available here.
package com.zalralix.stubs.server;

import com.zalralix.api.MiServerApi;
import com.zalralix.api.McCallException;
import com.zalralix.api.credentials.MiResolvedLoginCredentials;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.type.McAmountDataType;
import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.api.data.type.McDataMapDataType;
import com.zalralix.api.data.type.McDateDataType;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McPopupDataType;
import com.zalralix.api.data.type.McRealDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.McTimeDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.data.type.MiDataTypeVisitor;
import com.zalralix.api.roe.MiRoeApi;
import com.zalralix.api.roe.configuration.McConfiguration;
import com.zalralix.api.roe.exceptions.McRoeApiCancellationError;
import com.zalralix.api.roe.exceptions.McRoeApiIOOrLockError;
import com.zalralix.api.roe.exceptions.McRoeApiImportError;
import com.zalralix.api.roe.exceptions.McRoeApiInternalError;
import com.zalralix.api.roe.exceptions.McRoeApiNoAccess;
import com.zalralix.api.roe.exceptions.McRoeApiNotFound;
import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.getinfo.McColumnSelection;
import com.zalralix.api.roe.getinfo.McColumnSelectionData;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn.MeSortOrderType;
import com.zalralix.api.roe.getinfo.McHelp;
import com.zalralix.api.roe.getinfo.McProperties;
import com.zalralix.api.roe.getinfo.McProperties.McUserTimeStamp;
import com.zalralix.api.roe.getinfo.McProperties.MeReportRunState;
import com.zalralix.api.roe.getinfo.McRowSelection;
import com.zalralix.api.roe.getinfo.McRowSelectionData;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McRowRange;
import com.zalralix.api.roe.getinfo.McStreamingSelection;
import com.zalralix.api.roe.getinfo.McStreamingSelectionData;
import com.zalralix.api.roe.getinfo.McUnverifiedReport;
import com.zalralix.api.roe.getinfo.McUnverifiedReportRun;
import com.zalralix.api.roe.getinfo.McVerifiedReport;
import com.zalralix.api.roe.getinfo.McVerifiedReportRun;
import com.zalralix.api.roe.getlist.McReportMenu;
import com.zalralix.api.roe.getlist.McReportMenu.McReportMenuElement;
import com.zalralix.api.roe.getlist.McReportMenu.McReportMenuFolder;
import com.zalralix.api.roe.getlist.McReportMenu.McReportMenuReport;
import com.zalralix.api.roe.getlist.McReportMenuPath;
import com.zalralix.api.roe.importexport.McReportExport;
import com.zalralix.api.roe.importexport.McReportImport;
import com.zalralix.api.roe.maintenance.McReportMenuMaintenance;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.McColumn;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeFunctionType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.MeValueType;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursorData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoRow;
import com.zalralix.api.roe.run.McMirdoDataPipe;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeFullRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeMirdoCursorPre;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeMirdoDataPost;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipePostRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipePreRow;
import com.zalralix.api.roe.run.McMirdoDataPipe.McMirdoDataPipeRows;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeRow;
import com.zalralix.api.roe.save.McReportSave;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.api.roe.utils.McRoeIdUtils.McCannotConstructId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McCategoryId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportTemplateId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McRunId;
import com.zalralix.api.roe.utils.McRoeTimeoutUtils.McRoePollIntervalSeconds;
import com.zalralix.api.roe.utils.McRoeTimeoutUtils.McRoeTimeoutSeconds;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Time;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * One per session; the state lives in the server's store. Reports, menus and runs belong to the
 * logged-in user: another user's report gives McRoeApiNoAccess.
 */
public final class McStubRoeApi implements MiRoeApi {

	/** Default cancellation timeout of a run, in seconds (getConfiguration). */
	static final int DEFAULT_TIMEOUT_SECONDS = 30;
	/** Rows sent in one pipe element. */
	private static final int ROWS_PER_PIPE_ELEMENT = 100;
	/** Last used reports kept per user. */
	private static final int LAST_USED_COUNT = 10;
	private static final MiKey MAIN = McKey.key("main");
	private static final MiKey ROWS = McKey.key("rows");
	private static final MiKey ROW_COUNT = McKey.key("rows$count");

	/** One store per stand-in server, by the URL of its in-memory database. */
	private static final Map<String, McStore> STORES = new ConcurrentHashMap<>();

	private static final class McSavedReport {
		final McReportTemplateId templateId;
		final McReportId reportId;
		String title;
		MiOpt<McColumnSelectionData> columnSelectionData;
		MiOpt<McRowSelectionData> rowSelectionData;
		MiOpt<McStreamingSelectionData> streamingSelectionData;
		final McUserTimeStamp created;
		McUserTimeStamp modified;

		McSavedReport(final McReportTemplateId templateId, final McReportId reportId, final McUserTimeStamp created) {
			this.templateId = templateId;
			this.reportId = reportId;
			this.created = created;
			this.modified = created;
		}
	}

	private static final class McRun {
		final McUnverifiedReportRun reportRun;
		final Instant when;

		McRun(final McUnverifiedReportRun reportRun, final Instant when) {
			this.reportRun = reportRun;
			this.when = when;
		}
	}

	private static final class McUserStore {
		final Map<McReportId, McSavedReport> reports = new LinkedHashMap<>();
		MiList<McReportMenuElement> menu = McTypeSafe.createArrayList();
		final List<McSavedReport> lastUsed = new ArrayList<>();
		final Map<McRunId, McRun> runs = new LinkedHashMap<>();
		int lastReportNumber;
	}

	private static final class McStore {
		final Map<McReportTemplateId, McStubReportTemplate> templates = new LinkedHashMap<>();
		final Map<String, McUserStore> users = new ConcurrentHashMap<>();

		McUserStore user(final String userName) {
			return this.users.computeIfAbsent(userName, u -> new McUserStore());
		}
	}

	private final McStubServerApi session;

	McStubRoeApi(final McStubServerApi session) {
		this.session = session;
	}

	/**
	 * Makes a report template known to the server of the (logged-in) session.
	 */
	public static void addReportTemplate(final MiServerApi session, final McStubReportTemplate template) throws McCallException {
		final McStore store = ((McStubRoeApi)session.getRoeApi()).store();
		synchronized (store) {
			store.templates.put(template.getId(), template);
		}
	}

	// Session state ************************************************************

	private McStore store() throws McCallException {
		try {
			return STORES.computeIfAbsent(this.session.getConnection().getMetaData().getURL(), url -> new McStore());
		} catch (final SQLException e) {
			throw new McCallException("Cannot reach the server's database", e);
		}
	}

	private McStore storeOrError() throws McRoeApiInternalError {
		try {
			return store();
		} catch (final McCallException e) {
			throw new McRoeApiInternalError(e.getMessage(), e);
		}
	}

	private String userName() throws McRoeApiInternalError {
		try {
			final MiUserCredentials credentials = this.session.getCredentials();
			if (credentials instanceof MiResolvedLoginCredentials) {
				return ((MiResolvedLoginCredentials)credentials).getUserInformation().getUserName();
			}
			throw new McRoeApiInternalError("The session's user is not resolved");
		} catch (final McCallException e) {
			throw new McRoeApiInternalError(e.getMessage(), e);
		}
	}

	private static McUserTimeStamp now(final String userName) {
		final LocalDateTime now = LocalDateTime.now();
		return new McUserTimeStamp(userName, McOpt.opt(McDateDataValue.create(now.getYear(), now.getMonthValue(), now.getDayOfMonth())),
				McOpt.opt(McTimeDataValue.create(now.getHour(), now.getMinute(), now.getSecond())), ZoneId.systemDefault());
	}

	private static McStubReportTemplate template(final McStore store, final McReportTemplateId templateId) throws McRoeApiNotFound {
		final McStubReportTemplate template = store.templates.get(templateId);
		if (template == null) {
			throw new McRoeApiNotFound("Unknown report template: '" + templateId.asString() + "'");
		}
		return template;
	}

	/** The user's report; another user's report is refused. */
	private static McSavedReport report(final McStore store, final String userName, final McReportTemplateId templateId,
			final McReportId reportId) throws McRoeApiNoAccess, McRoeApiNotFound {
		if (!reportId.asInternalString().startsWith(userName + '.')) {
			throw new McRoeApiNoAccess("Report '" + reportId.asExternalString() + "' belongs to another user");
		}
		final McSavedReport report = store.user(userName).reports.get(reportId);
		if (report == null || !report.templateId.equalsTS(templateId)) {
			throw new McRoeApiNotFound("Unknown report: '" + reportId.asExternalString() + "' of template '" + templateId.asString() + "'");
		}
		return report;
	}

	// Building reports *********************************************************

	private static McColumnSelectionData allColumns(final McStubReportTemplate template) {
		final MiList<McColumnSelectionColumn> columns = McTypeSafe.createArrayList();
		for (final McColumnDefinition definition : template.getDefinitions().getColumnDefinitions().getColumnDefinitionList()) {
			columns.add(new McColumnSelectionColumn(McOpt.none(), definition.getQualifiedColumnId(), false));
		}
		return new McColumnSelectionData(columns, McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none());
	}

	/**
	 * The template (definitions and setups) and the report's parts as asked for; without a saved
	 * report the template's defaults: all columns, no row selection.
	 */
	private static McUnverifiedReportRun reportOf(final McStubReportTemplate template, final MiOpt<McSavedReport> saved, final boolean withTemplate,
			final boolean withReport, final boolean withParameters) {
		final MiOpt<McColumnSelectionData> columnData = saved.isDefined() ? saved.get().columnSelectionData : McOpt.opt(allColumns(template));
		final MiOpt<McRowSelectionData> rowData = saved.isDefined() ? saved.get().rowSelectionData : McOpt.none();
		final MiOpt<McStreamingSelectionData> streamingData = saved.isDefined() ? saved.get().streamingSelectionData : McOpt.none();
		final McHelp help = new McHelp(McOpt.none(), McOpt.none(), template.getTitle(), template.getDescription(),
				saved.isDefined() ? saved.get().title : template.getTitle(), McOpt.none());
		final MiOpt<McProperties> properties = saved.isDefined()
				? McOpt.opt(new McProperties(McOpt.none(), McOpt.none(), McOpt.opt(saved.get().created), McOpt.opt(saved.get().modified), McOpt.none(),
						McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none()))
				: McOpt.none();
		return new McUnverifiedReportRun(template.getId(), saved.map(s -> s.reportId), McOpt.none(), McOpt.opt(help), properties,
				McOpt.opt(new McColumnSelection(withTemplate ? McOpt.opt(template.getColumnSelectionSetup()) : McOpt.none(),
						withReport ? columnData : McOpt.none())),
				McOpt.opt(new McRowSelection(withTemplate ? McOpt.opt(template.getRowSelectionSetup()) : McOpt.none(),
						withParameters ? rowData : McOpt.none())),
				McOpt.opt(new McStreamingSelection(withTemplate ? McOpt.opt(template.getStreamingSelectionSetup()) : McOpt.none(),
						withReport ? streamingData : McOpt.none())),
				withTemplate ? McOpt.opt(template.getDefinitions()) : McOpt.none(), McOpt.none());
	}

	// Menus ********************************************************************

	private static MiList<McReportMenuElement> insert(final MiList<McReportMenuElement> elements, final MiList<String> path,
			final McReportMenuElement element) {
		final MiList<McReportMenuElement> result = McTypeSafe.createArrayList(elements);
		if (path.isEmpty()) {
			result.add(element);
			return result;
		}
		final MiList<String> rest = McTypeSafe.createArrayList(path.subList(1, path.size()));
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i) instanceof McReportMenuFolder && result.get(i).getTitle().equals(path.get(0))) {
				final McReportMenuFolder folder = (McReportMenuFolder)result.get(i);
				result.set(i, new McReportMenuFolder(insert(folder.getReportMenuElementList(), rest, element), folder.getTitle(), folder.getTooltip()));
				return result;
			}
		}
		result.add(new McReportMenuFolder(insert(McTypeSafe.createArrayList(), rest, element), path.get(0), McOpt.none()));
		return result;
	}

	/**
	 * A copy of the elements whose reports pass the filter; folders left empty by the filter are
	 * dropped, folders empty before are kept.
	 */
	private static MiList<McReportMenuElement> filter(final MiList<McReportMenuElement> elements,
			final java.util.function.Function<McReportMenuReport, MiOpt<McReportMenuElement>> f) {
		final MiList<McReportMenuElement> result = McTypeSafe.createArrayList();
		for (final McReportMenuElement element : elements) {
			if (element instanceof McReportMenuFolder) {
				final McReportMenuFolder folder = (McReportMenuFolder)element;
				final MiList<McReportMenuElement> inner = filter(folder.getReportMenuElementList(), f);
				if (!inner.isEmpty() || folder.getReportMenuElementList().isEmpty()) {
					result.add(new McReportMenuFolder(inner, folder.getTitle(), folder.getTooltip()));
				}
			} else if (element instanceof McReportMenuReport) {
				final MiOpt<McReportMenuElement> kept = f.apply((McReportMenuReport)element);
				if (kept.isDefined()) {
					result.add(kept.get());
				}
			} else {
				result.add(element.cloneAndModify(e -> e));
			}
		}
		return result;
	}

	private static MiList<McReportMenuReport> reportsIn(final MiList<McReportMenuElement> elements) {
		final MiList<McReportMenuReport> result = McTypeSafe.createArrayList();
		for (final McReportMenuElement element : elements) {
			if (element instanceof McReportMenuFolder) {
				result.addAll(reportsIn(((McReportMenuFolder)element).getReportMenuElementList()));
			} else if (element instanceof McReportMenuReport) {
				result.add((McReportMenuReport)element);
			}
		}
		return result;
	}

	private static McReportMenuReport menuEntry(final McSavedReport report) {
		return new McReportMenuReport(report.templateId, McOpt.opt(report.reportId), report.title, McOpt.none());
	}

	private static boolean matches(final McReportTemplateId templateId, final MiOpt<McReportId> reportId, final MiOpt<McReportTemplateId> wantedTemplateId,
			final MiOpt<McReportId> wantedReportId) {
		return (wantedTemplateId.isNone() || wantedTemplateId.get().equalsTS(templateId))
				&& (wantedReportId.isNone() || (reportId.isDefined() && wantedReportId.get().equalsTS(reportId.get())));
	}

	private McReportMenu menu(final McStore store, final String userName, final boolean withTemplates, final boolean withReports,
			final MiOpt<McReportTemplateId> templateId, final MiOpt<McReportId> reportId) {
		synchronized (store) {
			final MiList<McReportMenuElement> templates = McTypeSafe.createArrayList();
			if (withTemplates && reportId.isNone()) {
				for (final McStubReportTemplate template : store.templates.values()) {
					if (matches(template.getId(), McOpt.none(), templateId, reportId)) {
						templates.add(new McReportMenuReport(template.getId(), McOpt.none(), template.getTitle(), template.getDescription()));
					}
				}
			}
			final McUserStore user = store.user(userName);
			final MiList<McReportMenuElement> reports = withReports
					? filter(user.menu, r -> matches(r.getReportTemplateId(), r.getReportId(), templateId, reportId)
							? McOpt.opt(new McReportMenuReport(r.getReportTemplateId(), r.getReportId(), r.getTitle(), r.getTooltip()))
							: McOpt.none())
					: McTypeSafe.createArrayList();
			final MiList<McReportMenuElement> lastUsed = McTypeSafe.createArrayList();
			if (withReports) {
				for (final McSavedReport report : user.lastUsed) {
					if (matches(report.templateId, McOpt.opt(report.reportId), templateId, reportId)) {
						lastUsed.add(menuEntry(report));
					}
				}
			}
			return new McReportMenu(templates, reports, McTypeSafe.createArrayList(), lastUsed);
		}
	}

	// MiRoeApi *****************************************************************

	/**
	 * Templates, the user's report menu and his last used reports, narrowed to a template and
	 * report when given. Runs are not menu elements, so withRuns adds nothing.
	 */
	@Override
	public McReportMenu getList(final boolean withTemplates, final boolean withReports, final boolean withRuns,
			final MiOpt<McReportTemplateId> reportTemplateId, final MiOpt<McReportId> reportId) throws McRoeApiInternalError {
		return menu(storeOrError(), userName(), withTemplates, withReports, reportTemplateId, reportId);
	}

	/**
	 * A run id gives the stored run (its parts as asked for); otherwise the template, or the user's
	 * saved report when a report id is given. withTemplate gives definitions and setups, withReport
	 * the column and streaming selection data, withParameters the row selection data, withRun the
	 * run's properties and withOutput its mirdo data. verified true refuses a report that fails
	 * check().
	 */
	@Override
	public McUnverifiedReportRun getInfo(final MiOpt<McReportTemplateId> reportTemplateId, final MiOpt<McReportId> reportId,
			final MiOpt<McRunId> runId, final boolean withTemplate, final boolean withReport, final boolean withRun, final boolean withParameters,
			final boolean withOutput, final MiOpt<Boolean> verified) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiInternalError {
		final McStore store = storeOrError();
		final String userName = userName();
		final McUnverifiedReportRun info;
		synchronized (store) {
			if (runId.isDefined()) {
				final McRun run = store.user(userName).runs.get(runId.get());
				if (run == null) {
					throw new McRoeApiNotFound("Unknown report run: '" + runId.get().uuidIdAsString() + "'");
				}
				final McUnverifiedReportRun r = run.reportRun;
				info = new McUnverifiedReportRun(r.getReportTemplateId(), r.getReportId(), r.getRunId(), r.getHelp(),
						withRun ? r.getProperties() : McOpt.none(),
						McOpt.opt(new McColumnSelection(withTemplate ? r.getColumnSelection().flatMap(c -> c.getSetup()) : McOpt.none(),
								withReport ? r.getColumnSelection().flatMap(c -> c.getData()) : McOpt.none())),
						McOpt.opt(new McRowSelection(withTemplate ? r.getRowSelection().flatMap(c -> c.getSetup()) : McOpt.none(),
								withParameters ? r.getRowSelection().flatMap(c -> c.getData()) : McOpt.none())),
						McOpt.opt(new McStreamingSelection(withTemplate ? r.getStreamingSelection().flatMap(c -> c.getSetup()) : McOpt.none(),
								withReport ? r.getStreamingSelection().flatMap(c -> c.getData()) : McOpt.none())),
						withTemplate ? r.getDefinitions() : McOpt.none(), withOutput ? r.getMirdoData() : McOpt.none());
			} else {
				if (reportTemplateId.isNone()) {
					throw new McRoeApiNotFound("No report template, report or run given");
				}
				final McStubReportTemplate template = template(store, reportTemplateId.get());
				final MiOpt<McSavedReport> saved = reportId.isDefined()
						? McOpt.opt(report(store, userName, reportTemplateId.get(), reportId.get()))
						: McOpt.none();
				info = reportOf(template, saved, withTemplate, withReport, withParameters);
			}
		}
		if (verified.getElse(false)) {
			final MiList<String> messages = info.check();
			if (!messages.isEmpty()) {
				throw new McRoeApiInternalError("Report does not verify: " + McRoeCheckUtils.flattenChecks(messages));
			}
		}
		return info;
	}

	/**
	 * Runs the report's query (waiting at most the timeout, and asking cancellationCheck every poll
	 * interval), stores the run and, with a pipe, streams the rows through it instead of returning
	 * them. documentName names output documents, which the stand-in does not write.
	 */
	@Override
	public McVerifiedReportRun run(final MiOpt<McRunId> runId, final boolean withTemplate, final boolean withReport, final boolean withParameters,
			final boolean withOutput, final MiOpt<String> documentName, final MiOpt<String> reportName, final MiOpt<McRoeTimeoutSeconds> timeoutSeconds,
			final MiOpt<McRoePollIntervalSeconds> pollIntervalSeconds, final MiOpt<Supplier<Boolean>> cancellationCheck,
			final MiOpt<McMirdoDataPipe> dataPipe, final McVerifiedReport verifiedReport)
			throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiCancellationError, McRoeApiInternalError {
		final McStore store = storeOrError();
		final String userName = userName();
		final McStubReportTemplate template;
		final MiOpt<McSavedReport> saved;
		synchronized (store) {
			template = template(store, verifiedReport.getReportTemplateId());
			saved = verifiedReport.getReportId().isDefined()
					? McOpt.opt(report(store, userName, verifiedReport.getReportTemplateId(), verifiedReport.getReportId().get()))
					: McOpt.none();
		}
		if (verifiedReport.getStreamingSelection().flatMap(s -> s.getData()).isDefined()) {
			throw new McRoeApiInternalError("Streaming a report to a file is not available in the stand-in server");
		}
		final McColumnSelectionData columnData = verifiedReport.getColumnSelection().flatMap(c -> c.getData()).get();
		if (columnData.getColumnSelectionColumnList().stream().anyMatch(c -> c.isSubTotal())) {
			throw new McRoeApiInternalError("Sub totals are not available in the stand-in server");
		}
		final MiList<McColumnDefinition> columns = McTypeSafe.createArrayList();
		for (final McColumnSelectionColumn column : columnData.getColumnSelectionColumnList()) {
			columns.add(column(template, column.getQualifiedColumnId()));
		}
		final MiOpt<McRowSelectionData> rowData = verifiedReport.getRowSelection().flatMap(r -> r.getData());
		final MiOpt<McRowRange> rowRange = rowData.flatMap(r -> r.getRowRange());

		// The query
		final List<Object> parameters = new ArrayList<>();
		final StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i).getQualifiedColumnId().asString());
		}
		sql.append(" FROM ").append(template.getFromClause());
		final List<String> conditions = new ArrayList<>();
		if (rowData.isDefined()) {
			for (final McEntryGroup group : rowData.get().getEntryGroupList()) {
				for (final McEntry entry : group.getEntryList()) {
					final MiList<McColumnEntry> columnEntries = McTypeSafe.createArrayList(entry.getEntryDynamicList());
					columnEntries.addAll(entry.getEntryStatic().map(e -> McTypeSafe.arrayList(e)).getElse(McTypeSafe.emptyList()));
					for (final McColumnEntry columnEntry : columnEntries) {
						final String columnName = column(template, columnEntry.getQualifiedColumnId()).getQualifiedColumnId().asString();
						final List<String> alternatives = new ArrayList<>();
						for (final McCriteria criteria : columnEntry.getCriteriaList()) {
							alternatives.add(condition(columnName, criteria, parameters));
						}
						if (!alternatives.isEmpty()) {
							conditions.add("(" + String.join(" OR ", alternatives) + ")");
						}
					}
				}
			}
		}
		if (!conditions.isEmpty()) {
			sql.append(" WHERE ").append(String.join(" AND ", conditions));
		}
		final List<String> order = new ArrayList<>();
		if (columnData.getColumnSortOrderColumnList().isDefined()) {
			for (final McColumnSortOrderColumn sort : columnData.getColumnSortOrderColumnList().get()) {
				order.add(column(template, sort.getQualifiedColumnId()).getQualifiedColumnId().asString()
						+ (sort.getSortOrder() == MeSortOrderType.DESCENDING ? " DESC" : " ASC"));
			}
		} else {
			for (final McColumnDefinition column : columns) {
				if (column.isKey() && !order.contains(column.getQualifiedColumnId().asString())) {
					order.add(column.getQualifiedColumnId().asString());
				}
			}
		}
		if (!order.isEmpty()) {
			sql.append(" ORDER BY ").append(String.join(", ", order));
		}
		if (rowRange.isDefined()) {
			// One row more than asked for tells whether more rows follow.
			sql.append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
			parameters.add(Integer.valueOf(rowRange.get().getRowStart() - 1));
			parameters.add(Integer.valueOf(rowRange.get().getRowCount() + 1));
		}

		final List<MiList<McDataValue>> rows = query(sql.toString(), parameters, columns,
				timeoutSeconds.map(t -> t.getTimeoutSeconds()).getElse(DEFAULT_TIMEOUT_SECONDS),
				pollIntervalSeconds.map(p -> p.getPollIntervalSeconds()).getElse(1), cancellationCheck);
		final boolean more = rowRange.isDefined() && rows.size() > rowRange.get().getRowCount();
		if (more) {
			rows.remove(rows.size() - 1);
		}

		// The result
		final McRunId newRunId;
		try {
			newRunId = runId.isDefined() ? runId.get() : McRunId.key(McCategoryId.key("ReportCategory"));
		} catch (final McCannotConstructId e) {
			throw new McRoeApiInternalError(e);
		}
		final McHelp help = verifiedReport.getHelp().getElse(new McHelp(McOpt.none(), McOpt.none(), template.getTitle(), template.getDescription(),
				template.getTitle(), McOpt.none()));
		final MiList<McDataValue> mainValues = McTypeSafe.arrayList(
				McStringDataValue.createServerLimited(reportName.getElse(saved.isDefined() ? saved.get().reportId.asExternalString() : template.getId().asString())),
				McStringDataValue.createServerLimited(help.getReportTitle()),
				McStringDataValue.createServerLimited(userName),
				McIntegerDataValue.create(rows.size()));
		final McMirdoCursor cursor = cursor(columns, columnData, rows.size());
		final MiList<McMirdoRow> mirdoRows = McTypeSafe.createArrayList();
		for (final MiList<McDataValue> row : rows) {
			mirdoRows.add(new McMirdoRow(McTypeSafe.emptyList(), row, mirdoRows.size() + 1));
		}
		final McMirdoCursorData cursorData = new McMirdoCursorData(MAIN, 1, McTypeSafe.arrayList(new McMirdoRow(
				McTypeSafe.arrayList(new McMirdoCursorData(ROWS, mirdoRows.size(), mirdoRows)), mainValues, 1)));
		final McMirdoData mirdoData = new McMirdoData(template.getId(), verifiedReport.getReportId(), McOpt.opt(newRunId), cursor,
				dataPipe.isDefined() ? McOpt.none() : McOpt.opt(cursorData), McOpt.opt(more), McOpt.opt(dataPipe.isDefined()),
				columnData.getReportLayout());
		if (dataPipe.isDefined()) {
			stream(dataPipe.get(), cursor, mainValues, rows, mirdoData, cancellationCheck);
		}

		final McUserTimeStamp stamp = now(userName);
		final MiOpt<McProperties> p = verifiedReport.getProperties();
		final McProperties properties = new McProperties(p.flatMap(t -> t.getBlame()), p.flatMap(t -> t.getHandling()), p.flatMap(t -> t.getCreated()),
				p.flatMap(t -> t.getModified()), McOpt.none(), McOpt.opt(stamp), McOpt.opt(stamp), McOpt.opt(MeReportRunState.FINISHED),
				McOpt.opt(dataPipe.isDefined()), p.flatMap(t -> t.getRowQueryParameterValues()));
		final McVerifiedReportRun result = new McVerifiedReportRun(McOpt.opt(newRunId), verifiedReport, McOpt.opt(help), McOpt.opt(properties),
				withOutput ? McOpt.opt(mirdoData) : McOpt.none());
		synchronized (store) {
			final McUserStore user = store.user(userName);
			user.runs.put(newRunId, new McRun(new McUnverifiedReportRun(newRunId, new McUnverifiedReport(result.getReportTemplateId(),
					result.getReportId(), result.getHelp(), result.getProperties(), result.getColumnSelection(), result.getRowSelection(),
					result.getStreamingSelection(), result.getDefinitions()), McOpt.opt(mirdoData)), Instant.now()));
			if (saved.isDefined()) {
				user.lastUsed.remove(saved.get());
				user.lastUsed.add(0, saved.get());
				while (user.lastUsed.size() > LAST_USED_COUNT) {
					user.lastUsed.remove(user.lastUsed.size() - 1);
				}
			}
		}
		return result;
	}

	private static McColumnDefinition column(final McStubReportTemplate template, final MiKey columnId) throws McRoeApiNotFound {
		final MiOpt<McColumnDefinition> column = template.getDefinitions().getColumnDefinition(columnId);
		if (column.isNone()) {
			throw new McRoeApiNotFound("Unknown column '" + columnId.asString() + "' in report template '" + template.getId().asString() + "'");
		}
		return column.get();
	}

	/** The SQL for one criteria on a column; its values go to parameters. */
	private static String condition(final String column, final McCriteria criteria, final List<Object> parameters) throws McRoeApiInternalError {
		final String function = criteria.getFunctionId().asString().toLowerCase();
		final MiList<McDataValue> values = McTypeSafe.convertList(criteria.getValueList().stream().map(v -> v.getValue())
				.collect(java.util.stream.Collectors.toList()));
		final int arguments = "between".equals(function) ? 2 : 1;
		if (values.size() != arguments) {
			throw new McRoeApiInternalError("Function '" + function + "' takes " + arguments + " values, not " + values.size());
		}
		if (values.get(0).isNull() && ("eq".equals(function) || "ne".equals(function))) {
			return column + ("eq".equals(function) ? " IS NULL" : " IS NOT NULL");
		}
		for (final McDataValue value : values) {
			parameters.add(jdbcValue(value));
		}
		switch (function) {
			case "eq":
				return column + " = ?";
			case "ne":
				return column + " <> ?";
			case "like":
				return column + " LIKE ?";
			case "lt":
				return column + " < ?";
			case "le":
				return column + " <= ?";
			case "gt":
				return column + " > ?";
			case "ge":
				return column + " >= ?";
			case "between":
				return column + " BETWEEN ? AND ?";
			default:
				throw new McRoeApiInternalError("Unknown function '" + function + "'");
		}
	}

	private static Object jdbcValue(final McDataValue value) {
		return value.accept(new McDefaultDataValueVisitor<Object>() {

			@Override
			public Object visitDefault(final McDataValue v) {
				throw new IllegalArgumentException("Values of type " + v.getType() + " cannot select rows here");
			}

			@Override
			public Object visitString(final McStringDataValue v) {
				return v.stringValue();
			}

			@Override
			public Object visitInteger(final McIntegerDataValue v) {
				return Integer.valueOf(v.intValue());
			}

			@Override
			public Object visitReal(final McRealDataValue v) {
				return v.decimalValue();
			}

			@Override
			public Object visitAmount(final McAmountDataValue v) {
				return v.bigDecimalValue();
			}

			@Override
			public Object visitBoolean(final McBooleanDataValue v) {
				return Boolean.valueOf(v.booleanValue());
			}

			@Override
			public Object visitDate(final McDateDataValue v) {
				return Date.valueOf(java.time.LocalDate.of(v.getYear(), v.getMonth(), v.getDay()));
			}

			@Override
			public Object visitTime(final McTimeDataValue v) {
				return Time.valueOf(java.time.LocalTime.of(v.getHours(), v.getMinutes(), v.getSeconds()));
			}
		});
	}

	/**
	 * Runs the query on another thread; every poll interval it asks whether to cancel, and after
	 * the timeout it cancels.
	 */
	private List<MiList<McDataValue>> query(final String sql, final List<Object> parameters, final MiList<McColumnDefinition> columns,
			final int timeoutSeconds, final int pollSeconds, final MiOpt<Supplier<Boolean>> cancellationCheck)
			throws McRoeApiCancellationError, McRoeApiInternalError, McRoeApiIOOrLockError {
		if (cancellationCheck.isDefined() && cancellationCheck.get().get().booleanValue()) {
			throw new McRoeApiCancellationError("Report run cancelled before it started");
		}
		final Connection connection;
		try {
			connection = this.session.getConnection();
		} catch (final McCallException e) {
			throw new McRoeApiInternalError(e.getMessage(), e);
		}
		final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
			final Thread t = new Thread(r, "stand-in report run");
			t.setDaemon(true);
			return t;
		});
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i));
			}
			final Future<List<MiList<McDataValue>>> result = executor.submit(() -> {
				final List<MiList<McDataValue>> rows = new ArrayList<>();
				try (ResultSet resultSet = statement.executeQuery()) {
					while (resultSet.next()) {
						final MiList<McDataValue> row = McTypeSafe.createArrayList();
						for (int i = 0; i < columns.size(); i++) {
							row.add(read(resultSet, i + 1, columns.get(i).getType()));
						}
						rows.add(row);
					}
				}
				return rows;
			});
			final Instant deadline = Instant.now().plusSeconds(timeoutSeconds);
			while (true) {
				try {
					return result.get(pollSeconds, TimeUnit.SECONDS);
				} catch (final TimeoutException e) {
					final boolean cancelled = cancellationCheck.isDefined() && cancellationCheck.get().get().booleanValue();
					if (cancelled || Instant.now().isAfter(deadline)) {
						statement.cancel();
						result.cancel(true);
						throw new McRoeApiCancellationError(cancelled ? "Report run cancelled" : "Report run timed out after " + timeoutSeconds + " seconds");
					}
				}
			}
		} catch (final ExecutionException e) {
			if (e.getCause() instanceof SQLTimeoutException) {
				throw new McRoeApiCancellationError("Report run timed out", e.getCause());
			}
			throw new McRoeApiInternalError("Report query failed: " + e.getCause().getMessage(), e.getCause());
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new McRoeApiCancellationError(e);
		} catch (final SQLException e) {
			throw new McRoeApiInternalError("Report query failed: " + e.getMessage(), e);
		} finally {
			executor.shutdownNow();
		}
	}

	/** A result set value as a data value of the column's type; SQL NULL gives the type's null. */
	private static McDataValue read(final ResultSet resultSet, final int index, final MiDataType type) throws SQLException {
		final McDataValue value = type.accept(new MiDataTypeVisitor<McDataValue, SQLException>() {

			@Override
			public McDataValue visitAmount(final McAmountDataType dataType) throws SQLException {
				final BigDecimal v = resultSet.getBigDecimal(index);
				return v == null ? null : McAmountDataValue.create(v);
			}

			@Override
			public McDataValue visitBoolean(final McBooleanDataType dataType) throws SQLException {
				final boolean v = resultSet.getBoolean(index);
				return resultSet.wasNull() ? null : McBooleanDataValue.create(v);
			}

			@Override
			public McDataValue visitDate(final McDateDataType dataType) throws SQLException {
				final Date v = resultSet.getDate(index);
				return v == null ? null : McDateDataValue.create(v.toLocalDate().getYear(), v.toLocalDate().getMonthValue(), v.toLocalDate().getDayOfMonth());
			}

			@Override
			public McDataValue visitInteger(final McIntegerDataType dataType) throws SQLException {
				final int v = resultSet.getInt(index);
				return resultSet.wasNull() ? null : McIntegerDataValue.create(v);
			}

			@Override
			public McDataValue visitString(final McStringDataType dataType) throws SQLException {
				final String v = resultSet.getString(index);
				return v == null ? null : McStringDataValue.createServerLimited(v);
			}

			@Override
			public McDataValue visitTime(final McTimeDataType dataType) throws SQLException {
				final Time v = resultSet.getTime(index);
				return v == null ? null : McTimeDataValue.create(v.toLocalTime().getHour(), v.toLocalTime().getMinute(), v.toLocalTime().getSecond());
			}

			@Override
			public McDataValue visitPopup(final McPopupDataType dataType) throws SQLException {
				throw new SQLException("Popup columns are not available in the stand-in server");
			}

			@Override
			public McDataValue visitReal(final McRealDataType dataType) throws SQLException {
				final BigDecimal v = resultSet.getBigDecimal(index);
				return v == null ? null : McRealDataValue.create(v);
			}

			@Override
			public McDataValue visitDataMap(final McDataMapDataType dataType) throws SQLException {
				throw new SQLException("Data map columns are not available in the stand-in server");
			}
		});
		return value == null ? type.getNullValue() : value;
	}

	/** 'main' (report name, title, user, row count) holding 'rows' (the selected columns). */
	private static McMirdoCursor cursor(final MiList<McColumnDefinition> columns, final McColumnSelectionData columnData, final int rowCount) {
		final MiList<McColumn> rowColumns = McTypeSafe.createArrayList();
		for (int i = 0; i < columns.size(); i++) {
			final McColumnDefinition column = columns.get(i);
			rowColumns.add(new McColumn(column.getQualifiedColumnId(), column.getQualifiedColumnId(), column.getType(), column.getTitle(),
					MeFunctionType.NONE, MeValueType.VALUE, i + 1, McOpt.opt(columnData), McOpt.opt(i)));
		}
		final MiList<McColumn> mainColumns = McTypeSafe.arrayList(
				new McColumn(McKey.key("report$name"), McKey.key("report$name"), McStringDataType.getServerLimited(), "Report name", MeFunctionType.NONE,
						MeValueType.QUERYPARAMETERVALUE, 1, McOpt.none(), McOpt.none()),
				new McColumn(McKey.key("report$title"), McKey.key("report$title"), McStringDataType.getServerLimited(), "Report title", MeFunctionType.NONE,
						MeValueType.QUERYPARAMETERVALUE, 2, McOpt.none(), McOpt.none()),
				new McColumn(McKey.key("report$nameOfUser"), McKey.key("report$nameOfUser"), McStringDataType.getServerLimited(), "User",
						MeFunctionType.NONE, MeValueType.QUERYPARAMETERVALUE, 3, McOpt.none(), McOpt.none()),
				new McColumn(ROW_COUNT, ROW_COUNT, McIntegerDataType.get(), "Number of rows", MeFunctionType.COUNT, MeValueType.AGGREGATEVALUE, 4,
						McOpt.none(), McOpt.none()));
		return new McMirdoCursor(MAIN, 1, McOpt.none(), mainColumns,
				McTypeSafe.arrayList(new McMirdoCursor(ROWS, rowCount, McOpt.none(), rowColumns, McTypeSafe.emptyList())));
	}

	/**
	 * The cursor first, then the main row opened (pre row), the rows in batches, the main row
	 * closed with its values (post row), the mirdo data without rows, and close. A failed send
	 * breaks the pipe.
	 */
	private static void stream(final McMirdoDataPipe pipe, final McMirdoCursor cursor, final MiList<McDataValue> mainValues,
			final List<MiList<McDataValue>> rows, final McMirdoData mirdoData, final MiOpt<Supplier<Boolean>> cancellationCheck)
			throws McRoeApiIOOrLockError, McRoeApiCancellationError {
		try {
			pipe.sendElement(new McMirdoDataPipeMirdoCursorPre(cursor));
			pipe.sendElement(new McMirdoDataPipeRows(McTypeSafe.<MiMirdoDataPipeRow>arrayList(new McMirdoDataPipePreRow(MAIN, McTypeSafe.emptyList()))));
			final Iterator<MiList<McDataValue>> remaining = rows.iterator();
			while (remaining.hasNext()) {
				if (cancellationCheck.isDefined() && cancellationCheck.get().get().booleanValue()) {
					pipe.break_();
					throw new McRoeApiCancellationError("Report run cancelled while streaming");
				}
				final MiList<MiMirdoDataPipeRow> batch = McTypeSafe.createArrayList();
				while (remaining.hasNext() && batch.size() < ROWS_PER_PIPE_ELEMENT) {
					batch.add(new McMirdoDataPipeFullRow(ROWS, remaining.next()));
				}
				pipe.sendElement(new McMirdoDataPipeRows(batch));
			}
			pipe.sendElement(new McMirdoDataPipeRows(McTypeSafe.<MiMirdoDataPipeRow>arrayList(new McMirdoDataPipePostRow(MAIN, mainValues))));
			pipe.sendElement(new McMirdoDataPipeMirdoDataPost(mirdoData));
			pipe.close();
		} catch (final TimeoutException | InterruptedException e) {
			pipe.sendError(e);
			pipe.break_();
			throw new McRoeApiIOOrLockError("Cannot send the report rows: " + e.getMessage());
		}
	}

	/**
	 * A report with a report id that is the user's replaces it (and its title in the menu);
	 * otherwise a new report of the user, put in the menu at the given path.
	 */
	@Override
	public McUnverifiedReport save(final McReportSave reportSave)
			throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiInternalError {
		final McVerifiedReport report = reportSave.getVerifiedReport();
		return store(report.getReportTemplateId(), report.getReportId(), reportSave.getReportTitle(), reportSave.getReportMenuPath(),
				report.getColumnSelection().flatMap(c -> c.getData()), report.getRowSelection().flatMap(r -> r.getData()),
				report.getStreamingSelection().flatMap(s -> s.getData()));
	}

	private McUnverifiedReport store(final McReportTemplateId templateId, final MiOpt<McReportId> reportId, final String title,
			final MiOpt<McReportMenuPath> path, final MiOpt<McColumnSelectionData> columnData, final MiOpt<McRowSelectionData> rowData,
			final MiOpt<McStreamingSelectionData> streamingData) throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiInternalError {
		final McStore store = storeOrError();
		final String userName = userName();
		synchronized (store) {
			final McStubReportTemplate template = template(store, templateId);
			final McUserStore user = store.user(userName);
			final McSavedReport saved;
			if (reportId.isDefined()) {
				saved = report(store, userName, templateId, reportId.get());
				saved.modified = now(userName);
			} else {
				try {
					saved = new McSavedReport(templateId, McReportId.key(userName, Integer.toString(++user.lastReportNumber)), now(userName));
				} catch (final McCannotConstructId e) {
					throw new McRoeApiInternalError(e);
				}
				user.reports.put(saved.reportId, saved);
			}
			saved.title = title;
			saved.columnSelectionData = columnData;
			saved.rowSelectionData = rowData;
			saved.streamingSelectionData = streamingData;
			if (reportId.isDefined()) {
				user.menu = filter(user.menu, r -> McOpt.opt(r.getReportId().isDefined() && r.getReportId().get().equalsTS(saved.reportId)
						? menuEntry(saved) : new McReportMenuReport(r.getReportTemplateId(), r.getReportId(), r.getTitle(), r.getTooltip())));
			} else {
				user.menu = insert(user.menu, path.map(p -> p.getPathList()).getElse(McTypeSafe.emptyList()), menuEntry(saved));
			}
			return new McUnverifiedReport(reportOf(template, McOpt.opt(saved), true, true, true));
		}
	}

	/**
	 * The menu becomes the user's report menu; its reports must be his, and their titles become the
	 * reports' titles. Reports left out stay saved (maintenance puts them back).
	 */
	@Override
	public McReportMenu saveReportsMenu(final McReportMenu reportMenu)
			throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiInternalError {
		final McStore store = storeOrError();
		final String userName = userName();
		synchronized (store) {
			final McUserStore user = store.user(userName);
			for (final McReportMenuReport entry : reportsIn(reportMenu.getReportMenuElementList())) {
				template(store, entry.getReportTemplateId());
				if (entry.getReportId().isDefined()) {
					report(store, userName, entry.getReportTemplateId(), entry.getReportId().get());
				}
			}
			for (final McReportMenuReport entry : reportsIn(reportMenu.getReportMenuElementList())) {
				if (entry.getReportId().isDefined()) {
					user.reports.get(entry.getReportId().get()).title = entry.getTitle();
				}
			}
			user.menu = filter(reportMenu.getReportMenuElementList(),
					r -> McOpt.opt(new McReportMenuReport(r.getReportTemplateId(), r.getReportId(), r.getTitle(), r.getTooltip())));
		}
		return menu(store, userName, true, true, McOpt.none(), McOpt.none());
	}

	@Override
	public McReportExport exportReport(final McReportTemplateId reportTemplateId, final McReportId reportId)
			throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiInternalError {
		final McStore store = storeOrError();
		final String userName = userName();
		final McStubReportXro.McContent content;
		synchronized (store) {
			template(store, reportTemplateId);
			final McSavedReport saved = report(store, userName, reportTemplateId, reportId);
			content = new McStubReportXro.McContent(reportTemplateId.asString(), saved.title, saved.columnSelectionData, saved.rowSelectionData,
					saved.streamingSelectionData);
		}
		try {
			return new McReportExport(reportTemplateId, reportId, McStubReportXro.write(content));
		} catch (final Exception e) {
			throw new McRoeApiInternalError("Cannot export the report: " + e.getMessage(), e);
		}
	}

	/**
	 * Saves the exported report as a new report of the user (the import's title and menu path
	 * first); a report that does not fit its template is refused.
	 */
	@Override
	public McReportMenu importReport(final McReportImport reportImport)
			throws McRoeApiNoAccess, McRoeApiNotFound, McRoeApiIOOrLockError, McRoeApiImportError, McRoeApiInternalError {
		final McStubReportXro.McContent content;
		final McReportTemplateId templateId;
		try {
			content = McStubReportXro.read(reportImport.getXro());
			templateId = McReportTemplateId.key(content.templateId);
		} catch (final Exception e) {
			throw new McRoeApiImportError("Cannot read the report: " + e.getMessage());
		}
		final McStore store = storeOrError();
		final McStubReportTemplate template;
		synchronized (store) {
			template = template(store, templateId);
		}
		final MiList<String> messages = new McUnverifiedReport(templateId, McOpt.none(), McOpt.none(), McOpt.none(),
				McOpt.opt(new McColumnSelection(McOpt.opt(template.getColumnSelectionSetup()), content.columnSelectionData)),
				McOpt.opt(new McRowSelection(McOpt.opt(template.getRowSelectionSetup()), content.rowSelectionData)),
				McOpt.opt(new McStreamingSelection(McOpt.opt(template.getStreamingSelectionSetup()), content.streamingSelectionData)),
				McOpt.opt(template.getDefinitions())).check();
		if (!messages.isEmpty()) {
			throw new McRoeApiImportError("The report does not fit its template: " + McRoeCheckUtils.flattenChecks(messages));
		}
		store(templateId, McOpt.none(), reportImport.getReportTitle().getElse(content.title), reportImport.getReportMenuPath(),
				content.columnSelectionData, content.rowSelectionData, content.streamingSelectionData);
		return menu(store, userName(), true, true, McOpt.none(), McOpt.none());
	}

	/**
	 * Checks the user's menu against his reports (checkTemplates, checkReports): menu entries of
	 * reports or templates that are gone, and saved reports missing from the menu. Checks his runs
	 * (checkRuns, checkParameters, checkOutput; a run keeps its parameters and output): runs older
	 * than maxAgeDays and beyond the newest maxCount. With repair true, entries that are gone are
	 * taken out, missing reports are put at the top of the menu and those runs are deleted.
	 */
	@Override
	public McReportMenuMaintenance maintenance(final boolean checkTemplates, final boolean checkReports, final boolean checkRuns,
			final boolean checkParameters, final boolean checkOutput, final MiOpt<Boolean> repair, final MiOpt<Integer> maxAgeDays,
			final MiOpt<Integer> maxCount) throws McRoeApiInternalError, McRoeApiIOOrLockError {
		final McStore store = storeOrError();
		final String userName = userName();
		if (!repair.getElse(false)) {
			return new McReportMenuMaintenance();
		}
		synchronized (store) {
			final McUserStore user = store.user(userName);
			if (checkTemplates || checkReports) {
				user.menu = filter(user.menu, r -> {
					final boolean gone = (checkTemplates && !store.templates.containsKey(r.getReportTemplateId()))
							|| (checkReports && r.getReportId().isDefined() && !user.reports.containsKey(r.getReportId().get()));
					return gone ? McOpt.none() : McOpt.opt(new McReportMenuReport(r.getReportTemplateId(), r.getReportId(), r.getTitle(), r.getTooltip()));
				});
			}
			if (checkReports) {
				final MiList<McReportId> listed = McTypeSafe.convertList(reportsIn(user.menu).stream().filter(r -> r.getReportId().isDefined())
						.map(r -> r.getReportId().get()).collect(java.util.stream.Collectors.toList()));
				for (final McSavedReport report : user.reports.values()) {
					if (!listed.containsTS(report.reportId) && store.templates.containsKey(report.templateId)) {
						user.menu = insert(user.menu, McTypeSafe.emptyList(), menuEntry(report));
					}
				}
			}
			if (checkRuns || checkParameters || checkOutput) {
				if (maxAgeDays.isDefined()) {
					final Instant oldest = Instant.now().minus(Duration.ofDays(maxAgeDays.get().longValue()));
					user.runs.values().removeIf(run -> run.when.isBefore(oldest));
				}
				if (maxCount.isDefined()) {
					final Iterator<McRun> runs = user.runs.values().iterator();
					for (int extra = user.runs.size() - maxCount.get().intValue(); extra > 0 && runs.hasNext(); extra--) {
						runs.next();
						runs.remove();
					}
				}
			}
		}
		return new McReportMenuMaintenance();
	}

	@Override
	public McConfiguration getConfiguration() throws McRoeApiInternalError {
		return new McConfiguration(DEFAULT_TIMEOUT_SECONDS);
	}

}
