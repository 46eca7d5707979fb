package com.zalralix.api;

import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.credentials.McPasswordVerifyCredentials;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.stubs.server.McStubServerApiServices;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of tests against the stand-in server: before each test it serves the database with the
 * users anna (password secret) and ben (pw), after it the server is removed.
 */
public abstract class McStubServerTestSupport {

	private final MiKey database;

	private McStubServerApiServices services;

	protected McStubServerTestSupport() {
		this("demo");
	}

	protected McStubServerTestSupport(final String database) {
		this.database = McKey.key(database);
	}

	@BeforeEach
	protected void startServer() {
		this.services = new McStubServerApiServices(this.database, Map.of("anna", "secret", "ben", "pw"));
	}

	@AfterEach
	protected void stopServer() {
		this.services.remove();
	}

	protected McZalralixUserPrincipal user(final String name, final String password) {
		return new McZalralixUserPrincipal(new McPasswordVerifyCredentials(name, password), this.database);
	}

	protected MiUserLease lease(final String name, final String password) throws Exception {
		return McServerApiServices.get().createUserLease(user(name, password), new McCallbackHandlerStub());
	}
}
