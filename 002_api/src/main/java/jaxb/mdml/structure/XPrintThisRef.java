/*
 * Binds a reference to the PrintThis action with no fields beyond its base.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the print-this action.
 */
@XmlType(name = "PrintThisRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XPrintThisRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Only the start and end callbacks fire; nothing is traversed here.
		visitor.visitXPrintThisRef(this);
		visitor.endVisitXPrintThisRef(this);
	}
}
