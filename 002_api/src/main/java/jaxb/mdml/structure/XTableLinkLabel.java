/*
 * Binds a table link label that adds a name and an ordered list of waypoints, targets and
 * If/ElseIf overrides to the inherited link data. Visiting runs the begin hook, the superclass
 * children, then each list entry in document order, then the end hook.
 */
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
 * A link label of a table.
 */
@XmlType(name = "TableLinkLabel")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableLinkLabel extends XLinkBase implements XiLink {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeping all four element kinds in one list preserves their order in the document, which the
	 * walk below replays.
	 */
	@XmlElements({
		@XmlElement(name = "Waypoint", type = XWaypoint.class),
		@XmlElement(name = "Target", type = XTarget.class),
		@XmlElement(name = "If", type = XTableLinkLabelConditionalOverride.class),
		@XmlElement(name = "ElseIf", type = XTableLinkLabelConditionalElseOverride.class)
	})
	protected List<Serializable> tableLinkLabelG;
	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getTableLinkLabelG() {
		if(tableLinkLabelG == null) {
			tableLinkLabelG = new ArrayList<>();
		}
		return tableLinkLabelG;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	@Override
	protected void acceptChildren(final XiVisitor visitor) {
		// Called first so the inherited children are visited before this class's own list,
		// matching the schema order.
		super.acceptChildren(visitor);
		for(final Serializable child : getTableLinkLabelG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTableLinkLabel(this);
		acceptChildren(visitor);
		visitor.endVisitXTableLinkLabel(this);
	}
}
