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
 * The arguments of one branch of an action.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractActionArgumentContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Argument", type = XActionArgument.class),
		@XmlElement(name = "Query", type = XReportQuery.class),
		@XmlElement(name = "QueryRef", type = XReportQueryRef.class),
		@XmlElement(name = "If", type = XActionArgumentIf.class),
		@XmlElement(name = "ElseIf", type = XActionArgumentElseIf.class),
		@XmlElement(name = "Else", type = XActionArgumentElse.class)
	})
	protected List<Serializable> actionArgumentG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getActionArgumentG() {
		if(actionArgumentG == null) {
			actionArgumentG = new ArrayList<>();
		}
		return actionArgumentG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getActionArgumentG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
