/*
 * Maps the AutoIf type to a node of the MMSL tree that a visitor walks in document order.
 */
package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when its condition holds.
 */
@XmlType(name = "AutoIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAutoIf extends XAutoConditional implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXAutoIf(this);
		// The children are walked between the two calls, so a visitor sees this branch open around
		// them.
		acceptChildren(visitor);
		visitor.endVisitXAutoIf(this);
	}
}
