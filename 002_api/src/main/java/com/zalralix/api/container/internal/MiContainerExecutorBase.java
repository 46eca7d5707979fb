/*
 * Ties the read and reread executor events to container information, with a nested variant that
 * also brings in the internal row and pane accessors.
 */
package com.zalralix.api.container.internal;

public interface MiContainerExecutorBase<X extends MiContainerExecutorBase> extends MiExecutorCommon.MiExecutorReadBase<X>, MiContainerExecutorCommon.MiInformation {

	// Used by MiContainerExecutorInternal and MiDerivedInternal
	public interface MiContainerExecutorBaseInternal<X extends MiContainerExecutorBase> extends MiContainerExecutorBase<X>,
	MiBaseContainerExecutorInternal.MiInformationInternal {

	}
}
