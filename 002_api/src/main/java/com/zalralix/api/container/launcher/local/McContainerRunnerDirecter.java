/*
 * Routes message, document and progress callbacks for a container through its chainer. Each
 * callback method does the same three steps in order. It picks a fixed MeCallbackId and logs it at
 * debug level. It then asks the chainer to hatch a callbacker for the given parameters and that
 * id, and sends the call to it with the same arguments. The hatched object is taken as a caller,
 * documenter or progresser depending on the method. Progress properties are read and written
 * directly on the chainer, with no callbacker in between.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerCaller;
import com.zalralix.api.container.launcher.MiContainerDocumenter;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.container.launcher.internal.MiContainerDirecter;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McContainerRunnerDirecter extends McAbstractContainerRunnerAliasDirecter implements MiContainerDirecter {

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * The same object the constructor gets, kept as MiContainerChainer for hatching callbacks and
	 * reading the top container name.
	 */
	final MiContainerChainer containerChainer;

	/**
	 * The pane option and parameters are read from the chainer and handed to the superclass before
	 * the field is set.
	 */
	McContainerRunnerDirecter(final McContainerChainer containerRunner) {
		super(containerRunner,
			containerRunner.getContainerPaneOpt(),
			containerRunner.getParameters());
		containerChainer = containerRunner;
	}

	private void logCallback(final String action, final String paneName) {
		// The debug check avoids building the message string when debug logging is off.
		if(logger.isDebugEnabled()) {
			logger.debug("callback " + action + "() {}", paneName);
		}
	}

	/**
	 * Builds the pane label as top container name, a dot, then pane name; for example prefix
	 * "SUB_", action "STEP", container "Orders" and pane "list" log "callback SUB_STEP()
	 * Orders.list".
	 */
	private void logCallback(final String preName, final String action, final MiPaneName paneName) {
		if(logger.isDebugEnabled()) {
			logCallback(preName + action, containerChainer.getTopContainerName().asString() + "." + paneName.asString());
		}
	}

	private void logCallback(final String preName, final MiContainerRunner.MeCallbackId action) {
		if(logger.isDebugEnabled()) {
			// Uses the enum constant's name as the action text and the pane from the superclass's
			// getContainerPane().
			logCallback(preName, action.name(), getContainerPane().getPaneName());
		}
	}

	private void logCallback(final MiContainerRunner.MeCallbackId action) {
		if(logger.isDebugEnabled()) {
			logCallback("", action.name(), getContainerPane().getPaneName());
		}
	}

	@Override
	public final void fatal(final MiMsg message, final boolean logStackTrace, final MiParameters parameters) throws Exception {
		// Logging happens before hatching, so the debug line appears even if hatching or the
		// callback throws.
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.FATAL;
		logCallback(callbackId);
		final MiContainerCaller containerCaller = containerChainer.hatchCallbacker(parameters, callbackId);
		// The stack-trace flag and parameters pass straight through; this class does no logging of
		// the message itself.
		containerCaller.fatal(message, logStackTrace, parameters);
	}

	@Override
	public void error(final MiMsg message, final MiParameters parameters) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.ERROR;
		logCallback(callbackId);
		final MiContainerCaller containerCaller = containerChainer.hatchCallbacker(parameters, callbackId);
		containerCaller.error(message, parameters);
	}

	@Override
	public void warning(final MiMsg message, final MiParameters parameters) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.WARNING;
		logCallback(callbackId);
		final MiContainerCaller containerCaller = containerChainer.hatchCallbacker(parameters, callbackId);
		containerCaller.warning(message, parameters);
	}

	@Override
	public void notification(final MiMsg message, final MiParameters parameters) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.NOTIFICATION;
		logCallback(callbackId);
		final MiContainerCaller containerCaller = containerChainer.hatchCallbacker(parameters, callbackId);
		containerCaller.notification(message, parameters);
	}

	@Override
	public void save(final McFileResource document, final MiParameters parameters, final MeDocumentRetention outputFileRetention) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.SAVE;
		logCallback(callbackId);
		// Documents go to the hatched documenter together with the retention value; save and show
		// differ only in callback id and target method.
		final MiContainerDocumenter containerDocumenter = containerChainer.hatchCallbacker(parameters, callbackId);
		containerDocumenter.save(document, parameters, outputFileRetention);
	}

	@Override
	public void show(final McFileResource document, final MiParameters parameters, final MeDocumentRetention outputFileRetention) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.SHOW;
		logCallback(callbackId);
		final MiContainerDocumenter containerDocumenter = containerChainer.hatchCallbacker(parameters, callbackId);
		containerDocumenter.show(document, parameters, outputFileRetention);
	}

	@Override
	public MiList<McFileResource> load(final MiFileSelector fileSelector, final MiParameters parameters) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.LOAD;
		logCallback(callbackId);
		final MiContainerDocumenter containerDocumenter = containerChainer.hatchCallbacker(parameters, callbackId);
		// The list from the documenter is returned as it is, with no filtering or empty check
		// here.
		final MiList<McFileResource> optFile = containerDocumenter.load(fileSelector, parameters);
		return optFile;
	}

	/***************************************************************************
	 * PROGRESS CALLBACKS (start)
	 **************************************************************************/
	@Override
	public McContainerProgressProperties primaryStart(final MiParameters parameters, final MiContainerProgresser.MiProperties progresserProperties) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.START;
		logCallback(callbackId);
		final MiContainerRunnerProgresser containerProgresser = containerChainer.hatchCallbacker(parameters, callbackId);
		return containerProgresser.primaryStart(parameters, progresserProperties);
	}

	@Override
	public McContainerProgressProperties primaryStep(final MiParameters parameters, final MiContainerProgresser.MiProperties progresserProperties) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.STEP;
		logCallback(callbackId);
		final MiContainerRunnerProgresser containerProgresser = containerChainer.hatchCallbacker(parameters, callbackId);
		return containerProgresser.primaryStep(parameters, progresserProperties);
	}

	@Override
	public McContainerProgressProperties primarySubStep(final MiParameters parameters, final MiContainerProgresser.MiProperties progresserProperties) throws Exception {
		// Uses the STEP id, the same as primaryStep, so the hatched callbacker is chosen as for a
		// step; only the "SUB_" log prefix and the method called tell them apart.
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.STEP;
		logCallback("SUB_", callbackId);
		final MiContainerRunnerProgresser containerProgresser = containerChainer.hatchCallbacker(parameters, callbackId);
		return containerProgresser.primarySubStep(parameters, progresserProperties);
	}

	@Override
	public void end(final MiParameters parameters) throws Exception {
		final MiContainerRunner.MeCallbackId callbackId = MiContainerRunner.MeCallbackId.END;
		logCallback(callbackId);
		final MiContainerProgresser containerProgresser = containerChainer.hatchCallbacker(parameters, callbackId);
		// Unlike the start and step methods, end returns nothing and passes only the parameters.
		containerProgresser.end(parameters);
	}

	@Override
	public McContainerProgressProperties getProgressProperties() {
		// Both property accessors go straight to the chainer, so the values are shared with
		// anything else that uses that chainer.
		return containerChainer.getProgressProperties();
	}

	@Override
	public void setProgressProperties(final McContainerProgressProperties properties) {
		containerChainer.setProgressProperties(properties);
	}

}
