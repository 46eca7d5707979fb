package example;

import com.zalralix.api.McCallException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.db.MiQueryInspector;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiContainerPaneName;

import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.services.McServiceException;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A short program as a caller of this library writes it: typed data values, container and pane names,
 * and a query through a server session. The host's part registers the stand-in server
 * (McStubServerApiServices); the caller's part opens a user lease and runs SQL.
 * Run it with {@code mvn -q compile exec:java}.
 */
public final class LibraryExample {

	public static void main(String[] args) throws McServiceException, McCallException {
		McDataValue[] values = {
			McAmountDataValue.create(new BigDecimal("12.35")),
			McDateDataValue.create(2024, 1, 5),
			McTimeDataValue.create(9, 5, 0),
			McStringDataValue.createUnlimited("it's"),
			McPopupDataValue.createRawPopup("Colour'Red"),
		};
		for (McDataValue value : values) {
			System.out.println(value.getClass().getSimpleName() + ": " + value.asExprString());
		}

		MiContainerName container = McContainerName.parse("sales:Orders");
		MiContainerPaneName pane = McContainerPaneName.create(container, MePaneType.TABLE);
		System.out.println("container " + container + ", pane " + pane);

		// The host's part: register the server (here the in-memory stand-in) with its users.
		MiKey database = McKey.key("demo");
		McStubServerApiServices host = new McStubServerApiServices(database, Map.of("anna", "secret"));
		try {
			// The caller's part: log in with a user lease and query the database.
			McZalralixUserPrincipal user = new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), database);
			try (MiUserLease lease = McServerApiServices.get().getUserLease(user)) {
				MiDatabaseApi db = lease.get().getDatabaseApi();
				db.sqlBuilder("create table book (id int, title varchar(80), published date)").build().getResult();
				db.insert("book").setInt("id", 1).setStr("title", "It's Dune").setDate("published", 1965, 8, 1).execute();
				db.insert("book").setInt("id", 2).setStr("title", "Emma").setDate("published", 1815, 12, 23).execute();
				MiQueryInspector rows = db.sqlBuilder("select id, title, published from book where published > ^{date} order by id")
						.setDate("date", 1800, 1, 1)
						.build()
						.getResult();
				for (MiRecordInspector row : rows) {
					System.out.println("book " + row.getInt("id") + ": " + row.getStr("title") + " (" + row.getVal("published").asExprString() + ")");
				}
			}
		} finally {
			host.remove();
		}
	}
}
