/*
 * Contract for one server session, as an observed object. It covers reading server settings,
 * configuration and installed databases, and logging a user in and out. It also covers cloning or
 * resolving users, detaching and disconnecting, and steering transactions through auto-commit,
 * commit and rollback. Separate sub-APIs give access to databases, documents, images, web
 * functions, key stores, server commands, ROE, system messages and resources.
 */
package com.zalralix.api;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.connection.McDatabaseInfo;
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
import com.zalralix.util.MiKey;
import com.zalralix.util.listener.McSimpleChangeId;
import com.zalralix.util.listener.MiObserved;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

/**
 * Interface API for a server session.
 * Failing calls throw McCallException.
 */
public interface MiServerApi
		extends MiObserved {

	/**
	 * END and the DISCONNECT id below are static interface constants, so every implementation and
	 * its observers refer to the same two instances.
	 */
	public static final McSimpleChangeId END = new McSimpleChangeId("END");

	public static final McSimpleChangeId DISCONNECT = new McSimpleChangeId("DISCONNECT");

	McZalralixSystemPrincipal getSystemPrincipal();

	MiMap<MiKey, String> getServerSettings();

	String dumpServerConfiguration();

	MiList<McDatabaseInfo> getInstalledDatabases();

	void login(McZalralixUserPrincipal userRule, MiCallbackHandler callbackHandler)
			throws McCallException;

	boolean isLoggedIn();

	MiList<McPopupDataValue> getEnums(final boolean onlySessionCurrencies)
			throws McCallException;

	MiUserCredentials getCredentials()
			throws McCallException;

	void logout()
			throws McCallException;

	MiReconnectCredentials cloneUser(int count)
			throws McCallException;

	McZalralixUserInformation resolveNetworkUser(final String networkUser, final String networkDomain)
			throws McCallException;

	void detach()
			throws McCallException;

	boolean isConnected(boolean strict);

	void disconnect();

	/**
	 * Transaction control: setAutoCommit, getAutoCommit, commit and rollback together govern how
	 * changes are finalized.
	 */
	void setAutoCommit(boolean autoCommit)
			throws McCallException;

	boolean getAutoCommit();

	void commit()
			throws McCallException;

	void rollback()
			throws McCallException;

	long getCreationTime();

	/**
	 * Accessors for the sub-APIs; callers reach each service area through these rather than
	 * through this interface.
	 */
	MiDatabaseApi getDatabaseApi();

	MiDocumentApi getDocumentApi();

	MiImageApi getImageApi();

	MiWebFunctionsApi getWebFunctionsApi();

	MiKeyStoreApi getKeyStoreApi();

	MiServerCommandApi getServerCommandApi();

	MiRoeApi getRoeApi();

	MiSystemMessageApi getSystemMessageApi();

	MiResourceProvider getResourceProvider();

}
