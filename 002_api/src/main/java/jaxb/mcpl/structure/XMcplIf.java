/*
 * If branch element; its visit wraps the branch's children between visitXMcplIf and
 * endVisitXMcplIf.
 */
package jaxb.mcpl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when its condition holds.
 */
@XmlType(name = "McplIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMcplIf extends XMcplConditional implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXMcplIf(this);
		// The children are visited whatever the condition says; evaluating the condition is left
		// to the visitor.
		acceptChildren(visitor);
		visitor.endVisitXMcplIf(this);
	}
}
