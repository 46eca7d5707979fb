// Stand-in for MiServerApi, one session on the remote application server (McStubServer). It logs
// a user in with user name and password (or a reconnect ticket), keeps one JDBC connection to the server's database while
// logged in, and sends END (logout) and DISCONNECT to its listeners. Its sub-APIs are the other
// McStub*Api stand-ins; getEnums, resolveNetworkUser and detach answer that they are not available here.
package com.zalralix.stubs.server;

import com.zalralix.api.McAccessDeniedException;
import com.zalralix.api.McCallException;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.connection.McDatabaseInfo;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.credentials.MiReconnectCredentials;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.documents.MiDocumentApi;
import com.zalralix.api.images.MiImageApi;
import com.zalralix.api.keystore.MiKeyStoreApi;
import com.zalralix.api.mpl.MiServerCommandApi;
import com.zalralix.api.roe.MiRoeApi;
import com.zalralix.api.security.McZalralixSystemPrincipal;
import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.sysmsg.MiSystemMessageApi;
import com.zalralix.api.wf.MiWebFunctionsApi;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.listener.McObserved;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A session starts connected and logged out; login opens its database connection, logout closes
 * it (rolling back what is not committed).
 */
final class McStubServerApi extends McObserved implements MiServerApi {

	private final McStubServer server;
	private final long creationTime = System.currentTimeMillis();
	private final McStubDatabaseApi databaseApi = new McStubDatabaseApi(this);

	private MiOpt<Connection> connection = McOpt.none();
	private MiOpt<MiReconnectCredentials> credentials = McOpt.none();
	private boolean connected = true;

	McStubServerApi(final McStubServer server) {
		this.server = server;
	}

	/**
	 * The session's database connection; fails when nobody is logged in.
	 */
	synchronized Connection getConnection() throws McCallException {
		if (this.connection.isNone()) {
			throw new McCallException("Not logged in to the server");
		}
		return this.connection.get();
	}

	@Override
	public McZalralixSystemPrincipal getSystemPrincipal() {
		return new McZalralixSystemPrincipal(this.server.getDatabaseShortname());
	}

	@Override
	public MiMap<MiKey, String> getServerSettings() {
		// The stand-in server is started with no settings.
		return McTypeSafe.createHashMap();
	}

	@Override
	public String dumpServerConfiguration() {
		return "Stand-in server: database " + this.server.getDatabaseInfo();
	}

	@Override
	public MiList<McDatabaseInfo> getInstalledDatabases() {
		return McTypeSafe.createArrayList(this.server.getDatabaseInfo());
	}

	/**
	 * Accepts user name and password of a known user, or a reconnect ticket of this server, for the
	 * server's database. On success the principal gets the session's reconnect ticket, which
	 * resolves the user (in the role a given ticket carries) and lets the principal log in again
	 * once the password has been used.
	 */
	@Override
	public synchronized void login(final McZalralixUserPrincipal userRule, final MiCallbackHandler callbackHandler) throws McCallException {
		if (!this.connected) {
			throw new McCallException("The session is disconnected");
		}
		if (isLoggedIn()) {
			throw new McCallException("The session is already logged in");
		}
		if (!userRule.getDatabaseShortname().equalsTS(this.server.getDatabaseShortname())) {
			throw new McCallException("Unknown database: " + userRule.getDatabaseShortname().asString());
		}
		final String loginName = checkLogin(userRule.getCredentials());
		try {
			this.connection = McOpt.opt(this.server.openConnection());
		} catch (final SQLException e) {
			throw new McCallException("Cannot connect to the database", e);
		}
		final MiReconnectCredentials sessionCredentials = this.server.issueTicket(loginName, userRule.getUserInformation());
		this.credentials = McOpt.opt(sessionCredentials);
		userRule.setCredentials(sessionCredentials);
	}

	/**
	 * The login name for user name and password of a known user, or for a reconnect ticket of this
	 * server.
	 */
	private String checkLogin(final MiOpt<MiUserCredentials> userCredentials) throws McCallException {
		if (userCredentials.isDefined() && userCredentials.get() instanceof McPasswordVerifyCredentials) {
			final McPasswordVerifyCredentials passwordCredentials = (McPasswordVerifyCredentials)userCredentials.get();
			final String loginName = passwordCredentials.getLoginName();
			final String password = new String(passwordCredentials.takePassword(), StandardCharsets.UTF_8);
			if (!this.server.checkPassword(loginName, password)) {
				throw McAccessDeniedException.create(loginName);
			}
			return loginName;
		}
		if (userCredentials.isDefined() && userCredentials.get() instanceof MiReconnectCredentials) {
			final MiReconnectCredentials ticket = (MiReconnectCredentials)userCredentials.get();
			final MiOpt<String> loginName = this.server.checkTicket(ticket);
			if (loginName.isNone()) {
				throw McAccessDeniedException.create(ticket.getLoginName());
			}
			return loginName.get();
		}
		throw new McCallException("Only user name and password or reconnect logins are available here");
	}

	@Override
	public synchronized boolean isLoggedIn() {
		return this.credentials.isDefined();
	}

	@Override
	public MiList<McPopupDataValue> getEnums(final boolean onlySessionCurrencies) throws McCallException {
		throw notAvailable("getEnums");
	}

	@Override
	public synchronized MiUserCredentials getCredentials() throws McCallException {
		if (this.credentials.isNone()) {
			throw new McCallException("Not logged in to the server");
		}
		return this.credentials.get();
	}

	/**
	 * Closes the database connection and sends END; does nothing when nobody is logged in.
	 */
	@Override
	public void logout() throws McCallException {
		if (closeSession()) {
			fireSimpleChanged(MiServerApi.END);
		}
	}

	/**
	 * Logs out when the lease on this session is released.
	 */
	void end() {
		try {
			logout();
		} catch (final McCallException e) {
			throw McError.create(e);
		}
	}

	private synchronized boolean closeSession() {
		if (this.credentials.isNone()) {
			return false;
		}
		this.credentials = McOpt.none();
		final Connection jdbcConnection = this.connection.get();
		this.connection = McOpt.none();
		try {
			jdbcConnection.close();
		} catch (final SQLException e) {
			throw McError.create("Cannot close the database connection", e);
		}
		return true;
	}

	@Override
	public MiReconnectCredentials cloneUser(final int count) throws McCallException {
		// A second session of the same user: a new reconnect ticket of this server.
		return this.server.issueTicket(getCredentials().getLoginName(), McOpt.none());
	}

	@Override
	public McZalralixUserInformation resolveNetworkUser(final String networkUser, final String networkDomain) throws McCallException {
		throw notAvailable("resolveNetworkUser");
	}

	@Override
	public void detach() throws McCallException {
		throw notAvailable("detach");
	}

	@Override
	public synchronized boolean isConnected(final boolean strict) {
		if (strict && this.connected && this.connection.isDefined()) {
			try {
				return this.connection.get().isValid(0);
			} catch (final SQLException e) {
				return false;
			}
		}
		return this.connected;
	}

	/**
	 * Drops the session (and its login) and sends DISCONNECT.
	 */
	@Override
	public void disconnect() {
		synchronized (this) {
			if (!this.connected) {
				return;
			}
			this.connected = false;
			closeSession();
		}
		fireSimpleChanged(MiServerApi.DISCONNECT);
	}

	@Override
	public void setAutoCommit(final boolean autoCommit) throws McCallException {
		try {
			getConnection().setAutoCommit(autoCommit);
		} catch (final SQLException e) {
			throw new McCallException("Cannot set auto-commit", e);
		}
	}

	@Override
	public boolean getAutoCommit() {
		try {
			return getConnection().getAutoCommit();
		} catch (final McCallException | SQLException e) {
			throw McError.create("Cannot read auto-commit", e);
		}
	}

	@Override
	public void commit() throws McCallException {
		try {
			getConnection().commit();
		} catch (final SQLException e) {
			throw new McCallException("Commit failed", e);
		}
	}

	@Override
	public void rollback() throws McCallException {
		try {
			getConnection().rollback();
		} catch (final SQLException e) {
			throw new McCallException("Rollback failed", e);
		}
	}

	@Override
	public long getCreationTime() {
		return this.creationTime;
	}

	@Override
	public MiDatabaseApi getDatabaseApi() {
		return this.databaseApi;
	}

	@Override
	public MiDocumentApi getDocumentApi() {
		return new McStubDocumentApi(this.server, this);
	}

	@Override
	public MiImageApi getImageApi() {
		return new McStubImageApi(this.server);
	}

	@Override
	public MiWebFunctionsApi getWebFunctionsApi() {
		return new McStubWebFunctionsApi(this.server);
	}

	@Override
	public MiKeyStoreApi getKeyStoreApi() {
		return new McStubKeyStoreApi(this.server);
	}

	@Override
	public MiServerCommandApi getServerCommandApi() {
		return new McStubServerCommandApi(this.server, this);
	}

	@Override
	public MiRoeApi getRoeApi() {
		return new McStubRoeApi(this);
	}

	@Override
	public MiSystemMessageApi getSystemMessageApi() {
		return new McStubSystemMessageApi(this.server, this);
	}

	@Override
	public MiResourceProvider getResourceProvider() {
		return McStubResourceProvider.forDatabase(this.server.getDatabaseShortname());
	}

	private static McCallException notAvailable(final String call) {
		return new McCallException(call + " is not available in the stand-in server");
	}

	@Override
	public synchronized String toString() {
		return "McStubServerApi [user=" + this.credentials.map(MiUserCredentials::getLoginName).getElse("(none)")
				+ ", connected=" + this.connected + "]";
	}

}
