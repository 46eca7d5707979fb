/*
 * Describes a print action of a container pane by reading its attributes from an XPrint XML
 * element, paired with the standard pane action it was created for. Title, icon, availability,
 * layout and target pane are read from the element on each call rather than stored. Equality and
 * hash code depend only on the XPrint element, so two inspectors built from the same element with
 * different actions are equal. The action supplies the name and is also returned as the standard
 * pane action.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiActionSpecInspector;
import com.zalralix.api.container.specs.MiPrintActionSpecInspector;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import jaxb.mdsl.structure.XPrint;

public class McPrintActionSpecInspector implements MiPrintActionSpecInspector {
	
	private final XPrint xPrint;
	private final MiKey name;
	private final MiOpt<MeStandardPaneAction> action;
	
	public McPrintActionSpecInspector(MeStandardPaneAction action, XPrint xPrint) {
		this.action = McOpt.opt(action);
		this.xPrint = xPrint;
		// Precondition: action is non-null, because its key becomes the name.
		this.name = action.asKey();
	}

	@Override
	public MiContainerPaneName getContainerPaneName() {
		// The target is always treated as a card pane, whatever the XML source and pane values
		// are.
		return McContainerPaneName.create(this.xPrint.getSource(), this.xPrint.getPane(), MePaneType.CARD);
	}

	@Override
	public MiKey getName() {
		return name;
	}
	
	@Override
	public MiLayoutName getLayoutName() {
		if(this.xPrint.getLayout() != null) { return McLayoutName.create(this.xPrint.getLayout()); }
		// When the XML gives no layout, falls back to a layout named after the container of the
		// target pane.
		return McLayoutName.create(getContainerPaneName().getContainerName()); 
	}

	@Override
	public boolean isStandardAction() {
		// Both this and isSpecificAction return false. The action kind is reported only through
		// getType, which returns PRINT.
		return false;
	}
	
	@Override
	public boolean isSpecificAction() {
		return false;
	}
	
	@Override
	public MiActionSpecInspector.MeActionType getType() {
		return MiActionSpecInspector.MeActionType.PRINT;
	}
	
	@Override
	public MiOpt<MeStandardPaneAction> getStandardPaneActionOpt() {
		return action;
	}

	@Override
	public MiText getTitle() {
		return McText.text(this.xPrint.getTitle());
	}

	@Override
	public MiKey getIcon() {
		return McKey.key(this.xPrint.getIcon());
	}

	@Override
	public MiActionSpecInspector.MeAvailability getAvailability() {
		return MiActionSpecInspector.MeAvailability.fromXml(this.xPrint.getAvailability());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the XPrint element, matching equals. A null element contributes 0, so the hash
		// is 31 * 1 + 0 = 31.
		result = prime * result + ((this.xPrint == null) ? 0 : this.xPrint.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) { return true; }
		if(obj == null) { return false; }
		// Compares exact classes, so an instance of a subclass is never equal to an instance of
		// this class.
		if(getClass() != obj.getClass()) { return false; }
		McPrintActionSpecInspector other = (McPrintActionSpecInspector)obj;
		if(this.xPrint == null) {
			if(other.xPrint != null) { return false; }
		} else if(!this.xPrint.equals(other.xPrint)) { return false; }
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McPrintActionSpecInspector: ");
		sb.append(name.asString());
		sb.append("  \"").append(getTitle().asStringUnlocalized()).append('"');
		MiKey icon = getIcon();
		// The icon is written only when its key is defined.
		if(icon.isDefined()) { sb.append("  icon=").append(icon.asString()); }
		sb.append("  availability=").append(getAvailability());
		return sb.toString();
	}
	

}
