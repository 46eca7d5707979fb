/*
 * Binds the alternative link label of a table used under an override; its visit brackets the
 * inherited child walk between its begin and end hooks.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The link label of a table used when an override applies.
 */
@XmlType(name = "TableLinkLabelAlternative")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableLinkLabelAlternative extends XAbstractLinkAlternative {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTableLinkLabelAlternative(this);
		acceptChildren(visitor);
		visitor.endVisitXTableLinkLabelAlternative(this);
	}
}
