/*
 * Answers questions about one pane of a container spec. The pane name and type come from the name
 * passed in, while the titles and entity come from the pane definition. Each call to fields,
 * actions or foreignKeys creates a new inspector over the same container spec and pane. Lazily
 * built state, such as the foreign-key map, therefore belongs to the returned object and is not
 * shared between calls.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiActionSpecsInspector;
import com.zalralix.api.container.specs.MiFieldSpecsInspector;
import com.zalralix.api.container.specs.MiForeignKeySpecsInspector;
import com.zalralix.api.container.specs.MiPaneSpecInspector;
import com.zalralix.api.data.collection.McKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import jaxb.mdsl.structure.XBasePane;

public class McPaneSpecInspector implements MiPaneSpecInspector {

	private final MiInternalContainerSpecInspector containerSpec;
	private final MiPaneName paneName;
	private final XBasePane xPane;

	public McPaneSpecInspector(MiPaneName paneName, MiInternalContainerSpecInspector containerSpec, XBasePane xPane) {
		this.paneName = paneName;
		this.containerSpec = containerSpec;
		this.xPane = xPane;
	}

	@Override
	public MiPaneName getName() {
		return paneName;
	}

	@Override
	public MePaneType getType() {
		// The type is read from the pane name given to the constructor, not from the pane
		// definition.
		return getName().getPaneType();
	}

	@Override
	public MiText getTitle() {
		return McText.text(xPane.getTitle());
	}

	@Override
	public MiText getEntityTitle() {
		return McText.text(xPane.getEntityTitle());
	}

	@Override
	public MiKey getEntityName() {
		return McKey.key(xPane.getEntity());
	}

	@Override
	public MiFieldSpecsInspector fields() {
		return new McFieldSpecsInspector(containerSpec, xPane);
	}

	@Override
	public MiActionSpecsInspector actions() {
		return new McActionSpecsInspector(xPane);
	}

	@Override
	public MiForeignKeySpecsInspector foreignKeys() {
		// Returns a new object each time, so its lazy map is rebuilt per instance; callers that
		// query repeatedly can keep the returned inspector.
		return new McForeignKeySpecsInspector(containerSpec, xPane);
	}

	@Override
	public MiKeyFieldsInspector getKeyFieldNames() {
		// Key field names are resolved by McMdslUtils from both the container definition and this
		// pane, then wrapped in a key-fields inspector.
		return McKeyFieldsInspector.create(McMdslUtils.getKeyFieldNames(containerSpec.getXContainer(), xPane));
	}

}
