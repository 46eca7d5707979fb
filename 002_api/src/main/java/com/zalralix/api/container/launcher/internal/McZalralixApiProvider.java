/*
 * Reference-counted holder of one server user lease. openProvider obtains a lease for a Subject
 * when none is held and counts every open; closeProvider lowers the count and releases the lease
 * once it reaches zero. The lease is cast to MiServerApi to reach the database API. Transactions
 * made here start a server transaction on the held lease, so start must run while the provider is
 * open.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.MiServerTransaction;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.security.McInvalidPrincipalException;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.services.McServiceException;

import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McZalralixApiProvider implements MiContainerApiProvider {

	private static final Logger logger = LoggerFactory.getLogger(McZalralixApiProvider.class);
	/**
	 * None means no lease is held; set by createServerLease and cleared when the lease is
	 * released.
	 */
	private MiOpt<MiUserLease> serverLease = McOpt.none();
	/**
	 * Number of opens not yet matched by a close; reset to 0 whenever the lease is released.
	 */
	private int count = 0; // TODO change to atomic

	private McZalralixApiProvider() {
		// A new instance has count 0, so this call does nothing during construction.
		this.initiateProvider();
	}

	@Override
	public void initiateProvider() {
		// A nonzero count means a lease may still be held, so it is torn down first.
		if (this.count != 0) {
			this.destroyProvider();
		}
	}

	public static MiContainerApiProvider create() {
		return new McZalralixApiProvider();
	}

	@Override
	public void destroyProvider() {
		// Forcing the count to 1 lets the next decrement reach zero, releasing a held lease
		// regardless of opens: count 3 becomes 1, then 0, and the lease is released.
		this.count = 1;
		this.closeProvider();
	}

	private void createServerLease(final Subject subject) {
		try {
			this.serverLease = McOpt.opt(McServerApiServices.get().getUserLease(subject));
			if (logger.isTraceEnabled()) {
				logger.trace("Created server lease, id: {}, {}", this.serverLease.get().hashCode(), this.serverLease);
			}
		} catch (final ClassCastException e) {
			throw McError.create("Unsupported server api returned by service provider: " + this.serverLease.get(), e);
		} catch (final McServiceException e) {
			// An invalid-principal cause anywhere in the chain is rethrown as that exception
			// itself; any other service failure becomes a generic McError.
			if (McErrorUtil.isCausedBy(e, McInvalidPrincipalException.class)) {
				throw McErrorUtil.getCause(e, McInvalidPrincipalException.class).get();
			} else {
				throw McError.create("Cannot obtain a Zalralix-server api", e);
			}
		}
	}

	/**
	 * The lease is created when none is held, and the counter is raised only once that succeeds, so
	 * every successful open counts and must be matched by a close.
	 */
	@Override
	public void openProvider(final Subject subject) {
		if (!this.serverLease.isDefined()) {
			this.createServerLease(subject);
		}
		this.count++;
	}

	@Override
	public void openProvider() {
		// Uses the Subject returned by McJaasUtil.getSubject().
		this.openProvider(McJaasUtil.getSubject());
	}

	private MiServerApi getServerApi() throws McError {
		try {
			// Needs a held lease, and that lease must also implement MiServerApi, or the cast
			// failure is rethrown as McError.
			return (MiServerApi) this.getServerLease().get();
		} catch (final ClassCastException e) {
			throw McError.create("Unsupported server api returned by service provider: " + this.serverLease.get(), e);
		}
	}

	@Override
	public MiDatabaseApi getDatabaseApi() {
		return this.getServerApi().getDatabaseApi();
	}

	@Override
	public void closeProvider() {
		// With no lease the count is not decremented at all. Example: two opens give count 2; the
		// first close leaves 1 and keeps the lease; the second reaches 0 and releases it.
		if (this.serverLease.isDefined() && --this.count <= 0) {
			if (logger.isTraceEnabled()) {
				logger.trace("Releasing server lease, id: {}, {}", this.serverLease.get().hashCode(), this.serverLease);
			}
			this.serverLease.get().release();
			this.serverLease = McOpt.none();
			// Resetting to 0 makes the next open count from 1.
			this.count = 0;
		}
	}

	private MiUserLease getServerLease() {
		return this.serverLease.get();
	}

	@Override
	public MiOpt<MiContainerTransaction> createTransactionHandler(final MiContainerRunner.MiProperties containerProperties) throws Exception {
		// The transaction carries the runner's ids, but no server transaction begins until start
		// is called.
		return McOpt.opt(new McContainerTransaction(containerProperties));
	}

	@Override
	public MiOpt<MiContainerTransaction> createTransactionHandler() {
		// All ids are undefined, so its log lines use the short form.
		return McOpt.opt(new McContainerTransaction());
	}

	@Override
	public boolean isDefined() {
		// True only while a lease is held and at least one open is outstanding.
		if (this.serverLease.isDefined() && this.count > 0) {
			return true;
		}
		return false;
	}

	private final class McContainerTransaction implements MiContainerTransaction {
		/**
		 * None until start; commit and rollback both reset it to none.
		 */
		private MiOpt<MiServerTransaction> serverTransaction = McOpt.none();

		final MiPluginId contributionId;
		final MiContainerName topContainerName;
		final MiContainerFractionName containerFractionName;

		private McContainerTransaction(final MiPluginId contributionId, final MiContainerName topContainerName, final MiContainerFractionName containerFractionName) {
			this.contributionId = contributionId;
			this.topContainerName = topContainerName;
			this.containerFractionName = containerFractionName;
		}

		public McContainerTransaction(final MiContainerRunner.MiProperties properties) {
			this(properties.getContributionId(), properties.getTopContainerName(), properties.getContainerName());
		}

		public McContainerTransaction() {
			this(McPluginId.undefined(), McContainerName.undefined(), McContainerName.undefinedContainerFractionName());
		}

		private void log(final String name) {
			if (logger.isDebugEnabled()) {
				// The full message is used only when both the fraction name and the contribution
				// id are defined; otherwise only the top name is logged.
				if (this.containerFractionName.isDefined() && this.contributionId.isDefined()) {
					logger.debug("Transaction {} for '{}', '{}' invoked by '{}'", name, this.containerFractionName.asString(), this.contributionId.asString(),
							this.topContainerName.asString());
				} else {
					logger.debug("Transaction {} for '{}'", name, this.topContainerName.asString());
				}
			}
		}

		@Override
		public void start() throws Exception {
			this.log("start");
			// Reads the provider's current lease, so the provider must be open at this point.
			this.serverTransaction = McOpt.opt(getServerLease().startTransaction());
		}

		@Override
		public void commit() throws Exception {
			this.log("commit");
			// Without a started transaction, commit only logs and clears.
			if (this.inTrasaction()) {
				this.serverTransaction.get().commit();
			}
			// Cleared in either case, so inTrasaction reports false afterwards.
			this.serverTransaction = McOpt.none();
		}

		@Override
		public void rollback() throws Exception {
			this.log("roolback");
			if (this.inTrasaction()) {
				this.serverTransaction.get().rollback();
			}
			// As with commit, the handle is dropped even when nothing was rolled back.
			this.serverTransaction = McOpt.none();
		}

		@Override
		public boolean inTrasaction() {
			return this.serverTransaction.isDefined();
		}

	}

}
