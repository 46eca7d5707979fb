/*
 * Combines the caller, checker and documenter interfaces with the local runner progresser. This is
 * the type that MiContainerChainer.hatchCallbacker returns.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.launcher.MiContainerCaller;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.container.launcher.MiContainerDocumenter;
import com.zalralix.api.container.launcher.local.MiContainerRunnerProgresser;

public interface MiContainerRunnerDirecter extends MiContainerCaller, MiContainerChecker, MiContainerDocumenter, MiContainerRunnerProgresser {}
