/*
 * Binds the Indent action, which adds no fields to its base action.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The indent action.
 */
@XmlType(name = "Indent")
@XmlAccessorType(XmlAccessType.FIELD)
public class XIndent extends XAbstractAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Only the start and end callbacks fire; nothing is traversed.
		visitor.visitXIndent(this);
		visitor.endVisitXIndent(this);
	}
}
