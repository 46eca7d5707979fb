// Stand-in for the remote application server: it checks logins against the users it is given (and
// the reconnect tickets it handed out at login) and keeps its database in an in-memory H2 database
// (H2 runs in SQL Server mode). Each lease it hands out is a new server session (McStubServerApi).
package com.zalralix.stubs.server;

import com.zalralix.api.MiServerApi;
import com.zalralix.api.connection.McDatabaseInfo;
import com.zalralix.api.credentials.McReconnectCredentials;
import com.zalralix.api.credentials.MiReconnectCredentials;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.services.McServiceException;
import com.zalralix.util.services.McServiceLease;
import com.zalralix.util.services.MiServiceProvider;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Releasing a lease logs its session out; removing it disconnects the session.
 */
final class McStubServer implements MiServiceProvider<MiServerApi> {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final MiKey databaseShortname;
	private final Map<String, String> users;
	/** Reconnect tickets handed out at login, by session id. */
	private final Map<String, McReconnectCredentials> tickets = new HashMap<>();
	private final String jdbcUrl;
	/** Held open so the in-memory database lives as long as the server. */
	private final Connection keeper;

	McStubServer(final MiKey databaseShortname, final Map<String, String> users) {
		this.databaseShortname = databaseShortname;
		this.users = new HashMap<>(users);
		this.jdbcUrl = "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=MSSQLServer";
		try {
			this.keeper = DriverManager.getConnection(this.jdbcUrl);
		} catch (final SQLException e) {
			throw McError.create("Cannot start the database of the stand-in server", e);
		}
	}

	MiKey getDatabaseShortname() {
		return this.databaseShortname;
	}

	/**
	 * True if the user exists and the password is his.
	 */
	boolean checkPassword(final String loginName, final String password) {
		return password.equals(this.users.get(loginName));
	}

	/**
	 * A new reconnect ticket for a login of the user in the given role (by default an empty role with
	 * the login name as role key), valid for McReconnectCredentials.DEFAULT_LIFETIME seconds.
	 */
	synchronized McReconnectCredentials issueTicket(final String loginName, final MiOpt<McZalralixUserInformation> role) {
		final McZalralixUserInformation userInformation = new McZalralixUserInformation(loginName, role.map(McZalralixUserInformation::getRoleName).getElse(""),
				role.map(McZalralixUserInformation::getKey).getElse(McStringDataValue.createServerLimited(loginName)), McOpt.opt(loginName));
		final byte[] sessionId = new byte[16];
		final byte[] sessionNonce = new byte[16];
		RANDOM.nextBytes(sessionId);
		RANDOM.nextBytes(sessionNonce);
		final McReconnectCredentials ticket = new McReconnectCredentials(userInformation, sessionId, sessionNonce, 0,
				McReconnectCredentials.DEFAULT_LIFETIME);
		this.tickets.put(Base64.getEncoder().encodeToString(sessionId), ticket);
		return ticket;
	}

	/**
	 * The login name of a ticket this server handed out, if the given credentials match it and it
	 * has not expired.
	 */
	synchronized MiOpt<String> checkTicket(final MiReconnectCredentials credentials) {
		final McReconnectCredentials ticket = this.tickets.get(Base64.getEncoder().encodeToString(credentials.getSessionId()));
		if (ticket == null || ticket.isExpired() || !(credentials instanceof McReconnectCredentials)
				|| !ticket.validate((McReconnectCredentials)credentials)) {
			return McOpt.none();
		}
		return McOpt.opt(ticket.getLoginName());
	}

	Connection openConnection() throws SQLException {
		return DriverManager.getConnection(this.jdbcUrl);
	}

	McDatabaseInfo getDatabaseInfo() {
		try {
			return new McDatabaseInfo(this.databaseShortname,
					this.keeper.getMetaData().getDatabaseProductName() + " " + this.keeper.getMetaData().getDatabaseProductVersion());
		} catch (final SQLException e) {
			throw McError.create("Cannot read the database information", e);
		}
	}

	void shutdown() {
		try {
			this.keeper.close();
		} catch (final SQLException e) {
			throw McError.create("Cannot shut the database down", e);
		}
	}

	@Override
	public MiLease<MiServerApi> getLease() throws McServiceException {
		final McStubServerApi session = new McStubServerApi(this);
		return new McServiceLease<MiServerApi>() {

			@Override
			protected MiServerApi getImpl() {
				return session;
			}

			@Override
			protected void releaseImpl(final MiServerApi serverApi) {
				session.end();
			}

			@Override
			protected void removeImpl(final MiServerApi serverApi) {
				session.disconnect();
			}

			@Override
			public String toString() {
				return "McStubServer lease [" + session + "]";
			}
		};
	}

}
