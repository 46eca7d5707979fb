/*
 * Each test logs a user into a new server built by McStubServerApiServices, creates a book table
 * and runs SQL through the lease's database API, then checks what comes back. logIn runs before
 * each test: it builds the services, leases anna with her password and creates the table. logOut
 * releases the lease and then removes the services. Rows go in through insert, which binds values
 * into ^{name} placeholders, and titles reads them back. The tests cover the placeholder text, the
 * fluent select, count, exists, update and delete builder, and two kinds of failure.
 */
package com.zalralix.api.db;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McCallException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.expression.builder.McSimpleExpressionBuilder;
import com.zalralix.api.query.McRowRange;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SQL through a user lease's database API: McSqlBuilder text and the fluent query builder, both
 * run on the stand-in server.
 */
class McSqlTest {

	private static final MiKey DATABASE = McKey.key("demo");

	private McStubServerApiServices services;
	private MiUserLease lease;
	private MiDatabaseApi db;

	@BeforeEach
	void logIn() throws Exception {
		// The map holds the user names and passwords that the server accepts, and the principal
		// below logs in with that same pair.
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
		this.lease = McServerApiServices.get().getUserLease(
				new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), DATABASE));
		this.db = this.lease.get().getDatabaseApi();
		// The table is created through the lease's own database API, so every statement in the
		// tests runs against this database.
		this.db.sqlBuilder("create table book (id int, title varchar(80), published date, genre int)").build().getResult();
	}

	@AfterEach
	void logOut() {
		// The lease is released before the services are removed, so the session is handed back
		// while the server still exists.
		this.lease.release();
		this.services.remove();
	}

	/**
	 * Inserts one book dated January 1 of the given year, so insert(3, "Odes", 1819, "Poetry", 4)
	 * stores a row dated 1819-01-01. The genre column is declared int but is bound as a popup
	 * built from the label and ordinal. The select in the first test matches on the same kind of
	 * popup.
	 */
	private void insert(final int id, final String title, final int year, final String genre, final int genreOrdinal) throws McCallException {
		this.db.sqlBuilder("insert into book (id, title, published, genre) values (^{id}, ^{title}, ^{published}, ^{genre})")
				.setInt("id", id)
				.setStr("title", title)
				.setDate("published", year, 1, 1)
				.setPopup("genre", McPopup.val("Genre", genre, genreOrdinal, genre))
				.build().getResult();
	}

	/**
	 * Collects the title column of each row, keeping the result order.
	 */
	private static List<String> titles(final MiQueryInspector result) {
		return result.stream().map(record -> record.getStr("title")).collect(Collectors.toList());
	}

	@Test
	void sqlBuilderValuesReachTheDatabaseAndRowsComeBack() throws Exception {
		// The apostrophe in "It's Dune" travels only as a bound value, because quotes are refused
		// in the statement text itself.
		insert(1, "It's Dune", 1965, "Novel", 2);
		insert(2, "Emma", 1815, "Novel", 2);
		insert(3, "Odes", 1819, "Poetry", 4);

		// idList puts the three column keys after "select", and append continues the text. The
		// where clause keeps Novel rows whose title is not "x", so Odes (Poetry) drops out and two
		// rows remain, ordered by id.
		final McSql sql = this.db.sqlBuilder("select").idList(McKey.key("id"), McKey.key("title"), McKey.key("published"))
				.append("from book where genre = ^{genre} and title <> ^{title} order by id")
				.setPopup("genre", McPopup.val("Genre", "Novel", 2, "Novel"))
				.setStr("title", "x")
				.build();
		final MiQueryInspector all = sql.getResult();
		assertEquals(2, all.getRowCount());
		final MiRecordInspector dune = all.getRecord(0);
		assertEquals(1, dune.getInt("id"));
		assertEquals("It's Dune", dune.getStr("title"));
		assertEquals(McDateDataValue.create(1965, 1, 1), dune.getDateVal("published"));

		// McRowRange(1, 1) yields just the second of the ordered rows, Emma, and skips Dune at
		// index 0.
		final MiQueryInspector second = sql.getResult(new McRowRange(1, 1));
		assertEquals(List.of("Emma"), titles(second));
		// The projector gives the same column as a list of values, which McStr::of turns into
		// strings.
		assertEquals(List.of("Emma"), second.getProjector().getVals("title").stream().map(McStr::of).collect(Collectors.toList()));
	}

	@Test
	void markerSequencesInBoundValuesAreStoredAsGiven() throws Exception {
		// The title contains ^^, {{ }} and a ^{id} sequence. Because it is bound as a value, none
		// of it is read as a placeholder, and the select returns it unchanged.
		final String title = "x^^y {{z}} ^{id}";
		insert(1, title, 1965, "Novel", 2);
		assertEquals(List.of(title), titles(this.db.sqlBuilder("select title from book where id = ^{id}").setInt("id", 1).build().getResult()));
	}

	@Test
	void theFluentBuilderSelectsCountsInsertsUpdatesAndDeletes() throws Exception {
		// These fluent inserts leave genre unset, and the month and day now vary.
		this.db.insert("book").setInt("id", 1).setStr("title", "It's Dune").setDate("published", 1965, 8, 1).execute();
		this.db.insert("book").setInt("id", 2).setStr("title", "Emma").setDate("published", 1815, 12, 23).execute();
		this.db.insert("book").setInt("id", 3).setStr("title", "Odes").setDate("published", 1819, 5, 1).execute();

		// Only Emma (1815) and Odes (1819) were published before 1900. Sorted by title in
		// descending order, Odes comes before Emma.
		assertEquals(List.of("Odes", "Emma"),
				titles(this.db.select("title").from("book").where().lt("published").date(1900, 1, 1)
						.orderBy("title", McSortOrder.MeSortType.DESCENDING).getResult()));
		assertEquals(List.of("It's Dune"), titles(this.db.select("title").from("book").where().eq("title").str("It's Dune").getResult()));
		// Ids 2 and 3 are greater than 1, so the count is 2.
		assertEquals(2, this.db.count("book").where().gt("id").integer(1).getResult());
		assertTrue(this.db.exists("book").where().eq("id").integer(3).getResult());

		// getResult on an update gives the number of rows changed, here only the row with id 1.
		assertEquals(1, this.db.update("book").setStr("title", "Dune").where().eq("id").integer(1).getResult());
		// where(true) keeps every row. Ordered by id ascending and cut by rowsTo(1), it gives rows
		// 0 and 1, Dune and Emma.
		assertEquals(List.of("Dune", "Emma"), titles(this.db.select("title").from("book").where(true).orderBy("id").asc().rowsTo(1).getResult()));

		// The condition can also come from a separate McSimpleExpressionBuilder. Ids 1 and 2 are
		// deleted and only Odes is left.
		assertEquals(2, this.db.delete("book").where(McSimpleExpressionBuilder.expr().le("id").integer(2)).getResult());
		assertEquals(List.of("Odes"), titles(this.db.select("title").from("book").getResult()));
	}

	@Test
	void textOutsidePlaceholdersMustNotCarryQuotes() throws Exception {
		// McError is expected from sqlBuilder itself, before build is ever called.
		assertThrows(McError.class, () -> this.db.sqlBuilder("select title from book where title = 'x'"));
	}

	@Test
	void aFailingStatementIsACallException() {
		// book has no column named nothing, and the failure surfaces as McCallException when
		// getResult runs.
		assertThrows(McCallException.class, () -> this.db.sqlBuilder("select nothing from book").build().getResult());
	}

}
