/*
 * Base for the content of one branch inside an action group, kept in one ordered list. It accepts
 * the same thirty action, reference and branch element kinds that XAbstractActionGroup accepts.
 * Unlike the group, it carries no action attributes, grouping mode or collapse order.
 * getActionGroupG creates the list on first use and returns it live, and acceptChildren hands the
 * visitor each entry in list order.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The actions of one branch of a group.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractActionsGroupContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * The branch names map to the group-specific XActionsGroupIf, XActionsGroupElseIf and
	 * XActionsGroupElse, not to the ones used by pane actions. This set lacks Exclude, Order and
	 * StandardActions.
	 */
	@XmlElements({
		@XmlElement(name = "Action", type = XAction.class),
		@XmlElement(name = "ActionGroup", type = XActionGroup.class),
		@XmlElement(name = "Create", type = XCreate.class),
		@XmlElement(name = "Insert", type = XInsert.class),
		@XmlElement(name = "Add", type = XAdd.class),
		@XmlElement(name = "Delete", type = XDelete.class),
		@XmlElement(name = "Indent", type = XIndent.class),
		@XmlElement(name = "Move", type = XMove.class),
		@XmlElement(name = "Print", type = XPrint.class),
		@XmlElement(name = "PrintThis", type = XPrintThis.class),
		@XmlElement(name = "Refresh", type = XRefresh.class),
		@XmlElement(name = "Revert", type = XRevert.class),
		@XmlElement(name = "Update", type = XUpdate.class),
		@XmlElement(name = "Link", type = XLinkAction.class),
		@XmlElement(name = "Report", type = XReportAction.class),
		@XmlElement(name = "ActionRef", type = XActionRef.class),
		@XmlElement(name = "CreateRef", type = XCreateRef.class),
		@XmlElement(name = "DeleteRef", type = XDeleteRef.class),
		@XmlElement(name = "IndentRef", type = XIndentRef.class),
		@XmlElement(name = "MoveRef", type = XMoveRef.class),
		@XmlElement(name = "PrintRef", type = XPrintRef.class),
		@XmlElement(name = "PrintThisRef", type = XPrintThisRef.class),
		@XmlElement(name = "RefreshRef", type = XRefreshRef.class),
		@XmlElement(name = "RevertRef", type = XRevertRef.class),
		@XmlElement(name = "UpdateRef", type = XUpdateRef.class),
		@XmlElement(name = "LinkRef", type = XLinkActionRef.class),
		@XmlElement(name = "ReportRef", type = XReportActionRef.class),
		@XmlElement(name = "If", type = XActionsGroupIf.class),
		@XmlElement(name = "ElseIf", type = XActionsGroupElseIf.class),
		@XmlElement(name = "Else", type = XActionsGroupElse.class)
	})
	protected List<Serializable> actionGroupG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getActionGroupG() {
		// JAXB writes the field directly, so a branch with no children leaves it null until this
		// first call.
		if(actionGroupG == null) {
			actionGroupG = new ArrayList<>();
		}
		return actionGroupG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// The loop follows list order; each entry must be XiVisitable for the cast to succeed.
		for(final Serializable child : getActionGroupG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
