/*
 * Binds the FormLinkLabelConditionalOverride XML type onto the inherited override fields; no
 * condition is evaluated here.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Overrides the link label of a form when the condition holds.
 */
@XmlType(name = "FormLinkLabelConditionalOverride")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkLabelConditionalOverride extends XAbstractFormLinkLabelOverride {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFormLinkLabelConditionalOverride(this);
		// Children are visited between the two callbacks, so a visitor can hold per-override state
		// open while they run.
		acceptChildren(visitor);
		visitor.endVisitXFormLinkLabelConditionalOverride(this);
	}
}
