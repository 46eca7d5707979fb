package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A pane the link passes through or opens.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractLinkPathItem implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Focus", type = XPaneFocus.class),
		@XmlElement(name = "Restriction", type = XPaneRestriction.class)
	})
	protected List<Serializable> linkPathItemG;
	@XmlAttribute(name = "pane")
	protected String pane;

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

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getLinkPathItemG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
