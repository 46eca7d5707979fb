/*
 * Binds the Waypoint schema type as a link path item and reports it to a visitor, with its
 * children visited in between.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A pane the link passes through.
 */
@XmlType(name = "Waypoint")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWaypoint extends XAbstractLinkPathItem {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The waypoint's children are visited between the two calls, so a visitor sees them nested
		// inside this waypoint.
		visitor.visitXWaypoint(this);
		acceptChildren(visitor);
		visitor.endVisitXWaypoint(this);
	}
}
