package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Overrides the link label of a table when no earlier override applies and the condition holds.
 */
@XmlType(name = "TableLinkLabelConditionalElseOverride")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableLinkLabelConditionalElseOverride extends XAbstractTableLinkLabelOverride {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTableLinkLabelConditionalElseOverride(this);
		acceptChildren(visitor);
		visitor.endVisitXTableLinkLabelConditionalElseOverride(this);
	}
}
