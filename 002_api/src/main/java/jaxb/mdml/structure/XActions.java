package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * The actions of a pane; ref names actions of a define block.
 */
@XmlType(name = "Actions")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActions implements Serializable, XGeneralActionScopeProvider {
	private static final long serialVersionUID = 1L;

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
		@XmlElement(name = "Exclude", type = XExclude.class),
		@XmlElement(name = "Order", type = XActionsOrder.class),
		@XmlElement(name = "StandardActions", type = XStandardActions.class),
		@XmlElement(name = "If", type = XActionsIf.class),
		@XmlElement(name = "ElseIf", type = XActionsElseIf.class),
		@XmlElement(name = "Else", type = XActionsElse.class)
	})
	protected List<Serializable> actionsG;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "ref")
	protected String ref;
	@XmlAttribute(name = "all")
	protected String all;
	@XmlAttribute(name = "collapseOrder")
	@XmlList
	protected List<String> collapseOrder;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getActionsG() {
		if(actionsG == null) {
			actionsG = new ArrayList<>();
		}
		return actionsG;
	}

	public String getName() {
		return name;
	}

	public String getRef() {
		return ref;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getAll() {
		return all;
	}

	/**
	 * @return the live list of the space-separated items
	 */
	public List<String> getCollapseOrder() {
		if(collapseOrder == null) {
			collapseOrder = new ArrayList<>();
		}
		return collapseOrder;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getActionsG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXActions(this);
		acceptChildren(visitor);
		visitor.endVisitXActions(this);
	}
}
