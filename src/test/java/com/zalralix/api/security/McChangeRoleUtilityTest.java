/*
 * Tests role switching for the current JAAS user. Before each test a stub server with one user
 * starts, a single lease login is made and closed, and a subject is built from the logged-in
 * principal. Every action runs inside Subject.doAs, so McChangeRoleUtility sees that subject. The
 * tests cover a cloned principal with another role, an in-place change, the change lasting through
 * later logins, refusal of another user's role, and the error when there is no user.
 */
package com.zalralix.api.security;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.clientkind.MeClientKind;
import com.zalralix.api.credentials.McChangeRoleUtility;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.credentials.MiReconnectCredentials;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;

import java.security.PrivilegedExceptionAction;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Role switches of the current JAAS user through the stand-in server.
 */
class McChangeRoleUtilityTest {

	private static final MiKey DATABASE = McKey.key("demo");
	/**
	 * Role information for the same login name as the user who logs in; the refusal test builds
	 * the same role for a different name.
	 */
	private static final McZalralixUserInformation SALES = new McZalralixUserInformation("anna", "Sales",
			McStringDataValue.createServerLimited("SALES"), McOpt.opt("anna"));

	private McStubServerApiServices services;
	private Subject subject;

	@BeforeEach
	void logIn() throws Exception {
		this.services = new McStubServerApiServices(DATABASE, Map.of("anna", "secret"));
		final McZalralixUserPrincipal anna = new McZalralixUserPrincipal(new McPasswordVerifyCredentials("anna", "secret"), DATABASE);
		// The login leaves a reconnect ticket of the server on the principal.
		try (MiUserLease lease = McServerApiServices.get().getUserLease(anna)) {
			assertTrue(lease.get().isLoggedIn());
		}
		// The subject is built only after the lease has closed, from the principal the login has
		// already updated.
		this.subject = McJaasUtil.createSubject(anna);
	}

	@AfterEach
	void stopServer() {
		this.services.remove();
	}

	/**
	 * Runs the action with this.subject as the current subject, which is how the utility finds the
	 * user.
	 */
	private <T> T asUser(final PrivilegedExceptionAction<T> action) throws Exception {
		return Subject.doAs(this.subject, action);
	}

	@Test
	void aClonedSessionWithAnotherRoleLogsInAtTheServer() throws Exception {
		asUser(() -> {
			McChangeRoleUtility.addUserSessionWithRole(MeClientKind.JAVA_CLIENT_KIND, SALES);
			return null;
		});
		// The clone is added to the subject as its own principal type, wrapping a user principal
		// with the new role.
		final McZalralixUserPrincipal clone = this.subject.getPrincipals(McClonedZalralixUserPrincipal.class).iterator().next().getUserPrincipal();
		final MiReconnectCredentials ticket = (MiReconnectCredentials) clone.getCredentials().get();
		assertEquals(SALES, ticket.getUserInformation());
		// The original session keeps its own credentials.
		final McZalralixUserPrincipal anna = McJaasUtil.getPrincipal(this.subject, McZalralixUserPrincipal.class);
		// The role switch went onto the clone, not onto the original principal's user information.
		assertNotEquals(SALES, anna.getUserInformation().get());
		// A login with the clone succeeds, so the server accepts its reconnect ticket carrying the
		// new role.
		try (MiUserLease lease = McServerApiServices.get().getUserLease(clone)) {
			assertTrue(lease.get().isLoggedIn());
		}
	}

	@Test
	void theRoleOfTheSessionChangesInPlace() throws Exception {
		final McZalralixUserInformation current = asUser(() -> {
			McChangeRoleUtility.changeRoleInUserSession(SALES);
			return McChangeRoleUtility.getCurrentUserRole();
		});
		assertEquals(SALES, current);
	}

	@Test
	void theChangedRoleStaysThroughTheNextLogins() throws Exception {
		asUser(() -> {
			McChangeRoleUtility.changeRoleInUserSession(SALES);
			McChangeRoleUtility.addUserSessionWithRole(MeClientKind.JAVA_CLIENT_KIND, SALES);
			return null;
		});
		final McZalralixUserPrincipal anna = McJaasUtil.getPrincipal(this.subject, McZalralixUserPrincipal.class);
		// After the change and a clone, a fresh login with the original principal reports the new
		// role key and role name.
		try (MiUserLease lease = McServerApiServices.get().getUserLease(anna)) {
			assertEquals(SALES.getKey(), anna.getRoleInstanceKey());
			assertEquals(SALES.getRoleName(), anna.getUserRole());
		}
	}

	@Test
	void aRoleOfAnotherUserIsRefused() {
		final McZalralixUserInformation other = new McZalralixUserInformation("ben", "Sales", McStringDataValue.createServerLimited("SALES"),
				McOpt.opt("ben"));
		assertThrows(UnsupportedOperationException.class, () -> asUser(() -> {
			McChangeRoleUtility.changeRoleInUserSession(other);
			return null;
		}));
	}

	@Test
	void withoutAUserNoRoleCanBeRead() {
		// Outside doAs there is no current subject, so reading the role throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, McChangeRoleUtility::getCurrentUserRole);
	}

}
