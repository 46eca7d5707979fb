/*
 * Read-only view of one pane: name, type, titles, entity name and key field names. Its fields,
 * actions and foreign keys are each reached through their own collection view.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

@SuppressWarnings("javadoc")
public interface MiPaneSpecInspector {
	MiPaneName getName();

	MePaneType getType();

	MiText getTitle();

	MiText getEntityTitle();

	MiKey getEntityName();

	MiFieldSpecsInspector fields();

	MiActionSpecsInspector actions();

	MiForeignKeySpecsInspector foreignKeys();

	MiKeyFieldsInspector getKeyFieldNames();
}
