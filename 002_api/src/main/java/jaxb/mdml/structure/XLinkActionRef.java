/*
 * Binds a reference to a link action, adding no fields to its reference base; a visit fires only
 * the start and end callbacks.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to a link action.
 */
@XmlType(name = "LinkActionRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XLinkActionRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXLinkActionRef(this);
		visitor.endVisitXLinkActionRef(this);
	}
}
