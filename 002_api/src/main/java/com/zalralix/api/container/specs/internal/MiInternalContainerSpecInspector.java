/*
 * Extends the public container spec inspector with access to the parsed XML container, which the
 * internal pane inspectors read from.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiContainerSpecInspector;

import jaxb.mdsl.structure.XContainer;

public interface MiInternalContainerSpecInspector extends MiContainerSpecInspector {

	public XContainer getXContainer();

}
