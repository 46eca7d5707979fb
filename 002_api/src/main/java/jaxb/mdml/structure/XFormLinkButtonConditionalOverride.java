/*
 * Maps the If override of a form link button onto the shared override base, adding no fields; its
 * children are visited between the start and end calls.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Overrides the link button of a form when the condition holds.
 */
@XmlType(name = "FormLinkButtonConditionalOverride")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkButtonConditionalOverride extends XAbstractFormLinkButtonOverride {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFormLinkButtonConditionalOverride(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkButtonConditionalOverride(this);
	}
}
