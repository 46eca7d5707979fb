/*
 * Maps a form link button: the link base plus one mixed list of Waypoint, Target, If and ElseIf
 * children kept in document order. A visit goes start, then the base's children, then this list in
 * order, then end.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A link button of a form.
 */
@XmlType(name = "FormLinkButton")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkButton extends XLinkBase implements XiLink {
	/**
	 * XmlElements lets the four child types share one list, so their relative order in the XML is
	 * kept.
	 */
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Waypoint", type = XWaypoint.class),
		@XmlElement(name = "Target", type = XTarget.class),
		@XmlElement(name = "If", type = XFormLinkButtonConditionalOverride.class),
		@XmlElement(name = "ElseIf", type = XFormLinkButtonConditionalElseOverride.class)
	})
	protected List<Serializable> formLinkButtonG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getFormLinkButtonG() {
		// The list is created on first access, so it is never null and callers mutate the live
		// list.
		if(formLinkButtonG == null) {
			formLinkButtonG = new ArrayList<>();
		}
		return formLinkButtonG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	@Override
	protected void acceptChildren(final XiVisitor visitor) {
		// The base children go first; changing this order changes the sequence in which visitors
		// see children.
		super.acceptChildren(visitor);
		// Each entry is cast to XiVisitable, so any object added to the list that does not
		// implement it makes this loop throw ClassCastException.
		for(final Serializable child : getFormLinkButtonG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The start call comes before any child, and the end call comes after all of them.
		visitor.visitXFormLinkButton(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkButton(this);
	}
}
