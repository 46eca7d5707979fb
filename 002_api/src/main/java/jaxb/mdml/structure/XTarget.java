/*
 * Binds the Target entry of a link path with an optional field attribute; its visit calls the
 * begin hook, the inherited children, then the end hook.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The pane the link opens.
 */
@XmlType(name = "Target")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTarget extends XAbstractLinkPathItem {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "field")
	protected String field;

	public String getField() {
		return field;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTarget(this);
		acceptChildren(visitor);
		visitor.endVisitXTarget(this);
	}
}
