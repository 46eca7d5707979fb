/*
 * A base runner that exposes a container's chainer through the MiContainerRunner interface, plus
 * one nested runner class for each kind of container event or callback. Most public methods
 * forward unchanged to the MiContainerBase.MiChainer given at construction. That same chainer is
 * also handed to McContainerHandler. The nested abstract classes stack delegation in layers.
 * McIncident forwards the shared event data and holds a mutable phase. The deeper classes narrow
 * the chainer type and add the few methods special to their kind, such as action-name checks, move
 * operation, message, document or progress calls. Concrete final classes only pass their typed
 * chainer up the constructor chain.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerPaneContext;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerCaller;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerDocumenter;
import com.zalralix.api.container.launcher.MiContainerFoundationer;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.MiContainerService;
import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.container.launcher.internal.MiContainerRunnerBase;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.tasks.MiScheduler;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.coupling.service.batch.interrupt.McBatchInterruptedException;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

abstract class McContainerRunner extends McContainerHandler implements MiContainerRunner {

	/**
	 * Kept under the general chainer type for the forwarding methods below; subclasses keep their
	 * own narrower references when they need extra methods.
	 */
	private final MiContainerBase.MiChainer containerRunner;

	/**
	 * The same chainer goes to McContainerHandler and is kept here, so both layers act on one
	 * object.
	 */
	protected McContainerRunner(final MiContainerBase.MiCommon identifiedContainer, final MiContainerBase.MiChainer containerRunner) {
		super(identifiedContainer, containerRunner);
		this.containerRunner = containerRunner;
	}

	@Override
	public MiContainerFoundationer foundation() {
		return containerRunner.foundation();
	}

	@Override
	public MiContainerExecutor.MiCloner executor() {
		return containerRunner.executor();
	}

	@Override
	public MiContainerExecutor.MiConstructor executor(final MiContainerName containerName) {
		return containerRunner.executor(containerName);
	}

	@Override
	public MiContainerExecutor.MiConstructor executor(final String containerName) {
		return containerRunner.executor(containerName);
	}

	@Override
	public MiContainerCaller call() {
		return containerRunner.call();
	}

	/**
	 * Builds a fresh McContainerService around this runner on every call; nothing is cached, so
	 * two calls give two distinct objects.
	 */
	public MiContainerService service() {
		return new McContainerService(this);
	}

	/**
	 * Returns the same kind of wrapper as service(), typed as MiScheduler, again newly created
	 * each call.
	 */
	public MiScheduler batch() {
		return new McContainerService(this);
	}

	@Override
	public MiContainerChecker check(final boolean conditionMustHold) {
		// The flag is passed through unchanged; what a failed check does is decided by the
		// chainer's checker.
		return containerRunner.check(conditionMustHold);
	}

	@Override
	public MiContainerDocumenter document() {
		return containerRunner.document();
	}

	@Override
	public MiContainerProgresser progress() {
		return containerRunner.progress();
	}

	/**
	 * Common base for every event and callback runner. It implements MiEventInfo itself, so it can
	 * hand itself out as the event info while the data comes from the incident chainer.
	 */
	private static abstract class McIncident extends McContainerRunner implements MiContainerRunnerBase.MiIncidentUnion, MiEventInfo {

		/**
		 * Same object as the one given to super, kept as MiContainerChainer.MiIncident so
		 * incident-only methods can be called without casts.
		 */
		private final MiContainerChainer.MiIncident containerChainer;

		/**
		 * Starts at PRE for each new runner and changes only through setPhaseId.
		 */
		private MePhaseId phase;

		McIncident(final MiContainerChainer.MiIncident containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(identifiedContainer, containerRunner);
			containerChainer = containerRunner;
			phase = MePhaseId.PRE;
		}

		public void setPhaseId(final MePhaseId aPhase) {
			// The interruption check runs before the assignment, so if it throws, the phase keeps
			// its old value.
			McBatchInterruptedException.mayThrowBatchInterruptedException();
			phase = aPhase;
		}

		@Override
		public MePhaseId getPhaseId() {
			return phase;
		}

		@Override
		public final void skip() {
			// Final, so no subclass can change how a skip reaches the chainer.
			containerChainer.skip();
		}

		@Override
		public MiDatabaseApi getDatabaseApi() {
			return containerChainer.getDatabaseApi();
		}

		@Override
		public void fullRefresh() {
			containerChainer.fullRefresh();
		}

		@Override
		public void fullRefresh(final MiParameters pars) {
			// The given parameters go to the chainer as they are; the no-argument form leaves the
			// choice of parameters to the chainer.
			containerChainer.fullRefresh(pars);
		}

		@Override
		public MeEventId getEventId() {
			return containerChainer.getEventId();
		}

		@Override
		public MiKey getActionName() {
			return containerChainer.getActionName();
		}

		@Override
		public MiOpt<MeMoveOperation> getMoveOperationOpt() {
			return containerChainer.getMoveOperationOpt();
		}

		@Override
		public MiOpt<MeCallbackId> getCallbackIdOpt() {
			return containerChainer.getCallbackIdOpt();
		}

		@Override
		public MeCallbackId getCallbackId() {
			return containerChainer.getCallbackId();
		}

		@Override
		public MiEventInfo getEventInfo() {
			return this;
		}

		@Override
		public MiParameters getParameters() {
			return containerChainer.getParameters();
		}

		@Override
		public MiPaneName getPaneName() {
			return containerChainer.getPaneName();
		}

		@Override
		public MiContainerPaneContext getPaneContext() {
			return containerChainer.getPaneContext();
		}

	}

	/**
	 * Adds no members. It only limits the constructor to MiContainerChainer.MiEvent and attaches
	 * the event union interface, so event runners can't be built from a callback chainer.
	 */
	private static abstract class McEvent extends McIncident implements MiContainerRunnerBase.MiEventUnion {

		McEvent(final MiContainerChainer.MiEvent containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Limits construction to callback chainers; McUpload builds on this directly, while the
	 * message, download and progress runners go through McCallbackStandard.
	 */
	private static abstract class McCallback extends McIncident implements MiContainerRunnerBase.MiCallbackUnion {

		McCallback(final MiContainerChainer.MiCallback containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Further narrows to standard callback chainers; it is shared by the message, download and
	 * progress branches.
	 */
	private static abstract class McCallbackStandard extends McCallback implements MiContainerRunnerBase.MiCallbackStandard {

		/**
		 * Constructor
		 */
		McCallbackStandard(final MiContainerChainer.MiCallbackStandard containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}

	}

	/**
	 * Groups the open and close runners under the control interface; no behaviour is added.
	 */
	private static abstract class McControl extends McEvent implements MiContainerRunnerBase.MiControl {

		McControl(final MiContainerChainer.MiControl containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Groups the data events (initialize, create, update, action, move, and the standard ones
	 * below) under the data union interface.
	 */
	private static abstract class McData extends McEvent implements MiContainerRunnerBase.MiDataUnion {

		McData(final MiContainerChainer.MiData containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Narrows to MiDataStandard chainers; read, delete and print extend it.
	 */
	private static abstract class McDataStandard extends McData implements MiContainerRunnerBase.MiDataStandard {

		McDataStandard(final MiContainerChainer.MiDataStandard containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Each concrete class from here on pairs one chainer sub-interface with its
	 * MiContainerRunnerChainer interface and only passes its chainer to super; all behaviour is
	 * inherited.
	 */
	static final class McClose extends
			McControl implements MiContainerRunnerChainer.MiClose {

		McClose(final MiContainerChainer.MiClose containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McOpen extends McControl implements MiContainerRunnerChainer.MiOpen {

		McOpen(final MiContainerChainer.MiOpen containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McSpec extends McEvent implements MiContainerRunnerChainer.MiSpec {

		McSpec(final MiContainerChainer.MiSpec containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McAccess extends McEvent implements MiContainerRunnerChainer.MiAccess {

		McAccess(final MiContainerChainer.MiAccess containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McTransaction extends McEvent implements MiContainerRunnerChainer.MiTransaction {

		McTransaction(final MiContainerChainer.MiTransaction containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McInitialize extends McData implements MiContainerRunnerChainer.MiInitialize {

		McInitialize(final MiContainerChainer.MiInitialize containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}

	}

	static final class McCreate extends McData implements MiContainerRunnerChainer.MiCreate {

		McCreate(final MiContainerChainer.MiCreate containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McRead extends McDataStandard implements MiContainerRunnerChainer.MiRead {

		McRead(final MiContainerChainer.MiRead containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McUpdate extends McData implements MiContainerRunnerChainer.MiUpdate {

		McUpdate(final MiContainerChainer.MiUpdate containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McDelete extends McDataStandard implements MiContainerRunnerChainer.MiDelete {

		McDelete(final MiContainerChainer.MiDelete containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Keeps its own typed field because isActionName is only on MiContainerChainer.MiAction, not
	 * on the types held by the superclasses.
	 */
	static final class McAction extends McData implements MiContainerRunnerChainer.MiAction {

		private final MiContainerChainer.MiAction containerRunner;

		McAction(final MiContainerChainer.MiAction containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
			this.containerRunner = containerRunner;
		}

		@Override
		public boolean isActionName(final MiKey name) {
			return containerRunner.isActionName(name);
		}

		@Override
		public boolean isActionName(final String name) {
			return containerRunner.isActionName(name);
		}
	}

	static final class McPrint extends McDataStandard implements MiContainerRunnerChainer.MiPrint {

		McPrint(final MiContainerChainer.MiPrint containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Adds getMoveOperation beside the inherited getMoveOperationOpt; both are answered by the
	 * same chainer, this one through the MiMove reference.
	 */
	static final class McMove extends McData implements MiContainerRunnerChainer.MiMove {

		private final MiContainerChainer.MiMove containerRunner;

		McMove(final MiContainerChainer.MiMove containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
			this.containerRunner = containerRunner;
		}

		@Override
		public MeMoveOperation getMoveOperation() {
			return containerRunner.getMoveOperation();
		}
	}

	static final class McRestrict extends McEvent implements MiContainerRunnerChainer.MiRestrict {

		McRestrict(final MiContainerChainer.MiRestrict containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Shared base for notification and failure runners. Its chainer field has package access
	 * rather than private, and next is final, so every message kind sends its message the same
	 * way.
	 */
	private static abstract class McMessage extends McCallbackStandard implements MiContainerRunnerBase.MiMessage {

		final MiContainerChainer.MiMessage containerRunner;

		McMessage(final MiContainerChainer.MiMessage containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
			this.containerRunner = containerRunner;
		}

		@Override
		public final void next(final MiMsg message) throws Exception {
			containerRunner.next(message);
		}

	}

	static final class McNotification extends McMessage implements MiContainerRunnerChainer.MiNotification {

		McNotification(final MiContainerChainer.MiNotification containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}

	}

	/**
	 * Neither abstract nor final: warning, error and fatal runners extend it, and it can also be
	 * created directly for a MiFailure chainer.
	 */
	static class McFailure extends McMessage implements MiContainerRunnerBase.MiFailure {

		McFailure(final MiContainerChainer.MiFailure containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McWarning extends McFailure implements MiContainerRunnerChainer.MiWarning {

		McWarning(final MiContainerChainer.MiWarning containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McError extends McFailure implements MiContainerRunnerChainer.MiError {

		McError(final MiContainerChainer.MiError containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McFatal extends McFailure implements MiContainerRunnerChainer.MiFatal {

		McFatal(final MiContainerChainer.MiFatal containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Extends McCallback directly, not McCallbackStandard as the download side does.
	 */
	private static abstract class McUpload extends McCallback implements MiContainerRunnerBase.MiUpload {

		McUpload(final MiContainerChainer.MiUpload containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Base for show and save; the document and its retention setting both come from, or go to, the
	 * download chainer.
	 */
	private static abstract class McDownload extends McCallbackStandard implements MiContainerRunnerBase.MiDownload {

		private final MiContainerChainer.MiDownload containerRunner;

		McDownload(final MiContainerChainer.MiDownload containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
			this.containerRunner = containerRunner;
		}

		@Override
		public void next(final McFileResource document) throws Exception {
			containerRunner.next(document);
		}

		@Override
		public MeDocumentRetention getDocumentRetention() {
			return containerRunner.getDocumentRetention();
		}

	}

	static final class McShow extends McDownload implements MiContainerRunnerChainer.MiShow {

		McShow(final MiContainerChainer.MiShow containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McSave extends McDownload implements MiContainerRunnerChainer.MiSave {

		McSave(final MiContainerChainer.MiSave containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McLoad extends McUpload implements MiContainerRunnerChainer.MiLoad {

		McLoad(final MiContainerChainer.MiLoad containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	/**
	 * Base for the start, step and end runners; each subclass adds only its own form of next, and
	 * end adds none.
	 */
	private static abstract class McProgress extends McCallbackStandard implements MiContainerRunnerBase.MiProgress {

		McProgress(final MiContainerChainer.MiProgress containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

	static final class McStart extends McProgress implements MiContainerRunnerChainer.MiStart {

		private final MiContainerChainer.MiStart containerRunner;

		McStart(final MiContainerChainer.MiStart containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
			this.containerRunner = containerRunner;
		}

		@Override
		public void next(final MiText message) throws Exception {
			containerRunner.next(message);
		}

	}

	static final class McStep extends McProgress implements MiContainerRunnerChainer.MiStep {

		private final MiContainerChainer.MiStep containerRunner;

		McStep(final MiContainerChainer.MiStep containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
			this.containerRunner = containerRunner;
		}

		@Override
		public void next(final MiText message, final int step, final int total) throws Exception {
			containerRunner.next(message, step, total);
		}
	}

	/**
	 * Adds no next method; ending progress happens only through the inherited members.
	 */
	static final class McEnd extends McProgress implements MiContainerRunnerChainer.MiEnd {

		McEnd(final MiContainerChainer.MiEnd containerRunner, final MiContainerBase.MiCommon identifiedContainer) {
			super(containerRunner, identifiedContainer);
		}
	}

}
