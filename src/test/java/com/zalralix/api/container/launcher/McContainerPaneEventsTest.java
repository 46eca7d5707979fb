/*
 * Checks how pane events on the card of pan:Orders pass through three contributions: a base that
 * creates the container and stores orders, a check extension that refuses negative amounts, and a
 * generic extension of the pan namespace on top. Each contribution records its hooks in LOG as
 * name:EVENT:PRE or name:EVENT:POST. The tests compare the order of the chain, the value that
 * lands in the pane node and the amount another user sees as committed. Each test starts with a
 * fresh stub server holding users anna and ben, an orders table holding order 1 with amount 10,
 * and an opened container with LOG cleared.
 */
package com.zalralix.api.container.launcher;

import static com.zalralix.api.container.launcher.McContainerTestSupport.LOG;
import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;
import static com.zalralix.api.container.launcher.McPaneTestSupport.card;
import static com.zalralix.api.container.launcher.McPaneTestSupport.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.MiUserLease;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.container.McContainerPaneNode;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiApiProvider;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingCallbackHandler;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingEvents;
import com.zalralix.api.container.launcher.McContainerTestSupport.McRecordingFactory;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPersister;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.db.MiQueryInspector;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.McOpt;
import com.zalralix.util.typesafe.McTypeSafe;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 4: pane events on a card pane run through the chain (pre-hooks, deeper contributions,
 * post-hooks) inside a server transaction; the values the chain returns land in the pane, and a
 * failing event rolls back.
 */
public class McContainerPaneEventsTest {

	private static final String B = "test.cont.pane";
	/**
	 * The database key shared by the stub server and every user principal.
	 */
	private static final MiKey DATABASE = McKey.key("demo");
	/**
	 * The fields of the order card, keyed by No.
	 */
	private static final List<MiKey> FIELDS = keys("No", "Amount");
	private static final List<MiKey> KEY = keys("No");

	/**
	 * The base contribution keeps orders (No, Amount) in the database, inside the container's
	 * server transaction.
	 */
	public static final class McOrdersFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McOrders(resources);
		}
	}

	/**
	 * The base contribution: each post hook first calls its recording super to log the event, then
	 * does its database work and returns the order as reread from the database.
	 */
	static final class McOrders extends McRecordingEvents {

		private final MiContainerFactory.MiResources resources;

		McOrders(final MiContainerFactory.MiResources resources) {
			super(resources);
			this.resources = resources;
		}

		@Override
		public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction runner) throws Exception {
			// The container's server transaction handler, so the writes below commit or roll back
			// with the event.
			return ((MiContainerApiProvider)this.resources.getApiProvider()).createTransactionHandler(runner);
		}

		/**
		 * Reads order no back from the database and maps the lower-case columns to the card fields
		 * No and Amount. With no matching row the card has no record, which is why a deleted order
		 * leaves the pane without a current record.
		 */
		private static MiContainerValue order(final MiApiProvider runner, final int no) throws Exception {
			final MiQueryInspector rows = runner.getDatabaseApi().select("no", "amount").from("orders").where().eq("no").integer(no).getResult();
			final MiRecordValue[] records = rows.stream().map(row -> McRecordValue.create().setInt("No", row.getInt("no")).setInt("Amount", row.getInt("amount"))).toArray(MiRecordValue[]::new);
			return McContainerValue.create(McPaneName.CARD, card(FIELDS, KEY, records));
		}

		private static int no(final MiContainerEventData data) {
			// The container key must hold No.
			return data.getKeyOpt().get().getInt("No");
		}

		@Override
		public MiContainerInspector onInitializePost(final MiContainerRunner.MiInitializePost runner, final MiContainerEventData.MiInitialize data, final MiContainerValue value) throws Exception {
			super.onInitializePost(runner, data, value);
			// Returns a blank order with No 0 and Amount 0, without reading the database.
			return McContainerValue.create(McPaneName.CARD, card(FIELDS, KEY, McRecordValue.create().setInt("No", 0).setInt("Amount", 0)));
		}

		@Override
		public MiContainerInspector onCreatePost(final MiContainerRunner.MiCreatePost runner, final MiContainerEventData.MiCreate data, final MiContainerValue value) throws Exception {
			super.onCreatePost(runner, data, value);
			// The test's create passes no restriction, so the new order's number is taken from the
			// user data.
			final int no = data.getGeneric().getUserDataOpt().get().getInt("No");
			runner.getDatabaseApi().insert("orders").setInt("no", no).setInt("amount", data.getGeneric().getUserDataOpt().get().getInt("Amount")).execute();
			return order(runner, no);
		}

		@Override
		public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
			super.onReadPost(runner, data, value);
			return order(runner, no(data));
		}

		@Override
		public MiContainerInspector onUpdatePost(final MiContainerRunner.MiUpdatePost runner, final MiContainerEventData.MiUpdate data, final MiContainerValue value) throws Exception {
			super.onUpdatePost(runner, data, value);
			// Writes the user's Amount to the keyed order; the return value is what the database
			// then holds.
			runner.getDatabaseApi().update("orders").setInt("amount", data.getGeneric().getUserDataOpt().get().getInt("Amount")).where().eq("no").integer(no(data)).getResult();
			return order(runner, no(data));
		}

		@Override
		public MiContainerInspector onDeletePost(final MiContainerRunner.MiDeletePost runner, final MiContainerEventData.MiDelete data, final MiContainerValue value) throws Exception {
			super.onDeletePost(runner, data, value);
			runner.getDatabaseApi().delete("orders").where().eq("no").integer(no(data)).getResult();
			// The reread after the delete finds no row, so the returned card is empty.
			return order(runner, no(data));
		}

		@Override
		public MiContainerInspector onActionPost(final MiContainerRunner.MiActionPost runner, final MiContainerEventData.MiAction data, final MiContainerValue value) throws Exception {
			super.onActionPost(runner, data, value);
			// Double: the amount of the current record twice
			final int amount = data.getGeneric().getOriginalDataOpt().get().getInt("Amount");
			// Doubles the amount from before the event: 7 becomes 14.
			runner.getDatabaseApi().update("orders").setInt("amount", 2 * amount).where().eq("no").integer(no(data)).getResult();
			return order(runner, no(data));
		}

		@Override
		public MiContainerInspector onMovePost(final MiContainerRunner.MiMovePost runner, final MiContainerEventData.MiMove data, final MiContainerValue value) throws Exception {
			// Appears in LOG as base:move MOVE_AFTER 2, between MOVE:PRE and MOVE:POST; nothing is
			// written to the database.
			log("move " + runner.getMoveOperation() + " " + no(data));
			return super.onMovePost(runner, data, value);
		}

		@Override
		public void onRestrict(final MiContainerRunner.MiRestrict runner, final MiContainerEventData.MiRestrict data) throws Exception {
			super.onRestrict(runner, data);
			// ANDs Amount >= 5 onto the query admitted by the restrict event; the test finds
			// Amount in the restriction that comes back.
			data.getQueryExpressionAdmission().and(McQueryRestriction.create("Amount >= 5").getQuery().getExpression().getExpression());
		}
	}

	/**
	 * An extension that refuses negative amounts after the deeper contributions have written them.
	 */
	public static final class McCheckFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources) {

				@Override
				public MiContainerInspector onUpdatePost(final MiContainerRunner.MiUpdatePost runner, final MiContainerEventData.MiUpdate data, final MiContainerValue value) throws Exception {
					super.onUpdatePost(runner, data, value);
					// value holds what the deeper contributions returned, so this check sees the
					// amount the base has just written. Throwing fails the event, so the top
					// contribution's UPDATE:POST never runs.
					if (value.getPaneValue(McPaneName.CARD).getCurrentRecord().get().getInt("Amount") < 0) {
						throw new IllegalStateException("negative amount");
					}
					// An amount of zero or more passes the deeper value up unchanged.
					return value;
				}
			};
		}
	}

	/**
	 * Replaced in each test and removed afterwards, so every test gets a new orders table.
	 */
	private McStubServerApiServices services;
	private MiContainerApiProvider provider;
	private MiContainerPrecursor container;
	/**
	 * Obtained from opening the container; every pane event in the tests is sent through it.
	 */
	private MiContainerPersister persister;
	private McContainerPaneNode node;

	@BeforeAll
	static void contributeContainer() {
		// base creates pan:Orders, check extends that container, and top extends generic
		// containers of the pan namespace. The logs show top as the outermost link and base as the
		// innermost.
		contribute(B,
				"base", "<create container=\"pan:Orders\">" + factory(McOrdersFactory.class) + "</create>",
				"check", "<extend container=\"pan:Orders\">" + factory(McCheckFactory.class) + "</extend>",
				"top", "<extend namespace=\"pan\" type=\"generic\">" + factory(McRecordingFactory.class) + "</extend>");
	}

	private static McZalralixUserPrincipal user(final String name, final String password) {
		return new McZalralixUserPrincipal(new McPasswordVerifyCredentials(name, password), DATABASE);
	}

	@BeforeEach
	void openContainer() throws Exception {
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret", "ben", "pw"));
		final Subject anna = new Subject();
		anna.getPrincipals().add(user("anna", "secret"));
		this.provider = McZalralixApiProvider.create();
		// anna's session creates the table and the seed order directly, outside any container
		// event.
		this.provider.openProvider(anna);
		final MiDatabaseApi db = this.provider.getDatabaseApi();
		db.sqlBuilder("create table orders (no int primary key, amount int)").build().getResult();
		db.insert("orders").setInt("no", 1).setInt("amount", 10).execute();

		this.container = McContainerRepository.createContainerPrecursor(McContainerName.create("pan:Orders"), new McRecordingCallbackHandler(), this.provider);
		this.persister = this.container.open();
		this.node = McPaneTestSupport.cardNode("pan:Orders");
		// Discards the entries logged while the container opened, so each test sees only its own
		// events.
		LOG.clear();
	}

	@AfterEach
	void closeContainer() throws Exception {
		// The container is closed first, then the provider is destroyed, then the stub server is
		// removed.
		this.container.close();
		this.provider.destroyProvider();
		this.services.remove();
	}

	private static List<String> log() {
		// Keeps only the entries of the three contributions.
		return LOG.stream().filter(entry -> entry.startsWith("top:") || entry.startsWith("check:") || entry.startsWith("base:")).collect(Collectors.toList());
	}

	private static MiContainerRestriction order(final int no) {
		// Restricts the event to order no by its key value.
		return McContainerRestriction.create(new McKeyValuesRestriction(McRecordValue.create().setInt("No", no)));
	}

	private int paneAmount() {
		// The current record of the node's pane; this fails if the pane has no value or no current
		// record.
		return this.node.getDataPartitionValue().getPaneValue().get().getCurrentRecord().get().getInt("Amount");
	}

	/**
	 * The amount as another user sees it: only what was committed.
	 */
	private static int committedAmount(final int no) throws Exception {
		// ben's lease sees only what anna's transactions have committed.
		try (MiUserLease ben = McServerApiServices.get().getUserLease(user("ben", "pw"))) {
			return ben.get().getDatabaseApi().select("amount").from("orders").where().eq("no").integer(no).getResult().getRecord(0).getInt("amount");
		}
	}

	@Test
	void readAndUpdateRunDownTheChainAndBackAndLandInThePane() throws Exception {
		this.persister.read(this.node, order(1), McParameters.create());
		// Pre hooks run outermost first; post hooks run innermost first.
		assertEquals(List.of("top:READ:PRE", "check:READ:PRE", "base:READ:PRE", "base:READ:POST", "check:READ:POST", "top:READ:POST"), log());
		assertEquals(10, paneAmount());

		LOG.clear();
		this.persister.update(this.node, order(1), McRecordValue.create().setInt("Amount", 20), McParameters.create());
		assertEquals(List.of("top:UPDATE:PRE", "check:UPDATE:PRE", "base:UPDATE:PRE", "base:UPDATE:POST", "check:UPDATE:POST", "top:UPDATE:POST"), log());
		assertEquals(20, paneAmount());
		// The new amount is committed once the event ends.
		assertEquals(20, committedAmount(1));
	}

	@Test
	void anUpdateOnAPaneWithoutDataReReadsTheRecordThroughAnExecutor() throws Exception {
		// No read came first, so the pane holds no record when the update arrives.
		this.persister.update(this.node, order(1), McRecordValue.create().setInt("Amount", 20), McParameters.create());
		// an executor on a second Orders container reads the record, then the update runs
		assertEquals(List.of("top:open", "check:open", "base:open", "top:READ:PRE", "check:READ:PRE", "base:READ:PRE", "base:READ:POST", "check:READ:POST", "top:READ:POST",
				"top:close", "check:close", "base:close", "top:UPDATE:PRE", "check:UPDATE:PRE", "base:UPDATE:PRE", "base:UPDATE:POST", "check:UPDATE:POST", "top:UPDATE:POST"), log());
		assertEquals(20, paneAmount());
		assertEquals(20, committedAmount(1));
	}

	@Test
	void aFailingEventRollsBackAndLeavesThePane() throws Exception {
		this.persister.read(this.node, order(1), McParameters.create());
		LOG.clear();

		// Amount -5 passes the base, but the check throws on it.
		assertThrows(IllegalStateException.class,
				() -> this.persister.update(this.node, order(1), McRecordValue.create().setInt("Amount", -5), McParameters.create()));
		// the check failed after the base had written: no post hook of the outer contribution ran
		assertEquals(List.of("top:UPDATE:PRE", "check:UPDATE:PRE", "base:UPDATE:PRE", "base:UPDATE:POST", "check:UPDATE:POST"), log());
		// The pane keeps the value from the earlier read.
		assertEquals(10, paneAmount());
		assertEquals(10, committedAmount(1));
		// Even anna's own session reads 10, so the base's write was rolled back, not merely hidden
		// from other users.
		assertEquals(10, this.provider.getDatabaseApi().select("amount").from("orders").where().eq("no").integer(1).getResult().getRecord(0).getInt("amount"));
	}

	@Test
	void everyPaneEventTakesItsTurnThroughTheChain() throws Exception {
		// Initialize lands the base's blank order, Amount 0, in the pane.
		this.persister.initialize(this.node, McOpt.none(), McParameters.create());
		assertEquals(0, paneAmount());
		// With no restriction, order 2 is created from the user data and committed with amount 7.
		this.persister.create(this.node, McOpt.none(), McRecordValue.create().setInt("No", 2).setInt("Amount", 7), McParameters.create());
		assertEquals(7, committedAmount(2));
		assertEquals(7, paneAmount());
		// Double turns 7 into 14.
		this.persister.action(this.node, McKey.key("Double"), order(2), McParameters.create());
		assertEquals(14, paneAmount());
		this.persister.print(this.node, order(2), McParameters.create());
		this.persister.move(this.node, MeMoveOperation.MOVE_AFTER, order(2), order(1), McParameters.create());
		// The restriction's field names stay [No] while its expression gains the base's Amount
		// condition, as the asserts below check.
		final MiContainerRestriction restricted = this.persister.restrict(this.node, McContainerRestriction.create(McQueryRestriction.create("No > 0", McKey.key("No"))),
				McKey.key("Customer"), McRecordValue.create(), McParameters.create());
		this.persister.delete(this.node, order(2), McParameters.create());
		// The base's reread after the delete is empty, so the pane has no current record.
		assertTrue(this.node.getDataPartitionValue().getPaneValue().get().getCurrentRecord().isNone());

		// Only base entries are compared, because only the base writes the move line.
		final List<String> events = log().stream().filter(entry -> entry.startsWith("base:")).collect(Collectors.toList());
		assertEquals(List.of("base:INITIALIZE:PRE", "base:INITIALIZE:POST", "base:CREATE:PRE", "base:CREATE:POST", "base:ACTION:PRE", "base:ACTION:POST",
				"base:PRINT:PRE", "base:PRINT:POST", "base:MOVE:PRE", "base:move MOVE_AFTER 2", "base:MOVE:POST", "base:RESTRICT", "base:DELETE:PRE", "base:DELETE:POST"), events);
		// the restriction the restrict event admitted is joined to the base query
		assertEquals(List.of(McKey.key("No")), McTypeSafe.createArrayList(((McQueryRestriction)restricted.getRestriction()).getFieldNames()));
		assertTrue(restricted.getRestriction().toString().contains("Amount"), restricted.getRestriction().toString());
	}

	@Test
	void restorePutsTheClientsRecordInThePaneWithoutTheChainAndTheNextEventStartsFromIt() throws Exception {
		// Restoring empty data leaves the pane with no value.
		this.persister.restore(this.node, McOpt.opt(MiRestoreData.EMPTY), McParameters.create());
		assertTrue(this.node.getDataPartitionValue().getPaneValue().isNone());

		// Restores a card of order 1 with amount 30 and row 0 as the current row.
		this.persister.restore(this.node, McOpt.opt(card(FIELDS, KEY, McRecordValue.create().setInt("No", 1).setInt("Amount", 30)).getRestoreData(McOpt.opt(0))), McParameters.create());
		// no contribution is asked and nothing is written
		assertEquals(List.of(), log());
		assertEquals(30, paneAmount());
		assertEquals(10, committedAmount(1));

		// the restored record is the current record the chain of the next event sees
		this.persister.action(this.node, McKey.key("Double"), order(1), McParameters.create());
		assertEquals(List.of("top:ACTION:PRE", "check:ACTION:PRE", "base:ACTION:PRE", "base:ACTION:POST", "check:ACTION:POST", "top:ACTION:POST"), log());
		// Double starts from the restored 30 rather than the stored 10, so it writes 60 and
		// commits it.
		assertEquals(60, paneAmount());
		assertEquals(60, committedAmount(1));
	}
}
