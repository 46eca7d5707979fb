package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Overrides the link label of a form when no earlier override applies and the condition holds.
 */
@XmlType(name = "FormLinkLabelConditionalElseOverride")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkLabelConditionalElseOverride extends XAbstractFormLinkLabelOverride {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFormLinkLabelConditionalElseOverride(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkLabelConditionalElseOverride(this);
	}
}
