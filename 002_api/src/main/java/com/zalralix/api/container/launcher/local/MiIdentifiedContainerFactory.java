package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.internal.MiContainerBase;

/**
 * This interface augments the {@link MiContainerFactory} with common container information.
 */
public interface MiIdentifiedContainerFactory extends MiContainerFactory, MiContainerBase.MiCommon { }
