/*
 * Implements a container chainer that handles each lifecycle, data, action, message and progress
 * request by building a per-call runner object around this instance and executing it at once.
 * Instances are cheap clones: every instance created through the private constructors shares one
 * McGenericBase, which holds the worker, the base container list, the open-call counter, the
 * registered providers and the progress properties. Each clone owns its own container list,
 * parameters, pane, event and callback ids, action name, move operation and full-refresh state.
 * Spawn clones take the spawn list derived from the current container list, and callback clones
 * take its callback list. Seed clones take a fresh seed list from the base list. Each clone is
 * handed back wrapped in a spawner, directer or seeder object.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerFoundationer;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.container.launcher.internal.MiContainerDirecter;
import com.zalralix.api.container.launcher.internal.MiContainerRunnerDirecter;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Anonymous container running nested containers locally.
 *
 */
public final class McContainerChainer extends McAnonymousContainer implements MiContainerChainer, MiContainerChainerProgresser,
		MiContainerRunner.MiEventInfo {
	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	/**
	 * The actual McContainerRunner is split over several objects to be able to make cloning for spawn etc. simpler. The
	 * list of spawn/callback/seed containers are different for each clone, but is meant to reside over the lifetime of
	 * all the clones. As such, the list of spawn/callback/seed containers should not be part of the generic base, but rather an
	 * object immutable object residing only in the Runner object.
	 * What is left is the part that is common for all clones (the commodities like Controller and so on. It is stored in
	 * this class.
	 */
	static final class McGenericBase {
		/**
		 * Providers registered by any clone through addOpenSubContainer end up here, because every
		 * clone holds the same base. The list is emptied only by autoCloseExecutors.
		 */
		private final MiList<MiContainerExecutor.MiProvider> unclosedProviders = McTypeSafe.createArrayList();
		/**
		 * Source of every seed list. Seed clones always start from this base list, not from the
		 * container list of the clone that asks for them.
		 */
		private final MiContainerList.MiBase baseContainerList;
		/**
		 * Shared open/close nesting depth across all clones. The inc/dec methods below keep it at
		 * zero or above, resetting it to zero when it goes negative.
		 */
		private int unclosedOpenCalls = 0;
		/**
		 * One instance for the lifetime of the base. It is final, so setProgressProperties fills
		 * it in place instead of replacing it, and every clone keeps seeing the same object.
		 */
		private final McContainerProgressProperties progressProperties = new McContainerProgressProperties();
		private final MiAnonymousContainer.MiWorker containerWorker;

		/**
		 * Private, so the only way to get a base is the package-level create factory, which makes
		 * exactly one base per root chainer.
		 */
		private McGenericBase(final MiAnonymousContainer.MiWorker containerWorker, final MiContainerList.MiBase baseContainerList) {
			super();
			this.containerWorker = containerWorker;
			this.baseContainerList = baseContainerList;
		}

		MiAnonymousContainer.MiWorker getContainerWorker() {
			return containerWorker;
		}

		@Override
		public String toString() {
			// Prints only the open-call counter, which is the one mutable number in the base worth
			// seeing when debugging nesting.
			final StringBuilder sb = new StringBuilder();
			sb.append("McGenericBase [");
			sb.append("unclosedOpenCalls=").append(unclosedOpenCalls).append("]");
			return sb.toString();
		}

		/**
		 * Each call asks the base list for a new seed list, so two seed clones do not share a list
		 * object created by this method.
		 */
		MiContainerList createSeedList() {
			return baseContainerList.createSeedList();
		}
	}

	/**
	 * Shared with every clone made from this instance; changes to its counter, providers or
	 * progress properties are visible to all of them.
	 */
	private final McGenericBase containerChainerBase;
	/**
	 * Per-clone list that drives skip() and serves as the source for the spawn and callback lists.
	 */
	private final MiContainerList containerList;
	private final MiParameters containerParameters;
	private final MiOpt<MiContainerRunner.MeEventId> eventId;
	private final MiOpt<MiContainerRunner.MeCallbackId> callbackId;
	private final MiKey actionName;
	private final MiOpt<MeMoveOperation> moveOp;
	/**
	 * Per instance rather than in the shared base, so each clone starts with no refresh requested
	 * and an empty parameter set. No method here clears the flag once it is set.
	 */
	private boolean fullRefreshRequested = false;
	/**
	 * Accumulates parameters across fullRefresh(pars) calls via setAll; it is created empty and
	 * never replaced.
	 */
	private final MiParameters fullRefreshPars = McParameters.parameters();

	// *** open/close handling ***
	int getUnclosedOpenCalls() {
		return containerChainerBase.unclosedOpenCalls;
	}

	/**
	 * Raises the shared depth and returns the new value. If the counter was found negative it is
	 * first reset to zero, so for example a stored -2 yields a return of 1, not -1.
	 */
	int incUnclosedOpenCalls() {
		if (containerChainerBase.unclosedOpenCalls < 0) {
			System.out.println(containerChainerBase.unclosedOpenCalls);
			if (logger.isWarnEnabled()) {
				logger.warn("containerChainerBase.unclosedOpenCalls less than zero ({}) in open() for container {}", containerChainerBase.unclosedOpenCalls, containerChainerBase.containerWorker
						.getTopContainerName().asString());
			}
			normalizeUnclosedOpenCalls();
		}
		// Pre-increment, so the value returned already includes this open call; the first open on
		// a fresh base returns 1.
		return ++containerChainerBase.unclosedOpenCalls;
	}

	/**
	 * Lowers the shared depth and returns the value after the call. A return of 0 means the
	 * matching outermost open has been closed. An unbalanced close at depth 0 goes to -1, is
	 * logged, reset, and also returns 0.
	 */
	int decUnclosedOpenCalls() {
		containerChainerBase.unclosedOpenCalls--;
		// The check runs after the decrement so that an extra close is detected immediately rather
		// than on the next open.
		if (containerChainerBase.unclosedOpenCalls < 0) {
			if (logger.isWarnEnabled()) {
				logger.warn("containerChainerBase.unclosedOpenCalls less than zero ({}) in close() for container {}", containerChainerBase.unclosedOpenCalls, containerChainerBase.containerWorker
						.getTopContainerName().asString());
			}
			normalizeUnclosedOpenCalls();
		}
		return containerChainerBase.unclosedOpenCalls;
	}

	/**
	 * Forces the shared depth to zero for every clone at once, since the counter lives in the
	 * base.
	 */
	void normalizeUnclosedOpenCalls() {
		containerChainerBase.unclosedOpenCalls = 0;
	}

	@Override
	public McContainerProgressProperties getProgressProperties() {
		return containerChainerBase.progressProperties;
	}

	/**
	 * Copies the given values into the shared progress object through build instead of swapping
	 * the reference. Holders of the object returned by getProgressProperties, including originEnd,
	 * therefore see the new values.
	 */
	@Override
	public void setProgressProperties(final McContainerProgressProperties properties) {
		containerChainerBase.progressProperties.build(properties);
	}

	MiAnonymousContainer.MiWorker getContainerWorker() {
		return containerChainerBase.getContainerWorker();
	}

	// *** constructors etc. ***

	// Define clone constructor to copy baseRunner values
	private McContainerChainer(
			final McGenericBase base,
			final MiContainerList containerList,
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeEventId> eventId,
			final MiOpt<MiContainerRunner.MeCallbackId> callbackId,
			final MiKey actionName,
			final MiOpt<MeMoveOperation> moveOp) {
		// The worker always comes from the shared base, so a clone can never be bound to a
		// different worker than its siblings. Only the pane is given per clone.
		super(base.getContainerWorker(), containerPane);
		this.containerChainerBase = base;
		this.containerList = containerList;
		this.containerParameters = parameters;
		this.eventId = eventId;
		this.callbackId = callbackId;
		this.actionName = actionName;
		this.moveOp = moveOp;
	}

	/**
	 * Registration goes into the shared base, so a provider opened while running under a spawn,
	 * seed or callback clone is still closed by autoCloseExecutors called on any sibling.
	 */
	@Override
	public void addOpenSubContainer(final MiContainerExecutor.MiProvider provider) {
		containerChainerBase.unclosedProviders.add(provider);
	}

	/**
	 * Because the provider list is shared, one call closes the providers registered by every clone
	 * of this base, not just by this instance.
	 */
	void autoCloseExecutors() throws Exception {
		// Closes providers in the order they were registered. If one close throws, the remaining
		// providers are still closed, the list is cleared, and the first exception is rethrown.
		Exception failure = null;
		for (final MiContainerExecutor.MiProvider provider : containerChainerBase.unclosedProviders) {
			try {
				provider.close();
			} catch (final Exception e) {
				if (failure == null) {
					failure = e;
				} else {
					failure.addSuppressed(e);
				}
			}
		}
		// Cleared even when a close failed, so a later call never tries to close the same
		// providers a second time.
		containerChainerBase.unclosedProviders.clear();
		if (failure != null) {
			throw failure;
		}
	}

	// Anchor constructor
	private McContainerChainer(
			final McGenericBase base,
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeEventId> eventId,
			final MiOpt<MiContainerRunner.MeCallbackId> aCallbackId,
			final MiKey actionName,
			final MiOpt<MeMoveOperation> moveOp) {
		// Anchor instances get a brand-new seed list from the base instead of a list passed in by
		// the caller; this is the starting point for a chain.
		this(
				base,
				base.createSeedList(),
				parameters,
				containerPane,
				eventId,
				aCallbackId,
				actionName,
				moveOp);
	}

	// Static constructor to create root anchor
	static McContainerChainer create(
			final MiAnonymousContainer.MiWorker containerWorker,
			final MiContainerList.MiBase baseContainerList,
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeEventId> eventId,
			final MiOpt<MiContainerRunner.MeCallbackId> aCallbackId,
			final MiKey actionName,
			final MiOpt<MeMoveOperation> moveOp) {
		// Creates a new shared base, so the returned chainer and all its later clones form their
		// own family with counter 0 and no registered providers.
		return new McContainerChainer(
				new McGenericBase(containerWorker, baseContainerList),
				parameters,
				containerPane,
				eventId,
				aCallbackId,
				actionName,
				moveOp);
	}

	/**
	 * Convenience root with neutral values: new empty parameters, no pane, the NONE event,
	 * callback and move constants, and an undefined action key.
	 */
	public static McContainerChainer create(final MiAnonymousContainer.MiWorker containerHandler, final MiContainerList.MiBase baseContainerList) {
		return create(
				containerHandler,
				baseContainerList,
				McParameters.create(),
				McOpt.<MiContainerPane> none(),
				MiContainerRunner.MeEventId.NONE,
				MiContainerRunner.MeCallbackId.NONE,
				McKey.undefined(),
				MeMoveOperation.NONE);
	}

	// *** Cloning ***

	// Clone to copy/replace everything
	private McContainerChainer cloneRunner(
			final MiContainerList aContainerList,
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeEventId> aEventId,
			final MiOpt<MiContainerRunner.MeCallbackId> aCallbackId,
			final MiKey aActionName,
			final MiOpt<MeMoveOperation> aMoveOp) {
		// Reuses this instance's base, which is what makes the new object a clone rather than a
		// new root. Everything else is replaced by the arguments.
		return new McContainerChainer(
				containerChainerBase,
				aContainerList,
				parameters,
				containerPane,
				aEventId,
				aCallbackId,
				aActionName,
				aMoveOp);
	}

	private McContainerChainer cloneForSpawn(
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeEventId> aEventId,
			final MiKey aActionName,
			final MiOpt<MeMoveOperation> aMoveOp) {
		// The spawn list is derived from this clone's current container list, and the callback id
		// is always cleared, so a spawned chain carries no callback.
		return cloneRunner(
				getSpawnContainers(),
				parameters,
				containerPane,
				aEventId,
				McOpt.<MiContainerRunner.MeCallbackId> none(), // No callback
				aActionName,
				aMoveOp);
	}

	private McContainerChainer cloneForCallback(
			final MiContainerList callbackContainerList,
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeCallbackId> aCallbackId) {
		// Keeps this clone's event id, action name and move operation. Only the container list,
		// parameters, pane and callback id change, so callbacks run in the context of the event
		// that caused them.
		return cloneRunner(
				callbackContainerList,
				parameters,
				containerPane,
				getEventIdOpt(),
				aCallbackId,
				getActionName(),
				getMoveOperationOpt());
	}

	private McContainerChainer cloneForSeed(
			final MiParameters parameters,
			final MiOpt<MiContainerPane> containerPane,
			final MiOpt<MiContainerRunner.MeEventId> aEventId,
			final MiKey aActionName,
			final MiOpt<MeMoveOperation> aMoveOp) {
		// The list comes from the shared base list, not from this clone's list, so seeding
		// restarts from the base independent of where the current chain stands. The callback id is
		// cleared.
		return cloneRunner(
				containerChainerBase.createSeedList(),
				parameters,
				containerPane,
				aEventId,
				McOpt.<MiContainerRunner.MeCallbackId> none(), // Explicitly set to none
				aActionName,
				aMoveOp);
	}

	// *** Spawn/Callback/Seed calls ***

	private McContainerRunnerSeeder createSeeder(final MiParameters parameters, final MiOpt<MiContainerPane> containerPane) {
		// Internal seeding path: the event, action and move values are all reset to their neutral
		// values, unlike the hatchSeeder overloads, which carry caller-given values.
		final McContainerChainer clonedContainerRunner = cloneForSeed(
				parameters,
				containerPane,
				MiContainerRunner.MeEventId.NONE,
				McKey.undefined(),
				MeMoveOperation.NONE);
		return new McContainerRunnerSeeder(clonedContainerRunner);
	}

	private MiContainerSpawner createSpawner(final MiParameters parameters, final MiOpt<MiContainerPane> containerPane) {
		// Same neutral values as createSeeder, but on the spawn list of the current container
		// list.
		final McContainerChainer clonedContainerRunner = cloneForSpawn(
				parameters,
				containerPane,
				MiContainerRunner.MeEventId.NONE,
				McKey.undefined(),
				MeMoveOperation.NONE);
		return new McContainerRunnerSpawner(clonedContainerRunner);
	}

	private McContainerRunnerDirecter createCallbacker(final MiContainerList callbackContainerList, final MiParameters parameters, final MiOpt<MiContainerPane> containerPane) {
		// Passes the NONE callback constant, in contrast to hatchCallbacker, which wraps the
		// caller's callback id.
		final McContainerChainer clonedContainerRunner = cloneForCallback(
				callbackContainerList,
				parameters,
				containerPane,
				MiContainerRunner.MeCallbackId.NONE);
		return new McContainerRunnerDirecter(clonedContainerRunner);
	}

	/**
	 * Runs the callback list of the current container list with the current pane, tagging the
	 * clone with the given callback id. Event id, action name and move operation are inherited
	 * through cloneForCallback.
	 */
	@Override
	public MiContainerRunnerDirecter hatchCallbacker(final MiParameters parameters, final MiContainerRunner.MeCallbackId aCallbackId) {
		final McContainerChainer clonedRunner = cloneForCallback(getCallbackContainers(), parameters, getContainerPaneOpt(), McOpt.opt(aCallbackId));
		return new McGenericContainerDirecter(clonedRunner);
	}

	/**
	 * Seeds with the given event and action name and no move operation, keeping the current pane.
	 * The list comes from the shared base, as for every seed clone.
	 */
	@Override
	public MiContainerRunnerSeeder hatchSeeder(final MiParameters parameters, final MiContainerRunner.MeEventId aEventId, final MiKey aActionName) {
		final McContainerChainer clonedRunner = cloneForSeed(parameters, getContainerPaneOpt(), McOpt.opt(aEventId), aActionName, MeMoveOperation.NONE);
		return new McGenericContainerSeeder(clonedRunner);
	}

	@Override
	public MiContainerRunnerSeeder hatchSeeder(final MiParameters parameters, final MiContainerRunner.MeEventId aEventId) {
		return hatchSeeder(parameters, aEventId, McKey.undefined());
	}

	@Override
	public MiContainerRunnerSeeder hatchSeeder(final MiParameters parameters, final MiContainerRunner.MeEventId aEventId, final MeMoveOperation aMoveOp) {
		final McContainerChainer clonedRunner = cloneForSeed(parameters, getContainerPaneOpt(), McOpt.opt(aEventId), McKey.undefined(), McOpt.opt(aMoveOp));
		return new McGenericContainerSeeder(clonedRunner);
	}

	/**
	 * Spawn counterpart of hatchSeeder: the list comes from the current container list's spawn
	 * list, and the callback id is cleared.
	 */
	@Override
	public MiContainerRunnerSpawner hatchSpawner(final MiParameters parameters, final MiContainerRunner.MeEventId aEventId, final MiKey aActionName) {
		final McContainerChainer clonedRunner = cloneForSpawn(parameters, getContainerPaneOpt(), McOpt.opt(aEventId), aActionName, MeMoveOperation.NONE);
		return new McGenericContainerSpawner(clonedRunner);
	}

	@Override
	public MiContainerRunnerSpawner hatchSpawner(final MiParameters parameters, final MiContainerRunner.MeEventId aEventId, final MeMoveOperation aMoveOp) {
		final McContainerChainer clonedRunner = cloneForSpawn(parameters, getContainerPaneOpt(), McOpt.opt(aEventId), McKey.undefined(), McOpt.opt(aMoveOp));
		return new McGenericContainerSpawner(clonedRunner);
	}

	@Override
	public MiContainerRunnerSpawner hatchSpawner(final MiParameters parameters, final MiContainerRunner.MeEventId aEventId) {
		return hatchSpawner(parameters, aEventId, McKey.undefined());
	}

	private MiContainerSpawner spawn() {
		if (logger.isDebugEnabled()) {
			logger.debug("    spawn()");
		}
		return createSpawner(getParameters(), getContainerPaneOpt());
	}

	@Override
	public MiContainerFoundationer foundation() {
		if (logger.isDebugEnabled()) {
			logger.debug("    peek()");
		}
		return createSpawner(getParameters(), getContainerPaneOpt());
	}

	/**
	 * A false condition leads to the callback path of the current list. A true condition gets a
	 * shared no-op directer, so the caller can chain on the result either way without checking.
	 */
	@Override
	public MiContainerChecker check(final boolean conditionMustHold) {
		if (!conditionMustHold) {
			return callback();
		}
		return McContainerRunnerNopDirecter.NOP; // Returning a nop directer
	}

	/**
	 * Built with the NONE callback id and the current parameters and pane; see createCallbacker.
	 */
	@Override
	public MiContainerDirecter callback() {
		return createCallbacker(getCallbackContainers(), getParameters(), getContainerPaneOpt());
	}

	@Override
	public MiContainerRunnerSeeder seed(final MiOpt<MiContainerPane> containerPane) {
		return createSeeder(getParameters(), containerPane);
	}

	@Override
	public MiContainerRunnerSeeder seed(final MiContainerPane containerPane) {
		return seed(McOpt.opt(containerPane));
	}

	@Override
	public MiContainerRunnerSeeder seed() {
		return seed(getContainerPaneOpt());
	}

	@Override
	public void skip() {
		if (logger.isDebugEnabled()) {
			logger.debug("    skip()");
		}
		containerList.skip();
	}

	// *** convenience methods ***

	@Override
	public MiContainerList getContainerList() {
		return containerList;
	}

	/**
	 * Each call derives a new list from the current one through createSpawnList.
	 */
	private MiContainerList getSpawnContainers() {
		return containerList.createSpawnList();
	}

	private MiContainerList getCallbackContainers() {
		return containerList.createCallbackList();
	}

	// *** Origin implementation ***
	// **** Special origins ***

	@Override
	public void originSave(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final McFileResource document,
			final MeDocumentRetention outputFileRetention) throws Exception {
		// Like every origin method below, the request is wrapped in a new per-call runner that
		// receives this chainer, and runs at once; the runner object is not kept after the call.
		final MiContainerChainer.MiSave containerRunner = new McAbstractContainerChainer.McSave(this, containerPane, parameters, document, outputFileRetention);
		containerRunner.execute();
	}

	@Override
	public void originShow(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final McFileResource document,
			final MeDocumentRetention outputFileRetention) throws Exception {
		final MiContainerChainer.MiShow containerRunner = new McAbstractContainerChainer.McShow(this, containerPane, parameters, document, outputFileRetention);
		containerRunner.execute();
	}

	@Override
	public MiList<McFileResource> originLoad(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiFileSelector fileSelector) throws Exception {
		final MiContainerChainer.MiLoad containerRunner = new McAbstractContainerChainer.McLoad(this, containerPane, parameters);
		return containerRunner.execute(fileSelector);
	}

	@Override
	public void originNotification(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiMsg message) throws Exception {
		final MiContainerChainer.MiNotification containerRunner = new McAbstractContainerChainer.McNotification(this, containerPane, parameters, message);
		containerRunner.execute();
	}

	@Override
	public boolean originWarning(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiMsg message) throws Exception {
		// The boolean from the runner is returned to the caller, unlike originError and
		// originFatal, which call executeBool but drop its result.
		final MiContainerChainer.MiWarning containerRunner = new McAbstractContainerChainer.McWarning(this, containerPane, parameters, message);
		return containerRunner.executeBool();
	}

	@Override
	public void originError(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiMsg message) throws Exception {
		final MiContainerChainer.MiError containerRunner = new McAbstractContainerChainer.McError(this, containerPane, parameters, message);
		containerRunner.executeBool();
	}

	@Override
	public void originFatal(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiMsg message,
			final boolean logStackTrace) throws Exception {
		// The logStackTrace flag is passed straight to the runner; this method does not act on it.
		final MiContainerChainer.MiFatal containerRunner = new McAbstractContainerChainer.McFatal(this, containerPane, parameters, message, logStackTrace);
		containerRunner.executeBool();
	}

	// **** Progress ***
	@Override
	public void originStart(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiContainerProgresser.MiProperties properties) throws Exception {
		// Progress start and step take their properties from the caller, whereas originEnd uses
		// the shared progress properties of the base.
		final MiContainerChainer.MiStart containerRunner = new McAbstractContainerChainer.McStart(this, containerPane, parameters, properties);
		containerRunner.execute();
	}

	@Override
	public void originStep(
			final MiContainerPane containerPane,
			final MiParameters parameters,
			final MiContainerProgresser.MiProperties properties) throws Exception {
		final MiContainerChainer.MiStep containerRunner = new McAbstractContainerChainer.McStep(this, containerPane, parameters, properties);
		containerRunner.execute();
	}

	@Override
	public void originEnd(
			final MiContainerPane containerPane,
			final MiParameters parameters) throws Exception {
		// Passes the shared progress object from the base, so values set earlier through
		// setProgressProperties on any clone reach the end runner.
		final MiContainerChainer.MiEnd containerRunner = new McAbstractContainerChainer.McEnd(this, containerPane, parameters, getProgressProperties());
		containerRunner.execute();
	}

	// **** Lifecycle ***
	@Override
	public void originOpen() throws Exception {
		// Open and close take only this chainer, with no pane or parameters; the runner gets its
		// context from this instance.
		final MiContainerChainer.MiOpen containerRunner = new McAbstractContainerChainer.McOpen(this);
		containerRunner.execute();
	}

	@Override
	public void originClose() throws Exception {
		final MiContainerChainer.MiClose containerRunner = new McAbstractContainerChainer.McClose(this);
		containerRunner.execute();
	}

	// **** System services - transactions and spec ***
	@Override
	public MiContainerSpec originDefineSpec() throws Exception {
		// The spec, access and transaction definitions return whatever the runner builds, without
		// caching; each call builds a new runner.
		final MiContainerChainer.MiSpec containerRunner = new McAbstractContainerChainer.McSpec(this);
		return containerRunner.execute();
	}

	@Override
	public MiContainerAccess originDefineAccess() throws Exception {
		final MiContainerChainer.MiAccess containerRunner = new McAbstractContainerChainer.McAccess(this);
		return containerRunner.execute();
	}

	@Override
	public MiContainerTransactionHandler originDefineTransaction() throws Exception {
		final MiContainerChainer.MiTransaction containerRunner = new McAbstractContainerChainer.McTransaction(this);
		return containerRunner.execute();
	}

	// **** Data service ***
	@Override
	public MiContainerValue originInitialize(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiInitialize eventData,
			final MiParameters parameters) throws Exception {
		// Data-service runners take the event data before the pane and parameters, an argument
		// order that differs from this method's own parameter order.
		final MiContainerChainer.MiInitialize containerRunner = new McAbstractContainerChainer.McInitialize(this, eventData, containerPane, parameters);
		return containerRunner.execute();
	}

	@Override
	public MiContainerValue originCreate(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiCreate eventData,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiCreate containerRunner = new McAbstractContainerChainer.McCreate(this, eventData, containerPane, parameters);
		return containerRunner.execute();
	}

	@Override
	public MiContainerValue originRead(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiRead eventData,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiRead containerRunner = new McAbstractContainerChainer.McRead(this, eventData, containerPane, parameters);
		return containerRunner.execute();
	}

	@Override
	public MiContainerValue originUpdate(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiUpdate eventData,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiUpdate containerRunner = new McAbstractContainerChainer.McUpdate(this, eventData, containerPane, parameters);
		return containerRunner.execute();
	}

	@Override
	public MiContainerValue originDelete(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiDelete eventData,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiDelete containerRunner = new McAbstractContainerChainer.McDelete(this, eventData, containerPane, parameters);
		return containerRunner.execute();
	}

	// **** Actions ***
	@Override
	public MiContainerValue originAction(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiAction eventData,
			final MiKey actionModelName,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiAction containerRunner = new McAbstractContainerChainer.McAction(this, eventData, containerPane, parameters, actionModelName);
		return containerRunner.execute();
	}

	@Override
	public MiContainerValue originPrint(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiPrint eventData,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiPrint containerRunner = new McAbstractContainerChainer.McPrint(this, eventData, containerPane, parameters);
		return containerRunner.execute();
	}

	@Override
	public MiContainerValue originMove(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiMove eventData,
			final MeMoveOperation op,
			final MiParameters parameters) throws Exception {
		// The move operation given here is passed to the runner directly; it is separate from the
		// moveOp field held by this clone.
		final MiContainerChainer.MiMove containerRunner = new McAbstractContainerChainer.McMove(this, eventData, containerPane, op, parameters);
		return containerRunner.execute();
	}

	@Override
	public void originRestrict(
			final MiContainerPane containerPane,
			final MiContainerEventData.MiRestrict eventData,
			final MiParameters parameters) throws Exception {
		final MiContainerChainer.MiRestrict containerRunner = new McAbstractContainerChainer.McRestrict(this, eventData, containerPane, parameters);
		containerRunner.execute();
	}

	// *** Full refresh handling ***

	@Override
	public void fullRefresh() {
		// Only sets the flag; the refresh itself is left to whoever reads isFullRefreshRequested.
		fullRefreshRequested = true;
	}

	@Override
	public void fullRefresh(final MiParameters pars) {
		// Parameters are merged before the flag is set. Repeated calls add to the same parameter
		// set rather than replacing it.
		fullRefreshPars.setAll(pars);
		fullRefresh();
	}

	boolean isFullRefreshRequested() {
		return fullRefreshRequested;
	}

	MiParameters getFullRefreshParameters() {
		return fullRefreshPars;
	}

	// *** Misc

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerRunner: ['")
				.append(getContainerWorker().getTopContainerName().asString())
				.append("']");
		return sb.toString();
	}

	@Override
	public MiContainerRunner.MeEventId getEventId() {
		// Unwraps the optional event id; callers that may face an absent id should use
		// getEventIdOpt instead.
		return eventId.get();
	}

	public MiOpt<MiContainerRunner.MeEventId> getEventIdOpt() {
		return eventId;
	}

	@Override
	public MiContainerRunner.MeCallbackId getCallbackId() {
		return callbackId.get();
	}

	@Override
	public MiOpt<MiContainerRunner.MeCallbackId> getCallbackIdOpt() {
		return callbackId;
	}

	@Override
	public MiKey getActionName() {
		return actionName;
	}

	@Override
	public MiOpt<MeMoveOperation> getMoveOperationOpt() {
		return moveOp;
	}

	@Override
	public MiContainerPane getPaneContext() {
		// Unwraps the pane option directly; getPaneName shows the checked alternative for chainers
		// built without a pane.
		return getContainerPaneOpt().get();
	}

	@Override
	public MiPaneName getPaneName() {
		// Chainers created by the public factory have no pane, so this falls back to an undefined
		// pane name instead of unwrapping an empty option.
		final MiOpt<MiContainerPane> containerPaneOpt = getContainerPaneOpt();
		if (containerPaneOpt.isDefined()) {
			return containerPaneOpt.get().getPaneName();
		} else {
			return McPaneName.undefined();
		}
	}

	/**
	 * Always throws an unreachable-abstract-method error from this class; a phase id is not held
	 * by a chainer.
	 */
	@Override
	public MiContainerRunner.MePhaseId getPhaseId() {
		// This call is only available if requested in an event handler in its own container
		throw McError.createUnreachableAbstractMethod();
	}

	@Override
	public MiParameters getParameters() {
		return containerParameters;
	}

	@Override
	public MiDatabaseApi getDatabaseApi() {
		// Resolved on each call through the inherited API provider; no database reference is
		// stored in this class.
		return getApiProvider().getDatabaseApi();
	}
}
