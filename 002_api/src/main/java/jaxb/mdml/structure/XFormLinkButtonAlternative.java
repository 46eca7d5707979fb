/*
 * Maps the FormLinkButtonAlternative element onto the shared link alternative base; its children
 * are visited between the start and end calls.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The link button of a form used when an override applies.
 */
@XmlType(name = "FormLinkButtonAlternative")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormLinkButtonAlternative extends XAbstractLinkAlternative {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFormLinkButtonAlternative(this);
		acceptChildren(visitor);
		visitor.endVisitXFormLinkButtonAlternative(this);
	}
}
