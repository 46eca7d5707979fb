/*
 * Joins the common, pane-info and seed views of a container into one context type.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerBase;

public interface MiBatchBuilderContext extends MiContainerBase.MiCommon, MiContainerBase.MiPaneInfo, MiAnonymousContainer.MiSeed {}
