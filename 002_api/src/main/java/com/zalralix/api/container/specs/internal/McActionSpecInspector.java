/*
 * Wraps one parsed action element from a pane definition and answers questions about it: name,
 * title, icon, availability and whether it is a standard or a specific (named) action. Instances
 * come only from the two factories. standardAction takes the name and pane action from the caller
 * and marks the action standard, while namedAction takes the name from the element and leaves the
 * pane action empty. Title, icon and availability are read from the element on every call rather
 * than stored, so equality and hashing also derive them freshly.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiActionSpecInspector;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import jaxb.mdsl.structure.XBaseAction;

public final class McActionSpecInspector implements MiActionSpecInspector {

  private final MiKey name;
  private final XBaseAction xAction;
  /**
   * True for actions built by standardAction; getType, isStandardAction and isSpecificAction all
   * derive from this one flag.
   */
  private final boolean isStandardAction;
  /**
   * Holds the pane action only for standard actions; namedAction always stores an empty option
   * here.
   */
  private final MiOpt<MeStandardPaneAction> paneAction;

  /**
   * Private so the factories below are the only way to build one, which keeps the flag and the
   * pane action in step.
   */
  private McActionSpecInspector(final MiKey name, final XBaseAction xAction, final MiOpt<MeStandardPaneAction> paneAction, final boolean isStandardAction) {
    this.name = name;
    this.xAction = xAction;
    this.paneAction = paneAction;
    this.isStandardAction = isStandardAction;
  }

  public static MiActionSpecInspector standardAction(final MiKey name, final XBaseAction xAction, final MeStandardPaneAction paneAction) {
    return new McActionSpecInspector(name, xAction, McOpt.opt(paneAction), true);
  }

  /**
   * The key comes from the element's own name, so a named action is looked up by what the
   * definition calls it.
   */
  public static MiActionSpecInspector namedAction(final XBaseAction xAction) {
    return new McActionSpecInspector(McKey.key(xAction.getName()), xAction, McOpt.none(), false);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("McActionSpecInspector: ");
    // Standard actions are printed wrapped as STANDARD[name], named ones as the bare name.
    if (this.isStandardAction) {
      sb.append("STANDARD[").append(this.name.asString()).append(']');
    } else {
      sb.append(this.name.asString());
    }
    sb.append("  \"").append(getTitle().asStringUnlocalized()).append('"');
    final MiKey icon = getIcon();
    // The icon key is shown only when defined, so actions without an icon print no icon part.
    if (icon.isDefined()) {
      sb.append("  icon=").append(icon.asString());
    }
    sb.append("  availability=").append(getAvailability());
    return sb.toString();
  }

  @Override
  public MiKey getName() {
    return this.name;
  }

  @Override
  public MiText getTitle() {
    return McText.text(this.xAction.getTitle());
  }

  @Override
  public MiKey getIcon() {
    return McKey.key(this.xAction.getIcon());
  }

  @Override
  public boolean isStandardAction() {
    return this.isStandardAction;
  }

  @Override
  public boolean isSpecificAction() {
    return !this.isStandardAction;
  }

  @Override
  public MeActionType getType() {
    if (this.isStandardAction) {
      return MeActionType.STANDARD;
    } else {
      return MeActionType.SPECIFIC;
    }
  }

  @Override
  public MeAvailability getAvailability() {
    // Availability is mapped from the element's raw value on each call, so nothing is cached here.
    return MeAvailability.fromXml(this.xAction.getAvailability());
  }

  @Override
  public MiOpt<MeStandardPaneAction> getStandardPaneActionOpt() {
    return this.paneAction;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (this.isStandardAction ? 1231 : 1237);
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = prime * result + (this.isStandardAction ? 1 : 0);
    result = prime * result + ((getAvailability() == null) ? 0 : getAvailability().hashCode());
    result = prime * result + ((getIcon() == null) ? 0 : getIcon().hashCode());
    result = prime * result + ((getTitle() == null) ? 0 : getTitle().hashCode());
    return result;
  }

  /**
   * Two inspectors are equal when flag, name, availability, icon and title all match; the wrapped
   * element and the pane action are not compared, and keys and texts use equalsTS.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final McActionSpecInspector other = (McActionSpecInspector) obj;
    if (this.isStandardAction != other.isStandardAction) {
      return false;
    }
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!this.name.equalsTS(other.name)) {
      return false;
    }
    if (getAvailability() == null) {
      if (other.getAvailability() != null) {
        return false;
      }
    } else if (!getAvailability().equals(other.getAvailability())) {
      return false;
    }
    if (getIcon() == null) {
      if (other.getIcon() != null) {
        return false;
      }
    } else if (!getIcon().equalsTS(other.getIcon())) {
      return false;
    }
    if (getTitle() == null) {
      if (other.getTitle() != null) {
        return false;
      }
    } else if (!getTitle().equalsTS(other.getTitle())) {
      return false;
    }
    return true;
  }

}
