/*
 * Maps the If branch inside a group. Its condition and default come from XGroupConditional, and
 * acceptVoid wraps the walk of its children in visitXGroupIf and endVisitXGroupIf.
 */
package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when its condition holds.
 */
@XmlType(name = "GroupIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGroupIf extends XGroupConditional implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGroupIf(this);
		acceptChildren(visitor);
		visitor.endVisitXGroupIf(this);
	}
}
