// Stand-in for the remote application server: it checks logins against the users it is given and
// keeps its database in an in-memory H2 database (H2 runs in SQL Server mode). Each lease it hands
// out is a new server session (McStubServerApi).
package com.zalralix.stubs.server;

import com.zalralix.api.MiServerApi;
import com.zalralix.api.connection.McDatabaseInfo;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.services.McServiceException;
import com.zalralix.util.services.McServiceLease;
import com.zalralix.util.services.MiServiceProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Releasing a lease logs its session out; removing it disconnects the session.
 */
final class McStubServer implements MiServiceProvider<MiServerApi> {

	private final MiKey databaseShortname;
	private final Map<String, String> users;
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
