/*
 * Checks that a contribution can drive another container headlessly through its runner's executor.
 * The exe:Desk read runs whatever MiWork the test last stored in the static work field. That work
 * opens exe:Stock through an executor, and exe:Stock's contribution keeps warehouses and stock
 * lines in the tables that whileReading creates and seeds. Both containers use the provider's
 * transaction handler, so the tests use committedStock, read as a second user, to check that
 * executor writes land only when the exe:Desk read succeeds and vanish when it fails. One further
 * test checks that the API provider counts its opens against its closes.
 */
package com.zalralix.api.container.launcher;

import static com.zalralix.api.container.launcher.McContainerTestSupport.contribute;
import static com.zalralix.api.container.launcher.McContainerTestSupport.factory;
import static com.zalralix.api.container.launcher.McPaneTestSupport.keys;
import static com.zalralix.api.container.launcher.McPaneTestSupport.pane;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.McStubServerTestSupport;
import com.zalralix.api.container.McAbstractContainerEvents;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiRecordExecutor;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.security.auth.Subject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Contributions run other containers headlessly through the library's own executor: the stock of a
 * warehouse (card: the warehouse, table: its items) is read, changed and acted on through
 * exe:Stock's own contributions, inside the transaction of the event that runs them.
 */
public class McContainerExecutorTest extends McStubServerTestSupport {

	/**
	 * exe:Stock is keyed by the card field Warehouse. Its card shows one warehouse (Warehouse,
	 * City), and its table shows the stock lines (Warehouse, Item, Quantity) with the single
	 * action Restock, whose parameter Amount is read in onActionPost.
	 */
	private static final String SPEC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MDSL version=\"1.0\" xmlns=\"http://vendor.example/ns/mdsl\">"
			+ "<Container name=\"exe:Stock\"><Key paneType=\"Card\"><Field ref=\"Warehouse\"/></Key>"
			+ "<Card entity=\"Warehouse\" title=\"Warehouse\" entityTitle=\"Warehouses\"><Fields><Field name=\"Warehouse\" type=\"integer\"/><Field name=\"City\" type=\"string\"/></Fields></Card>"
			+ "<Table><Actions><Action name=\"Restock\" title=\"Restock\"/></Actions><Fields><Field name=\"Warehouse\" type=\"integer\"/><Field name=\"Item\" type=\"string\"/>"
			+ "<Field name=\"Quantity\" type=\"integer\"/></Fields></Table></Container></MDSL>";

	/**
	 * Parsed once and returned by defineSpec for every exe:Stock instance, so every instance uses
	 * this one spec object.
	 */
	private static final MiContainerSpec STOCK_SPEC = McContainerSpec.create(new McFileResource(McKey.key("Stock"), McFileResource.MeType.MDSL, "test", SPEC));

	/**
	 * What the test does while exe:Desk is read, with the reading contribution's runner.
	 */
	interface MiWork {
		/**
		 * Runs inside exe:Desk's onReadPost, so any exception thrown here fails that read event
		 * and rolls back its transaction.
		 */
		void run(MiContainerRunner.MiReadPost runner) throws Exception;
	}

	/**
	 * Carries the work from whileReading to exe:Desk's onReadPost; each whileReading call
	 * overwrites it just before reading, so each read runs the work of the call that started it.
	 */
	static volatile MiWork work;

	@BeforeAll
	static void contributeContainers() {
		// Registers the creating contributions of exe:Stock and exe:Desk once, before any test
		// opens either container.
		contribute("test.cont.exec",
				"stock", "<create container=\"exe:Stock\">" + factory(McStockFactory.class) + "</create>",
				"desk", "<create container=\"exe:Desk\">" + factory(McDeskFactory.class) + "</create>");
	}

	/**
	 * exe:Stock keeps warehouses and their items in the database; a quantity below zero is
	 * refused, Restock adds the parameter Amount.
	 */
	public static final class McStockFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McAbstractContainerEvents(resources) {

				@Override
				public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec runner, final MiContainerSpec spec) {
					// Ignores the incoming spec and returns STOCK_SPEC.
					return STOCK_SPEC;
				}

				@Override
				public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction runner) throws Exception {
					// Uses the provider's transaction handler, so these database writes commit or
					// roll back with the running event, as the rollback tests expect.
					return ((MiContainerApiProvider)resources.getApiProvider()).createTransactionHandler(runner);
				}

				/**
				 * The warehouse (card) or its items (table) and the given new ones; the last is
				 * current on a card, on a table the row of the event (below zero: the last).
				 */
				private MiContainerValue stock(final MiContainerRunner.MiEvent runner, final MiContainerEventData data, final int currentRow, final MiRecordValue... added)
						throws Exception {
					// The pane the event targets decides the result: a card yields the warehouse
					// row, and any other pane yields the stock lines.
					final MiPaneName paneName = runner.getEventInfo().getPaneName();
					// The container key must be present; its warehouse number filters both
					// queries.
					final int warehouse = data.getKeyOpt().get().getInt("Warehouse");
					if (paneName.isPaneType(MePaneType.CARD)) {
						// Copies each matching warehouses row into a record value; the card's
						// current row is always 0.
						final MiRecordValue[] card = ((MiContainerApiProvider)resources.getApiProvider()).getDatabaseApi().select("Warehouse", "City").from("warehouses").where().eq("Warehouse").integer(warehouse).getResult()
								.stream().map(row -> McRecordValue.create().setAll(row)).toArray(MiRecordValue[]::new);
						return McContainerValue.create(paneName, pane(paneName, keys("Warehouse", "City"), keys("Warehouse"), 0, card));
					}
					// The stored lines of the warehouse come first and the added records follow
					// them, so an added blank line is always last.
					final MiRecordValue[] lines = Stream.concat(((MiContainerApiProvider)resources.getApiProvider()).getDatabaseApi().select("Warehouse", "Item", "Quantity").from("stock")
							.where().eq("Warehouse").integer(warehouse).getResult().stream().map(row -> McRecordValue.create().setAll(row)), Stream.of(added)).toArray(MiRecordValue[]::new);
					// A currentRow below zero picks the last line: with Bolt, Screw and one added
					// line, lines.length is 3, so row 2 is current.
					return McContainerValue.create(paneName, pane(paneName, keys("Warehouse", "Item", "Quantity"), keys("Item"), currentRow < 0 ? lines.length - 1 : currentRow, lines));
				}

				private int row(final MiContainerEventData data) {
					// The table row the event is about, or 0 when the event carries no row number.
					return data.getGeneric().getRowNumberOpt().getElse(0);
				}

				private String item(final MiContainerEventData data) {
					// The Item of the record as it was before the event; every caller needs
					// original data to be present.
					return data.getGeneric().getOriginalDataOpt().get().getStr("Item");
				}

				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					// A read makes the first line current.
					return stock(runner, data, 0);
				}

				/**
				 * The items with a new one after them, current.
				 */
				@Override
				public MiContainerInspector onInitializePost(final MiContainerRunner.MiInitializePost runner, final MiContainerEventData.MiInitialize data, final MiContainerValue value)
						throws Exception {
					// The new blank line takes the key's warehouse, an empty Item and quantity 0,
					// and -1 makes it current after the stored lines.
					return stock(runner, data, -1, McRecordValue.create().setVal("Warehouse", data.getKeyOpt().get().getVal("Warehouse")).setStr("Item", "").setInt("Quantity", 0));
				}

				@Override
				public MiContainerInspector onCreatePost(final MiContainerRunner.MiCreatePost runner, final MiContainerEventData.MiCreate data, final MiContainerValue value) throws Exception {
					final MiValueInspector line = data.getGeneric().getUserDataOpt().get();
					// Stores the user's Item and Quantity under the key's warehouse, then rereads
					// with the last line current; in the executor test that is Nut at row 2, after
					// Bolt and Screw.
					runner.getDatabaseApi().insert("stock").setVal(McKey.key("Warehouse"), data.getKeyOpt().get().getVal("Warehouse")).setStr("Item", line.getStr("Item"))
							.setInt("Quantity", line.getInt("Quantity")).execute();
					return stock(runner, data, -1);
				}

				@Override
				public MiContainerInspector onUpdatePost(final MiContainerRunner.MiUpdatePost runner, final MiContainerEventData.MiUpdate data, final MiContainerValue value) throws Exception {
					final int quantity = data.getGeneric().getUserDataOpt().get().getInt("Quantity");
					// The check runs before anything is written. The exception fails the whole
					// event, and in aFailingEventRollsBack it also undoes the Nut created earlier
					// in the same read.
					if (quantity < 0) {
						throw new IllegalArgumentException("A quantity below zero: " + quantity);
					}
					// The line to change is matched by the Item of its original data.
					runner.getDatabaseApi().update("stock").setInt("Quantity", quantity).where().eq("Item").str(item(data)).getResult();
					return stock(runner, data, row(data));
				}

				@Override
				public MiContainerInspector onDeletePost(final MiContainerRunner.MiDeletePost runner, final MiContainerEventData.MiDelete data, final MiContainerValue value) throws Exception {
					// Deletes by the original Item and rereads with the event's row current.
					runner.getDatabaseApi().delete("stock").where().eq("Item").str(item(data)).getResult();
					return stock(runner, data, row(data));
				}

				@Override
				public MiContainerInspector onActionPost(final MiContainerRunner.MiActionPost runner, final MiContainerEventData.MiAction data, final MiContainerValue value) throws Exception {
					// The new quantity is the original Quantity plus the parameter Amount: Nut at
					// 5, restocked by 10, becomes 15.
					final int quantity = data.getGeneric().getOriginalDataOpt().get().getInt("Quantity") + runner.getParameters().getInt("Amount");
					runner.getDatabaseApi().update("stock").setInt("Quantity", quantity).where().eq("Item").str(item(data)).getResult();
					return stock(runner, data, row(data));
				}
			};
		}
	}

	/**
	 * exe:Desk: its read does the test's work.
	 */
	public static final class McDeskFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McAbstractContainerEvents(resources) {

				@Override
				public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction runner) throws Exception {
					// Gives exe:Desk's read a server transaction; the tests rely on it to commit
					// or roll back what the exe:Stock executors write during that read.
					return ((MiContainerApiProvider)resources.getApiProvider()).createTransactionHandler(runner);
				}

				@Override
				public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost runner, final MiContainerEventData.MiRead data, final MiContainerValue value) throws Exception {
					// An exception from the work propagates and fails this read; otherwise the
					// incoming value is returned unchanged.
					work.run(runner);
					return value;
				}
			};
		}
	}

	@Test
	void providerKeepsItsLeaseUntilEveryOpenIsClosed() {
		final Subject anna = new Subject();
		anna.getPrincipals().add(user("anna", "secret"));
		final Subject wrong = new Subject();
		wrong.getPrincipals().add(user("anna", "wrong"));
		// A fresh provider that holds no lease yet.
		final MiContainerApiProvider provider = McZalralixApiProvider.create();
		// a failed open leaves nothing open, so the next open still gets a lease
		assertThrows(Exception.class, () -> provider.openProvider(wrong));
		// Two successful opens need two closes: after the first close the provider is still
		// defined, and after the second it is not.
		provider.openProvider(anna);
		provider.openProvider(anna);
		provider.closeProvider();
		assertTrue(provider.isDefined());
		provider.closeProvider();
		assertFalse(provider.isDefined());
	}

	/**
	 * Reads exe:Desk as anna, with warehouse 1 (Delft) holding Bolt 3 and Screw 8.
	 */
	private void whileReading(final MiWork todo) throws Exception {
		// Stored before the read, so that exe:Desk's onReadPost runs this work.
		work = todo;
		final Subject anna = new Subject();
		anna.getPrincipals().add(user("anna", "secret"));
		final MiContainerApiProvider provider = McZalralixApiProvider.create();
		provider.openProvider(anna);
		// The precursor is created before the tables exist; the tables are first used once the
		// read runs the work.
		final MiContainerPrecursor desk = McContainerRepository.createContainerPrecursor(McContainerName.create("exe:Desk"), new McContainerTestSupport.McRecordingCallbackHandler(), provider);
		try {
			final MiDatabaseApi db = provider.getDatabaseApi();
			// Tables and seed rows are written through anna's provider outside any container
			// event; committedStock later shows ben seeing Bolt 3 and Screw 8 even after a
			// rollback.
			db.sqlBuilder("create table warehouses (Warehouse int primary key, City varchar(40))").build().getResult();
			db.sqlBuilder("create table stock (Warehouse int, Item varchar(40), Quantity int)").build().getResult();
			db.insert("warehouses").setInt("Warehouse", 1).setStr("City", "Delft").execute();
			db.insert("stock").setInt("Warehouse", 1).setStr("Item", "Bolt").setInt("Quantity", 3).execute();
			db.insert("stock").setInt("Warehouse", 1).setStr("Item", "Screw").setInt("Quantity", 8).execute();
			// Reading exe:Desk's card runs the work inside the read event; an exception from the
			// work leaves both this call and whileReading.
			desk.open().read(McPaneTestSupport.cardNode("exe:Desk"), McContainerRestriction.create(McRecordValue.create()), McParameters.create());
		} finally {
			// Runs even when the read fails: the container is closed before the provider is
			// destroyed.
			desk.close();
			provider.destroyProvider();
		}
	}

	/** The committed stock of warehouse 1 as "Item Quantity", by item. */
	private List<String> committedStock() throws Exception {
		// A second user's lease sees only committed rows, not anna's open transaction.
		try (com.zalralix.api.MiUserLease ben = lease("ben", "pw")) {
			// Sorting makes the comparison independent of the query's row order.
			return ben.get().getDatabaseApi().select("Item", "Quantity").from("stock").where().eq("Warehouse").integer(1).getResult().stream()
					.map(row -> row.getStr("Item") + " " + row.getInt("Quantity")).sorted().collect(Collectors.toList());
		}
	}

	@Test
	void aContributionReadsChangesAndActsOnAnotherContainer() throws Exception {
		// Collects what the executors report, in order, for a single comparison after the read.
		final List<String> seen = new ArrayList<>();
		whileReading(runner -> {
			// The card executor is closed by try-with-resources when the work ends.
			try (MiContainerExecutor.MiAugmented warehouse = runner.executor("exe:Stock").initiate().open(MePaneType.CARD)) {
				// Restricting the card to warehouse 1 is what makes the card show Delft.
				warehouse.control().restrictBy(McKey.key("Warehouse"), McInt.val(1));
				seen.add(warehouse.getRecord().getStr("City"));
				// The derived table holds the items of the card's warehouse, here Bolt 3 and Screw
				// 8.
				final MiContainerExecutor.MiDerived items = warehouse.derive(MePaneType.TABLE);
				for (final MiRecordExecutor item : items.matchAll()) {
					seen.add(item.getStr("Item") + " " + item.getInt("Quantity"));
				}
				// The create puts the new line last, so Nut becomes current at index 2.
				items.add().create(McRecordValue.create().setStr("Item", "Nut").setInt("Quantity", 5));
				seen.add(items.getRecord().getStr("Item") + " at " + items.getRowIndex());
				// Bolt goes from 3 to 7; then Screw is deleted and Nut is restocked from 5 to 15,
				// leaving 2 lines with Nut current.
				items.matchBy(McRecordValue.create().setStr("Item", "Bolt")).getAny().get().update(McRecordValue.create().setInt("Quantity", 7));
				items.matchBy(McRecordValue.create().setStr("Item", "Screw")).getAny().get().delete();
				items.matchBy(McRecordValue.create().setStr("Item", "Nut")).getAny().get().action("Restock", McParameters.create().setInt("Amount", 10));
				seen.add(items.getRowCount() + " items, now at " + items.getRecord().getStr("Item"));
			}
		});
		assertEquals(List.of("Delft", "Bolt 3", "Screw 8", "Nut at 2", "2 items, now at Nut"), seen);
		// These values are committed only after exe:Desk's read ends without an exception.
		assertEquals(List.of("Bolt 7", "Nut 15"), committedStock());
	}

	@Test
	void aFailingEventRollsBackWhatTheExecutorsWrote() throws Exception {
		final IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> whileReading(runner -> {
			// Here the table executor is constructed directly, with no card to derive it from.
			final MiContainerExecutor items = runner.executor("exe:Stock").construct(MePaneType.TABLE);
			items.control().restrictBy(McKey.key("Warehouse"), McInt.val(1));
			items.add().create(McRecordValue.create().setStr("Item", "Nut").setInt("Quantity", 5));
			// Quantity -1 makes exe:Stock's update throw; the exception leaves the work and fails
			// the exe:Desk read.
			items.matchBy(McRecordValue.create().setStr("Item", "Bolt")).getAny().get().update(McRecordValue.create().setInt("Quantity", -1));
		}));
		assertEquals("A quantity below zero: -1", refused.getMessage());
		// The Nut created before the failure is rolled back along with the refused update.
		assertEquals(List.of("Bolt 3", "Screw 8"), committedStock());
	}

	@Test
	void anExecutorIsRefusedAfterCloseAndARecordExecutorAfterDelete() throws Exception {
		whileReading(runner -> {
			final MiContainerExecutor.MiAugmented items = runner.executor("exe:Stock").initiate().open(MePaneType.TABLE);
			items.control().restrictBy(McKey.key("Warehouse"), McInt.val(1));
			// A record executor bound to the Screw line.
			final MiRecordExecutor screw = items.matchBy(McRecordValue.create().setStr("Item", "Screw")).getAny().get();
			screw.delete();
			// Deleting Screw leaves only Bolt.
			assertEquals(1, items.getRowCount());
			// After its delete, the record executor is undefined and refuses any further call.
			McError refused = assertThrows(McError.class, () -> screw.update(McRecordValue.create().setInt("Quantity", 1)));
			assertTrue(refused.getMessage().startsWith("Methods cannot be called on a undefined record-executor"), refused.getMessage());
			items.close();
			// A closed executor refuses to reread.
			refused = assertThrows(McError.class, () -> items.reread());
			assertEquals("READ-call is done on container: 'exe:Stock' which is not opened", refused.getMessage());
		});
		// the refused read is a failed event, which rolls back the reading of exe:Desk
		assertEquals(List.of("Bolt 3", "Screw 8"), committedStock());
	}
}
