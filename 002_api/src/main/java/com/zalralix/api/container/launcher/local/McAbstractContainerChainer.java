/*
 * Runs one container operation through a chain of contributions, with one nested class per event
 * kind (data, control, access, spec, restrict, transaction) or callback kind (failure, message,
 * progress, download, upload). Each execute call asks the chainer's container list for the next
 * contribution through inc(). If one is present, that contribution's pre hooks run, next() hands
 * control to the chainer's matching origin method, and the post hooks may replace the result. If
 * none is present, a top container built from this object supplies the base result. Phase ids,
 * debug logs, probes and monitor log entries bracket the contribution's work, and dec() follows
 * the body to undo inc().
 */
package com.zalralix.api.container.launcher.local;

import static com.zalralix.api.container.launcher.MiContainerRunner.MePhaseId.POST;
import static com.zalralix.api.container.launcher.MiContainerRunner.MePhaseId.PRE;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerExecutor.MiCloner;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerCallbacks;
import com.zalralix.api.container.launcher.MiContainerCaller;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerDocumenter;
import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerFoundationer;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.MiContainerRunner.MeCallbackId;
import com.zalralix.api.container.launcher.MiContainerRunner.MeEventId;
import com.zalralix.api.container.launcher.MiContainerRunner.MePhaseId;
import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.container.launcher.internal.MiContainerTopEvents;
import com.zalralix.api.container.local.McTopContainer;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.coupling.service.batch.interrupt.McBatchInterruptedException;
import com.zalralix.mpm.McProbe;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McSetupException;
import com.zalralix.util.logger.McMonitorLogger;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holder for the chain step classes and their shared logging and probe helpers; the private
 * constructor means it is never instantiated.
 */
@SuppressWarnings("PMD.AvoidThrowingRawExceptionTypes")
abstract class McAbstractContainerChainer {

	/**
	 * Attribute keys set on each probe entry by startProbe; their values are the lazily formatted
	 * descriptor objects built at the end of this class.
	 */
	private static final String CONTRIBUTION_NAME_ATTRIBUTE = "ContributionName";
	private static final String CONTAINER_PANE_NAME_ATTRIBUTE = "ContainerPaneName";
	private static final String EVENT_NAME_ATTRIBUTE = "EventName";

	/**
	 * Chain step that lets each contribution refine the container access object: deeper steps
	 * produce an access through next(), and this contribution may then replace it in defineAccess.
	 */
	static final class McAccess extends McEvent implements MiContainerChainer.MiAccess, LogChainer<MiContainerAccess> {

		/**
		 * Access has no pane and no parameters of its own, so it starts with fresh empty
		 * parameters and an empty pane option; getPaneContext must not be relied on here.
		 */
		McAccess(MiContainerChainer containerRunner) {
			super(containerRunner, McParameters.create(), McOpt.<MiContainerPane> none());
		}

		@Override
		protected MiOpt<MiContainerEventData> getEventDataOpt() {
			return McOpt.none();
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McAccess(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiAccess castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiAccess.class, containerRunner);
		}

		/**
		 * The access produced by the rest of the chain goes in, and the value returned by the
		 * contribution's defineAccess becomes this step's result.
		 */
		private MiContainerAccess onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerAccess access) throws Exception {
			return containerEvents.defineAccess(castRunner(containerRunner), access);
		}

		/**
		 * Used only when no contribution remains; the top container alone decides the base access.
		 */
		private final MiContainerAccess onTop(MiContainerRunner containerRunner, MiContainerTopEvents containerTopEvents) {
			return containerTopEvents.defineAccessTop(castRunner(containerRunner));
		}

		@Override
		public MiContainerAccess execute() throws Exception {
			// The list is shared through the chainer, so inc() moves the chain to the next
			// contribution for this call and the dec() below steps back again once this level has
			// its result.
			MiContainerList containerList = getContainerList();
			// An empty option means the chain is exhausted and the else branch below falls back to
			// the top container.
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			final MiContainerAccess access;
			if(containerFraction.isDefined()) {
				final MiContainerEvents containerEvents = containerFraction.get();
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(containerEvents);
				try {
					try (final McProbe.Entry probe = startProbe(containerRunner);
							final LogPhaseEntry logEntry = logPhaseEntry(containerRunner)) {
						// PRE is set without a debug log here; only the POST phase change below is
						// logged for access steps.
						setPhase(containerRunner, PRE, false);
						onAllPre(containerRunner, containerEvents);
						// doNext closes the PRE monitor entry, runs next(), and reopens a POST
						// entry, which the try-with-resources then closes.
						MiContainerAccess nextAccess = doNext(logEntry);
						setPhase(containerRunner, POST, true);
						// Post hook order matters: the contribution sees the access built by the
						// deeper chain before the generic onAllPost notification runs.
						access = onPost(containerRunner, containerEvents, nextAccess);
						onAllPost(containerRunner, containerEvents);
					}
				} catch(McSetupException se) {
					containerRunner.call().error(se.getDisplayMessage());
					// The error callback is expected to end the flow by throwing; this throw also
					// means the final access variable needs no assignment on this path.
					throw com.zalralix.util.errorhandling.McError.createUnreachableCode();
				}
			} else {
				// The top container is created from this step object, so it can read the same
				// parameters, pane and event information the contributions saw.
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunner containerRunner = getContainerRunner(topContainer);
				access = onTop(containerRunner, topContainer);
			}
			// Runs only when the body above completes normally, undoing the inc() so the enclosing
			// chain level sees its own position again.
			containerList.dec();
			return access;
		}

		@Override
		public MiContainerAccess next() throws Exception {
			// Hands control back to the chainer, which continues with whatever the container list
			// now points at.
			return getContainerChainer().originDefineAccess();
		}

	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerAction

	static final class McAction extends McData<MiContainerEventData.MiAction> implements MiContainerChainer.MiAction {
		/**
		 * Key of the action model this step executes; the isActionName checks compare against it.
		 */
		private MiKey actionModelName;

		McAction(MiContainerChainer containerRunner, MiContainerEventData.MiAction eventData, MiContainerPane containerPane, MiParameters parameters, MiKey actionModelName) {
			super(containerRunner, eventData, containerPane, parameters);
			setActionModelName(actionModelName);
		}

		@Override
		public MiContainerValue next() throws Exception {
			// Forwards the pane, event data, action key and current parameters unchanged to the
			// chainer's action entry point.
			return getContainerChainer().originAction(getPaneContext(), getEventData(), getActionModelName(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McAction(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiAction castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiAction.class, containerRunner);
		}

		/**
		 * Called by McData.execute after the generic onDataPre hook, so a contribution's
		 * action-specific pre hook always sees the data hooks' effects first.
		 */
		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiAction containerRunnerAction = castRunner(containerRunner);
			containerEvents.onActionPre(containerRunnerAction, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiAction containerRunnerAction = castRunner(containerRunner);
			return containerEvents.onActionPost(containerRunnerAction, getEventData(), containerValue);
		}

		private MiKey getActionModelName() {
			return actionModelName;
		}

		private void setActionModelName(MiKey actionModelName) {
			this.actionModelName = actionModelName;
		}

		@Override
		public boolean isActionName(MiKey name) {
			// Exact comparison against another key through equalsTS.
			return actionModelName.equalsTS(name);
		}

		@Override
		public boolean isActionName(String name) {
			// String variant uses isLike on the key rather than exact equality, so it may match
			// more than the key variant does.
			return actionModelName.isLike(name);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerClose

	static final class McClose extends McControl implements MiContainerChainer.MiClose {

		McClose(MiContainerChainer containerRunner) {
			super(containerRunner);
		}

		@Override
		public Void next() throws Exception {
			// Close carries no result, so the Void return of the chain is always null.
			getContainerChainer().originClose();
			return null;
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McClose(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiClose castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiClose.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiClose containerRunnerClose = castRunner(containerRunner);
			containerEvents.onClose(containerRunnerClose);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerControl

	private static abstract class McControl extends McEvent implements MiContainerChainer.MiControl, LogChainer<Void> {

		/**
		 * Control steps (open and close) have no pane, data or parameters, so they start with
		 * empty parameters and no pane.
		 */
		private McControl(MiContainerChainer containerRunner) {
			super(containerRunner, McParameters.create(), McOpt.<MiContainerPane> none());
		}

		protected abstract void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception;

		/**
		 * When no contribution remains, the top container receives the same onPre call a
		 * contribution would, acting as the final handler for open or close.
		 */
		protected void onTop(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			onPre(containerRunner, containerEvents);
		}

		@Override
		protected MiOpt<MiContainerEventData> getEventDataOpt() {
			return McOpt.none();
		}

		@Override
		public abstract Void next() throws Exception;

		@Override
		public void execute() throws Exception {
			// Unlike the data steps, a setup exception is not caught here and propagates to the
			// caller.
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			if(containerFraction.isDefined()) {
				final MiContainerEvents containerEvents = containerFraction.get();
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(containerEvents);
				try (final McProbe.Entry entry = startProbe(containerRunner);
						final LogPhaseEntry logEntry = logPhaseEntry(containerRunner)) {
					// Control steps log the PRE phase change and not the POST one, the reverse of
					// access, spec and restrict.
					setPhase(containerRunner, PRE, true);
					onAllPre(containerRunner, containerEvents);
					// The operation-specific hook (onOpen or onClose) runs before the deeper
					// chain, so contributions are notified outermost first.
					onPre(containerRunner, containerEvents);
					doNext(logEntry);
					setPhase(containerRunner, POST, false);
					onAllPost(containerRunner, containerEvents);
				}
			} else if(containerList.isFirstTop(true) && !containerList.isSkipped()) {
				// The top container runs only when isFirstTop(true) reports true and the list has
				// not been skipped, so a skipped chain ends without any top handling for open or
				// close.
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunner containerRunner = getContainerRunner(topContainer);
				onTop(containerRunner, topContainer);
			}
			// Paired with inc() above for every path, including the one where neither a
			// contribution nor the top container runs.
			containerList.dec();
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerCreate

	static final class McCreate extends McData<MiContainerEventData.MiCreate> implements MiContainerChainer.MiCreate {

		/**
		 * Create step: the contribution's onCreatePre and onCreatePost hooks wrap the chainer's
		 * create handling.
		 */
		McCreate(MiContainerChainer containerRunner, MiContainerEventData.MiCreate eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		@Override
		public MiContainerValue next() throws Exception {
			// Same pane, event data and current parameters as this step holds; a contribution that
			// changed parameters affects what goes down here.
			return getContainerChainer().originCreate(getPaneContext(), getEventData(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McCreate(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiCreate castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiCreate.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiCreate containerRunnerCreate = castRunner(containerRunner);
			containerEvents.onCreatePre(containerRunnerCreate, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiCreate containerRunnerCreate = castRunner(containerRunner);
			return containerEvents.onCreatePost(containerRunnerCreate, getEventData(), containerValue);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McData

	private static abstract class McData<CED extends MiContainerEventData> extends McDataPeek<CED> implements MiContainerChainer.MiData, LogChainer<MiContainerValue> {
		/**
		 * Base for data events that produce a MiContainerValue; execute brackets the specific pre
		 * and post hooks with generic data hooks that every data event shares.
		 */
		private McData(MiContainerChainer containerRunner, CED eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		private void onDataPre(MiContainerRunner.MiEvent containerRunner, MiContainerEventData aEventData, MiContainerEvents containerEvents)
				throws Exception {
			containerEvents.onDataPre(containerRunner, aEventData);
		}

		protected abstract void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception;

		/**
		 * onPost returns an inspector type; the cast requires that the contribution hand back a
		 * MiContainerValue, otherwise the class cast fails.
		 */
		protected MiContainerValue onPostExecute(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			MiContainerInspector value = onPost(containerRunner, containerEvents, containerValue);
			return McClassUtil.classCast(MiContainerValue.class, value);
		}

		protected abstract MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception;

		/**
		 * Fallback when no contribution remains: the top container's onDataTop gives the base
		 * value for every data event kind.
		 */
		protected MiContainerValue onTop(MiContainerRunner containerRunner, MiContainerTopEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiEvent containerRunnerData = castRunner(containerRunner);
			return containerEvents.onDataTop(containerRunnerData);
		}

		private MiContainerInspector onDataPost(MiContainerRunner.MiEvent containerRunner, MiContainerEventData aEventData, MiContainerEvents containerEvents,
				MiContainerValue value) throws Exception {
			return containerEvents.onDataPost(containerRunner, aEventData, value);
		}

		@Override
		public abstract MiContainerValue next() throws Exception;

		@Override
		public MiContainerValue execute() throws Exception {
			// Hook order inside the probe and log entry: generic event pre, data pre, specific
			// pre, deeper chain, specific post, data post, generic event post.
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			MiContainerInspector value;
			if(containerFraction.isDefined()) {
				final MiContainerEvents containerEvents = containerFraction.get();
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(containerEvents);
				final MiContainerEventData aEventData = getEventData();
				try {
					try (final McProbe.Entry probe = startProbe(containerRunner);
							final LogPhaseEntry logEntry = logPhaseEntry(containerRunner)) {
						// Both phase changes are logged for data steps, so debug output shows
						// every contribution on the way in and out.
						setPhase(containerRunner, PRE, true);
						onAllPre(containerRunner, containerEvents);
						// The generic data pre hook runs before the kind-specific one, giving
						// contributions a common entry point for all data events.
						onDataPre(containerRunner, aEventData, containerEvents);
						onPre(containerRunner, containerEvents);
						// Value produced by the deeper chain or the top container; the post hooks
						// below may replace it step by step.
						MiContainerValue nextValue = doNext(logEntry);
						setPhase(containerRunner, POST, true);
						// The specific post hook's result feeds the generic data post hook, so
						// onDataPost always sees the value after the specific rewrite.
						MiContainerValue postValue = onPostExecute(containerRunner, containerEvents, nextValue);
						// The data post result is what this level returns, once cast back to a
						// value below.
						value = onDataPost(containerRunner, aEventData, containerEvents, postValue);
						onAllPost(containerRunner, containerEvents);
					}
				} catch(McSetupException se) {
					// Setup failures become an error callback; the following throw keeps the value
					// variable definitely assigned.
					containerRunner.call().error(se.getDisplayMessage());
					throw com.zalralix.util.errorhandling.McError.createUnreachableCode();
				}
			} else {
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(topContainer);
				// The top value is returned without running any pre or post hooks, because no
				// contribution is attached at this level.
				value = onTop(containerRunner, topContainer);
			}
			containerList.dec();
			// The final cast requires the last hook to return a MiContainerValue even though it is
			// typed as an inspector.
			return McClassUtil.classCast(MiContainerValue.class, value);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerDelete

	static final class McDelete extends McDataStandard<MiContainerEventData.MiDelete> implements MiContainerChainer.MiDelete {

		/**
		 * Delete step on the standard data path; it runs the same hook order as the other McData
		 * subclasses.
		 */
		McDelete(MiContainerChainer containerRunner, MiContainerEventData.MiDelete eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		@Override
		public MiContainerValue next() throws Exception {
			// Forwards pane, delete event data and current parameters to the chainer's delete
			// handling.
			return getContainerChainer().originDelete(getPaneContext(), getEventData(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McDelete(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiDelete castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiDelete.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiDelete containerRunnerDelete = castRunner(containerRunner);
			containerEvents.onDeletePre(containerRunnerDelete, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiDelete containerRunnerDelete = castRunner(containerRunner);
			return containerEvents.onDeletePost(containerRunnerDelete, getEventData(), containerValue);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerEnd

	static final class McEnd extends McProgress implements MiContainerChainer.MiEnd {

		/**
		 * Progress callback marking the end of a progress run; it reuses
		 * McCallbackStandard.execute for chaining.
		 */
		McEnd(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiContainerProgresser.MiProperties properties) {
			super(containerRunner, containerPane, parameters, properties);
		}

		@Override
		public void next() throws Exception {
			// Only pane and parameters are passed down; the progress properties given to the
			// constructor are not forwarded by this step.
			getContainerChainer().originEnd(getPaneContext(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McEnd(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiEnd castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiEnd.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiEnd containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onEnd(containerRunnerCallback);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerError

	static final class McError extends McFailure implements MiContainerChainer.MiError {

		/**
		 * Error callback: it runs through McFailure.executeBool, so the caller learns afterwards
		 * whether an error state was recorded.
		 */
		McError(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiMsg message) {
			super(containerRunner, containerPane, parameters, message);
		}

		@Override
		public void next() throws Exception {
			getContainerChainer().originError(getPaneContext(), getParameters(), getMessage());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McError(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiError castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiError.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiError containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onError(containerRunnerCallback, getMessage());
		}

		/**
		 * Top handling for errors always reports true, marking the container list as having an
		 * error once the top container has been told.
		 */
		@Override
		protected boolean onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents) throws Exception {
			final MiContainerRunnerChainer.MiError containerRunnerCallback = castRunner(containerRunner);
			containerTopEvents.onErrorTop(containerRunnerCallback, getMessage());
			return true;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerFatal

	static final class McFatal extends McFailure implements MiContainerChainer.MiFatal {
		/**
		 * Whether the stack trace should be logged; it is passed to the chainer's fatal handling
		 * and to the top container.
		 */
		private final boolean showStack;

		McFatal(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiMsg message, boolean showStack) {
			super(containerRunner, containerPane, parameters, message);
			this.showStack = showStack;
		}

		@Override
		public void next() throws Exception {
			// Passes the stack flag through so deeper steps and the top container honour the value
			// chosen at construction.
			getContainerChainer().originFatal(getPaneContext(), getParameters(), getMessage(), logStackTrace());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McFatal(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiFatal castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiFatal.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiFatal containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onFatal(containerRunnerCallback, getMessage());
		}

		@Override
		protected boolean onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents) throws Exception {
			final MiContainerRunnerChainer.MiFatal containerRunnerCallback = castRunner(containerRunner);
			containerTopEvents.onFatalTop(containerRunnerCallback, getMessage(), logStackTrace());
			return true;
		}

		/**
		 * Exposes the constructor flag; the name describes the decision, not an action performed
		 * here.
		 */
		public boolean logStackTrace() {
			return showStack;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerRunnerBase

	private static abstract class McIncident extends McAnonymousContainer implements MiContainerChainer.MiEvent, MiContainerRunner.MiEventInfo {
		/**
		 * Shared base for every event and callback step, holding the chainer, a private copy of
		 * the parameters and the current phase. Most getters delegate to the chainer, which also
		 * checks for batch interruption on each access.
		 */
		private final MiContainerChainer containerChainer;
		/**
		 * Always replaced through set(), so it holds a copy and not the caller's parameters
		 * object.
		 */
		private MiParameters parameters;
		/**
		 * Starts as PRE; setPhaseIncident moves it to POST once the deeper chain has returned.
		 */
		private MePhaseId phaseId = PRE;

		private McIncident(MiContainerChainer containerRunner, MiParameters parameters, MiOpt<MiContainerPane> optContainerPane) {
			super(containerRunner, optContainerPane);
			containerChainer = containerRunner;
			set(parameters);
		}

		/**
		 * Copies the parameters, so later changes by callers or contributions to their own object
		 * do not leak into this step.
		 */
		protected void set(MiParameters aParameters) {
			parameters = McParameters.createCopy(aParameters);
		}

		/**
		 * Keeps this step's phase and the runner's phase in step, since hooks read the phase from
		 * the runner while getPhaseId reads it from here.
		 */
		protected void setPhaseIncident(MiContainerRunnerChainer.MiIncident containerRunner, MePhaseId aPhaseId) {
			phaseId = aPhaseId;
			containerRunner.setPhaseId(phaseId);
		}

		protected MiContainerChainer getContainerChainer() {
			// Every delegated call goes through here, so a pending batch interruption surfaces at
			// the next chainer access, even from simple getters.
			McBatchInterruptedException.mayThrowBatchInterruptedException();
			return containerChainer;
		}

		@Override
		public MiPaneName getPaneName() {
			// Steps without a pane report the undefined pane name instead of failing, unlike
			// getPaneContext, which requires a pane.
			final MiOpt<MiContainerPane> containerPaneOpt = getContainerPaneOpt();
			if(containerPaneOpt.isDefined()) {
				return containerPaneOpt.get().getPaneName();
			}
			return McPaneName.undefined();
		}

		@Override
		public MeEventId getEventId() {
			return getContainerChainer().getEventId();
		}

		@Override
		public MiDatabaseApi getDatabaseApi() {
			return getContainerChainer().getDatabaseApi();
		}

		@Override
		public MeCallbackId getCallbackId() {
			return getContainerChainer().getCallbackId();
		}

		@Override
		public MiKey getActionName() {
			return getContainerChainer().getActionName();
		}

		@Override
		public MiOpt<MeMoveOperation> getMoveOperationOpt() {
			return getContainerChainer().getMoveOperationOpt();
		}

		@Override
		public MiOpt<MeCallbackId> getCallbackIdOpt() {
			return getContainerChainer().getCallbackIdOpt();
		}

		@Override
		public MePhaseId getPhaseId() {
			return phaseId;
		}

		@Override
		public MiParameters getParameters() {
			return parameters;
		}

		/**
		 * Assumes a pane was supplied; the data steps override this to read their own pane field.
		 */
		@Override
		public MiContainerPane getPaneContext() {
			return getContainerPaneOpt().get();
		}

		/**
		 * The list position is owned by the chainer and shared across nested steps; inc() and
		 * dec() in the execute methods move it.
		 */
		protected MiContainerList getContainerList() {
			return getContainerChainer().getContainerList();
		}

		/**
		 * call, document and progress all return the chainer's callback object, so the three views
		 * share one implementation.
		 */
		@Override
		public MiContainerCaller call() {
			return getContainerChainer().callback();
		}

		@Override
		public MiContainerChecker check(boolean conditionMustHold) {
			return getContainerChainer().check(conditionMustHold);
		}

		@Override
		public MiContainerDocumenter document() {
			return getContainerChainer().callback();
		}

		@Override
		public MiContainerProgresser progress() {
			return getContainerChainer().callback();
		}

		protected abstract MiOpt<MiContainerEventData> getEventDataOpt();

		/**
		 * Narrows a freshly built executor by this step's event data when there is any, so a
		 * nested executor sees the same restriction as the current event.
		 */
		private MiContainerExecutor restrictExecutor(MiContainerExecutor createExecutor) {
			final MiOpt<MiContainerEventData> eventData = getEventDataOpt();
			if(eventData.isDefined()) {
				createExecutor.control().restrictBy(eventData.get());
			}
			return createExecutor;
		}

		@Override
		public MiContainerFoundationer foundation() {
			return getContainerChainer().foundation();
		}

		/**
		 * The no-argument executor targets the top container name and restricts by this step's
		 * event data.
		 */
		@Override
		public MiCloner executor() {
			return new McContainerExecutorInitiatorDelegator(getTopContainerName(), true);
		}

		@Override
		public MiCloner executor(String containerName) {
			return executor(McContainerName.create(containerName));
		}

		/**
		 * Named executors are never restricted, even when this step has event data.
		 */
		@Override
		public MiCloner executor(MiContainerName containerName) {
			return new McContainerExecutorInitiatorDelegator(containerName, false);
		}

		/**
		 * Builder returned by executor(); construct picks the pane and opens the executor against
		 * this step's chainer.
		 */
		private final class McContainerExecutorInitiatorDelegator extends McAnonymousContainerWorker.McContainerExecutorCreatorDelegator implements MiContainerExecutor.MiCloner {
			private final boolean doRestrict;

			private McContainerExecutorInitiatorDelegator(MiContainerName containerName, boolean doRestrict) {
				super(containerName);
				this.doRestrict = doRestrict;
			}

			@Override
			public MiContainerExecutor construct() throws Exception {
				// Without an explicit pane the executor uses this step's pane name, which is the
				// undefined name when the step has no pane.
				return construct(McIncident.this.getPaneName());
			}

			@Override
			public MiContainerExecutor construct(MePaneType paneType) throws Exception {
				return construct(paneType.getPaneName());
			}

			@Override
			public MiContainerExecutor construct(MiPaneName paneName) throws Exception {
				// The executor is opened with the current chainer, so it runs in the context of
				// the event in progress.
				final MiContainerExecutor executor = initiate().open(paneName, McIncident.this.getContainerChainer());
				// Restriction applies only to executors built through executor() without a name;
				// see the constructor flag.
				return doRestrict ? McIncident.this.restrictExecutor(executor) : executor;
			}
		}

		@Override
		public void fullRefresh() {
			getContainerChainer().fullRefresh();
		}

		@Override
		public void fullRefresh(MiParameters pars) {
			getContainerChainer().fullRefresh(pars);
		}

		@Override
		public void skip() {
			getContainerChainer().skip();
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("McContainerRunnerBase: ").append(super.toString());
			return sb.toString();
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// McContainerInitialize

	static final class McInitialize extends McData<MiContainerEventData.MiInitialize> implements MiContainerChainer.MiInitialize {

		/**
		 * Initialize step: the contribution's initialize pre and post hooks wrap the chainer's
		 * initialize handling.
		 */
		McInitialize(MiContainerChainer containerRunner, MiContainerEventData.MiInitialize eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		@Override
		public MiContainerValue next() throws Exception {
			return getContainerChainer().originInitialize(getPaneContext(), getEventData(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McInitialize(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiInitialize castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiInitialize.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiInitialize containerRunnerInitialize = castRunner(containerRunner);
			containerEvents.onInitializePre(containerRunnerInitialize, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiInitialize containerRunnerInitialize = castRunner(containerRunner);
			return containerEvents.onInitializePost(containerRunnerInitialize, getEventData(), containerValue);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerLoad

	static final class McLoad extends McUpload implements MiContainerChainer.MiLoad {

		/**
		 * Load callback: contributions may change the file selector before loading and the loaded
		 * file list afterwards, using McUpload.execute.
		 */
		McLoad(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, containerPane, parameters);
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McLoad(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiLoad castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiLoad.class, containerRunner);
		}

		@Override
		protected MiList<McFileResource> next(MiFileSelector fileSelector) throws Exception {
			// The selector passed here is the one a contribution may have replaced in onPre, not
			// necessarily the caller's original.
			return getContainerChainer().originLoad(getPaneContext(), getParameters(), fileSelector);
		}

		/**
		 * An empty result keeps the selector unchanged; a defined one replaces it for the deeper
		 * chain.
		 */
		@Override
		protected MiOpt<MiFileSelector> onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks, MiFileSelector fileSelector)
				throws Exception {
			final MiContainerRunnerChainer.MiLoad containerRunnerCallback = castRunner(containerRunner);
			return containerCallbacks.onLoadPre(containerRunnerCallback, fileSelector);
		}

		@Override
		protected MiList<McFileResource> onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents,
				MiFileSelector fileSelector) throws Exception {
			final MiContainerRunnerChainer.MiLoad containerRunnerCallback = castRunner(containerRunner);
			return containerTopEvents.onLoadTop(containerRunnerCallback, fileSelector);
		}

		@Override
		protected MiList<McFileResource> onPost(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks,
				MiList<McFileResource> fileResource) throws Exception {
			final MiContainerRunnerChainer.MiLoad containerRunnerCallback = castRunner(containerRunner);
			return containerCallbacks.onLoadPost(containerRunnerCallback, fileResource);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerMove

	static final class McMove extends McData<MiContainerEventData.MiMove> implements MiContainerChainer.MiMove {
		/**
		 * Fixed at construction; both getMoveOperation and the optional form expose it to hooks
		 * and to the chainer.
		 */
		private final MeMoveOperation operation;

		McMove(MiContainerChainer containerRunner, MiContainerEventData.MiMove eventData, MiContainerPane containerPane, MeMoveOperation op,
				MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
			operation = op;
		}

		@Override
		public MiContainerValue next() throws Exception {
			return getContainerChainer().originMove(getPaneContext(), getEventData(), getMoveOperation(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McMove(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiMove castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiMove.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiMove containerRunnerMove = castRunner(containerRunner);
			containerEvents.onMovePre(containerRunnerMove, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiMove containerRunnerMove = castRunner(containerRunner);
			return containerEvents.onMovePost(containerRunnerMove, getEventData(), containerValue);
		}

		@Override
		public MeMoveOperation getMoveOperation() {
			return operation;
		}

		/**
		 * Overrides McEvent's empty option, so move is the only shown event step that reports a
		 * move operation.
		 */
		@Override
		public MiOpt<MeMoveOperation> getMoveOperationOpt() {
			return McOpt.opt(getMoveOperation());
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerNotification

	static final class McNotification extends McMessage implements MiContainerChainer.MiNotification {

		/**
		 * Notification callback, with the message already tied to the pane name by McMessage's
		 * constructor.
		 */
		McNotification(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiMsg message) {
			super(containerRunner, containerPane, parameters, message);
		}

		@Override
		public void next() throws Exception {
			getContainerChainer().originNotification(getPaneContext(), getParameters(), getMessage());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McNotification(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiNotification castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiNotification.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiNotification containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onNotification(containerRunnerCallback, getMessage());
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerOpen

	static final class McOpen extends McControl implements MiContainerChainer.MiOpen {

		/**
		 * Open step: contributions are told about the open before the deeper chain runs, through
		 * McControl.execute.
		 */
		McOpen(MiContainerChainer containerRunner) {
			super(containerRunner);
		}

		@Override
		public Void next() throws Exception {
			getContainerChainer().originOpen();
			return null;
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McOpen(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiOpen castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiOpen.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiOpen containerRunnerOpen = castRunner(containerRunner);
			containerEvents.onOpen(containerRunnerOpen);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerPrint

	static final class McPrint extends McDataStandard<MiContainerEventData.MiPrint> implements MiContainerChainer.MiPrint {

		McPrint(MiContainerChainer containerRunner, MiContainerEventData.MiPrint eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		@Override
		public MiContainerValue next() throws Exception {
			return getContainerChainer().originPrint(getPaneContext(), getEventData(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McPrint(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiPrint castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiPrint.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiPrint containerRunnerPrint = castRunner(containerRunner);
			containerEvents.onPrintPre(containerRunnerPrint, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiPrint containerRunnerPrint = castRunner(containerRunner);
			return containerEvents.onPrintPost(containerRunnerPrint, getEventData(), containerValue);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerRead

	static final class McRead extends McDataStandard<MiContainerEventData.MiRead> implements MiContainerChainer.MiRead {

		McRead(MiContainerChainer containerRunner, MiContainerEventData.MiRead eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		@Override
		public MiContainerValue next() throws Exception {
			return getContainerChainer().originRead(getPaneContext(), getEventData(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McRead(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiRead castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiRead.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiRead containerRunnerRead = castRunner(containerRunner);
			containerEvents.onReadPre(containerRunnerRead, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiRead containerRunnerRead = castRunner(containerRunner);
			return containerEvents.onReadPost(containerRunnerRead, getEventData(), containerValue);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerRestrict

	static final class McRestrict extends McDataPeek<MiContainerEventData.MiRestrict> implements MiContainerChainer.MiRestrict, LogChainer<Void> {

		/**
		 * Restrict step: it works on a pane and event data like data steps but returns nothing and
		 * has no pre hook of its own.
		 */
		McRestrict(MiContainerChainer containerRunner, MiContainerEventData.MiRestrict eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		/**
		 * Contributions act only after the deeper chain has run: onRestrict is called in the POST
		 * phase with this step's event data.
		 */
		@Override
		public void execute() throws Exception {
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			if(containerFraction.isDefined()) {
				final MiContainerEvents containerEvents = containerFraction.get();
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(containerEvents);
				try {
					try (final McProbe.Entry probe = startProbe(containerRunner);
							final LogPhaseEntry logEntry = logPhaseEntry(containerRunner)) {
						// PRE is set silently; only the POST change is logged, as for access and
						// spec.
						setPhase(containerRunner, PRE, false);
						onAllPre(containerRunner, containerEvents);
						// The chain result is Void, so the value from doNext is ignored.
						doNext(logEntry);
						setPhase(containerRunner, POST, true);
						onPost(containerRunner, containerEvents);
						onAllPost(containerRunner, containerEvents);
					}
				} catch(McSetupException se) {
					containerRunner.call().error(se.getDisplayMessage());
					throw com.zalralix.util.errorhandling.McError.createUnreachableCode();
				}
			} else {
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunner containerRunner = getContainerRunner(topContainer);
				// Without contributions the top container gets the same restrict call with the
				// same event data.
				onTop(containerRunner, topContainer);
			}
			containerList.dec();
		}

		@Override
		public Void next() throws Exception {
			getContainerChainer().originRestrict(getPaneContext(), getEventData(), getParameters());
			return null;
		}

		/**
		 * The runner is cast to the restrict interface before the contribution hook is called; a
		 * runner of another kind fails the cast.
		 */
		private void onPost(MiContainerRunnerChainer.MiEvent containerRunner, MiContainerEvents containerEvents) throws Exception {
			containerEvents.onRestrict(castRunner(containerRunner), getEventData());
		}

		private void onTop(MiContainerRunner containerRunner, MiContainerTopEvents containerTopEvents) throws Exception {
			containerTopEvents.onRestrict(castRunner(containerRunner), getEventData());
		}

		@Override
		protected MiContainerRunnerChainer.MiRestrict castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiRestrict.class, containerRunner);
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McRestrict(this, containerEvents);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerSave

	static final class McSave extends McDownload implements MiContainerChainer.MiSave {

		/**
		 * Save callback: it carries a file and a retention setting, and a contribution may swap
		 * the file through next(document).
		 */
		McSave(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, McFileResource file,
				MeDocumentRetention outputFileRetention) {
			super(containerRunner, containerPane, parameters, file, outputFileRetention);
		}

		@Override
		public void next() throws Exception {
			// getFile returns the file after any replacement made by next(document); the retention
			// value is fixed at construction.
			getContainerChainer().originSave(getPaneContext(), getParameters(), getFile(), getDocumentRetention());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McSave(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiSave castRunner(MiContainerRunner.MiCallback containerRunner) {
			MiContainerRunnerChainer.MiSave containerRunnerSave = McClassUtil.classCast(MiContainerRunnerChainer.MiSave.class, containerRunner);
			return containerRunnerSave;
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiSave containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onSave(containerRunnerCallback, getFile());
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerShow

	static final class McShow extends McDownload implements MiContainerChainer.MiShow {

		/**
		 * Show callback, structured like save but routed to the chainer's show handling and the
		 * contribution's onShow hook.
		 */
		McShow(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, McFileResource file,
				MeDocumentRetention outputFileRetention) {
			super(containerRunner, containerPane, parameters, file, outputFileRetention);
		}

		@Override
		public void next() throws Exception {
			getContainerChainer().originShow(getPaneContext(), getParameters(), getFile(), getDocumentRetention());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McShow(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiShow castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiShow.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiShow containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onShow(containerRunnerCallback, getFile());
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// McContainerSpec

	static final class McSpec extends McEvent implements MiContainerChainer.MiSpec, LogChainer<MiContainerSpec> {

		/**
		 * Spec step: the deeper chain builds the container spec first, then each contribution may
		 * replace it in defineSpec on the way back out.
		 */
		McSpec(MiContainerChainer containerRunner) {
			super(containerRunner, McParameters.create(), McOpt.<MiContainerPane> none());
		}

		@Override
		protected MiOpt<MiContainerEventData> getEventDataOpt() {
			return McOpt.none();
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McSpec(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiSpec castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiSpec.class, containerRunner);
		}

		/**
		 * The spec from the deeper chain goes in and the contribution's return value becomes this
		 * level's result.
		 */
		private MiContainerSpec onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerSpec spec) throws Exception {
			final MiContainerRunnerChainer.MiSpec containerRunnerSpec = castRunner(containerRunner);
			return containerEvents.defineSpec(containerRunnerSpec, spec);
		}

		/**
		 * Base spec when no contribution remains; this is where the innermost spec of the chain
		 * comes from.
		 */
		private final MiContainerSpec onTop(MiContainerRunner containerRunner, MiContainerTopEvents containerTopEvents) {
			MiContainerRunnerChainer.MiSpec containerRunnerSpec = castRunner(containerRunner);
			return containerTopEvents.defineSpecTop(containerRunnerSpec);
		}

		/**
		 * Same shape as the access step: silent PRE, logged POST, specific post hook between the
		 * deeper chain and the generic post hook.
		 */
		@Override
		public MiContainerSpec execute() throws Exception {
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			final MiContainerSpec spec;
			if(containerFraction.isDefined()) {
				final MiContainerEvents containerEvents = containerFraction.get();
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(containerEvents);
				try {
					try (
							final McProbe.Entry probe = startProbe(containerRunner);
							final LogPhaseEntry logEntry = logPhaseEntry(containerRunner)) {
						setPhase(containerRunner, PRE, false);
						onAllPre(containerRunner, containerEvents);
						// doNext brackets the deeper chain with the monitor log entry change from
						// PRE to POST.
						MiContainerSpec nextSpec = doNext(logEntry);
						setPhase(containerRunner, POST, true);
						spec = onPost(containerRunner, containerEvents, nextSpec);
						onAllPost(containerRunner, containerEvents);
					}
				} catch(McSetupException se) {
					containerRunner.call().error(se.getDisplayMessage());
					throw com.zalralix.util.errorhandling.McError.createUnreachableCode();
				}
			} else {
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunner containerRunner = getContainerRunner(topContainer);
				spec = onTop(containerRunner, topContainer);
			}
			containerList.dec();
			return spec;
		}

		@Override
		public MiContainerSpec next() throws Exception {
			return getContainerChainer().originDefineSpec();
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerStart

	static final class McStart extends McProgress implements MiContainerChainer.MiStart {

		/**
		 * Progress start callback; the properties object carries the message and description used
		 * by the hook and the chainer.
		 */
		McStart(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiContainerProgresser.MiProperties properties) {
			super(containerRunner, containerPane, parameters, properties);
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McStart(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiStart castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiStart.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiStart containerRunnerCallback = castRunner(containerRunner);
			// The contribution gets the message from the properties as they are before any
			// next(MiText) change.
			containerCallbacks.onStart(containerRunnerCallback, getProperties().getMessage());
		}

		@Override
		public void next() throws Exception {
			// Properties are built into an immutable form at the moment of handing off, so later
			// setter calls do not change what deeper steps received.
			getContainerChainer().originStart(getPaneContext(), getParameters(), getProperties().build());
		}

		@Override
		public void next(MiText aMessage) throws Exception {
			// Sets the description on the shared properties, so the built value passed by next()
			// includes it.
			getProperties().setDescription(aMessage);
			next();
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerStep

	static final class McStep extends McProgress implements MiContainerChainer.MiStep {

		/**
		 * Progress step callback; next(aMessage, pos, total) updates the shared properties before
		 * passing them down.
		 */
		McStep(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters,
				MiContainerProgresser.MiProperties properties) {
			super(containerRunner, containerPane, parameters, properties);
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McStep(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiStep castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiStep.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiStep containerRunnerCallback = castRunner(containerRunner);
			// The contribution receives the mutable properties object itself, not a built copy.
			containerCallbacks.onStep(containerRunnerCallback, getProperties());
		}

		@Override
		public void next() throws Exception {
			// Built properties carry description, position and total steps as last set.
			getContainerChainer().originStep(getPaneContext(), getParameters(), getProperties().build());
		}

		@Override
		public void next(MiText aMessage, int pos, int total) throws Exception {
			// For example next(msg, 3, 10) stores position 3 of 10 steps and the description, then
			// hands a built copy down the chain.
			getProperties().setDescription(aMessage).setPosition(pos).setTotalSteps(total);
			next();
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// McContainerTransaction

	static final class McTransaction extends McEvent implements MiContainerChainer.MiTransaction {

		/**
		 * Transaction step: it collects transactions from contributions into the handler returned
		 * by the deeper chain; it has no probe or monitor log entry.
		 */
		McTransaction(McContainerChainer containerRunner) {
			super(containerRunner, McParameters.create(), McOpt.<MiContainerPane> none());
		}

		@Override
		protected MiOpt<MiContainerEventData> getEventDataOpt() {
			return McOpt.none();
		}

		@Override
		protected MiContainerRunnerChainer.MiTransaction getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McTransaction(this, containerEvents);
		}

		/**
		 * Private here, unlike the other steps, because execute calls it directly without
		 * LogChainer.
		 */
		private MiContainerTransactionHandler next() throws Exception {
			return getContainerChainer().originDefineTransaction();
		}

		@Override
		protected MiContainerRunnerChainer.MiTransaction castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiTransaction.class, containerRunner);
		}

		/**
		 * A contribution may or may not provide a transaction, hence the option passed on to push.
		 */
		private MiOpt<MiContainerTransaction> onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiTransaction containerRunnerTransaction = castRunner(containerRunner);
			return containerEvents.defineTransaction(containerRunnerTransaction);
		}

		/**
		 * Innermost source of the transaction handler when the chain is exhausted.
		 */
		private final MiContainerTransactionHandler onTop(MiContainerRunner containerRunner, MiContainerTopEvents containerTopEvents) throws Exception {
			MiContainerRunnerChainer.MiTransaction containerRunnerTransaction = castRunner(containerRunner);
			return containerTopEvents.defineTransactionTop(containerRunnerTransaction);
		}

		@Override
		public MiContainerTransactionHandler execute() throws Exception {
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			final MiContainerTransactionHandler result;
			if(containerFraction.isDefined()) {
				final MiContainerEvents containerEvents = containerFraction.get();
				final MiContainerRunnerChainer.MiEvent containerRunner = getContainerRunner(containerEvents);
				// The containerRunner is pushed to the transaction handler together with the contributed transaction
				setPhase(containerRunner, PRE, false);
				// The generic pre hook runs before the handler exists; a contribution cannot see
				// the handler at this point.
				onAllPre(containerRunner, containerEvents);
				// The handler comes from the deeper chain, so it already holds what inner levels
				// pushed before this level adds its own.
				result = next();
				setPhase(containerRunner, POST, true);
				MiOpt<MiContainerTransaction> containerTransaction = onPost(containerRunner, containerEvents);
				onAllPost(containerRunner, containerEvents);
				// Pushed after onAllPost, pairing this level's runner with the contribution's
				// optional transaction.
				result.push(containerRunner, containerTransaction);
			} else {
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunner containerRunner = getContainerRunner(topContainer);
				// Only the top container result is returned here; nothing is pushed on this path.
				result = onTop(containerRunner, topContainer);
			}
			containerList.dec();
			return result;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerUpdate

	static final class McUpdate extends McData<MiContainerEventData.MiUpdate> implements MiContainerChainer.MiUpdate {

		/**
		 * Update step: the contribution's update pre and post hooks wrap the chainer's update
		 * handling.
		 */
		McUpdate(MiContainerChainer containerRunner, MiContainerEventData.MiUpdate eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}

		@Override
		public MiContainerValue next() throws Exception {
			return getContainerChainer().originUpdate(getPaneContext(), getEventData(), getParameters());
		}

		@Override
		protected MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents) {
			return new McContainerRunner.McUpdate(this, containerEvents);
		}

		@Override
		protected MiContainerRunnerChainer.MiUpdate castRunner(MiContainerRunner containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiUpdate.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner containerRunner, MiContainerEvents containerEvents) throws Exception {
			final MiContainerRunnerChainer.MiUpdate containerRunnerUpdate = castRunner(containerRunner);
			containerEvents.onUpdatePre(containerRunnerUpdate, getEventData());
		}

		@Override
		protected MiContainerInspector onPost(MiContainerRunner containerRunner, MiContainerEvents containerEvents, MiContainerValue containerValue)
				throws Exception {
			final MiContainerRunnerChainer.MiUpdate containerRunnerUpdate = castRunner(containerRunner);
			return containerEvents.onUpdatePost(containerRunnerUpdate, getEventData(), containerValue);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McContainerWarning

	static final class McWarning extends McFailure implements MiContainerChainer.MiWarning {

		/**
		 * Warning callback: unlike error and fatal, the top result decides whether the list
		 * records an error.
		 */
		McWarning(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiMsg message) {
			super(containerRunner, containerPane, parameters, message);
		}

		@Override
		public void next() throws Exception {
			getContainerChainer().originWarning(getPaneContext(), getParameters(), getMessage());
		}

		@Override
		protected MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks) {
			return new McContainerRunner.McWarning(this, containerCallbacks);
		}

		@Override
		protected MiContainerRunnerChainer.MiWarning castRunner(MiContainerRunner.MiCallback containerRunner) {
			return McClassUtil.classCast(MiContainerRunnerChainer.MiWarning.class, containerRunner);
		}

		@Override
		protected void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			final MiContainerRunnerChainer.MiWarning containerRunnerCallback = castRunner(containerRunner);
			containerCallbacks.onWarning(containerRunnerCallback, getMessage());
		}

		/**
		 * Returns whatever the top container reports, so a warning may or may not count as an
		 * error for executeBool.
		 */
		@Override
		protected boolean onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents) throws Exception {
			final MiContainerRunnerChainer.MiWarning containerRunnerCallback = castRunner(containerRunner);
			return containerTopEvents.onWarningTop(containerRunnerCallback, getMessage());
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McAbstractContainerChainer

	private static final Logger logger = LoggerFactory.getLogger(McAbstractContainerChainer.class);

	/**
	 * Opens the PRE monitor entry at once, so the entry is open when the try-with-resources takes
	 * it and close() has something to close.
	 */
	private static LogPhaseEntry logPhaseEntry(MiContainerRunnerChainer.MiEvent eventRunner) {
		final LogPhaseEntry entry = new LogPhaseEntry(eventRunner);
		entry.open(PRE);
		return entry;
	}

	/**
	 * Monitor log entry for one contribution call, reopened under each phase while the builder
	 * keeps the fixed context fields.
	 */
	private static class LogPhaseEntry implements AutoCloseable {
		private final McMonitorLogger monitorLogger = new McMonitorLogger();
		private final McMonitorLogger.LogEntryBuilder entryBuilder;
		private McMonitorLogger.LogEntry logEntry;

		LogPhaseEntry(MiContainerRunnerChainer.MiEvent eventRunner) {
			// Container, event, contribution and bundle ids are recorded once and reused for both
			// the PRE and POST entries.
			this.entryBuilder = monitorLogger.entry("Container:Contribution")
					.info("ContainerName", eventRunner.getContainerName())
					.info("EventId", eventRunner.getEventId())
					.info("ContributionId", eventRunner.getContributionId())
					.info("BundleId", eventRunner.getBundleId());
			// The action name is added only when defined, so entries for non-action events carry
			// no empty ActionName field.
			MiKey actionName = eventRunner.getEventInfo().getActionName();
			if(actionName.isDefined()) {
				entryBuilder.info("ActionName", actionName);
			}
		}

		/**
		 * Each call starts a new entry tagged with the given phase, replacing the reference to the
		 * previous one.
		 */
		void open(MePhaseId phase) {
			logEntry = entryBuilder.info("PhaseId", phase).enter();
		}

		@Override
		public void close() {
			// Closes only the most recently opened entry; doNext closes the PRE one itself before
			// reopening under POST.
			logEntry.close();
		}
	}

	/**
	 * Gives steps a doNext that switches the monitor log entry from PRE to POST around the deeper
	 * chain.
	 */
	private static interface LogChainer<T> {
		default T doNext(LogPhaseEntry entry) throws Exception {
			// The PRE entry ends before the deeper chain runs, so time spent in inner
			// contributions is not counted against this one.
			entry.close();
			try {
				return next();
			} finally {
				// Reopened in finally so that, even when next() throws, the enclosing
				// try-with-resources has an open entry to close.
				entry.open(MePhaseId.POST);
			}
		}

		T next() throws Exception;
	}

	/**
	 * Prevents instances; only the nested types and static helpers are used.
	 */
	private McAbstractContainerChainer() {}

	/**
	 * Returns the option's value when defined, else the fallback; for example, an empty option
	 * with fallback 5 yields 5.
	 */
	static <E> E getAlternative(MiOpt<E> opt, E val) {
		if(opt.isDefined()) {
			return opt.get();
		}
		return val;
	}

	/**
	 * Base for event steps, adding probes, debug logging and the generic onEventPre and
	 * onEventPost hooks on top of McIncident.
	 */
	private static abstract class McEvent extends McIncident implements MiContainerChainer.MiEvent {
		/**
		 * One probe per step object, labelled with the user identification worked out in the
		 * constructor.
		 */
		private final McProbe extensionContributionProbe;

		private McEvent(MiContainerChainer containerRunner, MiParameters parameters, MiOpt<MiContainerPane> optContainerPane) {
			super(containerRunner, parameters, optContainerPane);
			// The principal only decides which label is used; the label text itself comes from the
			// chainer's environment info.
			MiOpt<McZalralixUserPrincipal> userPrincipal = McJaasUtil.getOptPrincipal(McZalralixUserPrincipal.class);
			final StringBuilder userIdentification;
			if(userPrincipal.isDefined()) {
				userIdentification = new StringBuilder(containerRunner.getEnvironmentInfo().getDatabaseShortname().asCanonical())
						.append("\\").append(containerRunner.getEnvironmentInfo().getUserName());
			} else {
				userIdentification = new StringBuilder("<unknown>");
			}
			// For database short name DB1 and user U1 the label is DB1\U1; without a principal it
			// is <unknown>.
			extensionContributionProbe = McProbe.create(McEvent.class, new String[] { userIdentification.toString() });
		}

		protected abstract MiContainerRunnerChainer.MiEvent castRunner(MiContainerRunner containerRunner);

		protected abstract MiContainerRunnerChainer.MiEvent getEventContainerRunner(MiContainerEvents containerEvents);

		/**
		 * Descriptor objects are passed rather than strings, so names are only formatted when the
		 * probe calls toString on them.
		 */
		protected McProbe.Entry startProbe(MiContainerRunnerChainer.MiEvent containerRunner) {
			return extensionContributionProbe
					.start(McProbe.createName(getClass(), "runContribution"))
					.setAttribute(CONTAINER_PANE_NAME_ATTRIBUTE, getMpmContainerPaneDescriptor(containerRunner))
					.setAttribute(EVENT_NAME_ATTRIBUTE, getMpmEventDescriptor(containerRunner))
					.setAttribute(CONTRIBUTION_NAME_ATTRIBUTE, getMpmContributionDescriptor(containerRunner));
		}

		/**
		 * Formats only when debug is enabled; the action name appears as an extra event segment
		 * when defined.
		 */
		protected MiContainerRunnerChainer.MiEvent logEvent(MiContainerRunnerChainer.MiEvent eventRunner) {
			if(logger.isDebugEnabled()) {
				MiKey actionName = eventRunner.getEventInfo().getActionName();
				if(actionName.isDefined()) {
					logger.debug("Container: {}, event: {}-{}-{}, contribution: {}, bundle: {}", eventRunner.getContainerName(), eventRunner.getEventId(),
							actionName.asString(), eventRunner.getPhaseId(), eventRunner.getContributionId().asString(), eventRunner.getBundleId().asString());
				} else {
					logger.debug("Container: {}, event: {}-{}, contribution: {}, bundle: {}", eventRunner.getContainerName(), eventRunner.getEventId(),
							eventRunner.getPhaseId(), eventRunner.getContributionId().asString(), eventRunner.getBundleId().asString());
				}
			}
			return eventRunner;
		}

		/**
		 * Phase is stored before logging, so the debug line shows the new phase.
		 */
		protected void setPhase(MiContainerRunnerChainer.MiEvent containerRunner, MePhaseId aPhaseId, boolean doLog) {
			setPhaseIncident(containerRunner, aPhaseId);
			if(doLog) {
				logEvent(containerRunner);
			}
		}

		/**
		 * Delegates to the subclass factory, which wraps this step and the contribution in a
		 * runner of the matching kind.
		 */
		protected MiContainerRunnerChainer.MiEvent getContainerRunner(MiContainerEvents containerEvents) {
			return getEventContainerRunner(containerEvents);
		}

		/**
		 * Generic hook fired for every event kind before its specific hooks.
		 */
		protected void onAllPre(MiContainerRunnerChainer.MiEvent containerRunner, MiContainerEvents containerEvents) throws Exception {
			containerEvents.onEventPre(containerRunner);
		}

		protected void onAllPost(MiContainerRunnerChainer.MiEvent containerRunner, MiContainerEvents containerEvents) throws Exception {
			containerEvents.onEventPost(containerRunner);
		}

		@Override
		public MiOpt<MeMoveOperation> getMoveOperationOpt() {
			return McOpt.none();
		}
	}

	/**
	 * Base for callback steps; the constructor stores the pane as an option and the parameters as
	 * a copy.
	 */
	private static abstract class McCallback extends McIncident implements MiContainerChainer.MiCallback {

		private McCallback(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, parameters, McOpt.opt(containerPane));
			// The Zalralix comment above covers why this call is here. Its result is not used.
			containerRunner.getEventId(); // ensure that an EventId is available for all Callbacks
		}

		protected abstract MiContainerBase.MiCallback castRunner(MiContainerRunner.MiCallback containerRunner);

		protected abstract MiContainerRunnerChainer.MiCallback getCallbackContainerRunner(MiContainerCallbacks containerCallbacks);

		@Override
		protected MiOpt<MiContainerEventData> getEventDataOpt() {
			return McOpt.none();
		}

		protected MiContainerRunnerChainer.MiCallback getContainerRunner(MiContainerCallbacks containerEvents) {
			return getCallbackContainerRunner(containerEvents);
		}

		/**
		 * Reports the callback id with the event it was called from; debug level only.
		 */
		protected MiContainerRunnerChainer.MiCallback logCallback(MiContainerRunnerChainer.MiCallback cbRunner) {
			if(logger.isDebugEnabled()) {
				logger.debug(
						"Container: {}, callback: {}-{}, plugin: {}, called from: {}",
						cbRunner.getContainerName(), cbRunner.getCallbackId(), cbRunner.getEventInfo().getPhaseId(),
						cbRunner.getContributionId().asString(), cbRunner.getEventInfo().getEventId());
			}
			return cbRunner;
		}

		protected void setPhase(MiContainerRunnerChainer.MiCallback containerRunner, MePhaseId aPhaseId, boolean doLog) {
			setPhaseIncident(containerRunner, aPhaseId);
			if(doLog) {
				logCallback(containerRunner);
			}
		}

		/**
		 * The contribution's returned parameters replace this step's parameters as a fresh copy,
		 * so next() and the chainer see them.
		 */
		protected void onCallbackPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			MiParameters pars = containerCallbacks.onCallbackPre(containerRunner);
			set(pars);
		}

		protected void onCallbackPost(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception {
			containerCallbacks.onCallbackPost(containerRunner);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// McDataPeek

	private static abstract class McDataPeek<CED extends MiContainerEventData> extends McEvent implements MiContainerChainer.MiDataPeek {
		/**
		 * Pane held separately from McIncident's option; getPaneContext below reads this field.
		 */
		private MiOpt<MiContainerPane> containerPane = McOpt.none();
		private final CED eventData;

		/**
		 * The pane goes both to the base option and to this field, and set(...) copies the
		 * parameters a second time.
		 */
		private McDataPeek(MiContainerChainer containerRunner, CED eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, parameters, McOpt.opt(containerPane));
			this.eventData = eventData;
			set(containerPane, parameters);
		}

		protected CED getEventData() {
			return eventData;
		}

		@Override
		protected MiOpt<MiContainerEventData> getEventDataOpt() {
			return McOpt.opt(getEventData());
		}

		/**
		 * Fails if the step was built with a null pane, since the option is then empty.
		 */
		@Override
		public MiContainerPane getPaneContext() {
			return containerPane.get();
		}

		/**
		 * Stores a fresh parameter copy together with the pane.
		 */
		private void set(MiContainerPane aContainerPane, MiParameters parameters) {
			set(parameters);
			containerPane = McOpt.opt(aContainerPane);
		}
	}

	/**
	 * Marker base for delete, print and read; it adds no behaviour beyond McData.
	 */
	private static abstract class McDataStandard<CED extends MiContainerEventData> extends McData<CED> implements MiContainerChainer.MiDataStandard {
		private McDataStandard(MiContainerChainer containerRunner, CED eventData, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, eventData, containerPane, parameters);
		}
	}

	/**
	 * Base for message callbacks; the message may be replaced through next(MiMsg) before handing
	 * down.
	 */
	private static abstract class McMessage extends McCallbackStandard implements MiContainerChainer.MiMessage {
		private MiMsg message;

		private McMessage(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiMsg message) {
			super(containerRunner, containerPane, parameters);

			// The incoming message is tied to the chainer's pane name once, at construction.
			MiMsg paneMsg = McMsg.msg(message, containerRunner.getPaneName());
			set(paneMsg);
		}

		/**
		 * The replacement is stored as given, without the pane name wrapping applied by the
		 * constructor.
		 */
		@Override
		public void next(MiMsg aMessage) throws Exception {
			set(aMessage);
			next();
		}

		protected MiMsg getMessage() {
			return message;
		}

		protected void set(MiMsg aMessage) {
			message = aMessage;
		}
	}

	/**
	 * Failure callbacks (error, fatal, warning) report through executeBool whether the container
	 * list now holds an error.
	 */
	private static abstract class McFailure extends McMessage implements MiContainerChainer.MiFailure {

		private McFailure(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, MiMsg message) {
			super(containerRunner, containerPane, parameters, message);
		}

		protected abstract boolean onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents) throws Exception;

		/**
		 * The result is the list's error state after this level, so an error recorded by a deeper
		 * level or by the top container is visible to every caller.
		 */
		@Override
		public boolean executeBool() throws Exception {
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			if(containerFraction.isDefined()) {
				// The callback path requires the list entry to also be a MiContainerCallbacks;
				// another kind fails this cast.
				final MiContainerCallbacks containerCallbacks = (MiContainerCallbacks) containerFraction.get();
				final MiContainerRunnerChainer.MiCallback containerRunner = getContainerRunner(containerCallbacks);
				try {
					// Setup failures are swallowed for this whole sequence, so a failing
					// contribution simply stops its own remaining hooks.
					setPhase(containerRunner, PRE, true);
					onCallbackPre(containerRunner, containerCallbacks);
					onPre(containerRunner, containerCallbacks);
					next();
					setPhase(containerRunner, POST, false);
					onCallbackPost(containerRunner, containerCallbacks);
				} catch(McSetupException e) {
					// setup failures are not reported for failure callbacks
				}
			} else if(containerList.isFirstTop(true) && !containerList.isSkipped()) {
				// Top handling runs only when isFirstTop(true) reports true and the list is not
				// skipped.
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunnerChainer.MiCallback containerRunner = getContainerRunner(topContainer);
				boolean hasError = onTop(containerRunner, topContainer);
				// The boolean from onTop is passed to the list, which keeps the error state
				// returned below.
				containerList.updateError(hasError);
			}
			containerList.dec();
			return containerList.hasError();
		}
	}

	/**
	 * Base for callbacks with no result; execute runs callback pre, specific pre, the deeper chain
	 * and callback post.
	 */
	private static abstract class McCallbackStandard extends McCallback implements MiContainerChainer.MiCallbackStandard {
		private McCallbackStandard(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, containerPane, parameters);
		}

		protected abstract void onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks) throws Exception;

		/**
		 * The top container is handed the same hook a contribution gets, making it the final
		 * receiver of the callback.
		 */
		private final void onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents) throws Exception {
			onPre(containerRunner, containerTopEvents);
		}

		protected abstract void next() throws Exception;

		/**
		 * The PRE phase change is logged and the POST change is not.
		 */
		@Override
		public void execute() throws Exception {
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			if(containerFraction.isDefined()) {
				final MiContainerCallbacks containerCallbacks = (MiContainerCallbacks) containerFraction.get();
				final MiContainerRunnerChainer.MiCallback containerRunner = getContainerRunner(containerCallbacks);
				try {
					setPhase(containerRunner, PRE, true);
					onCallbackPre(containerRunner, containerCallbacks);
					onPre(containerRunner, containerCallbacks);
					next();
					setPhase(containerRunner, POST, false);
					onCallbackPost(containerRunner, containerCallbacks);
				} catch(McSetupException se) {
					// Unlike McFailure, setup failures here become an error callback, which is
					// expected to end the flow.
					containerRunner.call().error(se.getDisplayMessage());
					throw com.zalralix.util.errorhandling.McError.createUnreachableCode();
				}
			} else if(containerList.isFirstTop(true) && !containerList.isSkipped()) {
				// Same first-top and skip checks as control and failure steps.
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunnerChainer.MiCallback containerRunner = getContainerRunner(topContainer);
				onTop(containerRunner, topContainer);
			}
			containerList.dec();
		}
	}

	/**
	 * Base for file output callbacks, holding a replaceable file and a fixed retention setting.
	 */
	private static abstract class McDownload extends McCallbackStandard implements MiContainerChainer.MiDownload {
		private McFileResource file;
		private final MeDocumentRetention outputFileRetention;

		private McDownload(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters, McFileResource file,
				MeDocumentRetention outputFileRetention) {
			super(containerRunner, containerPane, parameters);
			this.file = file;
			this.outputFileRetention = outputFileRetention;
		}

		protected McFileResource getFile() {
			return file;
		}

		protected void setFile(McFileResource aFile) {
			file = aFile;
		}

		/**
		 * Replaces the file before continuing, so deeper steps and the chainer get the new
		 * document.
		 */
		@Override
		public void next(McFileResource document) throws Exception {
			setFile(document);
			next();
		}

		@Override
		public MeDocumentRetention getDocumentRetention() {
			return outputFileRetention;
		}
	}

	/**
	 * Base for file input callbacks: execute threads a file selector in and a file list out
	 * through the contributions.
	 */
	private static abstract class McUpload extends McCallback implements MiContainerChainer.MiUpload {
		private McUpload(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters) {
			super(containerRunner, containerPane, parameters);
		}

		protected abstract MiOpt<MiFileSelector> onPre(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks,
				MiFileSelector fileSelector) throws Exception;

		protected abstract MiList<McFileResource> onTop(MiContainerRunner.MiCallback containerRunner, MiContainerTopEvents containerTopEvents,
				MiFileSelector fileSelector) throws Exception;

		protected abstract MiList<McFileResource> onPost(MiContainerRunner.MiCallback containerRunner, MiContainerCallbacks containerCallbacks,
				MiList<McFileResource> fileResource) throws Exception;

		protected abstract MiList<McFileResource> next(MiFileSelector fileSelector) throws Exception;

		/**
		 * A skipped list yields an empty list without reaching the top container; otherwise the
		 * top container loads files with the current selector.
		 */
		@Override
		public MiList<McFileResource> execute(MiFileSelector baseFileSelector) throws Exception {
			MiFileSelector fileSelector = baseFileSelector;
			MiContainerList containerList = getContainerList();
			final MiOpt<MiContainerEvents> containerFraction = containerList.inc();
			final MiList<McFileResource> fileResourceList;
			if(containerFraction.isDefined()) {
				final MiContainerCallbacks containerCallbacks = (MiContainerCallbacks) containerFraction.get();
				final MiContainerRunnerChainer.MiCallback containerRunner = getContainerRunner(containerCallbacks);
				try {
					setPhase(containerRunner, PRE, true);
					onCallbackPre(containerRunner, containerCallbacks);
					// The contribution always receives the caller's original selector, not one
					// changed by an earlier step at this level.
					MiOpt<MiFileSelector> optFileSelector = onPre(containerRunner, containerCallbacks, baseFileSelector);
					// An empty option leaves the selector unchanged.
					fileSelector = optFileSelector.getElse(fileSelector);
					MiList<McFileResource> fileDescriptors = next(fileSelector);
					setPhase(containerRunner, POST, true);
					fileResourceList = onPost(containerRunner, containerCallbacks, fileDescriptors);
					onCallbackPost(containerRunner, containerCallbacks);
				} catch(McSetupException se) {
					containerRunner.call().error(se.getDisplayMessage());
					throw com.zalralix.util.errorhandling.McError.createUnreachableCode();
				}
			} else if(containerList.isSkipped()) {
				// Skipping returns a new empty list, so callers get a list rather than null.
				fileResourceList = McTypeSafe.createArrayList();
			} else {
				MiContainerTopEvents topContainer = McTopContainer.createTopContainer(this);
				MiContainerRunnerChainer.MiCallback containerRunner = getContainerRunner(topContainer);
				// The selector here is still the caller's, since no contribution ran at this
				// level.
				fileResourceList = onTop(containerRunner, topContainer, fileSelector);
			}
			containerList.dec();
			return fileResourceList;
		}
	}

	/**
	 * Base for progress callbacks, holding the properties object that start and step update before
	 * handing down.
	 */
	abstract static class McProgress extends McCallbackStandard implements MiContainerChainer.MiProgress {
		private final MiContainerProgresser.MiProperties properties;

		private McProgress(MiContainerChainer containerRunner, MiContainerPane containerPane, MiParameters parameters,
				MiContainerProgresser.MiProperties properties) {
			super(containerRunner, containerPane, parameters);
			this.properties = properties;
		}

		/**
		 * The properties must be a McContainerProgressProperties, otherwise the cast fails; the
		 * setters used by start and step depend on it.
		 */
		public McContainerProgressProperties getProperties() {
			return McClassUtil.classCast(McContainerProgressProperties.class, properties);
		}
	}

	/**
	 * Formats as container/pane, for example orders/main for container orders and pane main.
	 */
	private static Object getMpmContainerPaneDescriptor(MiContainerRunner.MiEvent containerRunner) {
		return new Object() {
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder()
						.append(containerRunner.getContainerName().asString())
						.append('/')
						.append(containerRunner.getPaneName().asString());
				return sb.toString();
			}
		};
	}

	/**
	 * Formats as contribution@bundle, for example c1@b1.
	 */
	private static Object getMpmContributionDescriptor(MiContainerRunner containerRunner) {
		return new Object() {
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder()
						.append(containerRunner.getContributionId().asString())
						.append('@').append(containerRunner.getBundleId().asString());
				return sb.toString();
			}
		};
	}

	/**
	 * Uses the event enum name, adding the action name in parentheses for actions, for example
	 * ACTION(save); other events give just their name.
	 */
	private static Object getMpmEventDescriptor(MiContainerRunner containerRunner) {
		return new Object() {
			@Override
			public String toString() {
				MeEventId eventId = containerRunner.getEventId();
				StringBuilder sb = new StringBuilder(eventId.name());
				if(eventId == MeEventId.ACTION) {
					sb.append('(').append(containerRunner.getEventInfo().getActionName().asString()).append(')');
				}
				return sb.toString();
			}
		};
	}
}
