/*
 * Container transaction that can also take a container runner, together with an optional container
 * transaction, through push.
 */
package com.zalralix.api.container;

import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.util.MiOpt;

public interface MiContainerTransactionHandler extends MiContainerTransaction {

	void push(MiContainerRunner runner, MiOpt<MiContainerTransaction> containerTransaction);
}
