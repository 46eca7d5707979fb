/*
 * Lifecycle for an API provider: initiate, open with or without a Subject, close, destroy, a state
 * check, and transaction creation. McZalralixApiProvider implements it with a reference count.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiApiProvider;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.util.MiOpt;

import javax.security.auth.Subject;

/**
 * Interface <code>MiContainerApiProvider</code> allows adapters to access internal info in the Zalralix core.
 */
public interface MiContainerApiProvider extends MiApiProvider {

	void initiateProvider();

	/**
	 * McZalralixApiProvider fills in the Subject from McJaasUtil.
	 */
	void openProvider();

	void openProvider(Subject subject);

	void closeProvider();

	void destroyProvider();

	boolean isDefined();

	MiOpt<MiContainerTransaction> createTransactionHandler(MiContainerRunner.MiProperties containerProperties) throws Exception;

	MiOpt<MiContainerTransaction> createTransactionHandler();

}
