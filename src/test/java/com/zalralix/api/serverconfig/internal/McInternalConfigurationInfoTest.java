/*
 * The test loads fixed server properties into McStubServerProperties and starts stub services for
 * database INFODEMO with one user. It creates four tables and fills them with role, user and
 * mail-server rows, then releases its lease. Each test calls
 * McEnvironmentInfo.INSTANCE.getConfigurationInfo() inside Subject.doAs for that user. It then
 * checks values drawn from the properties, where keys suffixed with @INFODEMO take the place of
 * plain ones, and from the tables. Because the stub properties are static, a test that changes
 * them restores them in a finally block.
 */
package com.zalralix.api.serverconfig.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.db.McSqlBuilder;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.environment.McEnvironmentInfo;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.stubs.server.McStubServerProperties;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.io.File;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McInternalConfigurationInfoTest {

	private static final MiKey DATABASE = McKey.key("INFODEMO");

	private static final Map<String, String> PROPERTIES = Map.of(
			"zalralix.mail.output.to", "reports@example.com",
			"zalralix.mail.output.from", "erp@example.com",
			"zalralix.filepath", "exports, imports",
			"zalralix.filepath.exports", "/srv/exports",
			"zalralix.filepath.exports@INFODEMO", "/srv/infodemo/exports",
			"zalralix.url", "portal",
			"zalralix.url.portal", "https://portal.example.com",
			"zalralix.property", "colour",
			"zalralix.property.colour", "blue",
			"zalralix.system.nature@INFODEMO", "TEST");

	private static McStubServerApiServices services;
	private static Subject anna;

	@BeforeAll
	static void startServer() throws Exception {
		McStubServerProperties.set(PROPERTIES);
		services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
		// The principal carries password credentials and the database key, and passing false
		// leaves the Subject writable.
		anna = new Subject(false, Collections.singleton(new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), DATABASE)),
				Collections.emptySet(), Collections.emptySet());
		final MiUserLease session = McServerApiServices.get().getUserLease(anna);
		final MiDatabaseApi db = session.get().getDatabaseApi();
		for (final String table : new String[] {
				"UserRoleInformation (InstanceKey VARCHAR(40), CompanyNumber VARCHAR(10), NameOfUser VARCHAR(40))",
				"UserInformation (NameOfUser VARCHAR(40), EmployeeCompanyNumber VARCHAR(10))",
				"SystemParameterLine (CompanyNumber VARCHAR(10), InternalName VARCHAR(40), String1 VARCHAR(80), Integer1 INT)",
				"SystemParameter (InternalName VARCHAR(40), String1 VARCHAR(80), Integer1 INT)"}) {
			// build().getResult() is what actually runs the DDL statement.
			McSqlBuilder.create(db, "CREATE TABLE " + table).build().getResult();
		}
		// anna's role has no company number, she works for company 7, which has its own mail server
		db.insert("UserRoleInformation").setStr("InstanceKey", "anna").setStr("CompanyNumber", "").setStr("NameOfUser", "anna").execute();
		db.insert("UserInformation").setStr("NameOfUser", "anna").setStr("EmployeeCompanyNumber", "7").execute();
		db.insert("SystemParameterLine").setStr("CompanyNumber", "7").setStr("InternalName", "MailPortAndServer")
				.setStr("String1", "smtp.company7.example.com").setInt("Integer1", 2525).execute();
		// This is the general mail server, used when no line exists for the company; the expected
		// result shows that the company-7 line wins over it.
		db.insert("SystemParameter").setStr("InternalName", "MailPortAndServer").setStr("String1", "smtp.example.com").setInt("Integer1", 25).execute();
		// anna asks for the configuration without a session of her own
		session.release();
	}

	@AfterAll
	static void stopServer() {
		services.remove();
	}

	@Test
	void configurationFromServerPropertiesAndTables() throws Exception {
		final MiConfigurationInfo info = Subject.doAs(anna, (PrivilegedExceptionAction<MiConfigurationInfo>)() -> McEnvironmentInfo.INSTANCE.getConfigurationInfo());

		final MiConfigurationInfo.MiEmailConfiguration email = info.getEmailConfiguration();
		// no mail server in the properties or the environment: the company line of anna's company
		assertEquals(new MiConfigurationInfo.McMailServer("smtp.company7.example.com", 2525), email.getMailServer().get());
		// The recipient and sender come straight from the mail.output properties.
		assertEquals("reports@example.com", email.getTo().get());
		assertEquals("erp@example.com", email.getFrom().get());
		// No charset property is set, so the charset stays undefined.
		assertFalse(email.getCharset().isDefined());

		final McInternalConfigurationInfo configuration = (McInternalConfigurationInfo)info;
		// The @INFODEMO path replaces /srv/exports, and the suffix is appended to it. The "/tmp"
		// default goes unused because a path exists for this reference.
		assertEquals(new File("/srv/infodemo/exports/2024/a.csv"), configuration.getFilePath(McKey.key("exports"), "/tmp", "/2024/a.csv"));
		// "imports" is listed as a reference but has no path entry, so it yields no value.
		assertFalse(configuration.getFilePathOpt(McKey.key("imports")).isDefined());
		// Splitting "exports, imports" on the comma gives two references.
		assertEquals(2, configuration.getFilePathReferences().size());
		// The key "Portal" finds the entry registered as "portal", so the lookup ignores case.
		assertEquals("https://portal.example.com", configuration.getUrl(McKey.key("Portal"), ""));
		assertEquals("blue", configuration.getPropertyValue(McKey.key("colour"), "red"));
		// "size" is not a listed property, so the given default "red" is returned.
		assertEquals("red", configuration.getPropertyValue(McKey.key("size"), "red"));
		assertEquals("TEST", configuration.getSystemNature().asString());
		// The lowercase key "test" matches the nature TEST, so containsTS ignores case as well.
		assertTrue(configuration.getSystemNatures().containsTS(McKey.key("test")));
	}

	@Test
	void mailServerPropertyOfTheDatabaseWinsOverTables() throws Exception {
		// The copy is needed because Map.of gives an immutable map, and PROPERTIES has to stay
		// unchanged for the other test.
		final Map<String, String> withMailServer = new HashMap<>(PROPERTIES);
		withMailServer.put("zalralix.mail.server", "mail.example.com");
		withMailServer.put("zalralix.mail.server@INFODEMO", "mail.infodemo.example.com");
		withMailServer.put("zalralix.mail.port@INFODEMO", "587");
		McStubServerProperties.set(withMailServer);
		try {
			final MiConfigurationInfo info = Subject.doAs(anna, (PrivilegedExceptionAction<MiConfigurationInfo>)() -> McEnvironmentInfo.INSTANCE.getConfigurationInfo());
			// The database-specific server and port win over the plain zalralix.mail.server
			// property and over both table rows.
			assertEquals(new MiConfigurationInfo.McMailServer("mail.infodemo.example.com", 587), info.getEmailConfiguration().getMailServer().get());
		} finally {
			McStubServerProperties.set(PROPERTIES);
		}
	}
}
