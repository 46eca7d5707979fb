/*
 * Extends MiContainerCall with accessors for a documenter and a progresser.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainerDocumenter;
import com.zalralix.api.container.launcher.MiContainerProgresser;

public interface MiContainerDirect extends MiContainerCall {

	MiContainerDocumenter document();

	MiContainerProgresser progress();
}
