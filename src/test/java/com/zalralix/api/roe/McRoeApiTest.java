/*
 * Exercises the report API from a user lease. Each test starts a fresh stub server with two
 * password users, then creates and fills a four-row sale table. It registers a "sales" template
 * with two key columns, two value columns and one region search, and tears it all down afterwards.
 * The helpers build requests: template() describes the bare template, report() copies it while
 * replacing the column and row selections, regionIs() builds an equality criterion, and run()
 * executes a verified report either directly or into a pipe. The tests cover listing, describing,
 * checking, plain and streamed runs, saving, export, import, menu renaming and maintenance.
 */
package com.zalralix.api.roe;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.type.McAmountDataType;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.roe.getinfo.McColumnSelection;
import com.zalralix.api.roe.getinfo.McColumnSelectionData;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumn;
import com.zalralix.api.roe.getinfo.McDefinitions;
import com.zalralix.api.roe.getinfo.McRowSelection;
import com.zalralix.api.roe.getinfo.McRowSelectionData;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria.McValue;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntryDynamicColumn;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McRowRange;
import com.zalralix.api.roe.getinfo.McUnverifiedReport;
import com.zalralix.api.roe.getinfo.McUnverifiedReportRun;
import com.zalralix.api.roe.getinfo.McVerifiedReport;
import com.zalralix.api.roe.getinfo.McVerifiedReport.McCannotConstructVerifiedReport;
import com.zalralix.api.roe.getinfo.McVerifiedReportRun;
import com.zalralix.api.roe.getlist.McReportMenu;
import com.zalralix.api.roe.getlist.McReportMenu.McReportMenuFolder;
import com.zalralix.api.roe.getlist.McReportMenu.McReportMenuReport;
import com.zalralix.api.roe.getlist.McReportMenuPath;
import com.zalralix.api.roe.importexport.McReportExport;
import com.zalralix.api.roe.importexport.McReportImport;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.run.McMirdoDataPipe;
import com.zalralix.api.roe.save.McReportSave;
import com.zalralix.api.roe.utils.McRoeCredentialUtils;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportTemplateId;
import com.zalralix.api.roe.utils.test.McRoeTestUtils;
import com.zalralix.api.roe.utils.test.McRoeTestUtils.McTestMirdoDataMirdoDataStreamer;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubReportTemplate;
import com.zalralix.stubs.server.McStubRoeApi;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reports as a caller uses them: from a user lease, on the stand-in server, over a small sales
 * table.
 */
class McRoeApiTest {

	/**
	 * Database short name shared by the stub server and every principal built in this class.
	 */
	private static final MiKey DATABASE = McKey.key("demo");

	private McStubServerApiServices services;
	private MiUserLease lease;
	private MiRoeApi roe;
	private McReportTemplateId sales;

	@BeforeEach
	void start() throws Exception {
		// The map gives login name to password, and the lease below logs in with one of these
		// pairs, so both sides must stay in step.
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret", "ben", "pw"));
		this.lease = McServerApiServices.get().createUserLease(user("anna", "secret"), new McCallbackHandlerStub());
		final MiDatabaseApi db = this.lease.get().getDatabaseApi();
		// The table is created and filled before the template that names it ("sale") is
		// registered.
		db.sqlBuilder("create table sale (region varchar(20), product varchar(20), qty int, amount decimal(12,2))").build().getResult();
		// Four rows: two in North, one in South and one in West. So the North filter yields
		// exactly two rows and the South filter one.
		sale(db, "North", "Apple", 3, "12.50");
		sale(db, "North", "Pear", 5, "7.25");
		sale(db, "South", "Apple", 4, "10.00");
		sale(db, "West", "Plum", 2, "3.10");
		// Region and product become key columns, and qty and amount become value columns, in this
		// order. The search is registered under "Region" with the title "Regions".
		McStubRoeApi.addReportTemplate(this.lease.get(), new McStubReportTemplate("sales", "Sales", McOpt.opt("Sales by region"), "sale")
				.key("region", "Region", McStringDataType.getServerLimited())
				.key("product", "Product", McStringDataType.getServerLimited())
				.value("qty", "Quantity", McIntegerDataType.get())
				.value("amount", "Amount", McAmountDataType.get())
				.search("region", "Region", "Regions", "code"));
		// The id key "sales" matches the first argument of the template above. Every test reaches
		// the template through this id.
		this.roe = this.lease.get().getRoeApi();
		this.sales = McReportTemplateId.key("sales");
	}

	@AfterEach
	void stop() {
		this.lease.release();
		this.services.remove();
	}

	/**
	 * Password credentials for the shared database, checked at login against the map given to the
	 * server in start().
	 */
	private static McZalralixUserPrincipal user(final String name, final String password) {
		return new McZalralixUserPrincipal(new McPasswordVerifyCredentials(name, password), DATABASE);
	}

	/**
	 * The amount is parsed from a string into BigDecimal so the decimal(12,2) column gets the
	 * exact value, e.g. 7.25, with no binary approximation.
	 */
	private static void sale(final MiDatabaseApi db, final String region, final String product, final int qty, final String amount) throws Exception {
		db.insert("sale").setStr("region", region).setStr("product", product).setInt("qty", qty).setAmount("amount", new BigDecimal(amount)).execute();
	}

	/** The template as getInfo gives it, with everything. */
	private McUnverifiedReportRun template() throws Exception {
		// With no report id the call describes the bare template. The save test repeats this flag
		// pattern, so the saved and read-back results are requested alike.
		return this.roe.getInfo(McOpt.opt(this.sales), McOpt.none(), McOpt.none(), true, true, false, true, false, McOpt.none());
	}

	/** The template with the given columns and row criteria (column, function, value) and range. */
	private static McUnverifiedReport report(final McUnverifiedReport template, final List<String> columns, final MiOpt<McRowRange> range,
			final MiOpt<McColumnEntry> criteria) {
		// Each requested id becomes a selection column in list order. Unknown ids are not filtered
		// here, which lets the check test see them.
		final MiList<McColumnSelectionColumn> selected = McTypeSafe.convertList(columns.stream()
				.map(c -> new McColumnSelectionColumn(McOpt.none(), McKey.key(c), false)).collect(Collectors.toList()));
		// With a criterion there is exactly one entry group under an empty key, holding one
		// dynamic-column entry with that single criterion. Without one, the group list is empty.
		final MiList<McEntryGroup> groups = criteria.isDefined()
				? McTypeSafe.arrayList(new McEntryGroup(McTypeSafe.<McEntry>arrayList(new McEntryDynamicColumn(McTypeSafe.arrayList(criteria.get()))), McKey.key("")))
				: McTypeSafe.<McEntryGroup>emptyList();
		// All parts except the two selections are copied from the template. The existing setups of
		// the column and row selections are kept, and only their data is replaced.
		return new McUnverifiedReport(template.getReportTemplateId(), template.getReportId(), template.getHelp(), template.getProperties(),
				McOpt.opt(new McColumnSelection(template.getColumnSelection().flatMap(c -> c.getSetup()),
						McOpt.opt(new McColumnSelectionData(selected, McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none())))),
				McOpt.opt(new McRowSelection(template.getRowSelection().flatMap(r -> r.getSetup()), McOpt.opt(new McRowSelectionData(range, groups)))),
				template.getStreamingSelection(), template.getDefinitions());
	}

	/**
	 * One criterion with function key "eq", a single server-limited string argument and column
	 * "region". For example, regionIs("North") matches the two North rows.
	 */
	private static MiOpt<McColumnEntry> regionIs(final String region) {
		return McOpt.opt(new McColumnEntry(McTypeSafe.arrayList(new McCriteria(McTypeSafe.arrayList(new McValue(McStringDataValue.createServerLimited(region))),
				McKey.key("eq"))), McKey.key("region")));
	}

	/**
	 * Rows are copied into immutable lists so that a whole result compares with equals against
	 * List.of literals.
	 */
	private static List<List<McDataValue>> rows(final McMirdoData mirdoData) {
		return McRoeTestUtils.getMirdoDataRows(mirdoData).stream().map(r -> List.copyOf(r)).collect(Collectors.toList());
	}

	/**
	 * The pipe decides the mode: with none, the data comes back inside the run result; with a
	 * pipe, the rows are fed into it while the call runs.
	 */
	private McVerifiedReportRun run(final McVerifiedReport report, final MiOpt<McMirdoDataPipe> pipe) throws Exception {
		return this.roe.run(McOpt.none(), true, true, true, true, McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), pipe, report);
	}

	@Test
	void listAndDescribeGiveTheTemplateItsColumnsFunctionsAndSearches() throws Exception {
		final McReportMenu menu = this.roe.getList(true, true, false, McOpt.none(), McOpt.none());
		// Only one template is registered, so the template menu must be exactly that entry, with
		// no report id, its title and its description.
		assertEquals(List.of(new McReportMenuReport(this.sales, McOpt.none(), "Sales", McOpt.opt("Sales by region"))), List.copyOf(menu.getTemplateReportMenuElementList()));

		final McUnverifiedReportRun info = template();
		assertEquals("Sales", info.getHelp().get().getTemplateTitle());
		final McDefinitions definitions = info.getDefinitions().get();
		// Key and value definitions keep the order of the .key and .value calls in start().
		assertEquals(List.of("region", "product"), definitions.getKeyColumnDefinitions().stream().map(c -> c.getQualifiedColumnId().asString()).collect(Collectors.toList()));
		assertEquals(List.of("qty", "amount"), definitions.getValueColumnDefinitions().stream().map(c -> c.getQualifiedColumnId().asString()).collect(Collectors.toList()));
		// The function group of the string column region must offer "like", and the group of qty
		// must offer a "between" that takes two arguments.
		assertTrue(info.getFunctionGroupDefinition(definitions.getColumnDefinition(McKey.key("region")).get().getFunctionGroupDefinitionIndex()).get()
				.getFunctionDefinition(McKey.key("like")).isDefined());
		assertEquals(2, info.getFunctionGroupDefinition(definitions.getColumnDefinition(McKey.key("qty")).get().getFunctionGroupDefinitionIndex()).get()
				.getFunctionDefinition(McKey.key("between")).get().getNoOfArguments());
		// The search is found by the name "Region" and carries "Regions" as its title.
		assertEquals("Regions", info.getSearchDefinition("Region").get().getTitle());
		// The template's default column selection holds all four columns in declaration order.
		assertEquals(List.of("region", "product", "qty", "amount"), info.getColumnSelection().get().getData().get().getQualifiedColumnIdsOrdered().stream()
				.map(k -> k.asString()).collect(Collectors.toList()));
	}

	@Test
	void aReportWithSelectionsChecksAndOneWithAnUnknownColumnIsRefused() throws Exception {
		final McUnverifiedReport template = template();
		// A valid report checks with an empty message list and can then be wrapped as verified.
		assertEquals(List.of(), List.copyOf(report(template, List.of("region", "qty"), McOpt.none(), regionIs("North")).check()));
		assertNotNull(new McVerifiedReport(report(template, List.of("region", "qty"), McOpt.none(), regionIs("North"))));

		// "colour" is not a template column, so check gives one message and the verified
		// constructor throws.
		final McUnverifiedReport unknown = report(template, List.of("region", "colour"), McOpt.none(), McOpt.none());
		assertEquals(1, unknown.check().size());
		// The message is also the failure text, so a changed wording shows what actually came
		// back.
		assertTrue(unknown.check().get(0).startsWith("Undefined column selection data column"), unknown.check().get(0));
		assertThrows(McCannotConstructVerifiedReport.class, () -> new McVerifiedReport(unknown));
	}

	@Test
	void aRunGivesTheSelectedRowsAndTheSameRowsStreamed() throws Exception {
		final McVerifiedReport report = new McVerifiedReport(report(template(), List.of("region", "product", "qty"), McOpt.none(), regionIs("North")));
		final McVerifiedReportRun run = run(report, McOpt.none());
		final McMirdoData data = run.getMirdoData().get();
		// Only region, product and qty are selected, so each row has three values. The North
		// filter leaves (North, Apple, 3) and (North, Pear, 5).
		final List<List<McDataValue>> expected = List.of(
				List.of(McStringDataValue.createServerLimited("North"), McStringDataValue.createServerLimited("Apple"), McIntegerDataValue.create(3)),
				List.of(McStringDataValue.createServerLimited("North"), McStringDataValue.createServerLimited("Pear"), McIntegerDataValue.create(5)));
		assertEquals(expected, rows(data));
		// The result also has a report-level column report$nameOfUser holding one value, the lease
		// user's name.
		assertEquals(List.of(McStringDataValue.createServerLimited(McRoeCredentialUtils.getUserName(this.lease))),
				List.copyOf(McRoeTestUtils.getMirdoDataColumn(McKey.key("report$nameOfUser"), data)));

		final McMirdoDataPipe pipe = new McMirdoDataPipe(2, 10);
		// The run goes on its own thread because it writes into the pipe while this thread drains
		// the pipe with the streamer.
		final ExecutorService runner = Executors.newSingleThreadExecutor();
		try {
			final Future<McVerifiedReportRun> streamedRun = runner.submit(() -> run(report, McOpt.opt(pipe)));
			final MiOpt<McMirdoData> streamed = new McTestMirdoDataMirdoDataStreamer().stream(pipe);
			// get() waits for the run to end. The run then marks its data as streamed, and the
			// streamed rows must equal the plain rows.
			assertTrue(streamedRun.get().getMirdoData().get().getCursorDataStreamed().get());
			assertEquals(expected, rows(streamed.get()));
		} finally {
			// shutdownNow also interrupts the run thread if an assertion failed before the run
			// finished.
			runner.shutdownNow();
		}
	}

	@Test
	void aSavedReportReadsBackAndExportImportMenuAndMaintenanceReachTheServer() throws Exception {
		// South filter with region and amount, saved into menu folder "Mine" under the title
		// "South sales".
		final McVerifiedReport report = new McVerifiedReport(report(template(), List.of("region", "amount"), McOpt.none(), regionIs("South")));
		final McUnverifiedReport saved = this.roe.save(new McReportSave(report, McOpt.opt(new McReportMenuPath(McTypeSafe.arrayList("Mine"))), "South sales"));
		final McReportId reportId = saved.getReportId().get();
		assertEquals("South sales", saved.getHelp().get().getReportTitle());
		// Reading the saved report back by its id and wrapping it as an unverified report must
		// give an equal object.
		assertEquals(saved, new McUnverifiedReport(this.roe.getInfo(McOpt.opt(this.sales), McOpt.opt(reportId), McOpt.none(), true, true, false, true, false,
				McOpt.opt(true))));

		final McReportExport export = this.roe.exportReport(this.sales, reportId);
		// The exported xro is imported with no path and the title "Imported". The returned menu is
		// expected to hold folder "Mine" first and the imported report second.
		final McReportMenu afterImport = this.roe.importReport(new McReportImport(export.getXro(), McOpt.none(), McOpt.opt("Imported")));
		final McReportMenuReport imported = (McReportMenuReport)afterImport.getReportMenuElementList().get(1);
		assertEquals("Imported", imported.getTitle());
		final McReportMenuFolder mine = (McReportMenuFolder)afterImport.getReportMenuElementList().get(0);
		// Looking the folder up by path must return the very object in the list, hence assertSame.
		assertSame(mine, afterImport.getReportMenuElement(new McReportMenuPath(McTypeSafe.arrayList("Mine")), McOpt.none(), McOpt.none()).get());
		final McUnverifiedReportRun copy = this.roe.getInfo(McOpt.opt(this.sales), imported.getReportId(), McOpt.none(), true, true, false, true, false,
				McOpt.none());
		// The imported copy must carry the same selections as the saved report.
		assertEquals(saved.getColumnSelection(), copy.getColumnSelection());
		assertEquals(saved.getRowSelection(), copy.getRowSelection());

		// The saved menu has only folder "Mine", holding only the saved report retitled "Southern
		// sales". The new title reaches getInfo, and the returned menu no longer contains the
		// imported report.
		final McReportMenu renamed = this.roe.saveReportsMenu(new McReportMenu(McTypeSafe.emptyList(), McTypeSafe.arrayList(
				new McReportMenuFolder(McTypeSafe.arrayList(new McReportMenuReport(this.sales, McOpt.opt(reportId), "Southern sales", McOpt.none())),
						"Mine", McOpt.none())), McTypeSafe.emptyList(), McTypeSafe.emptyList()));
		assertEquals("Southern sales", this.roe.getInfo(McOpt.opt(this.sales), McOpt.opt(reportId), McOpt.none(), false, true, false, false, false,
				McOpt.none()).getHelp().get().getReportTitle());
		assertFalse(renamed.contains(this.sales, imported.getReportId()));

		// After this maintenance call the list is expected to contain the imported report again.
		this.roe.maintenance(false, true, false, false, false, McOpt.opt(true), McOpt.none(), McOpt.none());
		assertTrue(this.roe.getList(false, true, false, McOpt.none(), McOpt.none()).contains(this.sales, imported.getReportId()));
	}

}
