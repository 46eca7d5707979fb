/*
 * Declares begin/end logging for container events. Each logXBegin call returns a supplier of log
 * info that the caller later hands back to the matching end method. Debug-level info goes to
 * logEventEnd and trace-level info to logEventEndTrace. Specify and define-access begin at trace
 * level, and all other events at debug level.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.function.Supplier;

public interface MiContainerEventLogger {

	/**
	 * Log info pairs an event descriptor with an optional pane name. Open, close, specify and
	 * define-access begin without a pane supplier.
	 */
	interface MiLogInfo {
		String getEventDescriptor();

		MiOpt<MiPaneName> getPaneName();
	}

	interface MiLogInfoDebug extends MiLogInfo {}

	interface MiLogInfoTrace extends MiLogInfo {}

	/**
	 * The pane name is passed as a supplier rather than a value.
	 */
	Supplier<MiLogInfoDebug> logReadBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logInitializeBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logCreateBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logUpdateBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logDeleteBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logPrintBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	/**
	 * Action, move and restrict begins also record the action name, the move operation or the
	 * restriction name.
	 */
	Supplier<MiLogInfoDebug> logActionBegin(MiKey actionName, Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logMoveBegin(MeMoveOperation operation, Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logOpenBegin();

	Supplier<MiLogInfoDebug> logCloseBegin();

	Supplier<MiLogInfoTrace> logSpecifyBegin();

	Supplier<MiLogInfoTrace> logDefineAccessBegin();

	Supplier<MiLogInfoDebug> logRestoreBegin(Supplier<MiPaneName> paneDescriptorSupplier);

	Supplier<MiLogInfoDebug> logRestrictBegin(MiKey restrictionName, Supplier<MiPaneName> paneDescriptorSupplier);

	/**
	 * Accepts only the debug-typed supplier, so a trace begin cannot be closed here by mistake.
	 */
	void logEventEnd(Supplier<MiLogInfoDebug> logBeginInfo);

	/**
	 * Counterpart of logEventEnd for the trace-level begins from logSpecifyBegin and
	 * logDefineAccessBegin.
	 */
	void logEventEndTrace(Supplier<MiLogInfoTrace> logBeginInfo);
}
