/*
 * Read-only view of a parsed workspace component: its source, name, type, layout name and view,
 * pane container designator and pane name. Its context id is available either on its own or for a
 * given component.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;

import jaxb.mwsl.structure.XeComponentType;

public interface MiComponentBase {
	public MiKey getSourceName();

	public MiLayoutName getLayoutName();

	public MiLayoutView getLayoutView();

	public XeComponentType getType();

	public MiKey getName();

	public MiIdentifier getPaneContainerDesignator();

	public MiWorkspacePaneName getWorkspacePaneName();

	public MiKey getContextId(MiComponentBase component);

	public MiKey getContextId();
}
