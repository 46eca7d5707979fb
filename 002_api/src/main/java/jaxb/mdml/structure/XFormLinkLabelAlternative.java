/*
 * Binds the FormLinkLabelAlternative XML type onto the inherited link-alternative fields; visiting
 * it fires this type's start callback, traverses the inherited children, then fires the end
 * callback.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The link label of a form used when an override applies.
 */
@XmlType(name = "FormLinkLabelAlternative")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkLabelAlternative extends XAbstractLinkAlternative {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFormLinkLabelAlternative(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkLabelAlternative(this);
	}
}
