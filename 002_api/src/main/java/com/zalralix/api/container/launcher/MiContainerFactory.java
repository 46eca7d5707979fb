/*
 * Contract for building a container's event handler from a resources object. getContainerNames
 * defaults to the list returned by McTypeSafe.arrayList() with nothing added, so a factory reports
 * names only if it overrides it.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.typesafe.McTypeSafe;

public interface MiContainerFactory
{

	MiContainerEvents createContainer(MiResources resources);

	default Iterable<MiContainerName> getContainerNames()
	{
		return McTypeSafe.arrayList();
	}

	interface MiResources
			extends MiContainerBase.MiCommon, MiAnonymousContainer.MiApiPromoter
	{
		// NOP
	}
}
