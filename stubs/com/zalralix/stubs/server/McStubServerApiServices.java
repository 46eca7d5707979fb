// Stand-in for the host application's McServerApiServices subclass: the part a host writes to
// register its server with this library. It serves sessions of McStubServer, an in-memory
// stand-in for the remote application server.
package com.zalralix.stubs.server;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.api.security.McZalralixSystemPrincipal;
import com.zalralix.util.MiKey;
import com.zalralix.util.services.MiServiceProvider;

import java.util.Map;

/**
 * Registers itself on construction (super(true)), so McServerApiServices.get() returns it until
 * {@link #remove()} is called. Transactions go to the server through DefaultTransactionStrategy.
 */
public final class McStubServerApiServices extends McServerApiServices {

	private final McStubServer server;

	/**
	 * @param databaseShortname the one database the server has
	 * @param users login name to password of the users the server accepts
	 */
	public McStubServerApiServices(final MiKey databaseShortname, final Map<String, String> users) {
		super(true);
		this.server = new McStubServer(databaseShortname, users);
	}

	@Override
	protected MiServiceProvider<MiServerApi> getServiceProvider(final McZalralixPrincipal principal) {
		return this.server;
	}

	@Override
	protected TransactionStrategy getTransactionStrategy() {
		return DefaultTransactionStrategy.getInstance();
	}

	@Override
	public McZalralixSystemPrincipal getDefaultSystemPrincipal() {
		return new McZalralixSystemPrincipal(this.server.getDatabaseShortname());
	}

	/**
	 * Unregisters the services and shuts the server's database down.
	 */
	@Override
	public void remove() {
		super.remove();
		this.server.shutdown();
	}

}
