/*
 * Combines the foundation accessor and anonymous seed with executor factories: a cloner without
 * arguments, or a constructor chosen by container name.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.utils.container.MiContainerName;

public interface MiContainerSeed extends MiContainerFoundation, MiAnonymousContainer.MiSeed {

	MiContainerExecutor.MiCloner executor();

	MiContainerExecutor.MiConstructor executor(MiContainerName containerName);

	MiContainerExecutor.MiConstructor executor(String containerName);

}
