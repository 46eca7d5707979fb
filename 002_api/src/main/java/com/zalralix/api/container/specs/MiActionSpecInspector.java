/*
 * Read-only view of one action in a pane specification: name, title, icon, optional standard pane
 * action, action kind and availability. The nested MeAvailability enum converts availability to
 * and from the JAXB XML enum, and MeActionType lists the three action kinds.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;

import jaxb.mdsl.structure.XeAvailability;

public interface MiActionSpecInspector {

	enum MeAvailability {
		ALWAYS(XeAvailability.ALWAYS),
		DEFAULT(XeAvailability.DEFAULT),
		REFERRED(XeAvailability.REFERRED);

		private final XeAvailability xValue;

		private MeAvailability(final XeAvailability xAvailability)
		{
			xValue = xAvailability;
		}

		public XeAvailability toXml()
		{
			return xValue;
		}

		/**
		 * Maps each XML constant to the enum constant of the same name. Any other XML constant
		 * ends in the thrown error.
		 */
		public static MeAvailability fromXml(final XeAvailability xAvailability)
		{
			switch(xAvailability){
			case ALWAYS:
				return ALWAYS;
			case DEFAULT:
				return DEFAULT;
			case REFERRED:
				return REFERRED;
			default:
				throw McError.createUnreachableAbstractMethod();
			}
		}
	}

	enum MeActionType {
		STANDARD,SPECIFIC,PRINT
	}

	MiKey getName();

	MiText getTitle();

	MiKey getIcon();

	MiOpt<MeStandardPaneAction> getStandardPaneActionOpt();

	boolean isStandardAction();

	boolean isSpecificAction();

	MeActionType getType();

	MeAvailability getAvailability();
}
