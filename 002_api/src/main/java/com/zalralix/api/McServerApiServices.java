/*
 * Hands out leases on a server API, either directly from a subclass-supplied provider for system
 * principals or through per-thread managers for user principals. Each manager owns one underlying
 * lease for its principal and shares it among every user lease it hands out. It logs in on first
 * use and counts outstanding handles. It gives up the underlying lease when the last handle is
 * returned, when the server reports END or DISCONNECT, or on reset. Nested transactions on a
 * manager collapse so that only the outermost end reaches the transaction strategy, and any inner
 * rollback turns the outer commit into a rollback.
 */
package com.zalralix.api;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.credentials.MiResolvedLoginCredentials;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.api.keystore.MiKeyStoreApi;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.api.security.McZalralixSystemPrincipal;
import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference.MiInitializer;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.caching.MiCacheMapInitializer;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.listener.McAbstractChangeId;
import com.zalralix.util.listener.MiChange;
import com.zalralix.util.listener.MiListener;
import com.zalralix.util.services.McServiceException;
import com.zalralix.util.services.McServiceLease;
import com.zalralix.util.services.MiGenericServiceProvider;
import com.zalralix.util.services.MiServiceProvider;
import com.zalralix.util.services.MiServiceProvider.MiLease;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiDeque;
import com.zalralix.util.typesafe.MiSet;

import java.util.Map;
import java.util.function.Function;

import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the per-principal service provider and the transaction strategy; constructing
 * a global instance registers it in the static INSTANCES deque that get() reads.
 */
public abstract class McServerApiServices {

	private static final Logger logger = LoggerFactory.getLogger(McServerApiServices.class);

	/**
	 * Provides access to the currently active server api service.
	 */
	public static McServerApiServices get() {
		if (isDefined()) {
			// Returns the first element of INSTANCES; each global instance is pushed there on
			// construction and leaves it through remove().
			return McServerApiServices.INSTANCES.getFirst();
		}
		// Raised when no global instance is registered, either because none was built or because
		// every one has been removed.
		throw McError.create("No server api service provider");
	}

	/**
	 * Determines if there is an active server api service.
	 */
	public static boolean isDefined() {
		return !McServerApiServices.INSTANCES.isEmpty();
	}

	/**
	 * Only global instances are pushed, so a non-global instance is never returned by get(), and
	 * calling remove() on it leaves the deque unchanged.
	 */
	protected McServerApiServices(final boolean isGlobal) {
		if (isGlobal) {
			McServerApiServices.INSTANCES.push(this);
		}
	}

	/**
	 * Removes this client from active services. The client should not be reused.
	 */
	public void remove() {
		McServerApiServices.INSTANCES.removeTS(this);
		// The lease manager cache is thread-local, so this clears only the calling thread's
		// managers; managers cached by other threads stay in their caches.
		this.userLeaseManagers.get().clear();
	}

	protected abstract MiServiceProvider<MiServerApi> getServiceProvider(McZalralixPrincipal principal);

	protected abstract TransactionStrategy getTransactionStrategy();

	public McZalralixSystemPrincipal getDefaultSystemPrincipal() {
		return new McZalralixSystemPrincipal(McZalralixPrincipal.DEFAULT_DATABASE_SHORTNAME);
	}

	/**
	 * The subject's principal is used only when wrapping it in a system principal compares equal
	 * to the default system principal; in every other case, including when the subject holds no
	 * principal, the default system principal is returned.
	 */
	private McZalralixPrincipal getPrincipal() {
		final McZalralixSystemPrincipal defaultSystemPrincipal = getDefaultSystemPrincipal();
		final MiOpt<McZalralixPrincipal> currentPrincipal = McZalralixPrincipal.getFromSubject(McJaasUtil.getSubject());
		if (currentPrincipal.isDefined() && defaultSystemPrincipal.equals(new McZalralixSystemPrincipal(currentPrincipal.get()))) {
			return currentPrincipal.get();
		} else {
			return defaultSystemPrincipal;
		}
	}

	/**
	 * Provides server leases, either from a user service provider or as a default system server lease.
	 */
	public MiLease<MiServerApi> getServerLease() throws McServiceException {
		// Despite the variable name, this may hold the current subject's own principal when
		// getPrincipal accepts it.
		final McZalralixPrincipal defaultSystemPrincipal = getPrincipal();
		return getServerLease(defaultSystemPrincipal);
	}

	/**
	 * Provides server leases, either from a user service provider or as a default system server lease. If the subject contains a Zalralix principal,
	 * then that is used to find/create a suitable service. Otherwise {@link #getServerLease()} is used.
	 */
	public MiLease<MiServerApi> getServerLease(final Subject subject) throws McServiceException {
		final MiOpt<McZalralixPrincipal> principal = McZalralixPrincipal.getFromSubject(subject);
		if (principal.isDefined()) {
			return getServerLease(principal.get());
		} else {
			return getServerLease();
		}
	}

	/**
	 * Provides server leases, either from a user service provider or as a system server lease. A user principal gets a user lease, any other
	 * principal gets a lease from the service provider for that principal.
	 */
	public MiLease<MiServerApi> getServerLease(final McZalralixPrincipal principal) throws McServiceException {
		// User principals are routed to getUserLease, which logs in with a DefaultCallbackHandler,
		// so any login that needs a callback fails with a CreationException.
		if (principal instanceof McZalralixUserPrincipal) {
			return getUserLease(((McZalralixUserPrincipal)principal));
		}
		final MiServiceProvider<MiServerApi> serviceProvider = getServiceProvider(principal);
		return serviceProvider.getLease();
	}

	public MiUserLease getUserLease(final Subject subject) throws McServiceException {
		final McZalralixUserPrincipal principal = McJaasUtil.getPrincipal(subject, McZalralixUserPrincipal.class);
		return getUserLease(principal);
	}

	/**
	 * A convenience method which executes the given operation with the server api correctly setup with credentials and memory. The methods issues
	 * {@link #getUserLease(javax.security.auth.Subject)} to resolve the api and will always release/close it (also in case of errors).
	 *
	 * @param subject the subject holding the user principal
	 * @param operation the operation to run on the server api
	 * @return the result of running the given operation on the server api
	 */
	public <T> T withServerApi(final Subject subject, final Function<MiServerApi, T> operation) {
		// The try-with-resources closes the lease both after a normal return and after an
		// exception from the operation. Exceptions thrown by the operation propagate after the
		// close, while a McServiceException from acquiring the lease is wrapped in McError.
		try (MiLease<MiServerApi> userLease = getUserLease(subject)) {
			return operation.apply(userLease.get());
		} catch (final McServiceException e) {
			throw McError.create("Error while getting user lease", e);
		}
	}

	/**
	 * Same as {@link #withServerApi(javax.security.auth.Subject, java.util.function.Function)} using the subject of current principal.
	 */
	public <T> T withServerApi(final Function<MiServerApi, T> operation) {
		return withServerApi(McJaasUtil.getSubject(), operation);
	}

	/**
	 * Same as {@link #withServerApi(java.util.function.Function)} but where API provided to the operation is the
	 * {@link MiServerApi#getKeyStoreApi()} of the server API.
	 */
	public <T> T withKeyStoreApi(final Function<MiKeyStoreApi, T> operation) {
		// The key store API is taken from the leased server API while the lease is still held, and
		// the lease is closed as soon as the operation returns.
		return withServerApi(api -> operation.apply(api.getKeyStoreApi()));
	}

	/**
	 * Convenience method to create user leases within a proper automatic resource management. Equivalent to
	 * {@code createUserLease(McJaasUtil.getPrincipal(subject, McZalralixUserPrincipal.class), callbackHandler)}.
	 */
	public MiUserLease createUserLease(final Subject subject, final MiCallbackHandler callbackHandler) throws McServiceException {
		final McZalralixUserPrincipal principal = McJaasUtil.getPrincipal(subject, McZalralixUserPrincipal.class);
		return createUserLease(principal, callbackHandler);
	}

	/**
	 * Convenience method to create user leases within a proper automatic resource management. Equivalent to
	 * {@code createUserLease(principal, new DefaultCallbackHandler())}.
	 */
	public MiUserLease getUserLease(final McZalralixUserPrincipal principal) throws McServiceException {
		// DefaultCallbackHandler throws on any callback, so this path succeeds only when login
		// completes without interaction or the API is already logged in.
		final MiCallbackHandler callbackHandler = new DefaultCallbackHandler();
		return createUserLease(principal, callbackHandler);
	}

	/**
	 * Creates a new user lease based on the user principal. If the server api is not yet logged in, it is logged in through
	 * {@link MiServerApi#login(McZalralixUserPrincipal, MiCallbackHandler)}, otherwise resolved credentials of the server api are set on an
	 * unresolved principal.
	 *
	 * @param principal the user principal to acquire a user lease for
	 * @param callbackHandler the callback handler for all server api operations
	 * @return a new user lease based on the user principal. This leases must be closed
	 * @throws McServiceException if initialization fails
	 */
	public MiUserLease createUserLease(final McZalralixUserPrincipal principal, final MiCallbackHandler callbackHandler) throws McServiceException {
		if (logger.isDebugEnabled()) {
			logger.debug("Creating user lease for principal {}", principal);
		}
		// Uses the calling thread's cache, so two threads asking for the same principal get
		// separate managers and separate underlying leases.
		final MiCacheMap<McZalralixUserPrincipal, UserLeaseManager> userLeaseManagerCache = this.userLeaseManagers.get();
		final MiCacheMapInitializer<UserLeaseManager> initializer = createInitializer(principal, userLeaseManagerCache);
		// On a cache miss the initializer obtains a new underlying lease and builds a manager; on
		// a hit the existing manager and its lease are reused.
		final UserLeaseManager userLeaseManager = userLeaseManagerCache.get(principal, initializer);
		// The handle is registered before init so that, if init fails, releasing it below gives
		// its identity back. When it is the only outstanding handle, that release runs cleanup,
		// which evicts the manager from the cache and releases the underlying lease.
		final MiUserLease lease = userLeaseManager.getLease();
		try {
			userLeaseManager.init(principal, callbackHandler);
		} catch (final Exception e) {
			lease.release();
			final String message = new StringBuilder().append("Error creating user lease for principal ").append(principal.toString()).toString();
			// The stack trace is logged at error level only when McErrorUtil.showStackTraceFor
			// allows it; otherwise it appears only at debug level.
			if (logger.isErrorEnabled() && McErrorUtil.showStackTraceFor(e)) {
				logger.error(message, e);
			} else if (logger.isDebugEnabled()) {
				logger.debug(message, e);
			}
			throw new McServiceException.CreationException(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Created user lease (#{}): {}", userLeaseManager.count(), lease);
		}
		return lease;
	}

	private MiCacheMapInitializer<UserLeaseManager> createInitializer(
			final McZalralixUserPrincipal principal,
			final MiCacheMap<McZalralixUserPrincipal, UserLeaseManager> userLeaseManagerCache) {
		final MiInitializer<UserLeaseManager> initializer = new UserLeaseManagerInitializer(principal, userLeaseManagerCache);
		// Adapts the plain MiInitializer into the form the cache map's get expects, so the manager
		// is built only when the principal is missing from the cache.
		return McCacheInitializers.cache(initializer);
	}

	/**
	 * Acts only on the calling thread's cache; reset releases the shared underlying lease and
	 * evicts the manager, whatever the number of handles still out.
	 */
	public void destroyUserLeases(final McZalralixUserPrincipal principal) {
		final MiOpt<UserLeaseManager> managerPtr = this.userLeaseManagers.get().get(principal);
		if (managerPtr.isDefined()) {
			if (logger.isWarnEnabled()) {
				logger.warn("Destroying remaining user leases ({}) for principal: {}", managerPtr.get().count(), principal);
			}
			managerPtr.get().reset();
		}
	}

	/**
	 * Determines how many active user leases that exist for the subject's user principal and current thread.
	 */
	public int getUserLeaseCount(final Subject subject) {
		// A subject without a user principal counts as zero leases instead of failing.
		final MiOpt<McZalralixUserPrincipal> principal = McJaasUtil.getOptPrincipal(subject, McZalralixUserPrincipal.class);
		if (principal.isDefined()) {
			return getUserLeaseCount(principal.get());
		} else {
			return 0;
		}
	}

	/**
	 * Determines how many active user leases that exist for the given user principal and current thread.
	 */
	public int getUserLeaseCount(final McZalralixUserPrincipal principal) {
		// Counts only handles from the calling thread's manager, which are the identities
		// currently held in its outstanding set.
		final MiOpt<UserLeaseManager> managerPtr = this.userLeaseManagers.get().get(principal);
		if (managerPtr.isDefined()) {
			return managerPtr.get().count();
		} else {
			return 0;
		}
	}

	@SuppressWarnings("PMD.NullAssignment")
	protected static enum NullTransactionStrategy implements TransactionStrategy {
		@Deprecated INSTANCE;

		public static TransactionStrategy getInstance() {
			return NullTransactionStrategy.INSTANCE;
		}

		@Override
		public void disableAutoCommit(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Null transaction strategy: disable auto-commit");
			}
		}

		@Override
		public void commit(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Null transaction strategy: commit");
			}
		}

		@Override
		public void rollback(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Null transaction strategy: rollback");
			}
		}

		@Override
		public void enableAutoCommit(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Null transaction strategy: enable auto-commit");
			}
		}

	}

	@SuppressWarnings("PMD.NullAssignment")
	protected static enum DefaultTransactionStrategy implements TransactionStrategy {
		@Deprecated INSTANCE;

		public static TransactionStrategy getInstance() {
			return DefaultTransactionStrategy.INSTANCE;
		}

		@Override
		public void disableAutoCommit(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Default transaction strategy: disable auto-commit");
			}
			lease.get().setAutoCommit(false);
		}

		@Override
		public void commit(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Default transaction strategy: commit");
			}
			lease.get().commit();
		}

		@Override
		public void rollback(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Default transaction strategy: rollback");
			}
			lease.get().rollback();
		}

		@Override
		public void enableAutoCommit(final MiLease<MiServerApi> lease) throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Default transaction strategy: enable auto-commit");
			}
			lease.get().setAutoCommit(true);
		}

	}

	/**
	 * RELEASE hands the underlying lease back through release(); REMOVE calls remove() on it and
	 * is used on disconnect and when a handle is removed.
	 */
	private enum LeaseAction {
		RELEASE, REMOVE
	}

	/**
	 * A lightweight handle onto a manager's shared lease. The empty Identity class keeps Object
	 * equality, so each handle's identity is distinct in the manager's hash set even when handles
	 * share the same manager.
	 */
	private static final class UserLease extends McServiceLease<MiServerApi> implements MiUserLease {
		static final class Identity { }

		final Identity identity = new Identity();
		final UserLeaseManager manager;

		UserLease(final UserLeaseManager manager) {
			this.manager = manager;
		}

		@Override
		protected MiServerApi getImpl() {
			// Yields null once the manager's underlying lease no longer reports itself as defined.
			return this.manager.getServerApi().getElse(null);
		}

		@Override
		protected void releaseImpl(final MiServerApi serverApi) {
			if (logger.isTraceEnabled()) {
				logger.trace("Releasing user lease: {}", this);
			}
			// Releasing one handle only drops its identity; the underlying lease is released when
			// the last handle for the manager is returned.
			this.manager.returnService(this);
		}

		@Override
		protected void removeImpl(final MiServerApi serverApi) {
			if (logger.isTraceEnabled()) {
				logger.trace("Removing user lease: {}", this);
			}
			// Removing any single handle tears down the shared underlying lease for every handle
			// of this manager.
			this.manager.removeService(this);
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("UserLease [principal=").append(this.manager.principal);
			sb.append(", identity=").append(this.identity);
			sb.append(']');
			return sb.toString();
		}

		@Override
		public MiServerTransaction startTransaction() throws McCallException {
			return this.manager.startTransaction();
		}
	}

	/**
	 * Non-static so that it can read the outer instance's transaction strategy. It also listens to
	 * the server API once init has logged in.
	 */
	private final class UserLeaseManager implements MiGenericServiceProvider<MiServerApi, MiUserLease>, MiListener {

		private final MiSet<UserLease.Identity> outstandingLeases = McTypeSafe.createHashSet();
		private final McZalralixUserPrincipal principal;
		private final MiLease<MiServerApi> lease;
		private final MiCacheMap<McZalralixUserPrincipal, UserLeaseManager> userLeaseManagerCache;
		private final TransactionStrategy transactionStrategy;

		/**
		 * Set when an inner transaction rolls back, so that the outermost commit rolls back
		 * instead; it is cleared when the nesting depth returns to zero.
		 */
		private boolean rollback;
		private int runningTransactions;

		/**
		 * END leads to a release and DISCONNECT to a removal of the underlying lease; other change
		 * ids are only logged.
		 */
		@Override
		public void changed(final Map<McAbstractChangeId<?>, MiChange> changes) {
			for (final Map.Entry<McAbstractChangeId<?>, MiChange> change : changes.entrySet()) {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("%s received from server with %d leases out: %s", change.getKey(), this.outstandingLeases.size(), this.lease));
				}
				if (change.getKey() == MiServerApi.END) {
					cleanup(LeaseAction.RELEASE);
				} else if (change.getKey() == MiServerApi.DISCONNECT) {
					cleanup(LeaseAction.REMOVE);
				}
			}
		}

		UserLeaseManager(
				final McZalralixUserPrincipal principal,
				final MiLease<MiServerApi> lease,
				final MiCacheMap<McZalralixUserPrincipal, UserLeaseManager> userLeaseManagerCache) {
			this.transactionStrategy = McServerApiServices.this.getTransactionStrategy();
			this.rollback = false;
			this.runningTransactions = 0;
			this.principal = principal;
			this.lease = lease;
			this.userLeaseManagerCache = userLeaseManagerCache;
			if (logger.isTraceEnabled()) {
				logger.trace("Created user lease manager: {}\n\tIn cache: {}", this, userLeaseManagerCache);
			}
		}

		int count() {
			return this.outstandingLeases.size();
		}

		public void returnService(final UserLease userLease) {
			// removeTS reports false for an identity that is not present, such as one already
			// returned, so a second release only logs a warning and never runs cleanup again.
			final boolean ok = this.outstandingLeases.removeTS(userLease.identity);
			if (ok) {
				if (logger.isTraceEnabled()) {
					logger.trace("Leases left ({}): {}", this.outstandingLeases.size(), this.outstandingLeases);
				}
				// The last outstanding handle going back triggers a RELEASE of the shared lease.
				if (this.outstandingLeases.isEmpty()) {
					cleanup(LeaseAction.RELEASE);
				}
			} else if (logger.isWarnEnabled()) {
				logger.warn("Failed to find user lease in set: {} in {}", userLease, this.outstandingLeases);
			}
		}

		public void removeService(final MiLease<MiServerApi> userLease) {
			if (logger.isDebugEnabled()) {
				logger.debug("User lease requesting service to be removed: {}", userLease);
			}
			cleanup(LeaseAction.REMOVE);
		}

		@Override
		public MiUserLease getLease() {
			final UserLease userLease = new UserLease(this);
			// A fresh Identity cannot equal one already in the set, so this branch only guards the
			// distinct-identity rule and undoes the registration before failing.
			final boolean ok = this.outstandingLeases.add(userLease.identity);
			if (!ok) {
				userLease.release();
				McAssert.fail("Illegal equality between separate user leases");
			}
			return userLease;
		}

		public void reset() {
			cleanup(LeaseAction.RELEASE);
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("UserLeaseManager [principal=").append(this.principal);
			sb.append(", lease=").append(this.lease);
			sb.append(", userLeases(").append(this.outstandingLeases.size());
			sb.append(")=").append(this.outstandingLeases);
			sb.append("]");
			return sb.toString();
		}

		@Override
		protected void finalize() throws Throwable {
			try {
				if (this.lease.isDefined()) {
					logger.warn("Finalizing user lease manager: {}", this);
					cleanup(LeaseAction.RELEASE);
				}
			} finally {
				super.finalize();
			}
		}

		private MiOpt<MiServerApi> getServerApi() {
			// Locks the same monitor as cleanup, so a reader sees either the live API or an empty
			// option, never a half-finished cleanup.
			synchronized (this.lease) {
				return McOpt.opt(this.lease.isDefined() ? this.lease.get() : null);
			}
		}

		private void init(final McZalralixUserPrincipal userPrincipal, final MiCallbackHandler callbackHandler) throws McCallException {
			// The lock order is principal first, then server API, and it holds for every init
			// call.
			synchronized (userPrincipal) {
				if (logger.isDebugEnabled()) {
					logger.debug("Initializing user lease for '{}': {}", userPrincipal, this.lease);
				}
				final MiServerApi serverApi = this.lease.get();
				synchronized (serverApi) {
					// The first init on an API logs in and registers this manager as a listener.
					// Later inits on a cache hit skip login and may only copy credentials onto the
					// principal.
					if (!serverApi.isLoggedIn()) {
						serverApi.login(userPrincipal, callbackHandler);
						serverApi.addListener(this);
					} else {
						// TODO: Perhaps we should not allow modifying credentials in shared contexts
						final MiUserCredentials credentials = serverApi.getCredentials();
						final MiOpt<McZalralixUserInformation> userInformation = userPrincipal.getUserInformation();
						final boolean isResolved = userInformation.isDefined() && userInformation.get().isResolved();
						// Credentials are copied only when the principal has no resolved user
						// information and the API's credentials are of the resolved-login kind.
						if (!isResolved && credentials instanceof MiResolvedLoginCredentials) {
							userPrincipal.setCredentials(credentials);
						}
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Done initializing user lease for '{}': {}", userPrincipal, this.lease);
				}
			}
		}

		private void cleanup(final LeaseAction action) {
			synchronized (this.lease) {
				// Once the lease stops reporting itself as defined, further cleanup calls from
				// returnService, changed, reset or finalize do nothing.
				if (this.lease.isDefined()) {
					// Eviction happens before the lease is given up, so the next createUserLease
					// for this principal builds a new manager. A missing entry is only logged.
					if (!this.userLeaseManagerCache.remove(this.principal)) {
						if (logger.isWarnEnabled()) {
							logger.warn("User lease manager not found ({}) in: {}", this, this.userLeaseManagerCache);
						}
					} else if (logger.isTraceEnabled()) {
						logger.trace("User lease manager removed ({}) from: {}", this, this.userLeaseManagerCache);
					}
					// The listener is detached first so the API sends no further END or DISCONNECT
					// notices to a manager that is being torn down.
					this.lease.get().removeListener(this);
					switch (action) {
						case RELEASE:
							this.lease.release();
							break;
						case REMOVE:
							this.lease.remove();
							break;
						default:
							break;
					}
				}
			}
		}

		private MiServerTransaction startTransaction() throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("Starting a new transaction. Nesting level: {}", this.runningTransactions + 1);
			}
			// Only the outermost start disables auto-commit. Example: start gives depth 1 and
			// auto-commit off; a nested start gives depth 2; the inner rollback sets the flag and
			// drops to depth 1; the outer commit then rolls back, drops to 0, clears the flag and
			// re-enables auto-commit.
			if (this.runningTransactions == 0) {
				if (logger.isTraceEnabled()) {
					logger.trace("Disabling auto commit");
				}
				this.transactionStrategy.disableAutoCommit(this.lease);
			}
			this.runningTransactions += 1;
			return new Transaction();
		}

		/**
		 * The finally lowers the depth even when the strategy's commit throws, so the nesting
		 * count stays balanced.
		 */
		private void internalCommit() throws McCallException {
			try {
				doCommit();
			} finally {
				endTransaction();
			}
		}

		private void internalRollback() throws McCallException {
			try {
				doRollback();
			} finally {
				endTransaction();
			}
		}

		void doCommit() throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("commit() invoked. Nesting level: {}, Rollback signalled from nested transaction: {}", this.runningTransactions, false);
			}
			// Commits at a depth above 1 do nothing here; only the outermost one decides between
			// commit and rollback.
			if (this.runningTransactions == 1) {
				if (this.rollback) {
					if (logger.isTraceEnabled()) {
						logger.trace("commit() performs rollback");
					}
					this.transactionStrategy.rollback(this.lease);
				} else {
					if (logger.isTraceEnabled()) {
						logger.trace("commit() performs commit");
					}
					this.transactionStrategy.commit(this.lease);
				}
			}
		}

		private void doRollback() throws McCallException {
			if (logger.isTraceEnabled()) {
				logger.trace("rollback() invoked. Nesting level: {}", this.runningTransactions, false);
			}
			// At the outermost level the rollback happens at once; deeper rollbacks only set the
			// flag for the outer commit to honour.
			if (this.runningTransactions == 1) {
				if (logger.isTraceEnabled()) {
					logger.trace("rollback() performs rollback");
				}
				this.transactionStrategy.rollback(this.lease);
			} else {
				if (logger.isTraceEnabled()) {
					logger.trace("rollback() signals rollback");
				}
				this.rollback = true;
			}
		}

		private void endTransaction() throws McCallException {
			this.runningTransactions -= 1;
			// Returning to depth zero resets the rollback flag and restores auto-commit through
			// the strategy.
			if (this.runningTransactions == 0) {
				if (logger.isTraceEnabled()) {
					logger.trace("Outermost transaction ended. Restoring auto commit.");
				}
				this.rollback = false;
				this.transactionStrategy.enableAutoCommit(this.lease);
			}
		}

		private final class Transaction implements MiServerTransaction {

			private boolean valid = true;

			@Override
			public void commit() throws McCallException {
				// A transaction may end once, even when its commit throws. A second commit or
				// rollback throws.
				if (this.valid) {
					this.valid = false;
					internalCommit();
				} else {
					throw McError.create("Illegal state: transaction has already ended");
				}
			}

			@Override
			public void rollback() throws McCallException {
				// The flag is cleared before internalRollback, so a rollback that throws still
				// ends this transaction for good.
				if (this.valid) {
					this.valid = false;
					internalRollback();
				} else {
					throw McError.create("Illegal state: transaction has already ended");
				}
			}

		}

	}

	/**
	 * For each outermost transaction the calls come in this order: disableAutoCommit, then commit
	 * or rollback, then enableAutoCommit.
	 */
	protected static interface TransactionStrategy {
		void disableAutoCommit(MiLease<MiServerApi> lease) throws McCallException;

		void commit(MiLease<MiServerApi> lease) throws McCallException;

		void rollback(MiLease<MiServerApi> lease) throws McCallException;

		void enableAutoCommit(MiLease<MiServerApi> lease) throws McCallException;

	}

	/**
	 * Static and shared by all threads; get() reads its first element.
	 */
	private static final MiDeque<McServerApiServices> INSTANCES = McTypeSafe.createArrayDeque();

	/**
	 * Fails every callback, so a login that needs user interaction cannot finish through this
	 * handler.
	 */
	private static final class DefaultCallbackHandler implements MiCallbackHandler {
		@Override
		@SuppressWarnings("doclint:missing")
		public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws Exception {
			throw McError.create("Unexpected callback: " + callback);
		}
	}

	/**
	 * Each services instance keeps one cache per thread, keyed by user principal, created empty
	 * the first time a thread uses it.
	 */
	private final ThreadLocal<MiCacheMap<McZalralixUserPrincipal, UserLeaseManager>> userLeaseManagers =
			ThreadLocal.withInitial(McCacheMap::<McZalralixUserPrincipal, UserLeaseManager> create);

	private final class UserLeaseManagerInitializer implements MiInitializer<UserLeaseManager> {
		private final McZalralixUserPrincipal principal;
		private final MiCacheMap<McZalralixUserPrincipal, UserLeaseManager> userLeaseManagerCache;

		public UserLeaseManagerInitializer(
				final McZalralixUserPrincipal principal,
				final MiCacheMap<McZalralixUserPrincipal, UserLeaseManager> userLeaseManagerCache) {
			this.principal = principal;
			this.userLeaseManagerCache = userLeaseManagerCache;
		}

		@Override
		public UserLeaseManager initialize() {
			try {
				// Runs only on a cache miss: it obtains a new underlying lease from the
				// principal's provider and wraps it in a manager.
				final MiServiceProvider<MiServerApi> serviceProvider = getServiceProvider(this.principal);
				final MiLease<MiServerApi> lease = serviceProvider.getLease();
				try {
					return new UserLeaseManager(this.principal, lease, this.userLeaseManagerCache);
				} catch (final Exception e) {
					// If building the manager fails, the lease just obtained is released so that
					// it is not left outstanding.
					lease.release();
					throw McError.create(e);
				}
			} catch (final McServiceException e) {
				// A failure to obtain the lease is rethrown as a McError.
				throw McError.create(e);
			}
		}
	}

}
