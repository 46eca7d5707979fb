package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * The pane the link opens.
 */
@XmlType(name = "Target")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTarget implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Focus", type = XPaneFocus.class),
		@XmlElement(name = "Restriction", type = XPaneRestriction.class)
	})
	protected List<Serializable> linkPathItemG;
	@XmlAttribute(name = "pane")
	protected String pane;
	@XmlAttribute(name = "field")
	protected String field;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getLinkPathItemG() {
		if(linkPathItemG == null) {
			linkPathItemG = new ArrayList<>();
		}
		return linkPathItemG;
	}

	public String getPane() {
		return pane;
	}

	public String getField() {
		return field;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getLinkPathItemG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTarget(this);
		acceptChildren(visitor);
		visitor.endVisitXTarget(this);
	}
}
