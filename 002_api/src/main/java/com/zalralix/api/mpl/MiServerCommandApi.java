/*
 * Declares server-side commands: running a script, and updating, validating, importing, exporting
 * and installing print layouts. Each call takes a MiCommandStatus, returns a boolean and may throw
 * McServerException.
 */
package com.zalralix.api.mpl;

import com.zalralix.api.McServerException;
import com.zalralix.api.MiCommandStatus;
import com.zalralix.util.MiOpt;

public interface MiServerCommandApi {

	boolean runScript(String script, MiCommandStatus status) throws McServerException;

	boolean updatePrintLayouts(boolean onlyQueued, MiCommandStatus status) throws McServerException;

	boolean validateCustomizedPrintLayouts(MiCommandStatus status) throws McServerException;

	/**
	 * The file extension is optional and is passed as a MiOpt rather than as a nullable string.
	 */
	boolean importCustomizedPrintLayouts(MiOpt<String> fileExt, MiCommandStatus status) throws McServerException;

	boolean exportCustomizedPrintLayouts(MiOpt<String> fileExt, MiCommandStatus status) throws McServerException;

	boolean installPrintLayout(String fileName, String bulkSpool, MiOpt<String> language, MiCommandStatus status) throws McServerException;

}
