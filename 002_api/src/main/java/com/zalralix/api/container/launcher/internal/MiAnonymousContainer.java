/*
 * Layers container roles as nested interfaces. MiCommon exposes the name and environment, MiSeed
 * creates executors by top name, and MiRunner joins the two. MiWorker adds the transaction
 * handler, API provider and callback handler on top of the promoter, and MiHandler joins a worker
 * with factory resources.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.environment.MiEnvironmentInfo;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.MiOpt;

/**
 * Interface <code>MiAnonymousContainer</code> describes the foundation to define containers in Zalralix.
 */
public interface MiAnonymousContainer {
	public interface MiCommon {
		/**
		 * Access to the name of the container
		 */
		MiContainerName getTopContainerName();

		MiEnvironmentInfo getEnvironmentInfo();

	}

	public interface MiSeed {
		MiContainerExecutor.MiInitiator executor(MiContainerName topContainerName);

		/**
		 * String overload of the executor lookup above.
		 */
		MiContainerExecutor.MiInitiator executor(String topContainerName);
	}

	public interface MiRunner extends MiSeed, MiCommon {

	}

	public interface MiWorker extends MiApiPromoter {

		/**
		 * Optional, so a worker may have no transaction handler.
		 */
		MiOpt<MiContainerTransactionHandler> getTransactionHandlerOpt();

		MiContainerApiProvider getApiProvider();

		MiCallbackHandler getCallbackHandler();

	}

	public interface MiApiPromoter extends MiRunner, MiContainerRunnerBase.MiApiPromoter {

	}

	/**
	 * The type McContainerUtils.castToHandler casts factory resources to.
	 */
	public interface MiHandler extends MiContainerFactory.MiResources, MiWorker {

	}

}
