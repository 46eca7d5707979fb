/*
 * Binds an ActionRef, which holds only the inherited ref name.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to an action.
 */
@XmlType(name = "ActionRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// A leaf for visitors: the start and end callbacks fire back to back, with no child walk
		// between them.
		visitor.visitXActionRef(this);
		visitor.endVisitXActionRef(this);
	}
}
