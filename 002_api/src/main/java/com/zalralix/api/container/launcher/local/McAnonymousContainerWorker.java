/*
 * Holds the callback handler, API provider and optional transaction handler shared by container
 * states, and hands out executor initiators that create a new container from the repository. The
 * constructor that takes a worker copies all three from it, so a state built from another keeps
 * its transaction handler; the name-based constructor starts with none. The transaction handler is
 * defined at most once, by setContainerTransactionOpt, and only while none is present.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.internal.MiContainerExecutorInternal;
import com.zalralix.api.container.launcher.MiContainer;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.internal.McAnonymousContainerBase;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.container.local.McContainerExectuorFactoryProvider;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

/**
 * Represent container state where the container transaction is not initiated
 */
public abstract class McAnonymousContainerWorker extends McAnonymousContainerBase implements MiAnonymousContainer.MiWorker {

	private final MiContainerApiProvider apiProvider;
	/**
	 * Whatever handler is passed in is wrapped by
	 * McTransactionControlledDocumentCallbackHandler.make before being stored.
	 */
	private final McTransactionControlledDocumentCallbackHandler callbackHandler;

	/**
	 * Executor creator that returns a container executor wired into a newly created container.
	 */

	class McContainerExecutorCreatorDelegator implements MiContainerExecutor.MiInitiator {

		private final MiContainerName containerName;

		protected McContainerExecutorCreatorDelegator(final MiContainerName aContainerName) {
			this.containerName = aContainerName;
		}

		@Override
		public MiContainerExecutorInternal.MiProviderInternal initiate() {
			// Each call creates a new container and provider; nothing is cached per name.
			return createContainer(this.containerName);
		}

		@Override
		public MiContainerSpec specify() throws Exception {
			// Goes through initiate, so each specify call also creates a new container.
			return initiate().specify();
		}
	}

	/**
	 * Starts as none; the worker-based constructor replaces it with the source worker's value.
	 */
	private MiOpt<MiContainerTransactionHandler> transactionHandlerOpt = McOpt.none();

	protected McAnonymousContainerWorker(final MiAnonymousContainer.MiWorker anonymousContainer) {
		super(anonymousContainer);
		// The source worker's callback handler is wrapped once more rather than reused as it is.
		this.callbackHandler = McTransactionControlledDocumentCallbackHandler.make(anonymousContainer.getCallbackHandler());
		this.apiProvider = anonymousContainer.getApiProvider();
		this.transactionHandlerOpt = anonymousContainer.getTransactionHandlerOpt();
	}

	protected McAnonymousContainerWorker(final MiContainerName containerName, final MiCallbackHandler callbackHandler, final MiContainerApiProvider aApiProvider) {
		super(containerName);
		this.callbackHandler = McTransactionControlledDocumentCallbackHandler.make(callbackHandler);
		this.apiProvider = aApiProvider;
	}

	/**
	 * Create a floating container like the one served from the repository.
	 */
	MiContainerExecutorInternal.MiProviderInternal createContainer(final MiContainerName aContainerName) {
		try {
			final MiContainer container = McContainerRepository.createContainer(aContainerName, this.callbackHandler, this.apiProvider);
			return McContainerExectuorFactoryProvider.create().createProvider(container);
		} catch (final Exception e) {
			// Any failure from the repository or the provider factory is rethrown as an McError
			// that names the container.
			throw McError.create("Unable to create container factory for container: " + aContainerName.asString(), e);
		}
	}

	@Override
	public MiContainerExecutor.MiInitiator executor(final MiContainerName containerName) {
		return new McContainerExecutorCreatorDelegator(containerName);
	}

	@Override
	public MiContainerExecutor.MiInitiator executor(final String containerName) {
		return executor(McContainerName.create(containerName));
	}

	@Override
	public MiCallbackHandler getCallbackHandler() {
		return this.callbackHandler;
	}

	@Override
	public MiOpt<MiContainerTransactionHandler> getTransactionHandlerOpt() {
		return this.transactionHandlerOpt;
	}

	/**
	 * Defines the container transaction through the seeder unless a transaction handler is already present.
	 */
	protected void setContainerTransactionOpt(final MiContainerRunnerSeeder containerSeeder) throws Exception {
		// The seeder is invoked only while no handler is present, so seed is not called again once
		// a transaction is defined.
		if (this.transactionHandlerOpt.isNone()) {
			this.transactionHandlerOpt = McOpt.opt(containerSeeder.seed().seedDefineTransaction());
		}
	}

	protected MiOpt<MiContainerTransactionHandler> getContainerTransactionOpt(final MiContainerRunnerSeeder containerSeeder) throws Exception {
		// Defines the transaction first if needed, so the result is some unless seeding fails;
		// exceptions from seeding propagate.
		setContainerTransactionOpt(containerSeeder);
		return this.transactionHandlerOpt;
	}

	@Override
	public MiContainerApiProvider getApiProvider() {
		return this.apiProvider;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerHandler: ").append(super.toString());
		return sb.toString();
	}

}
