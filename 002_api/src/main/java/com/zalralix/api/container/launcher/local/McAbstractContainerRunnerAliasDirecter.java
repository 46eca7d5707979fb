/*
 * Abstract runner facade that turns short convenience calls into their full forms by adding the
 * MiParameters given at construction. It covers fatal errors, errors, warnings, notifications,
 * document load/show/save and progress reporting. The fatal overloads all end in fatal(msg,
 * logStackTrace, parameters), which this class leaves to its superclass or subclasses. Info
 * objects are folded into the message text on the way. Progress state lives in the superclass
 * through getProgressProperties and setProgressProperties. Each start, step or subStep stores the
 * properties returned by primaryStart, primaryStep or primarySubStep, and later step and subStep
 * calls read and change that stored object.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.framework.McContainerWorkerIntimate;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerRunnerDirecter;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McFileSelector;
import com.zalralix.util.McText;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McAbstractContainerRunnerAliasDirecter extends McContainerWorkerIntimate implements MiContainerRunnerDirecter, MiContainerChecker {

	/**
	 * Named after the runtime class, so each subclass logs under its own name.
	 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	/**
	 * Default parameters passed on by every overload that does not take its own MiParameters.
	 */
	private final MiParameters parameters;

	/**
	 * @param aContainerRunner which is the owner of the facade.
	 */
	McAbstractContainerRunnerAliasDirecter(MiAnonymousContainer.MiWorker aContainerRunner, MiOpt<MiContainerPane> aContainerPaneOpt, MiParameters aParameters) {
		// The constructor is package-private, so only classes in this package can extend this
		// runner.
		super(aContainerRunner, aContainerPaneOpt);
		this.parameters = aParameters;
	}

	/**
	 * Calls get() on the pane optional without checking it, so callers should use this only when a
	 * pane was supplied at construction.
	 */
	@SuppressWarnings("hiding")
	protected MiContainerPane getContainerPane() {
		return getContainerPaneOpt().get();
	}

	/**
	 * Reports a fatal error. The infoObjects are appended to the message
	 * as a comma separated context.
	 * @param aMsg the message to display in the client.
	 * @throws Exception
	 */
	@Override
	public final void fatal(MiText aMsg, Object... infoObjects) throws Exception {
		// A text message is wrapped into an MiMsg and then takes the same path as fatal(MiMsg,
		// Object...), picking up the default parameters.
		fatal(McMsg.msg(aMsg), infoObjects);
	}

	@Override
	public final void fatal(String aMsg, Object... infoObjects) throws Exception {
		fatal(McMsg.msg(aMsg), infoObjects);
	}

	@Override
	public void fatal(MiMsg aMsg, Object... infoObjects) throws Exception {
		// Adds the default parameters and keeps the info objects for the context-building
		// overload.
		fatal(aMsg, parameters, infoObjects);
	}

	@Override
	public void fatal(MiMsg aMsg, MiParameters aParameters, Object... infoObjects) throws Exception {
		// Stack trace logging defaults to true for every overload that does not choose it.
		fatal(aMsg, true, aParameters, infoObjects);
	}

	@Override
	public void fatal(MiMsg aMsg, MiParameters aParameters) throws Exception {
		// With no info objects this goes straight to the three-argument form, so the message text
		// is not rebuilt and gets no " Context: " suffix.
		fatal(aMsg, true, aParameters);
	}

	@Override
	public void fatal(MiMsg aMsg, boolean logStackTrace, MiParameters aParameters, Object... infoObjects) throws Exception {
		// The context starts from the message's own text, for example "Load failed" with
		// infoObjects ("a", 3) becomes "Load failed Context: a, 3. ".
		StringBuilder errorMessage = new StringBuilder(aMsg.asText().asString());
		boolean first = true;
		for(Object infoObject : infoObjects) {
			if(first) {
				errorMessage.append(" Context: ");
				first = false;
			} else {
				errorMessage.append(", ");
			}
			// A null info object is appended as "null".
			errorMessage.append(String.valueOf(infoObject));
		}
		// first is still true only when infoObjects is empty; the closing ". " is then skipped and
		// the text stays unchanged.
		if(!first) {
			errorMessage.append(". ");
		}
		// The composed text is wrapped together with the original message before it is handed to
		// the three-argument fatal.
		MiMsg msg = McMsg.msg(aMsg, McText.text(errorMessage.toString()));
		fatal(msg, logStackTrace, aParameters);
	}

	// Show Methods

	/**
	 * Used to display an error to the user.
	 * @param aMsg to be displayed
	 * @throws Exception
	 */
	@Override
	public final void error(MiMsg aMsg) throws Exception {
		// The String and MiMsg forms of error both arrive here and gain the default parameters.
		error(aMsg, parameters);
	}

	@Override
	public final void error(String aMsg) throws Exception {
		error(McMsg.msg(aMsg));
	}

	@Override
	public void error(MiText aMsg) throws Exception {
		// MiText goes directly to the two-argument form rather than through error(MiMsg); the
		// parameters used are the same.
		error(McMsg.msg(aMsg), parameters);
	}

	/**
	 * Used to display a warning to the user.
	 * @param aMsg to be displayed
	 * @throws Exception
	 */
	@Override
	public final void warning(String aMsg) throws Exception {
		warning(McMsg.msg(aMsg));
	}

	@Override
	public void warning(MiText aMsg) throws Exception {
		// Converts to MiMsg and passes through the final warning(MiMsg), which adds the default
		// parameters.
		warning(McMsg.msg(aMsg));
	}

	@Override
	public final void warning(MiMsg aMsg) throws Exception {
		warning(aMsg, parameters);
	}

	/**
	 * Used to display a notification to the user.
	 * @param aMsg to be displayed
	 * @throws Exception
	 */
	@Override
	public final void notification(String aMsg) throws Exception {
		notification(McMsg.msg(aMsg));
	}

	@Override
	public void notification(MiText aMsg) throws Exception {
		// Same chain as warning: MiText is wrapped, then notification(MiMsg) supplies the default
		// parameters.
		notification(McMsg.msg(aMsg));
	}

	@Override
	public final void notification(MiMsg aMsg) throws Exception {
		notification(aMsg, parameters);
	}

	// Data Methods

	@Override
	public final MiList<McFileResource> load() throws Exception {
		// load() with no selector passes a newly created selector with no further settings, then
		// uses the default parameters like load(selector).
		MiFileSelector noneFileSelector = McFileSelector.create();
		return load(noneFileSelector);
	}

	@Override
	public final MiList<McFileResource> load(MiFileSelector fileSelector) throws Exception {
		return load(fileSelector, parameters);
	}

	@Override
	public final void show(final McFileResource aDocument, MeDocumentRetention aDocumentRetention) throws Exception {
		// Show and save only add the default parameters; the document and retention mode pass
		// through unchanged.
		show(aDocument, parameters, aDocumentRetention);
	}

	@Override
	public final void save(final McFileResource aDocument, MeDocumentRetention aDocumentRetention) throws Exception {
		save(aDocument, parameters, aDocumentRetention);
	}

	// 	Progress Methods

	@Override
	public final MiContainerProgresser.MiProperties start(String aMsg) throws Exception {
		return start(McText.text(aMsg));
	}

	@Override
	public MiContainerProgresser.MiProperties start(MiText aMsg) throws Exception {
		return start(aMsg, parameters);
	}

	@Override
	public final MiContainerProgresser.MiProperties start(String aMsg, int totalSteps) throws Exception {
		return start(McText.text(aMsg), totalSteps);
	}

	@Override
	public MiContainerProgresser.MiProperties start(MiText aMsg, int totalSteps) throws Exception {
		return start(aMsg, totalSteps, parameters);
	}

	@Override
	public MiContainerProgresser.MiProperties start(MiText aMsg, MiParameters aParameters) throws Exception {
		// Without a step count the properties are built from the message alone; the overload below
		// also records totalSteps.
		MiContainerProgresser.MiProperties properties = new McContainerProgressProperties(aMsg);
		return start(properties, aParameters);
	}

	@Override
	public MiContainerProgresser.MiProperties start(MiText aMsg, int totalSteps, MiParameters aParameters) throws Exception {
		MiContainerProgresser.MiProperties properties = new McContainerProgressProperties(totalSteps, aMsg);
		return start(properties, aParameters);
	}

	private MiContainerProgresser.MiProperties start(MiContainerProgresser.MiProperties aProperties, MiParameters aParameters) throws Exception {
		// primaryStart returns the concrete properties, which are stored so that later step and
		// subStep calls can change them. The stored object is then read back and returned, so the
		// caller gets what getProgressProperties will return.
		McContainerProgressProperties properties = primaryStart(aParameters, aProperties);
		setProgressProperties(properties);
		return getProgressProperties();
	}

	@Override
	public final void step() throws Exception {
		// step() sends the current message again, so the description stays the same while the step
		// still goes through primaryStep.
		MiContainerProgresser.MiProperties properties = getProgressProperties();
		step(properties.getMessage());
	}

	@Override
	public final void step(String aMsg) throws Exception {
		step(McText.text(aMsg));
	}

	@Override
	public final void step(MiText aMsg) throws Exception {
		// The description is set on the stored properties object itself before it is sent, so the
		// change remains even if primaryStep fails.
		McContainerProgressProperties properties = getProgressProperties();
		properties.setDescription(aMsg);
		step(properties);
	}

	@Override
	public final void step(MiContainerProgresser.MiProperties properties) throws Exception {
		step(properties, parameters);
	}

	@Override
	public void step(MiParameters aParameters) throws Exception {
		MiContainerProgresser.MiProperties properties = getProgressProperties();
		// Same as step() but with caller-given parameters; the current message is reused.
		step(properties.getMessage(), aParameters);
	}

	@Override
	public void step(MiText aMsg, MiParameters aParameters) throws Exception {
		McContainerProgressProperties properties = getProgressProperties();
		properties.setDescription(aMsg);
		step(properties, aParameters);
	}

	@Override
	public void step(String aMsg, MiParameters aParameters) throws Exception {
		step(McText.text(aMsg), aParameters);
	}

	@Override
	public final void step(MiContainerProgresser.MiProperties aProperties, MiParameters aParameters) throws Exception {
		// The object returned by primaryStep replaces the stored properties, so later calls see
		// whatever primaryStep produced.
		McContainerProgressProperties properties = primaryStep(aParameters, aProperties);
		setProgressProperties(properties);
	}

	@Override
	public final void subStep(int totalSubSteps) throws Exception {
		McContainerProgressProperties properties = getProgressProperties();
		// Only the sub-step total changes; the description from the last start or step is kept.
		properties.setTotalSubSteps(totalSubSteps);
		subStep(properties);
	}

	@Override
	public void subStep(String aMsg, int totalSubSteps) throws Exception {
		McContainerProgressProperties properties = getProgressProperties();
		properties.setDescription(McText.text(aMsg));
		properties.setTotalSubSteps(totalSubSteps);
		subStep(properties);
	}

	@Override
	public void subStep(MiText aMsg, int totalSubSteps) throws Exception {
		McContainerProgressProperties properties = getProgressProperties();
		properties.setDescription(aMsg);
		properties.setTotalSubSteps(totalSubSteps);
		subStep(properties);
	}

	@Override
	public void subStep(MiContainerProgresser.MiProperties properties) throws Exception {
		subStep(properties, parameters);
	}

	@Override
	public void subStep(MiContainerProgresser.MiProperties aProperties, MiParameters aParameters) throws Exception {
		// As with step, the result of primarySubStep becomes the stored progress state.
		McContainerProgressProperties properties = primarySubStep(aParameters, aProperties);
		setProgressProperties(properties);
	}

	/**
	 * Ends the progress using the default parameters.
	 */
	@Override
	public void end() throws Exception {
		end(parameters);
	}

	// Progress properties

	@Override
	public MiContainerProgresser.MiProperties getProperties() {
		// Returns the same stored object that start, step and subStep update, not a copy made
		// here.
		return getProgressProperties();
	}

}
