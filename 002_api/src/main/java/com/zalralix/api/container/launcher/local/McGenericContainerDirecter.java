/*
 * Adapts a container chainer to the directer interface. Each document, message and progress call
 * goes to the chainer's matching origin method, together with the container pane held by the base
 * class. Warning, error and fatal messages are passed on first and may then surface as application
 * exceptions. Progress calls first normalize the given properties, advancing the position on steps
 * where the caller left it untouched. The progress state lives in the chainer and is read and
 * replaced through it.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.exception.McApplicationErrorException;
import com.zalralix.api.container.launcher.exception.McApplicationFatalException;
import com.zalralix.api.container.launcher.exception.McApplicationWarningException;
import com.zalralix.api.container.launcher.internal.MiContainerRunnerDirecter;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McGenericContainerDirecter extends McAbstractContainerRunnerAliasDirecter implements MiContainerRunnerDirecter {

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());
	private final McContainerChainer containerRunner;

	/**
	 * The base class gets the chainer's worker, optional pane and parameters, and the chainer is
	 * kept as the target of every forwarded call.
	 */
	McGenericContainerDirecter(final McContainerChainer aContainerRunner) {
		super(aContainerRunner.getContainerWorker(), aContainerRunner.getContainerPaneOpt(), aContainerRunner.getParameters());
		containerRunner = aContainerRunner;
	}

	// delegate
	@Override
	public void save(final McFileResource document, final MiParameters parameters, final MeDocumentRetention outputFileRetention) throws Exception {
		// The argument order changes here: the chainer takes the pane, then the parameters, then
		// the document.
		containerRunner.originSave(getContainerPane(), parameters, document, outputFileRetention);
	}

	// delegate
	@Override
	public void show(final McFileResource document, final MiParameters parameters, final MeDocumentRetention outputFileRetention) throws Exception {
		containerRunner.originShow(getContainerPane(), parameters, document, outputFileRetention);
	}

	// delegate
	@Override
	public MiList<McFileResource> load(final MiFileSelector fileResource, final MiParameters parameters) throws Exception {
		return containerRunner.originLoad(getContainerPane(), parameters, fileResource);
	}

	// delegate
	@Override
	public void notification(final MiMsg message, final MiParameters parameters) throws Exception {
		containerRunner.originNotification(getContainerPane(), parameters, message);
	}

	// delegate
	@Override
	public void warning(final MiMsg message, final MiParameters parameters) throws Exception {
		// The chainer reports whether the warning counts as an error. Only then is it raised as an
		// exception; otherwise the call returns normally.
		final boolean hasError = containerRunner.originWarning(getContainerPane(), parameters, message);
		if (hasError) {
			throw new McApplicationWarningException(message);
		}
	}

	// delegate
	@Override
	public void error(final MiMsg message, final MiParameters parameters) throws Exception {
		containerRunner.originError(getContainerPane(), parameters, message);
		// Always throws once the chainer has handled the message, so no code after a call to error
		// runs.
		throw new McApplicationErrorException(message);
	}

	// delegate
	@Override
	public void fatal(final MiMsg message, final boolean logStackTrace, final MiParameters parameters) throws Exception {
		containerRunner.originFatal(getContainerPane(), parameters, message, logStackTrace);
		// The exception carries the same stack-trace flag that was passed to the chainer.
		final McApplicationFatalException exception = new McApplicationFatalException(message, logStackTrace);
		throw exception;
	}

	/*
	 * *** primary progresser control, controlling when the progresser is started, stepped & ended ***
	 */

	private McContainerProgressProperties buildProperties(final MiContainerProgresser.MiProperties properties, final boolean incOnUnchangedProperties, final boolean subIncrement) {
		// The raw properties must be McContainerProgressProperties, because they are cast to that
		// type here.
		final McContainerProgressProperties builderProperties = McClassUtil.classCast(McContainerProgressProperties.class, properties);

		// default incremental behaviour
		if (!builderProperties.isPosChanged() && incOnUnchangedProperties && !subIncrement) {
			builderProperties.setPosition(builderProperties.getNextPos());
		}
		// Sub-steps advance the sub-position instead, again only when the caller left the position
		// unchanged.
		if (!builderProperties.isPosChanged() && incOnUnchangedProperties && subIncrement) {
			builderProperties.setSubPosition(builderProperties.getSubNextPos());
		}

		return builderProperties.build();
	}

	@Override
	public McContainerProgressProperties primaryStart(final MiParameters parameters, final MiContainerProgresser.MiProperties rawProperties) throws Exception {
		// Start does no auto-increment, so the caller's initial position is used as given.
		final McContainerProgressProperties properties = buildProperties(rawProperties, false, false);
		containerRunner.originStart(getContainerPane(), parameters, properties);
		return properties;
	}

	@Override
	public McContainerProgressProperties primaryStep(final MiParameters parameters, final MiContainerProgresser.MiProperties rawProperties) throws Exception {
		final McContainerProgressProperties properties = buildProperties(rawProperties, true, false);
		containerRunner.originStep(getContainerPane(), parameters, properties);
		return properties;
	}

	@Override
	public McContainerProgressProperties primarySubStep(final MiParameters parameters, final MiContainerProgresser.MiProperties rawProperties) throws Exception {
		// Works like primaryStep but advances the sub-position; both are sent to originStep.
		final McContainerProgressProperties properties = buildProperties(rawProperties, true, true);
		containerRunner.originStep(getContainerPane(), parameters, properties);
		return properties;
	}

	@Override
	public void end(final MiParameters parameters) throws Exception {
		containerRunner.originEnd(getContainerPane(), parameters);
		// Runs after originEnd, so the chainer still sees the properties while it ends the
		// progress.
		getProgressProperties().clear(); // clear progress properties once the progress has ended
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerRunner: ['").append(containerRunner.getTopContainerName().asString()).append("']");
		return sb.toString();
	}

	/*
	 * *** asynchronous progress commands ***
	 */

	@Override
	public McContainerProgressProperties getProgressProperties() {
		// The progress state is kept by the chainer, not by this directer.
		return containerRunner.getProgressProperties();
	}

	@Override
	public void setProgressProperties(final McContainerProgressProperties properties) {
		containerRunner.setProgressProperties(properties);
	}

}
