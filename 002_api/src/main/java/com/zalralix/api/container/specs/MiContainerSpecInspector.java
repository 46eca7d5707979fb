/*
 * Read-only view of a container specification: its name, key field names and aliases, plus the
 * pane specs reached through panes().
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiCollection;

public interface MiContainerSpecInspector {

	MiContainerName getName();

	MiKeyFieldsInspector getKeyFieldNames();

	MiPaneSpecsInspector panes();

	MiCollection<MiKey> getAliases();
}
