/*
 * Declares the chainer's event entry points. Most receive the originating pane, the matching
 * MiContainerEventData subtype and parameters, and return a MiContainerValue.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;

interface MiContainerChainerEvents {

	/* EVENTS */

	MiContainerValue originInitialize(MiContainerPane origin, MiContainerEventData.MiInitialize event, MiParameters parameters) throws Exception;

	MiContainerValue originCreate(MiContainerPane origin, MiContainerEventData.MiCreate event, MiParameters parameters) throws Exception;

	MiContainerValue originRead(MiContainerPane origin, MiContainerEventData.MiRead event, MiParameters parameters) throws Exception;

	MiContainerValue originUpdate(MiContainerPane origin, MiContainerEventData.MiUpdate event, MiParameters parameters) throws Exception;

	MiContainerValue originDelete(MiContainerPane origin, MiContainerEventData.MiDelete event, MiParameters parameters) throws Exception;

	/**
	 * Action additionally takes the action's name key, and move below takes the move operation.
	 */
	MiContainerValue originAction(MiContainerPane origin, MiContainerEventData.MiAction event, MiKey name, MiParameters parameters) throws Exception;

	MiContainerValue originPrint(MiContainerPane origin, MiContainerEventData.MiPrint event, MiParameters parameters) throws Exception;

	MiContainerValue originMove(MiContainerPane origin, MiContainerEventData.MiMove event, MeMoveOperation operation, MiParameters parameters) throws Exception;

	/**
	 * Restrict is the only pane event here that returns nothing.
	 */
	void originRestrict(MiContainerPane origin, MiContainerEventData.MiRestrict event, MiParameters parameters) throws Exception;

	/**
	 * Spec and access definition take no origin, event or parameters, and return the container's
	 * spec and access objects.
	 */
	MiContainerSpec originDefineSpec() throws Exception;

	MiContainerAccess originDefineAccess() throws Exception;

}
