/*
 * Joins events, launching, progress reporting and origin callbacks into the single type that
 * MiContainerChainer extends.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.local.MiContainerChainerLauncher;
import com.zalralix.api.container.launcher.local.MiContainerChainerProgresser;

interface MiContainerChainerDirecter extends MiContainerChainerEvents, MiContainerChainerLauncher, MiContainerChainerProgresser, MiContainerChainerCallbacks {}
