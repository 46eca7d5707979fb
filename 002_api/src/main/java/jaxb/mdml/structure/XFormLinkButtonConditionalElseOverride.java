package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Overrides the link button of a form when no earlier override applies and the condition holds.
 */
@XmlType(name = "FormLinkButtonConditionalElseOverride")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkButtonConditionalElseOverride extends XAbstractFormLinkButtonOverride {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFormLinkButtonConditionalElseOverride(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkButtonConditionalElseOverride(this);
	}
}
