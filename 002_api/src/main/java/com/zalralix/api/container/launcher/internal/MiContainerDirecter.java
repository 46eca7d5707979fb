/*
 * Merges the caller, checker, documenter and progresser interfaces into the type returned by
 * MiContainerChainer.callback().
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainerCaller;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerDocumenter;
import com.zalralix.api.container.launcher.MiContainerProgresser;

public interface MiContainerDirecter extends MiContainerCaller, MiContainerChecker, MiContainerDocumenter, MiContainerProgresser {}
