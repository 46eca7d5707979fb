/*
 * Binds the PrintThis action, which adds no fields to its base action.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The print-this action.
 */
@XmlType(name = "PrintThis")
@XmlAccessorType(XmlAccessType.FIELD)
public class XPrintThis extends XAbstractAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Only the start and end callbacks fire; nothing is traversed here.
		visitor.visitXPrintThis(this);
		visitor.endVisitXPrintThis(this);
	}
}
