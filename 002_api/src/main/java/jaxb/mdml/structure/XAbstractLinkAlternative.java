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
 * A link used when an override applies.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractLinkAlternative extends XLinkBase implements XiLink {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Waypoint", type = XWaypoint.class),
		@XmlElement(name = "Target", type = XTarget.class)
	})
	protected List<Serializable> linkPathG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getLinkPathG() {
		if(linkPathG == null) {
			linkPathG = new ArrayList<>();
		}
		return linkPathG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	@Override
	protected void acceptChildren(final XiVisitor visitor) {
		super.acceptChildren(visitor);
		for(final Serializable child : getLinkPathG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
