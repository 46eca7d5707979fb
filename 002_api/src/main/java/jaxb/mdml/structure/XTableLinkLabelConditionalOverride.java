/*
 * Binds the If override of a table link label, the type built from an If entry of the link label's
 * list; its visit wraps the inherited child walk with begin and end hooks.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Overrides the link label of a table when the condition holds.
 */
@XmlType(name = "TableLinkLabelConditionalOverride")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableLinkLabelConditionalOverride extends XAbstractTableLinkLabelOverride {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTableLinkLabelConditionalOverride(this);
		acceptChildren(visitor);
		visitor.endVisitXTableLinkLabelConditionalOverride(this);
	}
}
