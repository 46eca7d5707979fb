/*
 * Maps a form link label: the link base plus one mixed list of Waypoint, Target, If and ElseIf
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
 * A link label of a form.
 */
@XmlType(name = "FormLinkLabel")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkLabel extends XLinkBase implements XiLink {
	/**
	 * XmlElements lets the four child types share one list, preserving their relative XML order.
	 */
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Waypoint", type = XWaypoint.class),
		@XmlElement(name = "Target", type = XTarget.class),
		@XmlElement(name = "If", type = XFormLinkLabelConditionalOverride.class),
		@XmlElement(name = "ElseIf", type = XFormLinkLabelConditionalElseOverride.class)
	})
	protected List<Serializable> formLinkLabelG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getFormLinkLabelG() {
		// Lazy creation means the getter never returns null, and edits to the result change this
		// object.
		if(formLinkLabelG == null) {
			formLinkLabelG = new ArrayList<>();
		}
		return formLinkLabelG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	@Override
	protected void acceptChildren(final XiVisitor visitor) {
		// The base children are visited before this list; reordering these steps changes what
		// visitors see first.
		super.acceptChildren(visitor);
		// Entries are cast to XiVisitable, so adding a non-visitable object to the list makes this
		// loop throw ClassCastException.
		for(final Serializable child : getFormLinkLabelG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// All children are visited between this start call and the end call.
		visitor.visitXFormLinkLabel(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkLabel(this);
	}
}
