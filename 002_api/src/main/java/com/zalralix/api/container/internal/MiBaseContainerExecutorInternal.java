/*
 * Declares internal views of container executor information that add row and pane accessors beside
 * the shared information contract, and a combined type joining the public executor with that
 * internal view.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public interface MiBaseContainerExecutorInternal {

	// Used in MiContainerExecutorInternal
	public interface MiContainerExecutorInformationInternal extends MiContainerExecutor, MiInformationInternal {

	}

	public interface MiInformationInternal extends MiContainerExecutorCommon.MiInformation {

		@Deprecated
		MiOpt<Integer> internalGetRowIndexOpt_NoRead(MiValueInspector valueInspector);

		@Deprecated
		MiOpt<Integer> internalGetRowIndexOpt_NoRead();

		@Deprecated
		int internalGetRowCount_NoRead();

		@Deprecated
		boolean internalSetRowIndex_NoRead(int rowIndex);

		@Deprecated
		MiOpt<MiPaneInspector> internalGetPaneValueOpt_NoRead();

		/**
		 * These redeclare inherited accessors with narrower return types, so MiPaneValue must be a
		 * subtype of MiPaneInspector and MiContainerValue a subtype of MiContainerAdmission.
		 */
		public MiPaneValue getPaneValue() throws McError;

		public MiContainerValue getContainerValue();

	}

}
