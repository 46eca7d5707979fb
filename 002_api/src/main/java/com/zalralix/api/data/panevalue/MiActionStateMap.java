package com.zalralix.api.data.panevalue;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Each answer has three states, so callers must treat none separately from false.
 */
public interface MiActionStateMap {

	/**
	 * Answers wether a server side action identified by the action model name
	 * is enabled for this pane.
	 *
	 * @param actionName
	 * @return none if unknown
	 */
	abstract public MiOpt<Boolean> isActionEnabled(MiKey actionName);

	/**
	 * @see isActionEnabled
	 *
	 * @param paneAction
	 *            - the pane action to check for enabled.
	 * @return none if unknown.
	 */
	abstract public MiOpt<Boolean> isActionEnabled(MeStandardPaneAction paneAction);

}
