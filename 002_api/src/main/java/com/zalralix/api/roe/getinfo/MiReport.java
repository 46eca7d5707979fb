/*
 * Read access to a report's optional help, properties, column and row selections, and definitions.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.util.MiOpt;

public interface MiReport {
	MiOpt<McHelp> getHelp();
	MiOpt<McProperties> getProperties();
	MiOpt<McColumnSelection> getColumnSelection();
	MiOpt<McRowSelection> getRowSelection();
	MiOpt<McDefinitions> getDefinitions();
}
